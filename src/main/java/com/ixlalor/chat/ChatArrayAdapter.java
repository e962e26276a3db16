/*
 * Inflates the given row layout only when no recycled row is passed in. It then sets the message
 * text and aligns the container to the start for lines from others and to the end for own lines.
 */
package com.ixlalor.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;

/**
 * Chat lines of the whiteboard: others' lines on the left, own lines on the right.
 */
public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

    private final int mResource;

    public ChatArrayAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        ChatMessage msg = getItem(position);
        TextView text = (TextView) row.findViewById(R.id.singleMessage);
        text.setText(msg.message);
        LinearLayout container = (LinearLayout) row.findViewById(R.id.singleMessageContainer);
        // Both branches set the gravity, so a recycled row never keeps the alignment of the
        // message it showed before.
        container.setGravity(msg.left ? Gravity.START : Gravity.END);
        return row;
    }
}

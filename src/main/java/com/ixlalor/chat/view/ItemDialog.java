/*
 * Lists strings in a dialog and passes the tapped one to a listener, together with the id given at
 * construction, so one listener can tell several dialogs apart. The items wait in mItems until
 * onCreate builds the ArrayAdapter, and setItems refills that adapter in place afterwards. A touch
 * outside dismisses the dialog with no callback.
 */
package com.ixlalor.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlalor.chat.message.R;

/**
 * Dialog listing text items; a tap reports (dialog id, position, title) and closes it.
 */
public class ItemDialog extends Dialog {

    public interface OnDialogItemClickListener {
        void onDialogItemClick(int id, int position, String title);
    }

    private final int mId;
    private final OnDialogItemClickListener mListener;
    private String[] mItems;
    private ArrayAdapter<String> mAdapter;

    public ItemDialog(Context context, String[] items, int id, OnDialogItemClickListener listener) {
        super(context);
        // A null array becomes an empty one, so the addAll call in onCreate always gets an array.
        this.mItems = items == null ? new String[0] : items;
        this.mId = id;
        this.mListener = listener;
    }

    public void setItems(String[] items) {
        mItems = items == null ? new String[0] : items;
        // Before the dialog is first shown, onCreate has not run and mAdapter is null, so the
        // array is only kept here for onCreate to load.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(mItems);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_dialog);
        setCanceledOnTouchOutside(true);
        ListView list = (ListView) findViewById(R.id.lv);
        mAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_dialog_item, R.id.item_dialog_tv);
        mAdapter.addAll(mItems);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, and then the listener gets the adapter's string at that
                // position, which reflects any earlier setItems call.
                dismiss();
                if (mListener != null) {
                    mListener.onDialogItemClick(mId, position, mAdapter.getItem(position));
                }
            }
        });
    }
}

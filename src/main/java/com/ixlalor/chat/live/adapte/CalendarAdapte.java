package com.ixlalor.chat.live.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlalor.chat.live.bean.ViewBean;
import com.ixlalor.chat.message.R;

import java.util.ArrayList;

/**
 * The meeting room's list of other participants, one row per uid.
 */
public class CalendarAdapte extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<ViewBean> mList;

    public CalendarAdapte(Context context, ArrayList<ViewBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapte_calendar, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(String.valueOf(mList.get(position).getId()));
        return convertView;
    }
}

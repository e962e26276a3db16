/*
 * Fills each row of adapte_calendar from a ViewBean, with CommonAdapter supplying the rows and
 * their holder.
 */
package com.ixlalor.chat.live.adapte;

import android.content.Context;

import com.ixlalor.chat.live.bean.ViewBean;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.CommonAdapter.CommonAdapter;
import com.ixlalor.chat.utils.CommonAdapter.CommonViewHolder;

import java.util.ArrayList;

/**
 * The meeting room's list of other participants, one row per uid.
 */
public class CalendarAdapte extends CommonAdapter<ViewBean> {

    public CalendarAdapte(Context context, ArrayList<ViewBean> list) {
        super(context, list, R.layout.adapte_calendar);
    }

    @Override
    public void convert(CommonViewHolder holder, ViewBean item, int position) {
        // The title shows only the string form of the bean's id, so an id of 42 is shown as "42".
        holder.setText(R.id.title, String.valueOf(item.getId()));
    }
}

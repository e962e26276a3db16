package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.view.View;

import com.zenravio.palmtutors.bean.CalendarAdapteBean;

import java.util.ArrayList;

/**
 * The sessions a student may book into the chosen slot: title (held in the bean's time), price
 * and length in minutes.
 */
public class CalendarClassSelectAdapte extends CalendarAdapte {

	public CalendarClassSelectAdapte(Activity _context, ArrayList<CalendarAdapteBean> _list) {
		super(_context, _list);
	}

	@Override
	void show(ViewHolder holder, CalendarAdapteBean bean) {
		holder.time.setText(bean.getTime());
		holder.price.setVisibility(View.VISIBLE);
		holder.price.setText(bean.getPrice() + "元");
		holder.timelong.setText(bean.getDuration() + "分");
	}
}

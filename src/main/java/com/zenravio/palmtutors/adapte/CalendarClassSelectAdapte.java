package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.CalendarAdapteBean;

import java.util.ArrayList;

/**
 * The sessions a student may book into the chosen slot: title (held in the bean's time), price
 * and length in minutes.
 */
public class CalendarClassSelectAdapte extends BaseAdapter {
	Activity context;
	ArrayList<CalendarAdapteBean> list;

	public CalendarClassSelectAdapte(Activity _context, ArrayList<CalendarAdapteBean> _list) {
		list = _list;
		this.context = _context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_calendar, null);
			holder = new ViewHolder();
			holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.timelong = (TextView) convertView.findViewById(R.id.timelong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CalendarAdapteBean bean = list.get(position);
		holder.time.setText(bean.getTime());
		holder.price.setVisibility(View.VISIBLE);
		holder.price.setText(bean.getPrice() + "元");
		holder.timelong.setText(bean.getDuration() + "分");
		holder.lin.setBackgroundColor(bean.isIsselect() ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
		return convertView;
	}

	public class ViewHolder {
		LinearLayout lin;
		TextView time;
		TextView price;
		TextView timelong;
	}
}

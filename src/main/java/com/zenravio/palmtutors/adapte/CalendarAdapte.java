/*
 * Binds free-slot beans to rows of adapte_calendar, each row holding a container, a time, a price
 * and a length view cached in a ViewHolder. getView hands the text binding to the package-private
 * show method, which a subclass overrides to render a different row from the same layout.
 * Afterwards getView paints the container for the selected bean or clears it. Selection lives in
 * each bean's isselect flag, so the host changes it there and refreshes the adapter.
 */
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
import com.zenravio.palmtutors.unit.I18NUtils;

import java.util.ArrayList;

/**
 * A teacher's free slots of one day. Each bean's time is the server's UTC
 * "yyyy-MM-dd HH:mm 30分"; the row shows it as local "yyyy-MM-dd HH:mm" followed by the length.
 * The selected slot is highlighted.
 */
public class CalendarAdapte extends BaseAdapter {
	Activity context;
	ArrayList<CalendarAdapteBean> list;

	public CalendarAdapte(Activity _context, ArrayList<CalendarAdapteBean> _list) {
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
		show(holder, bean);
		// Set on every bind, selected or not, because a recycled row may still carry the highlight
		// of another slot.
		holder.lin.setBackgroundColor(bean.isIsselect() ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
		return convertView;
	}

	/**
	 * Fills the time, length and price views for one bean, while getView keeps the highlight
	 * whatever this method does.
	 */
	void show(ViewHolder holder, CalendarAdapteBean bean) {
		// Splits on single spaces, so "<date> <time> 30分" gives three parts: the date, the clock
		// time and "30分".
		String[] a = bean.getTime().split(" ");
		if (a.length >= 2) {
			// Only the date and the time are joined back and converted to local time; the length
			// part stays out of the conversion.
			holder.time.setText(I18NUtils.utc2Local(a[0] + " " + a[1]));
		} else {
			// With fewer than two parts there is nothing to convert, so the raw string is shown.
			holder.time.setText(bean.getTime());
		}
		// The length is shown only when a third part exists; otherwise the text is emptied, which
		// also clears what a recycled row showed.
		holder.timelong.setText(a.length >= 3 ? a[2] : "");
		// Hidden on every bind, because this listing does not use the price view its layout
		// contains.
		holder.price.setVisibility(View.GONE);
	}

	public class ViewHolder {
		LinearLayout lin;
		TextView time;
		TextView price;
		TextView timelong;
	}
}

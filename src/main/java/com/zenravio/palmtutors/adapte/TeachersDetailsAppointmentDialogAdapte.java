/*
 * Binds an array of strings to rows of adapte_teacherlistdialog, one entry per row. A recycled row
 * is reused, and its time view is looked up again on each bind.
 */
package com.zenravio.palmtutors.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravio.palmtutors.R;

/**
 * A teacher's bookable times in the appointment dialog, one entry per row as given.
 */
public class TeachersDetailsAppointmentDialogAdapte extends BaseAdapter {
	Context context;
	/**
	 * The caller's array, held by reference; entries replaced in it show after a refresh, but the
	 * row count stays its length.
	 */
	String[] list;

	public TeachersDetailsAppointmentDialogAdapte(Context _context, String[] _list) {
		list = _list;
		this.context = _context;
	}

	@Override
	public int getCount() {
		// The array length gives the row count, so an empty array gives an empty list.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_teacherlistdialog, null);
		}
		// No holder is used: the lookup runs for new and recycled rows alike.
		TextView time = (TextView) convertView.findViewById(R.id.time);
		time.setText(list[position]);
		return convertView;
	}
}

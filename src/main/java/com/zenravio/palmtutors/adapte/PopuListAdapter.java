/*
 * Binds a list of strings to rows of adapte_popu, one string per row.
 */
package com.zenravio.palmtutors.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravio.palmtutors.R;

import java.util.List;

/**
 * The choices of a course-list filter dropdown, one text per row.
 */
public class PopuListAdapter extends BaseAdapter {
	Context context;
	List<String> list;

	public PopuListAdapter(Context _context, List<String> _list) {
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
		// Inflated only for a new row; a recycled row is reused as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_popu, null);
		}
		// With no holder, the text view is looked up on every bind, for new and recycled rows
		// alike.
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(list.get(position));
		return convertView;
	}
}

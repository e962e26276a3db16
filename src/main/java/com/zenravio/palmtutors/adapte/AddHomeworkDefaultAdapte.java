/*
 * Binds a list of session homework file entries to list rows, one row per entry with its file
 * name. getView inflates adapte_homeworkfile only when no recycled row is offered and caches its
 * TextView in a ViewHolder stored as the row's tag. Later calls for a recycled row only rebind the
 * text.
 */
package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.GetsessionhomeworklistBean;

import java.util.ArrayList;

/**
 * The session's default homework files, one cell per file showing its file name.
 */
public class AddHomeworkDefaultAdapte extends BaseAdapter {
	Activity context;
	/**
	 * The caller's list, held by reference, so count, items and rows all follow whatever it holds
	 * when the list asks.
	 */
	ArrayList<GetsessionhomeworklistBean.GetsessionhomeworklistBeanLists> list;

	public AddHomeworkDefaultAdapte(Activity _context, ArrayList<GetsessionhomeworklistBean.GetsessionhomeworklistBeanLists> _list) {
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
		// The id is just the position, so it names a row only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout's root layout params are not applied
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_homeworkfile, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getFilename());
		return convertView;
	}

	public class ViewHolder {
		TextView name;
	}
}

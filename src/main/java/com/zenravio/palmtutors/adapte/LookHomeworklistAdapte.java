/*
 * Binds homework file beans to rows of adapte_homework. Each row shows the last name segment of
 * the bean's path and a checkbox that mirrors the bean's isopen flag. Only the bean drives the
 * checkbox: this adapter attaches no listener to it, so nothing here writes a user's tick back to
 * the bean.
 */
package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.LookHomeworkFileBean;

import java.io.File;
import java.util.List;

/**
 * The files of a homework: file name (last part of the path) and a tick once the file has been
 * opened (opened files are the ones handed in).
 */
public class LookHomeworklistAdapte extends BaseAdapter {
	Activity context;
	List<LookHomeworkFileBean> list;

	public LookHomeworklistAdapte(Activity _context, List<LookHomeworkFileBean> _list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_homework, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LookHomeworkFileBean bean = list.get(position);
		// File.getName keeps what follows the last separator, so a path /sdcard/hw/a.pdf shows
		// a.pdf and a bare name shows unchanged.
		holder.name.setText(new File(bean.getPath()).getName());
		// Set on every bind, so a recycled row drops the tick of the file it showed before.
		holder.checkbox.setChecked(bean.isIsopen());
		return convertView;
	}

	public class ViewHolder {
		TextView name;
		CheckBox checkbox;
	}
}

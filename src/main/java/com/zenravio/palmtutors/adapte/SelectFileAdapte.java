/*
 * Binds File objects to rows of adapte_fileselect. Each row gets a folder icon when the File is a
 * directory and a document icon otherwise, plus the File's name. Views are cached in a ViewHolder
 * tag. The list is read as given, so its order is the order shown.
 */
package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;

import java.io.File;
import java.util.List;

/**
 * The entries of one folder in the file picker: a folder or document icon and the name.
 */
public class SelectFileAdapte extends BaseAdapter {
	Activity context;
	List<File> list;

	public SelectFileAdapte(Activity _context, List<File> _list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_fileselect, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		File file = list.get(position);
		// isDirectory asks the file system on each bind, and a path that no longer exists is not a
		// directory, so it gets the document icon.
		holder.img.setImageResource(file.isDirectory() ? R.drawable.folder_small : R.drawable.doc32);
		// Only the last path segment is shown, so /sdcard/Download shows Download.
		holder.name.setText(file.getName());
		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView name;
	}
}

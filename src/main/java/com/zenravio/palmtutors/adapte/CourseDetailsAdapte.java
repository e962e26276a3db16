/*
 * Lists a course's lessons, each row showing the lesson title beside the single course thumbnail
 * passed to the constructor. getView inflates adapte_coursedetails for new rows and keeps the
 * views in a ViewHolder tag. On every bind it sets the title and asks ImageUtil to load the shared
 * thumb into the row's image.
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
import com.zenravio.palmtutors.bean.CourseDetailsBean;
import com.zenravio.palmtutors.unit.ImageUtil;

import java.util.ArrayList;

/**
 * The lessons of a course, each row the course thumb (URL-encoded, decoded by ImageUtil) and the
 * lesson title.
 */
public class CourseDetailsAdapte extends BaseAdapter {
	Activity context;
	ArrayList<CourseDetailsBean.Lessons> list;
	/**
	 * The same thumb string for every row; the lesson entries supply only titles here.
	 */
	String thumb;

	public CourseDetailsAdapte(Activity _context, ArrayList<CourseDetailsBean.Lessons> _list, String thumb) {
		list = _list;
		this.context = _context;
		this.thumb = thumb;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_coursedetails, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		// Called on every bind with the same string; whether an already loaded image is reused is
		// up to ImageUtil.
		ImageUtil.displayImage(thumb, holder.thumb);
		return convertView;
	}

	public class ViewHolder {
		ImageView thumb;
		TextView title;
	}
}

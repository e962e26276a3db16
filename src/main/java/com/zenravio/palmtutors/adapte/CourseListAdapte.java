/*
 * Binds course entries to rows of adapte_courselist, showing the title, the price with a 元 suffix,
 * and a thumbnail loaded through ImageUtil. The list is typed with a wildcard of
 * MoreRecommendedBean.MData, so lists of any MData subtype can be passed in, and the rows only
 * read from it. A ViewHolder tag caches the three views so that recycled rows skip the lookups.
 */
package com.zenravio.palmtutors.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.MoreRecommendedBean;
import com.zenravio.palmtutors.unit.ImageUtil;

import java.util.ArrayList;

/**
 * One course per row: thumb (URL-encoded, decoded by ImageUtil), title and price.
 */
public class CourseListAdapte extends BaseAdapter {
	Context context;
	/**
	 * The wildcard lets lists of MData subtypes in but blocks adding elements through this field,
	 * so the adapter only reads.
	 */
	ArrayList<? extends MoreRecommendedBean.MData> list;

	public CourseListAdapte(Context _context, ArrayList<? extends MoreRecommendedBean.MData> _list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_courselist, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read as the base type, so only MData's getters are used, whatever subtype the list
		// holds.
		MoreRecommendedBean.MData bean = list.get(position);
		holder.title.setText(bean.getTitle());
		// Plain string concatenation, so a price of 120 is shown as 120元.
		holder.price.setText(bean.getPrice() + "元");
		// Loaded on every bind, so a recycled row is pointed at this course's thumb instead of the
		// one it showed before.
		ImageUtil.displayImage(bean.getThumb(), holder.thumb);
		return convertView;
	}

	public class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView price;
	}
}

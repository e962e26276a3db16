/*
 * Binds Dlist entries to grid cells of adapte_prclassification. Each entry's int is used as a
 * drawable resource id for the icon and its title as the label, with the views cached in a
 * ViewHolder tag.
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
import com.zenravio.palmtutors.bean.Dlist;

import java.util.ArrayList;

/**
 * The home page shortcut grid: each cell the entry's icon (a drawable id) and title.
 */
public class ProductsRecommendedClassificationAdapte extends BaseAdapter {
	Activity context;
	ArrayList<Dlist> list;

	public ProductsRecommendedClassificationAdapte(Activity _context, ArrayList<Dlist> _list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_prclassification, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dlist bean = list.get(position);
		// getImg is passed straight to setImageResource, so it must be a drawable id; the icon
		// comes from app resources rather than through ImageUtil.
		holder.img.setImageResource(bean.getImg());
		// Both icon and title are set on every bind, so a recycled cell shows nothing left over
		// from the entry it showed before.
		holder.title.setText(bean.getTitle());
		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView title;
	}
}

/*
 * Binds recommended album entries to cells of adapte_prrecommended. Each bind sets the title and
 * asks ImageUtil to load the entry's thumb into the cell image. Views are looked up once per
 * inflated cell and kept in a ViewHolder tag.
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
import com.zenravio.palmtutors.bean.RecommendAlbumsBean;
import com.zenravio.palmtutors.unit.ImageUtil;

import java.util.ArrayList;

/**
 * Home page cells of recommended classes or activities: thumb and title.
 */
public class ProductsRecommendedRecommendedAdapte extends BaseAdapter {
	Activity context;
	/**
	 * The caller's list, held by reference; count and cells follow what it holds when the grid
	 * asks.
	 */
	ArrayList<RecommendAlbumsBean.Rlist> list;

	public ProductsRecommendedRecommendedAdapte(Activity _context, ArrayList<RecommendAlbumsBean.Rlist> _list) {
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
			// Inflated with a null parent, so the root layout params from the XML are not applied
			// against the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_prrecommended, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendAlbumsBean.Rlist bean = list.get(position);
		holder.title.setText(bean.getTitle());
		// Called on every bind, so a recycled cell is pointed at this entry's thumb instead of the
		// one it showed before.
		ImageUtil.displayImage(bean.getThumb(), holder.thumb);
		return convertView;
	}

	public class ViewHolder {
		ImageView thumb;
		TextView title;
	}
}

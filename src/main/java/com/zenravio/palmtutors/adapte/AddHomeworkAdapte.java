/*
 * Binds a list of AddHomeworkaBean entries to rows that show each entry's file name beside a
 * picture, recycling rows through a ViewHolder kept in the view tag. The mark value fixed at
 * construction decides how the picture is found. Mark 0 draws the bean's own bitmap. Mark 1 looks
 * on disk for a cover image derived from the entry's path. The list is held by reference, so the
 * owner must call notifyDataSetChanged after changing it.
 */
package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.AddHomeworkaBean;
import com.ixlalor.viewer.Util;

import java.io.File;
import java.util.ArrayList;

public class AddHomeworkAdapte extends BaseAdapter {
	Activity context;
	//0拍照  1本地
	int mark;
	/**
	 * File name looked up inside each book's folder under Util.getMetaPath() when mark is 1.
	 */
	static final String COVERPAGE = "cover.jpg";
	ArrayList<AddHomeworkaBean> list;
	public AddHomeworkAdapte(Activity _context, ArrayList<AddHomeworkaBean> _list,int mark) {
		list = _list;
		this.context = _context;
		this.mark = mark;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_addhomework, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddHomeworkaBean city = list.get(position);
		holder.name.setText(city.getFilename());
		// Any mark other than 0 or 1 sets no background, so a recycled row keeps the picture it
		// showed before.
		if(mark==0){
			if (city.getImg() != null) {
				Drawable drawable = new BitmapDrawable(city.getImg());
				holder.img.setBackground(drawable);
			}else{
				holder.img.setBackgroundResource(R.drawable.headportraitall);
			}
		}
		if(mark==1){
			String book = null;
			String spath = city.getPath();
			File f = new File(spath);
			if(f != null){
				String s = f.getName();
				// The book name is the file name up to its last dot. For example, a path ending in
				// lesson.pdf gives lesson and the cover path metaPath/lesson/cover.jpg. A name
				// with no dot leaves book null, so the row falls back to the class200 drawable.
				int i = s.lastIndexOf('.');
				if(i >= 0){
					book = s.substring(0,i);
				}
			}
			Bitmap cover = null;
			if(null != book){
				String cover_page = Util.getMetaPath() + File.separator  + book + File.separator + COVERPAGE;
				File f1 = new File(cover_page);
				if(f1.exists()){
					cover = Util.decodeBitmapFromFile(cover_page);
				}
			}
			if(cover == null){
				holder.img.setBackgroundResource(R.drawable.class200);
			}else {
				Drawable drawable = new BitmapDrawable(cover);
				holder.img.setBackground(drawable);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView name;

	}

}

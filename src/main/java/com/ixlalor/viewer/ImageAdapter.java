/*
 * Builds, once in the constructor, a list of every non-zero drawable id of ICONIDMAP in its order,
 * followed by the signature drawable, and shows each one as a square grid cell. The item and the
 * item id of a position are both that drawable id.
 */
package com.ixlalor.viewer;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixlalor.viewers.R;

/**
 * The stamps of the whiteboard: every drawable of ICONIDMAP, then the signature pad. The item id
 * is the drawable id.
 */
public class ImageAdapter extends BaseAdapter implements constants {
	private final Context context;
	private final List<Integer> icons = new ArrayList<Integer>();

	public ImageAdapter(Context context) {
		this.context = context;
		for (int id : ICONIDMAP) {
			// Zero entries are skipped, so positions here need not match indexes into ICONIDMAP.
			if (id != 0) {
				icons.add(id);
			}
		}
		icons.add(R.drawable.signature);
	}

	public int getCount() {
		return icons.size();
	}

	public Object getItem(int position) {
		return icons.get(position);
	}

	public long getItemId(int position) {
		return icons.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v = (ImageView) convertView;
		if (v == null) {
			v = new ImageView(context);
			// 64 dp is 64 × densityDpi / 160 px, for example 128 px at 320 dpi.
			int size = (int) Util.convertDpToPixel(64, context);
			v.setLayoutParams(new GridView.LayoutParams(size, size));
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		v.setImageResource(icons.get(position));
		return v;
	}
}

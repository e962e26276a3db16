/*
 * Feeds a grid with the game board pictures from the fixed BOARDS array, one ImageView per
 * position, and reuses recycled views. Both the item and the item id of a position are the
 * drawable resource id, so a click handler can use the id it receives directly.
 */
package com.ixlalor.games;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixlalor.viewers.R;

/**
 * The game boards that can be put on a whiteboard page. The item id is the drawable id.
 */
public class GameImageAdapter extends BaseAdapter {
	private static final int[] BOARDS = { R.drawable.board };
	private final Context context;

	public GameImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return BOARDS.length;
	}

	public Object getItem(int position) {
		return BOARDS[position];
	}

	public long getItemId(int position) {
		return BOARDS[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v = (ImageView) convertView;
		if (v == null) {
			v = new ImageView(context);
			// The cell is 96 dp in pixels, taken from the screen density: at density 2.0 each cell
			// is 192 px square.
			int size = (int) (96 * context.getResources().getDisplayMetrics().density);
			v.setLayoutParams(new GridView.LayoutParams(size, size));
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		v.setImageResource(BOARDS[position]);
		return v;
	}
}

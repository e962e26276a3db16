/*
 * Shows two spinners, one for colour and one for line, whose rows pair a label with a drawable
 * looked up by name from the item strings. One adapter class serves both and picks the label from
 * the spinner id it was given.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlalor.viewers.R;

public class SpinnerActivity extends Activity { 

	
	/**
	 * Each string is a drawable resource name resolved at run time in getCustomView, so it must
	 * match a drawable in this package, or getIdentifier returns 0.
	 */
	String[] Colors = { "dot_red", "dot_green","dot_yellow",};

	String[] Points = { "point3", "point6","point12", };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.spinnermain);

		Spinner s1 = (Spinner) findViewById(R.id.color_spinner);
		Spinner s2 = (Spinner) findViewById(R.id.point_spinner);

		MyCustomAdapter adapter;

		adapter = new MyCustomAdapter(SpinnerActivity.this,
				R.layout.row, Colors, R.id.color_spinner);
		s1.setAdapter(adapter);

		adapter = new MyCustomAdapter(SpinnerActivity.this,
				R.layout.row, Points, R.id.point_spinner);
		s2.setAdapter(adapter);
	}

	public class MyCustomAdapter extends ArrayAdapter<String> {
		String[] mItems = null;
		int mId;

		public MyCustomAdapter(Context context, int txViewRID, String[] items, int id) {
			super(context, txViewRID, items);
			// A private copy of the items, read by position in getCustomView.
			mItems = items.clone();
			mId = id;
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * Inflates a new row on every call and ignores convertView; the closed spinner and its
		 * drop-down list use the same row.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.row, parent, false);

			TextView main_text = (TextView) mySpinner
					.findViewById(R.id.classname);

			ImageView left_icon = (ImageView) mySpinner
					.findViewById(R.id.classicon);

			// The two branches resolve the icon the same way and differ only in the label; with
			// any other id the row keeps its text and icon as inflated.
			if (mId == R.id.color_spinner) {
				String uri = "@drawable/" + mItems[position];
				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());
				left_icon.setImageResource(imageResource);
				main_text.setText("Color");
			} else if (mId == R.id.point_spinner) {
				String uri = "@drawable/" + mItems[position];
				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());
				left_icon.setImageResource(imageResource);
				main_text.setText("Line");
			} 
			return mySpinner;
		}
	}

	final class item {
		String name;
		String value;
	}
}

/*
 * Each getView call inflates a fresh page and passes its slider_image and loading_bar to
 * bindImage, which hides the bar once loading ends.
 */
package com.zenravio.palmtutors.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenravio.palmtutors.R;

/**
 * A slide that is only its image (layout banner_render_type_default).
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(context).inflate(R.layout.banner_render_type_default, null);
		bindImage((ImageView) v.findViewById(R.id.slider_image), v.findViewById(R.id.loading_bar));
		return v;
	}
}

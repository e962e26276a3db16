package com.zenravio.palmtutors.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenravio.palmtutors.unit.ImageUtil;

/**
 * One slide of a Banner: an image URL and how it is scaled. getView() builds a new page view on
 * each call, because the Banner's pager may show the same slide at two pages.
 */
public abstract class BaseSliderView {
	public enum ScaleType {
		Fit
	}

	protected Context context;
	private String url;
	private ScaleType scaleType = ScaleType.Fit;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public BaseSliderView image(String url) {
		this.url = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		scaleType = type;
		return this;
	}

	public abstract View getView();

	/** Loads the image into target; loading (may be null) shows until the load ends. */
	protected void bindImage(ImageView target, final View loading) {
		if (scaleType == ScaleType.Fit) {
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (url == null) {
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			return;
		}
		ImageUtil.displayImage(url, target, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}
		});
	}
}

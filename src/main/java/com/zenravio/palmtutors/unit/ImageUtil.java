/*
 * Wraps the Universal Image Loader singleton for showing images in ImageView widgets.
 * initImageLoader must run once before any display call, because every other method goes through
 * ImageLoader.getInstance(). Each display method URL-decodes the address and builds a
 * DisplayImageOptions with up to three placeholder drawables: one while loading, one for a null or
 * empty address and one on failure. It then hands both to the loader, which caches results in
 * memory and on disk.
 */
package com.zenravio.palmtutors.unit;

import android.content.Context;
import android.widget.ImageView;

import com.zenravio.palmtutors.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URLDecoder;

public class ImageUtil {
	public static void initImageLoader(Context context) {
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). The disk cache is capped at
		// 50 MiB (52,428,800 bytes) and names its files by MD5 hash. LIFO order makes the most
		// recently requested image load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}
	
	public static void displayImage(String uri, ImageView imageView) {
		displayImage(uri,imageView,android.R.drawable.progress_horizontal,R.drawable.common_dialog_bg,R.drawable.common_dialog_bg);
	}
	
	public static void displayImageShopImage(String uri, ImageView imageView) {
		displayImage(uri,imageView,R.drawable.user_head_default,R.drawable.user_head_default,R.drawable.user_head_default);
	}
	
	public static void displayImage(String uri, ImageView imageView,ImageLoadingListener listener) {
		// A null address stays null, so the loader shows the empty-address drawable. Decoding
		// turns %xx escapes and '+' into characters, e.g. "a%20b+c" becomes "a b c".
		String url = uri == null ? null : URLDecoder.decode(uri);
		ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(android.R.drawable.progress_horizontal,R.drawable.user_head_default,R.drawable.user_head_default),listener);
	}
	
	public static void displayHeadImage(String uri, ImageView imageView) {
		displayImage(uri,imageView,android.R.drawable.progress_horizontal,R.drawable.user_head_default,R.drawable.user_head_default);
	}

	public static void displayImage(String uri, ImageView imageView,
			int loadingResId, int emptyResId, int errorResId) {

		if (uri != null && uri.startsWith("file://")) {
			String url = URLDecoder.decode(uri);
			ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(loadingResId,emptyResId,errorResId));
		} else {
			String url = uri == null ? null : URLDecoder.decode(uri);
			ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(loadingResId,emptyResId,errorResId));
		}
	}

	private static DisplayImageOptions getDisplayImageOptions(int loadingResId,int emptyResId,int errorResId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true);

		// A resource id of 0 or less leaves that placeholder unset, so a caller can pass 0 to skip
		// it.
		if (0 < loadingResId) {
			builder.showImageOnLoading(loadingResId);
		}
		if (0 < emptyResId) {
			builder.showImageForEmptyUri(emptyResId);
		}
		if (0 < errorResId) {
			builder.showImageOnFail(errorResId);
		}

		return builder.build();
	}
}

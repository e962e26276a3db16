/*
 * Wraps Glide for two jobs: loading a url or a resource into an ImageView cropped to a circle, and
 * emptying Glide's caches. The circle comes from CircleTransform, which crops a square of the
 * shorter side through Util and rounds it with a radius of half that side. Clearing the caches is
 * split across threads: disk clearing runs away from the main thread and memory clearing runs on
 * it.
 */
package com.ixlalor.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixlalor.viewer.Util;

/**
 * Avatar loading (round) and cache clearing with Glide.
 */
public class GlideUtils {

    public static void LoadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
    }

    public static void LoadCircleImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).transform(new CircleTransform(context)).into(imageView);
    }

    /** Clears Glide's disk cache (on a worker thread) and its memory cache (on the main thread). */
    public static void clearImageAllCache(final Context context) {
        final Glide glide = Glide.get(context);
        // In neither branch does the method wait for the other half, so it returns before both
        // caches are empty.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
            glide.clearMemory();
        } else {
            glide.clearDiskCache();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    glide.clearMemory();
                }
            });
        }
    }

    /** Crops the image to the largest centred circle. */
    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For example, a 400x300 bitmap gives a size of 300. That makes a 300x300 crop,
            // rounded with radius 150 into a full circle.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            return Util.getRoundedCornerBitmap(Util.cropBitmap(size, size, toTransform, 0), size / 2);
        }

        @Override
        public String getId() {
            // Glide puts this id into its cache keys, so it must be unique to this transformation.
            return "com.ixlalor.chat.utils.GlideUtils.CircleTransform";
        }
    }
}

/*
 * Shows the second splash page: a fragment that inflates the shared splash_one layout and sets
 * g2.png, decoded from the app's private files directory, as its image view's background.
 */
package com.ixlalor.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;
import com.ixlalor.viewers.R;

import java.io.File;

/**
 * Silences warnings for the deprecated setBackgroundDrawable call and the deprecated
 * BitmapDrawable(Bitmap) constructor.
 */
@SuppressWarnings("deprecation")
public class ViewPagerTwo extends Fragment implements constants {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_one, null);
        Bitmap bitmap = Util.decodeBitmapFromFile(getActivity().getApplicationContext().getFilesDir().getPath()+File.separator+"g2.png");
        ImageView img = (ImageView) view.findViewById(R.id.img_one);
        // The bitmap goes in as a background, so it fills the view's bounds rather than following
        // the ImageView's scale type as the first page does.
        img.setBackgroundDrawable(new BitmapDrawable(bitmap));
        return view;
    }
}

/*
 * Shows the first splash page: a fragment whose view, inflated from the splash_one layout,
 * displays g1.png from the app's private files directory as the ImageView's content.
 */
package com.ixlalor.splash;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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

public class ViewPagerOne extends Fragment implements constants {

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_one, null);
        // The picture is read by path from internal storage, not from resources; WelcomeActivity
        // copies g1.png there, and may overwrite it with a downloaded logo, before it sets the
        // pager adapter.
        Bitmap bitmap = Util.decodeBitmapFromFile(getActivity().getApplicationContext().getFilesDir().getPath()+File.separator+"g1.png");
        ImageView img = (ImageView) view.findViewById(R.id.img_one);
    	img.setImageBitmap(bitmap);
        return view;
    }
}

/*
 * Shows a looping series of help pages in a centred window sized to 90% of the screen, and each
 * tap on the image advances to the next page. The Chinese set is chosen when the default locale's
 * language is zh, and the English set otherwise.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixlalor.viewers.R;

import java.util.Locale;

public class HelpActivity extends Activity {
	
	private TouchImageView image;
    /**
     * Static, so it holds whichever language set the most recent onCreate picked.
     */
    private static int[] images;
    private int[] imagesE = {R.drawable.simpleguide_e,R.drawable.p0e,R.drawable.p1e,R.drawable.p2e,R.drawable.p3e,R.drawable.p4e};
    private int[] imagesC = {R.drawable.simpleguide_c,R.drawable.p0c,R.drawable.p1c,R.drawable.p2c,R.drawable.p3c,R.drawable.p4c};
	int index;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		WindowManager wM = getWindowManager();
		Display dim = wM.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes(); 
	    p.height = (int) (dim.getHeight() * 0.9); 
	    p.width = (int) (dim.getWidth() * 0.9); 
	    p.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
	    getWindow().setAttributes(p);
	    image = (TouchImageView) findViewById(R.id.help_image);     
	    //determine current language. 
	    Locale loc = Locale.getDefault();
		String lan = loc.getLanguage();
		if(!("zh").equalsIgnoreCase(lan)) {
			images = imagesE;
		}
		else {
			images = imagesC;
		}
		index = 0;
		setCurrentImage();
	    image.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    		setCurrentImage();
	    	}
	    });
	}
	
	private void setCurrentImage() {
    	image.setImageResource(images[index]);  
    	image.setBackgroundColor(0x80000000);
    	// Advances after showing and wraps to 0: with six pages, index 5 is followed by 0. The
    	// first call in onCreate shows page 0 and leaves index at 1.
    	index=++index%images.length;	
	}
}

/*
 * Shows the icons from ImageAdapter in a grid. Tapping one vibrates for 200 ms and finishes the
 * activity with RESULT_OK, putting the adapter's item id into the result Intent under the
 * "com.ixlalor.mbook.icon_id" extra.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixlalor.viewers.R;

public class ImagePickerActivity extends Activity{
	
	final ImageAdapter ia = new ImageAdapter(this);
	private long iconSelected = -1;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout);
        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(ia);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {			    		
		    		final int ICON_VIBRATION_LENGTH = 200;		    		
		    		vibrator.vibrate(ICON_VIBRATION_LENGTH);	    		
		    		Intent i = new Intent();
		    		// The extra is put as a long, so the caller has to read it with a long getter.
		    		iconSelected = ia.getItemId(position);
		    		i.putExtra("com.ixlalor.mbook.icon_id", iconSelected);
		    		setResult(RESULT_OK, i);
		    		ImagePickerActivity.this.finish();
            }
        }); 
	} 
	
	@Override
	public void onStop() {
		
		super.onStop();			
	}
	
	/**
	 * Not an Activity lifecycle callback; it runs only when called directly and then just calls
	 * finish().
	 */
	public void onFinish(){
		super.finish();
	}

}

/*
 * Shows a grid of images from GameImageAdapter and hands the tapped one back to the calling
 * activity. A tap vibrates for 200 ms, puts the adapter's item id for that position in the result
 * Intent under a fixed extra key, sets RESULT_OK and finishes.
 */
package com.ixlalor.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixlalor.viewers.R;

public class GamePickerActivity extends Activity {
    final GameImageAdapter imageAdapter = new GameImageAdapter(this);
    /**
     * Stays -1 until a tap; after that it holds the id that was last sent back.
     */
    private long iconSelected = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout);

        // Calling vibrate on this service needs the VIBRATE permission.
        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                vibrator.vibrate(200);
                Intent i = new Intent();
                // The adapter's id is sent rather than the grid position, so the caller gets
                // whatever id the adapter assigns to that cell.
                iconSelected = imageAdapter.getItemId(position);
                i.putExtra("com.ixlalor.mbook.icon_id", iconSelected);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

    }
    @Override
    public void onStop() {
        super.onStop();

    }

    public void onFinish() {
        super.finish();
    }
}

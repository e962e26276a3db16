/*
 * Main menu screen that wires text-view buttons to actions. Each click vibrates for 100 ms, paints
 * its button in the pressed color and opens another screen; onResume restores the normal color
 * when the user comes back. An EXTRA_REQUEST_GRID flag from the launching intent is passed on to
 * the local file chooser. The watch button makes sure a bundled PDF exists in the DOWNLOAD
 * directory, copying it from assets if needed, then opens it in MuPDFActivity.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewers.R;

import java.io.File;

public class MenuActivity extends Activity implements constants {
    /**
     * Log messages from this screen use the MyPageActivity class name as their tag.
     */
    static String TAG = MyPageActivity.class.getName();
    TextView btnWatch, btnFile, btnMy;

    boolean requestGrid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainmenu);

        Intent in = getIntent();
        // Read only when the extra is present, otherwise it stays false; doQuickFile later passes
        // it on.
        if (in.hasExtra("EXTRA_REQUEST_GRID")) {
            requestGrid = in.getBooleanExtra("EXTRA_REQUEST_GRID", false);
        }

        final Vibrator vibrator= (Vibrator)getSystemService(VIBRATOR_SERVICE);
        final Intent    intent = new Intent();

        // My Watching
        btnWatch = (TextView)findViewById(R.id.cat1);
        // Every handler vibrates 100 ms and then runs its action. The action recolors its own
        // button before leaving, and onResume undoes that.
        btnWatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrator.vibrate(100);
                doQuickWatch();
            }
        });
        btnFile = (TextView)findViewById(R.id.cat2);
        btnFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrator.vibrate(100);
                doQuickFile();
            }
        });

        TextView recent = (TextView)findViewById(R.id.cat3);
        recent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrator.vibrate(100);
                doQuickRecent();
            }
        });

        btnMy = (TextView)findViewById(R.id.cat5);
        btnMy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrator.vibrate(100);
                doQuickMy();
            }
        });
    }

    protected void doQuickMy() {
        btnMy.setBackgroundColor(getResources().getColor(R.color.button_pressed));
        Intent it = new Intent(this, MyPageActivity.class);
        startActivity(it);
    }

    protected void doQuickRecent() {

    }

    protected void doQuickFile() {
        btnFile.setBackgroundColor(getResources().getColor(R.color.button_pressed));
        Intent it = new Intent(this, LocalChooserActivity.class);
        // The extra is added only when true, so the chooser sees it as absent rather than false.
        if (requestGrid) {
            it.putExtra("EXTRA_REQUEST_GRID", true);
        }
        startActivity(it);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the button pressed before leaving loses its
        // pressed color. The recent button is not recolored because doQuickRecent never changes
        // it.
        btnFile.setBackgroundColor(getResources().getColor(R.color.button_normal));
        btnMy.setBackgroundColor(getResources().getColor(R.color.button_normal));
        btnWatch.setBackgroundColor(getResources().getColor(R.color.button_normal));
    }

    protected void doQuickWatch() {
        btnWatch.setBackgroundColor(getResources().getColor(R.color.button_pressed));
        // The PDF lives at DOWNLOAD/_discussion.pdf. The asset is copied there only when no file
        // exists yet, so an existing file is opened as it is.
        String path = DOWNLOAD + java.io.File.separator + "_discussion.pdf";

        File dst = new File(path);
        if(!dst.exists())
        {
            Util.copyAssets(getApplicationContext(), "_discussion.pdf", DOWNLOAD);
        }


        if( path != null )
            itemQuickLaunch("None", "Books", path,"application/pdf", false);
    }

    /**
     * Only PDF types open anything: the check is a case-insensitive substring match, and any other
     * MIME type returns silently. The whiteboard extra is always set; the music extra is set only
     * when isMusic is true.
     */
    private void itemQuickLaunch(String nm, String cat, String path,
                                 String mimetype, boolean isMusic) {
        if (path != null)
        {
            if (mimetype.toLowerCase().contains("application/pdf"))
            {
                Intent   intent = new Intent(this, MuPDFActivity.class);
                File     f      = new File(path);
                Uri      uri    = Uri.fromFile(f);
                intent.setDataAndType(uri, mimetype);
                intent.putExtra("com.ixlalor.viewer.whiteboard", true);
                if( isMusic )   intent.putExtra("com.ixlalor.viewer.music", true);
                intent.setAction(Intent.ACTION_VIEW);
                // If the viewer cannot be started, for example because no activity matches, the
                // error is logged under TAG and the menu stays open.
                try {
                    startActivity(intent);
                }
                catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        }
    }
}

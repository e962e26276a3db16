/*
 * Downloads the app's own APK from the main host into public Downloads and shows polled progress.
 * When the download completes, the APK is offered for install only if its package name and
 * signatures match the installed app. onCreate sets up the view, the download request, a
 * completion receiver and a polling thread, in that order. The receiver unregisters itself and
 * finishes the activity whether or not the check passes. The back key shows a toast instead of
 * closing the screen.
 */
package com.ixlalor.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalor.viewers.R;

import java.io.File;
import java.util.Arrays;

public class UpdateAppActivity extends Activity implements constants {
    private String TAG = this.getClass().getName();
    String apkfile = null;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.download);
    	ImageView logo   =  (ImageView) findViewById(R.id.btn_videoview);
        String pkgname = getPackageName();
        // The APK name is the last segment of the package name, so a.b.ivypal gives ivypal.apk.
        // The same segment, lower-cased, picks the logo, and any unmatched name gets the third
        // logo.
        int idx = pkgname.lastIndexOf('.');
        String name = pkgname.substring(idx+1);
        apkfile = name+".apk";
        if (name.toLowerCase().equals("palmtutors")){
        logo.setImageResource(R.drawable.palmtutors300);}
        else if (name.toLowerCase().equals("ivypal")){
            logo.setImageResource(R.drawable.ivypal300);}
        else {
            logo.setImageResource(R.drawable.bailaohui300);}
        // The download URL and the local path are both built from that name, so the file on the
        // server must carry it.
        final String APK_DOWNLOAD_URL = Util.getMainHost(getApplicationContext())+"/download/"+apkfile;
        final String APK_LOCAL_FILE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+apkfile;
    	final ProgressBar progress = (ProgressBar) findViewById(R.id.download_progress);
        TextView lable =(TextView) findViewById(R.id.download_title);
        TextView title =(TextView) findViewById(R.id.newversion);
        lable.setText(R.string.update_message);
        title.setText(R.string.update_available);
  	String destination = APK_LOCAL_FILE;
    final Uri uri = Uri.parse("file://" + destination);
    final File file = new File (destination);
    // Removes any file left from an earlier run, so it cannot be mistaken for this download.
    if( file.exists() ) file.delete();
    String url = APK_DOWNLOAD_URL;
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setDescription(getString(R.string.update_message));
    request.setTitle(getString(R.string.update));
    request.allowScanningByMediaScanner();

    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setDestinationUri(uri);

final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    // The receiver does not compare the intent's download id, so any completed download that
    // reaches it runs the check.
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // A file whose package name or signatures differ from this app is deleted, and no
            // install is started.
            if (!isSignedLikeThisApp(file.getPath())) {
                file.delete();
                unregisterReceiver(this);
                finish();
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            startActivity(installIntent);
            unregisterReceiver(this);

            finish();
        }
    };
    
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The download is queued only after the receiver is registered, so the completion
        // broadcast cannot come before anything listens for it.
        final long downloadId = manager.enqueue(request);

        // Polls once a second off the UI thread and posts each percentage to the progress bar on
        // the UI thread. Polling ends when the status is successful or failed, or when the query
        // returns no row.
        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;

                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor cursor = manager.query(q);
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    final int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                	final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    // For example, 512000 of 2048000 bytes gives 25.0. It is computed before the
                    // loop ends, so the final state is still posted.
                    final double dl_progress = (bytes_downloaded * 100.0)/ bytes_total;
                    runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
             			 progress.setProgress((int)dl_progress);
                        }     		  
            		});
                    try {
 						Thread.sleep(1000);
 					} catch (Exception e) {

 					}
                    cursor.close();
                }

            }
        }).start();
    
    }
    
	/**
	 * Returns true only when the archive can be read, carries signatures, has this app's package
	 * name, and its signature array equals the installed one element by element in order. A failed
	 * lookup returns false.
	 */
	private boolean isSignedLikeThisApp(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(this, R.string.no_interrupt, Toast.LENGTH_SHORT).show();
	} 

}

/*
 * Starts WebAppActivity on the bundled _s1.html asset page with a quickstart extra whenever this
 * receiver gets a broadcast; the intent's action is not checked.
 */
package com.ixlalor.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class BootUpReceiver extends BroadcastReceiver {
	private final boolean USE_BACKGROUND_SERVICE = true;
	private final int STARTUP_DELAY = 30000;
    @Override
    public void onReceive(Context context, Intent intent) {
    	Intent i;
        i = new Intent(context, WebAppActivity.class);
        // A receiver's context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("file:///android_asset/_s1.html"));
        i.putExtra("com.ixlalor.webapp.quickstart", "_s1");
		
		Log.d("Whiteboard", "launching application");
	    // If the launch fails, the exception's message is logged and onReceive returns without
	    // throwing.
	    try {
	    	context.startActivity(i);
		} catch (Exception e) {
			 Log.e("Whiteboard", e.getLocalizedMessage());
		}
    }
}

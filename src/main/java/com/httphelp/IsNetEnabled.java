package com.httphelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.R;

/**
 * Network check, and a prompt that leads to the system network settings.
 */
public class IsNetEnabled {

	public boolean isNetworkConnected(Context context) {
		return Util.checkNetwork(context);
	}

	/** Asks the user to turn the network on; may be called off the UI thread. */
	public void setNetworkMethod(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle(R.string.no_network)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(it);
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
	}
}

/*
 * Keeps at most one progress dialog in a static field. show and close post their work to the main
 * looper, so any thread may call them, and the calls run in the order they were posted. show
 * dismisses any earlier dialog before it creates a new one.
 */
package com.ixlalor.viewer;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.ixlalor.viewers.R;

/**
 * One shared "please wait" dialog; show and close may be called from any thread.
 */
public class ProgressDialogUtil {
	private static Dialog dialog;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final boolean cancelable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				Dialog d = new Dialog(context);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.common_progress_dialog);
				d.setCancelable(cancelable);
				d.setCanceledOnTouchOutside(false);
				dialog = d;
				d.show();
			}
		});
	}

	public static void close() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			// The field is cleared even when the dialog was already hidden, so a later close does
			// nothing.
			dialog = null;
		}
	}
}

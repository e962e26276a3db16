/*
 * Builds and shows a feedback dialog as soon as it is constructed: the constructor stores the
 * context and flag, then calls crealdialog. crealdialog inflates dialog_right, makes the sure
 * button dismiss the dialog, and sets the dialog's width to 60% of the display. The context must
 * be an Activity, because the window manager is taken from it by a cast.
 */
package com.example.quest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/** Tells a student whether the chosen option was right (flag 0) or wrong (flag 1). */
public class SetQuestRightDialog {
	private Dialog dialog;
	private Context context;
	int flag;

	public SetQuestRightDialog(Context context, int flag) {
		this.context = context;
		this.flag = flag;
		crealdialog();
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		View Customview = LayoutInflater.from(context).inflate(R.layout.dialog_right, null);
		ImageView image = (ImageView) Customview.findViewById(R.id.image);
		TextView sure = (TextView) Customview.findViewById(R.id.sure);
		// Any flag other than 0 shows the noqu image, not just 1.
		image.setImageResource(flag == 0 ? R.drawable.yesqu : R.drawable.noqu);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(Customview);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Example: on a 1080-pixel-wide display the dialog is (int)(1080 * 0.6) = 648 pixels wide;
		// the height stays as the window gives it.
		p.width = (int) (d.getWidth() * 0.6);
		dialogWindow.setAttributes(p);
		dialog.show();
	}
}

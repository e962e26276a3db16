/*
 * Shows a confirm/cancel dialog as soon as it is constructed, sized to 90% of the screen width,
 * and touching outside it does not close it. Sure calls the listener registered with
 * setToHomeworhAppointmentOnDia with true and then dismisses. Cancel only dismisses, so this code
 * never passes false. The context must be an Activity for the window-manager cast in crealdialog.
 */
package com.zenravio.palmtutors.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenravio.palmtutors.R;

public class ToHomeworhAppointmentDialog implements View.OnClickListener {

	private Dialog dialog;
	TextView sure;
	TextView cancel;
	int position;
	private LayoutInflater inflater = null;
	private Context context;

	public ToHomeworhAppointmentDialog(Context context) {
		super();
		this.context = context;
		crealdialog();
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_tohomeworhappointment, null);

		sure = (TextView) Customview.findViewById(R.id.sure);
		cancel = (TextView) Customview.findViewById(R.id.cancel);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

		dialog.setContentView(Customview);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对画框的当前设置
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		window.setAttributes(p);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == sure) {
			// The listener runs before dismiss, so it executes while the dialog is still showing.
			// It must be registered before the user taps sure.
			onsetname.getToHomeworhAppointmentDiaDia(true);
			dialog.dismiss();
		} else if (v == cancel) {
			dialog.dismiss();
		}
	}

	ToHomeworhAppointmentDia onsetname;

	public void setToHomeworhAppointmentOnDia(ToHomeworhAppointmentDia onsetname) {
		this.onsetname = onsetname;
	}

	/**
	 * The implementer receives true when sure is tapped.
	 */
	public interface ToHomeworhAppointmentDia {
		void getToHomeworhAppointmentDiaDia(boolean b);
	}

}

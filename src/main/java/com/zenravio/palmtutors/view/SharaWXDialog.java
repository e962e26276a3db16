/*
 * Shows a dialog with two share targets and a cancel button as soon as it is constructed. It is
 * sized to 90% of the screen width, and touching outside it does not close it. The chosen target
 * is reported through SharaWXDialogDia, which is registered with setToHomeworhAppointmentOnDia.
 * Timeline reports 1 and then dismisses. Session dismisses and then reports 0. Cancel only
 * dismisses and calls no callback.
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

public class SharaWXDialog implements View.OnClickListener {

	private Dialog dialog;
	int position;
	TextView Session;// 会话
	TextView Timeline;//朋友圈
	TextView cancel;
	private LayoutInflater inflater = null;
	private Context context;

	public SharaWXDialog(Context context) {
		super();
		this.context = context;
		crealdialog();
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_sharewx, null);

		Session = (TextView) Customview.findViewById(R.id.Session);
		Timeline = (TextView) Customview.findViewById(R.id.Timeline);
		cancel = (TextView) Customview.findViewById(R.id.cancel);
		Session.setOnClickListener(this);
		Timeline.setOnClickListener(this);
		cancel.setOnClickListener(this);

		dialog.setContentView(Customview);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// The context must be an Activity because of this cast, and the width becomes 90% of the
		// display width.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对画框的当前设置
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		window.setAttributes(p);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == Timeline) {
			onsetname.getSharaWXDialogDia(1);
			dialog.dismiss();
		} else if (v == Session) {
			dialog.dismiss();
			onsetname.getSharaWXDialogDia(0);
		} else if (v == cancel) {
			dialog.dismiss();

		}
	}

	SharaWXDialogDia onsetname;

	/**
	 * This setter registers the listener that onClick reads on each Session or Timeline tap.
	 */
	public void setToHomeworhAppointmentOnDia(SharaWXDialogDia onsetname) {
		this.onsetname = onsetname;
	}

	/**
	 * The implementer receives 0 for Session and 1 for Timeline.
	 */
	public interface SharaWXDialogDia {
		void getSharaWXDialogDia(int chos);
	}

}

package com.example.quest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/** Asks a student in a booked class to confirm being present; confirming calls getback(). */
public class BlankDialog {
	private Dialog dialog;
	private Context context;
	private BlankDialogDia dia;

	public BlankDialog(Context context) {
		this.context = context;
		crealdialog();
	}

	public void setBlankDialogDia(BlankDialogDia dia) {
		this.dia = dia;
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		View Customview = LayoutInflater.from(context).inflate(R.layout.dialog_blank, null);
		TextView sure = (TextView) Customview.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dia != null) {
					dia.getback();
				}
			}
		});
		dialog.setContentView(Customview);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.6);
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	public interface BlankDialogDia {
		void getback();
	}
}

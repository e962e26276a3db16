package com.example.quest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/** Lets the teacher choose the type of a new question: 0 = multiple choice, 1 = open. */
public class SetQuestDialog {
	private Dialog dialog;
	private Context context;
	private SetQuestDialogDia dia;
	private boolean chosen;

	public SetQuestDialog(Context context) {
		this.context = context;
		crealdialog();
	}

	public void setQuestDialogDia(SetQuestDialogDia dia) {
		this.dia = dia;
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		View Customview = LayoutInflater.from(context).inflate(R.layout.dialog_quest, null);
		TextView choice = (TextView) Customview.findViewById(R.id.radio_bt_l);
		TextView open = (TextView) Customview.findViewById(R.id.radio_bt_r);
		TextView cancel = (TextView) Customview.findViewById(R.id.cancel);
		choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(0);
			}
		});
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(1);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!chosen && dia != null) {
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

	private void choose(int mark) {
		chosen = true;
		dialog.dismiss();
		if (dia != null) {
			dia.getQuestDialogDia(mark);
		}
	}

	public interface SetQuestDialogDia {
		void getQuestDialogDia(int mark);

		void getback();
	}
}

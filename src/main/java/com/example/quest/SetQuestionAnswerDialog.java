/*
 * Shows a summary of objective-question results: the total, correct and wrong counts are formatted
 * into one line of text, and the constructor builds and shows the dialog at once.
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
import android.widget.TextView;

public class SetQuestionAnswerDialog {
	private LayoutInflater inflater = null;
	private Dialog dialog;
	private Context context;
	TextView text;
	TextView sure;
	String testsure="";
	int mark;
	 public SetQuestionAnswerDialog(Context context,int all, int right,int error) {
		this.context = context;
		// The counts are inserted as given, so with 10, 7 and 3 the text reports 10 questions in
		// all, 7 right and 3 wrong.
		testsure=""+all+"道客观题，答对"+right+"道客观题，答错"+error+"";
		crealdialog();
	}
	public void crealdialog(){
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_answer, null);
		text = (TextView) Customview.findViewById(R.id.text);
		sure = (TextView) Customview.findViewById(R.id.sure);
		text.setText(testsure);
		sure.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(Customview);
		// Touching outside the dialog does not close it; the sure button dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		// The context must be an Activity, because its window manager supplies the display used
		// for sizing.
		WindowManager m = ((Activity)context).getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); 
		// The width is 60% of the display width, for example 648 px on a screen 1080 px wide.
		p.width = (int) (d.getWidth() * 0.6); 
		dialogWindow.setAttributes(p);
		dialog.show();
	}

}

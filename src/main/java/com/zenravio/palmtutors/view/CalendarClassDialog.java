/*
 * A four-button menu dialog. Its three choices are reported through CalendarClassDialogDia with a
 * code and the arg2 passed to the constructor, while cancel only closes it. The constructor shows
 * the window immediately, the context must be an Activity, and setHaveClassOnDia has to be called
 * before any choice is tapped.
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

/**
 * 类描述：日历窗口
 */
public class CalendarClassDialog implements View.OnClickListener {
	private Dialog dialog;
	private LayoutInflater inflater = null;
	private Context context;
	TextView gjkc;
	TextView zntj;
	TextView zx;
	TextView cancel;
	
	int arg2;
	
	CalendarClassDialogDia onsetname;
	public CalendarClassDialog(Context context,int arg2){
		this.context=context;
		this.arg2=arg2;
		crealdialog();
	}
	public void crealdialog(){
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_calendarclass, null);
		zx = (TextView) Customview.findViewById(R.id.zx);
		cancel = (TextView) Customview.findViewById(R.id.cancel);
		gjkc = (TextView) Customview.findViewById(R.id.gjkc);
		zntj = (TextView) Customview.findViewById(R.id.zntj);
		
		zx.setOnClickListener(this);
		gjkc.setOnClickListener(this);
		zntj.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.setContentView(Customview);
		// Outside taps are ignored, so only the buttons or back close it.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// The width is 90% of the display width, truncated to an int.
		WindowManager m =((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		window.setAttributes(p);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		// Choice codes are 0 for zntj, 1 for gjkc and 2 for zx. The listener is called before the
		// dismiss, so it runs while the dialog is still showing.
		if(v==zntj){
			onsetname.getHaveClassOnDia(0,arg2);
			dialog.dismiss();
		}
		else if(v==cancel){
			dialog.dismiss();
		}
		else if(v==gjkc){
		onsetname.getHaveClassOnDia(1,arg2);
			dialog.dismiss();
		}
		else if(v==zx){
			onsetname.getHaveClassOnDia(2,arg2);
				dialog.dismiss();
			}

	}
	public interface CalendarClassDialogDia {
		void getHaveClassOnDia(int choice,int aarg2);// 知道了
	}
	
	public void setHaveClassOnDia(CalendarClassDialogDia onsetname) {
		this.onsetname = onsetname;
	}

}

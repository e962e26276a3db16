/*
 * A confirm/cancel dialog that shows a title and, on confirm, returns true with the num given to
 * the constructor. It reuses the dialog_makeon layout, is shown from the constructor and needs an
 * Activity context. It expects setHaveClassHistoryDia to be called before the user taps.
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

public class HaveClassHistoryDialog implements View.OnClickListener {
	private Dialog dialog;
	private LayoutInflater inflater = null;
	private Context context;
	TextView sure,cancel,text;
	String title;
	int num;
	HaveClassHistory onsetname;
	public HaveClassHistoryDialog(Context context,String title,int num){
		this.context=context;
		this.title=title;
		this.num=num;
		crealdialog();
	}
	public void crealdialog(){
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_makeon, null);
		sure=(TextView)Customview.findViewById(R.id.sure);
		cancel=(TextView)Customview.findViewById(R.id.cancel);
		text=(TextView)Customview.findViewById(R.id.text);
		text.setText(title);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.setContentView(Customview);
		// Taps outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager m =((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		window.setAttributes(p);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		// Confirm dismisses first and then calls the listener; cancel only dismisses and reports
		// nothing.
		if(v==sure){
			dialog.dismiss();
			onsetname.getHaveClassHistoryOn(true,num);
		}
		else if(v==cancel){
			dialog.dismiss();
		}
	}
	public interface HaveClassHistory {
		void getHaveClassHistoryOn(boolean sure,int num);// 知道了
	}
	
	public void setHaveClassHistoryDia(HaveClassHistory onsetname) {
		this.onsetname = onsetname;
	}

}

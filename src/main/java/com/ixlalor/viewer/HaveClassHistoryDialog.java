/*
 * Shows a confirm/cancel dialog with a given message and displays it as soon as the object is
 * constructed. A confirmed choice is reported through the HaveClassHistory callback together with
 * the number passed in. The context must be an Activity, because its window manager is used to
 * size the dialog to 90% of the screen width.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlalor.viewers.R;

public class HaveClassHistoryDialog implements View.OnClickListener {
	private LayoutInflater inflater = null;
	private android.app.Dialog dialog;
	private Context context;
	TextView sure,cancel,text;
	String title;
	int num;
	/**
	 * Must be set through setHaveClassHistoryDia before the user taps confirm, since onClick calls
	 * it without a null check.
	 */
	HaveClassHistory onsetname;
	
	public HaveClassHistoryDialog(Context context,String title,int num) {
		this.context = context;
		this.title=title;
		this.num=num;
		crealdialog();
	}
	
	public void crealdialog(){
		dialog = new android.app.Dialog(context,
				R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_makeon, null);
		sure=(TextView)Customview.findViewById(R.id.sure);
		cancel=(TextView)Customview.findViewById(R.id.cancel);
		text=(TextView)Customview.findViewById(R.id.text);
		text.setText(title);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.setContentView(Customview);
		// Touches outside the dialog do not close it, so the user has to choose one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		 WindowManager m =((Activity)context).getWindowManager();
		    Display d = m.getDefaultDisplay();
		    WindowManager.LayoutParams p = window.getAttributes(); 
		    p.width = (int) (d.getWidth() * 0.9); 
		    window.setAttributes(p);
		    dialog.show();
	 }

	@Override
	public void onClick(View v) {
		if(v==sure){// 确定
			
			dialog.dismiss();
			// Dismisses first, then reports true with the stored num; cancel only dismisses and
			// never calls back.
			onsetname.getHaveClassHistoryOn(true,num);
			
		}else if(v==cancel){// 取消
			dialog.dismiss();
		}
		
		
	}
	
		public void setHaveClassHistoryDia(HaveClassHistory onsetname ){
			this.onsetname=onsetname;
		}
		public interface HaveClassHistory{
			void getHaveClassHistoryOn(boolean ismake,int num);
		}

}

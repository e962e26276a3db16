/*
 * A confirm/cancel dialog that shows a title and, on confirm, reports back the position, type and
 * del values given to the constructor. The constructor builds and shows the dialog at once, so the
 * caller registers the listener with setAppointmentDialogOnDia right after construction, before
 * the user can tap.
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

public class AppointmentDialog implements View.OnClickListener {
	private Dialog dialog;
	private LayoutInflater inflater = null;
	private Context context;
	TextView sure,cancel,text;
	String title;
	int position;
	int type;
	Boolean del;
	AppointmentDialogOnDia onsetname;
	public AppointmentDialog(Context context,String title,int position,int type,Boolean del){
		this.context=context;
		this.title=title;
		this.position=position;
		this.type=type;
		this.del=del;
		crealdialog();
	}
	public void crealdialog(){
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_makeon, null);
		text=(TextView)Customview.findViewById(R.id.text);
		
		text.setText(title);
		sure=(TextView)Customview.findViewById(R.id.sure);
		cancel=(TextView)Customview.findViewById(R.id.cancel);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.setContentView(Customview);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// The context is cast to Activity to reach its window manager, so only an Activity may be
		// passed. The dialog is then sized to 90% of the screen width, e.g. 972 px on a 1080 px
		// display.
		WindowManager m =((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		window.setAttributes(p);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		if(v==sure){
			dialog.dismiss();
			onsetname.getAppointmentDialogOnDia(true,position,type,del);
		}
		else if(v==cancel){
			// Cancel dismisses the dialog without calling the listener.
			dialog.dismiss();
		}


	}
	public interface AppointmentDialogOnDia {
		void getAppointmentDialogOnDia(boolean sure,int position,int type,Boolean del);// 知道了
	}
	
	public void setAppointmentDialogOnDia(AppointmentDialogOnDia onsetname) {
		this.onsetname = onsetname;
	}

}

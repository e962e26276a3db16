/*
 * A four-button dialog that reports every button, including cancel, through
 * ManagementDia.getMakeOn with a code from 1 to 4. Like the other dialogs, it shows itself from
 * the constructor, needs an Activity context and takes its listener through setManagementDia
 * afterwards.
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

public class ManagementDialog implements View.OnClickListener {
	private Dialog dialog;
	private LayoutInflater inflater = null;
	private Context context;
	TextView sure,cancel,time,teachet;
	ManagementDia onsetname;
	public ManagementDialog(Context context){
		this.context=context;
		crealdialog();
	}
	public void crealdialog(){
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		
		View Customview = inflater.inflate(R.layout.dialog_managent, null);
		
		sure=(TextView)Customview.findViewById(R.id.sure);
		cancel=(TextView)Customview.findViewById(R.id.cancel);
		time=(TextView)Customview.findViewById(R.id.time);
		teachet=(TextView)Customview.findViewById(R.id.teachet);
		teachet.setOnClickListener(this);
		time.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Unlike the other dialogs, this one does not call setCanceledOnTouchOutside, so outside
		// taps follow the dialog style's default.
		dialog.setContentView(Customview);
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
		// The codes are 1 for sure, 2 for cancel, 3 for time and 4 for teachet. Sure dismisses
		// before calling back; the other three call back first.
		if(v==sure){
			dialog.dismiss();
			onsetname.getMakeOn(1);
		}
		else if(v==cancel){
			onsetname.getMakeOn(2);
			dialog.dismiss();
			
		}
		// These checks are separate ifs, but a view matches only one button, so each click sends
		// exactly one code.
		if(v==time){
			onsetname.getMakeOn(3);
			dialog.dismiss();
		}
		if(v==teachet){
			onsetname.getMakeOn(4);
			dialog.dismiss();
		}
		
		
	}
	public interface ManagementDia {
		void getMakeOn(int i);
		
	}
	
	public void setManagementDia(ManagementDia onsetname) {
		this.onsetname = onsetname;
	}

}

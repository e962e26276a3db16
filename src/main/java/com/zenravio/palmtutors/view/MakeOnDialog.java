/*
 * Shows a confirm/cancel dialog whose message is the dialog_makeon_his string followed by the text
 * passed in, and reports only a confirm, through getMakeOn(true). It is built and shown from the
 * constructor, so setMakeOnDia must follow construction. The context must be an Activity, because
 * its window manager sizes the dialog to 90% of the screen width.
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

public class MakeOnDialog implements View.OnClickListener {
	private Dialog dialog;
	private LayoutInflater inflater = null;
	private Context context;
	TextView sure,cancel,text;
	String textt;
	MakeOnDia onsetname;
	public MakeOnDialog(Context context,String text){
		this.context=context;
		textt=text;
		crealdialog();
	}
	public void crealdialog(){
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		
		View Customview = inflater.inflate(R.layout.dialog_makeon, null);
		text=(TextView)Customview.findViewById(R.id.text);
		
		// The passed text is appended with no separator, so any spacing must come from the
		// resource string or the caller.
		text.setText(context.getResources().getString(R.string.dialog_makeon_his)+textt);
		sure=(TextView)Customview.findViewById(R.id.sure);
		cancel=(TextView)Customview.findViewById(R.id.cancel);
		
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.setContentView(Customview);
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
		if(v==sure){
			dialog.dismiss();
			onsetname.getMakeOn(true);
		}
		else if(v==cancel){
			dialog.dismiss();
		}
	}
	public interface MakeOnDia {
		void getMakeOn(boolean sure);// 确认
		
	}
	
	public void setMakeOnDia(MakeOnDia onsetname) {
		this.onsetname = onsetname;
	}

}

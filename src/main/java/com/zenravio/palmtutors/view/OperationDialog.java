/*
 * Builds and shows a confirm/cancel dialog as soon as it is constructed, then reports which button
 * was tapped through the OperationDialogDia callback. The constructor calls crealdialog, so the
 * dialog is already on screen when the caller gets the object back. onClick reads the listener
 * only when a button is tapped, so setOperationDia just has to be called before the first tap.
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

public class OperationDialog implements View.OnClickListener{

	private Dialog dialog;
	TextView sure;
	TextView cancel;
	private LayoutInflater inflater =null;
	private Context context;
	
	
	public OperationDialog(Context context) {
		super();
		this.context=context;
		crealdialog();
	}
	public void crealdialog()
	{
		dialog = new Dialog(context,R.style.MyDialogs);
		inflater=LayoutInflater.from(context);
        View Customview =inflater.inflate(R.layout.dialog_operation, null);
        TextView text;
        text=(TextView)Customview.findViewById(R.id.text);
        sure=(TextView)Customview.findViewById(R.id.sure);
		cancel = (TextView) Customview.findViewById(R.id.cancel);
		
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
        
         dialog.setContentView(Customview);
         Window window = dialog.getWindow();
         // The context is cast to Activity to reach its window manager, so callers must pass an
         // Activity. The width is then 90% of the display: a 1080-pixel-wide screen gives 972.
         WindowManager m = ((Activity) context).getWindowManager();
         Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
         WindowManager.LayoutParams p = window.getAttributes(); //获取对画框的当前设置
         p.width = (int) (d.getWidth() * 0.9); //宽度设置为屏幕的0.9
         window.setAttributes(p);
         dialog.show();	
	}
	@Override
	public void onClick(View v) {
		if(v==sure)
		{
			onsetname.getOperationDialogDia(0);
			dialog.dismiss();
		}else if(v==cancel)
		{
			dialog.dismiss();
			onsetname.getOperationDialogDia(1);
		}
	}

	OperationDialogDia onsetname;
    public void setOperationDia(OperationDialogDia onsetname)
   	{
   		this.onsetname=onsetname;
   	}
    /**
     * The implementer receives 0 for sure and 1 for cancel.
     */
    public interface OperationDialogDia
    {
    	void getOperationDialogDia(int b);
    }

}

/*
 * Shows a dialog listing the given time strings through TeachersDetailsAppointmentDialogAdapte as
 * soon as it is constructed, sized to 90% of the screen width and 60% of its height. Tapping a row
 * stores that string in thistime and shows it in appointmenttim. Sure requires a selection first,
 * then dismisses and splits the chosen string at the marker "时长：", passing both parts to the
 * registered listener. Cancel only dismisses.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.TeachersDetailsAppointmentDialogAdapte;
import com.httphelp.ToastUtil;

public class TeachersDetailsAppointmentDialog implements View.OnClickListener {
	private Dialog dialog;
	TextView sure;
	TextView cancel;
	TextView appointmenttim;
	ListView listview;
	String[] time;
	/**
	 * thistime stays empty until a row is tapped, and onClick treats empty as no selection.
	 */
	String thistime = "";
	TeachersDetailsAppointmentDialogAdapte adapte;
	private LayoutInflater inflater = null;
	private Context context;

	public TeachersDetailsAppointmentDialog(Context context, String[] time) {
		super();
		this.context = context;
		this.time = time;
		crealdialog();
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_teachersdetailsappointment, null);

		sure = (TextView) Customview.findViewById(R.id.sure);
		cancel = (TextView) Customview.findViewById(R.id.cancel);
		appointmenttim = (TextView) Customview.findViewById(R.id.appointmenttim);
		listview = (ListView) Customview.findViewById(R.id.listview);

		adapte=new TeachersDetailsAppointmentDialogAdapte(context,time);
		listview.setAdapter(adapte);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position and indexes time directly, so adapter rows must
				// match the array one to one.
				thistime=time[arg2];
				appointmenttim.setText("您预约的老师时间为"+thistime);
			}
		});
		
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

		dialog.setContentView(Customview);
		Window window = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对画框的当前设置
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		// The height becomes 60% of the display: a 1920-pixel-tall screen gives 1152.
		p.height = (int) (d.getHeight() * 0.6);
		window.setAttributes(p);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == sure) {
			// With no selection, a toast is shown and the dialog stays open.
			if(thistime==null||thistime.equals("")){
				ToastUtil.show(context, "请选择预约时间");
				return;
			}
			dialog.dismiss();
			// The chosen string must contain the marker for str[1] to exist. For example, "A时长：B"
			// splits into str[0] "A" and str[1] "B".
			String[] str=thistime.split("时长：");
			onsetname.getTeachersDetailsAppointmentDialogDiaOn(str[0],str[1]);
		} else if (v == cancel) {
			dialog.dismiss();
		}
	}

	TeachersDetailsAppointmentDialogDia onsetname;

	public void setTeachersDetailsAppointmentDialogDiaOnDia(
			TeachersDetailsAppointmentDialogDia onsetname) {
		this.onsetname = onsetname;
	}

	public interface TeachersDetailsAppointmentDialogDia {
		/**
		 * str2 receives the text before the marker, and str receives the text after it.
		 */
		void getTeachersDetailsAppointmentDialogDiaOn(String str2,String str);
	}

}

/*
 * Asks for a teacher id and a class id and returns a combined id through HaveClassOnDia, or asks
 * the same listener to open the history. The constructor shows the dialog, so setSereis and
 * setHaveClassOnDia are called afterwards. setSereis can prefill both fields from an id shaped
 * like the ones the confirm button produces.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.httphelp.ToastUtil;

public class HaveClassDialog implements View.OnClickListener {
	private Dialog dialog;
	private LayoutInflater inflater = null;
	private Context context;
	TextView sure, cancel, history;
	EditText teacherid, classid;
	HaveClassOnDia onsetname;

	public HaveClassDialog(Context context) {
		this.context = context;
		crealdialog();
	}

	public void setSereis(String Sereis) {
		// Strings of three characters or fewer are ignored. One starting with "pub" goes whole
		// into the class field. Any other must contain "_", e.g. "t12_c7" fills teacher "t12" and
		// class "c7".
		if (Sereis != null && Sereis.length() > 3) {
			if (Sereis.substring(0, 3).contains("pub")) {
				classid.setText(Sereis);
			} else {
				String output[] = Sereis.split("_");
				teacherid.setText(output[0]);
				classid.setText(output[1]);
			}
		}
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_haveclass, null);
		sure = (TextView) Customview.findViewById(R.id.sure);
		cancel = (TextView) Customview.findViewById(R.id.cancel);
		history = (TextView) Customview.findViewById(R.id.history);
		teacherid = (EditText) Customview.findViewById(R.id.teacherid);
		classid = (EditText) Customview.findViewById(R.id.classid);
		sure.setOnClickListener(this);
		history.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.setContentView(Customview);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		window.setAttributes(p);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == sure) {

			// Both fields are lowercased, so the "pub" checks and the returned id ignore case.
			String toomid = teacherid.getText().toString().toLowerCase();

			String coomid = classid.getText().toString().toLowerCase();

			// A teacher field starting with "pub" wins outright. Otherwise a class field starting
			// with "pub" is used if it is longer than "pub" itself. Only after that are both
			// fields required; blank or whitespace-only input shows a toast and keeps the dialog
			// open.
			if (toomid != null && toomid.startsWith("pub")) {
				dialog.dismiss();
				onsetname.getHaveClassOnDia(toomid);
			} else if (coomid != null && coomid.startsWith("pub")
					&& !coomid.equals("pub")) {
				dialog.dismiss();
				onsetname.getHaveClassOnDia(coomid);
			} else if (toomid == null || toomid.trim().equals("")) {
				ToastUtil.show(context,
						context.getString(R.string.no_empty_string));
			} else if (coomid == null || coomid.trim().equals("")) {
				ToastUtil.show(context,
						context.getString(R.string.no_empty_string));
			} else {
				dialog.dismiss();
				// Example: teacher "AB" and class "Cd" produce "ab_cd".
				onsetname.getHaveClassOnDia(toomid + "_" + coomid);
			}
		} else if (v == cancel) {
			dialog.dismiss();
		}

		else if (v == history) {
			onsetname.gethistory();
			dialog.dismiss();
		}

	}

	public interface HaveClassOnDia {
		void getHaveClassOnDia(String id);// 确认

		void gethistory();// 历史

	}

	public void setHaveClassOnDia(HaveClassOnDia onsetname) {
		this.onsetname = onsetname;
	}

}

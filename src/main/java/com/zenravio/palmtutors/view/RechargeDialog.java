/*
 * Shows a dialog with a fixed balance message and two buttons as soon as it is constructed. The
 * dialog is 90% of the screen width, and touching outside it does not close it. Sure dismisses the
 * dialog and opens WebViewActivity on the store's products page, which is built from
 * Util.getWebHost. Cancel only dismisses. No callback is exposed, and the context must be an
 * Activity because crealdialog casts it and onClick starts an activity from it.
 */
package com.zenravio.palmtutors.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.activity.WebViewActivity;
import com.ixlalor.viewer.Util;

public class RechargeDialog implements View.OnClickListener {
	private Dialog dialog;
	TextView sure;
	TextView cancel;
	private LayoutInflater inflater = null;
	private Context context;

	public RechargeDialog(Context context) {
		super();
		this.context = context;
		crealdialog();
	}

	public void crealdialog() {
		dialog = new Dialog(context, R.style.MyDialogs);
		inflater = LayoutInflater.from(context);
		View Customview = inflater.inflate(R.layout.dialog_makeon, null);
		TextView text;
		text = (TextView) Customview.findViewById(R.id.text);
        // The message is set in code and overrides whatever text the layout gives this view.
        text.setText("账号余额不足，请到校园商店购买");
		sure = (TextView) Customview.findViewById(R.id.sure);
		cancel = (TextView) Customview.findViewById(R.id.cancel);

		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

		dialog.setContentView(Customview);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对画框的当前设置
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		window.setAttributes(p);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == sure) {
			dialog.dismiss();
			// The URL is the web host plus "/" plus a fixed page and query that select the
			// products action. For a host H, the result is
			// "H/index.php?controller=ucenter&action=products".
			String mStoreHost=Util.getWebHost(context)+"/";
			String urls = mStoreHost+"index.php?controller=ucenter&action=products";
			Intent it = new Intent(context,
					WebViewActivity.class);
			// WebViewActivity receives the page through these two extras, "title" and "url".
			it.putExtra("title", "商店");
			it.putExtra("url", urls);
			context.startActivity(it);
		} else if (v == cancel) {
			dialog.dismiss();
		}
	}

}

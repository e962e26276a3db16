/*
 * Shows the user's account balance as a whole number of units. Balance_get runs on a background
 * thread: it asks CloudClient for the balance, URL-decodes and parses the JSON, computes unitCount
 * and posts a message. mUIHandler then writes unitCount into the text view on the main thread.
 * Without a network connection only a toast is shown.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.Balance_getBean;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MyBalanceActivity extends Activity {
	Activity context;
	TextView yvetext;
	CloudClient client;
	/**
	 * arg1 0 closes the progress dialog and shows unitCount, which Balance_get has already set
	 * before sending the message.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.close();
			switch (msg.arg1) {
			case 0:
				yvetext.setText("" + unitCount);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		client = new CloudClient(context);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_mybalance);

		View layout_title = findViewById(R.id.layout_title);
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.Account));// 账户余额
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		yvetext = (TextView) findViewById(R.id.yve);


		// Without a network connection the balance text keeps its layout default.
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Balance_get();
				}
			}).start();
		} else {// 当前没有可用网络

			ToastUtil.show(context, "当前没有可用网络");
		}

		LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
		try {
			int navcol = Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TokenUNit unit = new TokenUNit();
		unit.ISToken(this);
	}

	/**
	 * Written on the worker thread and read by mUIHandler only after the message is posted.
	 */
	int unitCount;

	public void Balance_get() {
		String uid = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_accountid");
		String home = client.Balance_get(uid);// 账户余额
		Log.e("home", "" + home);
		try {
			// The reply is URL-decoded before Gson parses it.
			home = URLDecoder.decode(home);
			Gson gson = new Gson();
			Balance_getBean ps = gson.fromJson(home, Balance_getBean.class);
			// Any exception here, such as a null reply, bad JSON or an unparsable balance, is
			// swallowed, leaving unitCount and the text unchanged.
			if (ps.getSuccess().equals("true")) {
				String string = ps.getBalance();
				Double cny = Double.parseDouble(string);
				// Locale.US makes the formatter write a dot separator, so parseDouble can read the
				// rounded string back; a comma separator would make it throw.
				DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
				String CNY = df.format(cny);
				Double yve = Double.parseDouble(CNY);
				// Example: balance "650.5" is formatted as "650.50", and 650.5 / 299 ≈ 2.18, which
				// the int cast truncates to 2.
				unitCount = (int) (yve / 299);
				Message msg = new Message();
				msg.arg1 = 0;
				mUIHandler.sendMessage(msg);
			}
		} catch (Exception e1) {
		}

	}

}

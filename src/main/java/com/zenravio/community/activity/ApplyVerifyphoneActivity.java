/*
 * Lets a user bind a phone number while applying to be a teacher. The send-code button and the
 * bind button check the typed input and pass it to the presenter, which answers through
 * ModelTel_code and Model_Bindphone. The first successful code request starts a 60-second
 * countdown on the send-code button. On a successful bind the activity returns to its caller and
 * closes.
 */
package com.zenravio.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.community.R;
import com.zenravio.community.model.ApplyVerifyphoneModel;
import com.zenravio.community.presenter.ApplyVerifyphonePresenter;
import com.zenravio.community.unit.SharedUtils;
import com.httphelp.ToastUtil;

/**
 * 申请老师--绑定验证手机
 */
public class ApplyVerifyphoneActivity extends Activity implements
		View.OnClickListener, ApplyVerifyphoneModel {
	private static final int GETPICFROM_PHONE = 0;
	View layout_title;
	TextView titlename;
	ImageView btn_back;
	TextView verification;
	EditText phone;
	EditText verificationedit;
	TextView ApplyVerifvum;

	ApplyVerifyphonePresenter Presenter;
	Context contexts;
	String phones;// 当前手机号码
	/**
	 * True while no countdown is running. ModelTel_code clears it and onFinish sets it again, so
	 * further success callbacks within the 60 seconds do not restart the timer.
	 */
	boolean istime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_applyverifyphone);
		this.contexts = this;
		Presenter = new ApplyVerifyphonePresenter(contexts, this);
		initview();

		LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(contexts, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(contexts,
				"android_navibar_color");
		// Both colours are parsed before either is applied. A missing or malformed value in either
		// setting makes Color.parseColor throw, and the catch then leaves both views at their
		// layout colours.
		try {
			int navcol = Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化
	 */
	public void initview() {
		layout_title = findViewById(R.id.layout_title);
		titlename = (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(this.getResources().getString(R.string.ApplyTeacher));
		btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		verification = (TextView) findViewById(R.id.verification);
		verification.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		verificationedit = (EditText) findViewById(R.id.verificationedit);
		ApplyVerifvum = (TextView) findViewById(R.id.ApplyVerifvum);
		ApplyVerifvum.setOnClickListener(this);
	}

	/**
	 * 验证码倒计时
	 */
	public String formatTime(long millisecond) {
		// Integer division truncates, so 59,400 ms shows as 59. Every "N" in the resource string
		// is replaced with that number.
		int second = (int) (millisecond / 1000);
		String s = this.getResources().getString(R.string.Remaining);
		s = s.replace("N", "" + second);
		return s;
	}

	@Override
	public void ModelTel_code() {// 首次验证码获取成功之后调用
		if (istime) {
			istime = false;
			timerStart();
		}
	}

	/** 验证码倒计时 60秒 **/
	private CountDownTimer timer = new CountDownTimer(60000, 1000) { // 时间间隔

		public void onTick(long millisUntilFinished) {
			verification.setText(formatTime(millisUntilFinished));
		}

		public void onFinish() {
			verification.setText(ApplyVerifyphoneActivity.this.getResources()
					.getString(R.string.ApplySendverification));
			istime = true;
		}

	};

	/** 停止计时 **/
	public void timerCancel() {
		timer.cancel();
	}

	/** 计时开始 **/
	public void timerStart() {
		timer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops any further onTick or onFinish calls from reaching this activity's
		// views after it is destroyed.
		timerCancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			this.finish();
		}
		// 番的验证码按钮
		if (v == verification) {
			// Only the trimmed length is checked. Exactly 11 characters sends the request; any
			// other length shows a toast and sends nothing.
			phones = phone.getText().toString().trim();
			if (phones != null && phones.length() == 11) {
				Presenter.getverificationstatus(phones);
			} else {
				ToastUtil.show(contexts,
						this.getResources().getString(R.string.zqphone));
			}
		}
		// 番绑定
		if (v == ApplyVerifvum) {
			// The number is checked before the code, so a bad number shows the phone-number toast
			// even when the code field is also empty.
			String vedit = verificationedit.getText().toString().trim();
			phones = phone.getText().toString().trim();
			if (phones != null && phones.length() == 11) {
				if (vedit != null && vedit.length() > 0) {
					Presenter.bindphone(phones, vedit);
				} else {
					ToastUtil.show(contexts,
							this.getResources().getString(R.string.zqyzm));
				}
			} else {
				ToastUtil.show(contexts,
						this.getResources().getString(R.string.zqphone));
			}
		}
	}

	@Override
	public void Model_Bindphone() {
		// 绑定成功，返回，让调用的界面获取最新的老师申请状态
		Intent intent = new Intent();
		// Returns result code 0 with an empty intent, so the calling screen can reload the latest
		// teacher application status.
		this.setResult(0, intent);
		finish();
	}

}

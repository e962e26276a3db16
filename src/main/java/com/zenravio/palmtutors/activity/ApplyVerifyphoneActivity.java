/*
 * Collects a phone number and a verification code for a teacher application and hands both to
 * ApplyVerifyphonePresenter, which answers through the ApplyVerifyphoneModel callbacks
 * ModelTel_code and Model_Bindphone. Tapping the verification label asks the presenter for a code
 * only while istime is true. When the presenter reports a sent code, istime is cleared and a
 * 60-second countdown rewrites that same label until it resets istime. Submitting sends phone and
 * code for binding, and once binding succeeds the activity returns to its caller and closes.
 */
package com.zenravio.palmtutors.activity;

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

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.model.ApplyVerifyphoneModel;
import com.zenravio.palmtutors.presenter.ApplyVerifyphonePresenter;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.httphelp.ToastUtil;

/**
 * 申请老师 填写手机号验证码 界面
 *
 */
public class ApplyVerifyphoneActivity extends  Activity implements View.OnClickListener,ApplyVerifyphoneModel {
/*------------------------------*************控件定义*************--------------------------------------*/
	private static final int GETPICFROM_PHONE = 0;	
	/*------头标题相关的*-----*/
	View layout_title;
	ImageView btn_back;
	TextView titlename;
	TextView verification;//验证码
	EditText  phone;//手机号
	EditText  verificationedit;//验证码编辑
	TextView ApplyVerifvum;//验证

	/*------------------------------*************变量定义*************--------------------------------------*/

	Context contexts;
	/**
	 * True while no countdown is running; it gates code requests so that a second request cannot
	 * go out until onFinish sets it back.
	 */
	boolean istime=true;
	String phones;
    ApplyVerifyphonePresenter Presenter;
    /**
     * Runs for 60000 ms with a tick every 1000 ms, and each tick replaces the verification label's
     * text with the remaining whole seconds.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            verification.setText(formatTime(l));
        }
        @Override
        public void onFinish() {
            // Restores the send-code text and reopens the istime gate so the user can ask for a
            // new code.
            verification.setText(getResources().getString(R.string.ApplySendverification));
            istime = true;
        }
    };
/*--------------------------------************生命周期、初始化**************--------------------------------------*/
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_applyverifyphone);
	contexts=this;
	Presenter=new ApplyVerifyphonePresenter(contexts, this);
	initview();
	LinearLayout bgcolor= (LinearLayout)findViewById(R.id.bgcolor);
	String color= SharedUtils.getShare(contexts,"BGCOLOR");
	String android_navibar_color=SharedUtils.getShare(contexts,"android_navibar_color");
	// Both colours must parse before either background is applied; a missing or malformed setting
	// throws here, and the catch leaves both backgrounds at their layout defaults.
	try{
		int navcol=Color.parseColor(android_navibar_color);
		int col=Color.parseColor(color);
		bgcolor.setBackgroundColor(col);
		layout_title.setBackgroundColor(navcol);
	}catch (Exception e){e.printStackTrace();}
}

@Override
protected void onDestroy() {
	// Cancels the countdown so that its tick and finish callbacks no longer write to the label
	// once the activity is destroyed.
	timerCancel();
	super.onDestroy();
}
	/*--------------------------------************初始化自定义控件**************--------------------------------------*/
	public void initview(){
		layout_title =  findViewById(R.id.layout_title);
		titlename= (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.ApplyTeacher));
		btn_back= (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		verification= (TextView) findViewById(R.id.verification);
		verification.setOnClickListener(this);
		phone= (EditText) findViewById(R.id.phone);//手机号
		verificationedit= (EditText) findViewById(R.id.verificationedit);//验证码编辑
		ApplyVerifvum= (TextView) findViewById(R.id.ApplyVerifvum);//验证

		ApplyVerifvum.setOnClickListener(this);
	}
	// 倒計時
	public String formatTime(long millisecond) {

	    // Integer division truncates to whole seconds, e.g. 45300 ms gives 45, and that number
	    // replaces every "N" in the Remaining string resource.
	    int second = (int) (millisecond / 1000);
        String s =getResources().getString(R.string.Remaining).replace("N", second+"");
        return s;
	}

	public void timerCancel() {
	    timer.cancel();
	}

	public void timerStart() {
	    timer.start();
	}

	/*--------------------------------************通用点击触发事件====================**************--------------------------------------*/

	@Override
	public void onClick(View v) {
		// The three checks are separate ifs, and each one reacts only to its own view.
		if (v == btn_back) {finish();}
		if(v==verification){
			phones=phone.getText().toString().trim();
			// Only the length is checked, so any trimmed input of exactly 11 characters passes.
			// While a countdown runs, a tap with a valid number does nothing.
			if(phones!=null&&phones.length()==11){
				if(istime){Presenter.getverificationstatus(phones);}
			}else{
				ToastUtil.show(contexts, getResources().getString(R.string.zqphone));
			}
		}
		if(v==ApplyVerifvum){
			String vedit=verificationedit.getText().toString().trim();
			phones=phone.getText().toString().trim();
			if(phones!=null&&phones.length()==11){
				// Any non-empty trimmed code is accepted; format checking is left to the
				// presenter's bind request.
				if(vedit!=null&&vedit.length()>0){
					Presenter.bindphone(phones, vedit);
				}else{
					ToastUtil.show(contexts, getResources().getString(R.string.zqyzm));
				}
			}else{
				ToastUtil.show(contexts, getResources().getString(R.string.zqphone));
			}
		}

	}
/*--------------------------------************触发事件====================**************--------------------------------------*/
	    //获取验证码
	@Override
	public void ModelTel_code() {
    	// Starts the countdown only if none is running, and closes the gate first so taps during
    	// the 60 seconds are ignored.
    	if(istime==true){
    		istime=false;
    		timerStart();
    	}

	}
	//绑定手机号
	@Override
	public void Model_Bindphone() {

			Intent intent = new Intent();
			// Returns result code 0 with an empty intent to the caller, then closes the screen.
			setResult(0, intent);
			finish();

	}



}

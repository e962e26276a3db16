/*
 * Shows appointment history handed over by the caller: a list of booked times and a list of
 * teachers, both read from the launching Intent as serializable ArrayLists. Each non-empty list is
 * copied in reverse order, and then a message is posted to the handler. The handler builds the
 * matching adapter, attaches it and makes that list visible, and it also closes the progress
 * dialog opened while data is pending. Every AppointmentModel callback here has an empty body, so
 * anything the presenter reports is ignored on this screen. onResume runs a TokenUNit token check
 * each time the screen comes back to the foreground.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.AppointmenTeacherAdapte;
import com.zenravio.palmtutors.adapte.AppointmentimeAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherfileBean;
import com.zenravio.palmtutors.model.AppointmentModel;
import com.zenravio.palmtutors.presenter.AppointmentPresenter;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.MyListview;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.util.ArrayList;

/**
 *约课历史界面
 */
public class AppointmentHistoryActivity extends Activity implements AppointmentModel{
/*------------------------------*************控件定义*************--------------------------------------*/
	/*------头标题相关的*-----*/
	View layout_title;
	TextView titlename;
	ImageView btn_back;
	/*------数据渲染控件-------*/

LinearLayout edlin;
	MyListview timelistview;//约课时间列表
	MyListview  teacherlistview;//可预约老师列表数据
	/*------------------------------*************变量定义*************--------------------------------------*/
	/*---*界面相关的 数据---*/
	Activity context;

	/**
	 * Both adapters stay null until the handler receives the message for their list, and a list
	 * with no data never gets one.
	 */
	AppointmenTeacherAdapte teacheradapte;
	AppointmentimeAdapte timeadapte;

	ArrayList<AppointmentBean.Time> histimelist;//约课时间数据
	ArrayList<AppointmentTeacherBean.TTime> histeacherdata;//可预约老师列表数据
/*---*请求数据相关变量---*/
	AppointmentPresenter Presenter;

	int timeteanum=0;
	int teacherteanum=0;
/*-----------------------------------*************生命周期、初始化 ***********--------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with MyApplication through addActivity before the layout is set.
		MyApplication.getInstence().addActivity(this);
		context=this;
		setContentView(R.layout.activity_appointment);
		Presenter=new AppointmentPresenter(context, this);
		initview();
		LinearLayout bgcolor= (LinearLayout)findViewById(R.id.bgcolor);
		String color= SharedUtils.getShare(this,"BGCOLOR");
		String android_navibar_color=SharedUtils.getShare(this,"android_navibar_color");
		try{
			int navcol=Color.parseColor(android_navibar_color);
			int col=Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		}catch (Exception e){e.printStackTrace();}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new TokenUNit checks the token on every resume, including the first one after
		// onCreate.
		TokenUNit unit=new TokenUNit();
		unit.ISToken(this);

	}

	/*初始化 自定义控件 */
	public void initview(){
		edlin=(LinearLayout)findViewById(R.id.edlin);
		// The edlin section of the shared appointment layout is hidden, because this history view
		// only displays the two lists.
		edlin.setVisibility(View.GONE);
		layout_title =  findViewById(R.id.layout_title);
		// The title and back views are looked up on the whole activity rather than inside
		// layout_title, so their ids must be unique in the layout.
		titlename= (TextView) findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_wdyy));
		btn_back= (ImageView) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);

		teacherlistview= (MyListview) findViewById(R.id.teacherlistview);

		timelistview= (MyListview) findViewById(R.id.timelistview);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
/*------*拿数据赋值*-----------*/
		Intent  intent=getIntent();
		// The casts are unchecked, and a missing extra yields null, which the checks below treat
		// the same as an empty list.
		histimelist= (ArrayList<AppointmentBean.Time>) intent.getSerializableExtra("histimelist");
		histeacherdata=(ArrayList<AppointmentTeacherBean.TTime>) intent.getSerializableExtra("histeacherdata");

        //有数据时显示加载框，渲染完成后关闭
        if((histeacherdata!=null&&histeacherdata.size()>0)||(histimelist!=null&&histimelist.size()>0)){
            ProgressDialogUtil.show(context,true);
        }

		Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");

		if(histeacherdata!=null&&histeacherdata.size()>0){
				ArrayList<AppointmentTeacherBean.TTime> histeacherdatas=new ArrayList<AppointmentTeacherBean.TTime>();
				// Copies back to front, e.g. [A, B, C] becomes [C, B, A], and the field is then
				// pointed at a new list holding that order, so the adapter receives the reversed
				// list.
				for(int i=histeacherdata.size()-1;i>=0;i--){
					histeacherdatas.add(histeacherdata.get(i));
				}
				histeacherdata=new ArrayList<AppointmentTeacherBean.TTime>();
				histeacherdata.addAll(histeacherdatas);


			teacherteanum=0;
			// Rendering is queued on the handler, whose looper is the one onCreate runs on, so the
			// lists are filled after initview and onCreate return.
			Message msg=Message.obtain();
			msg.what=0;
			handler.sendMessage(msg);
		}
		if(histimelist!=null&&histimelist.size()>0){

			ArrayList<AppointmentBean.Time> histimelists=new ArrayList<AppointmentBean.Time>();
			for(int i=histimelist.size()-1;i>=0;i--){
				histimelists.add(histimelist.get(i));
			}
			histimelist=new ArrayList<AppointmentBean.Time>();
			histimelist.addAll(histimelists);
			timeteanum=0;
			Message msg=Message.obtain();
			msg.what=1;
			handler.sendMessage(msg);
		}


	}

/*--------------------------------************触发事件====================**************--------------------------------------*/
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // Every message closes the dialog, so when both lists have data it is already closed
            // by the first message handled.
            ProgressDialogUtil.close();
			switch (msg.what) {
				case 0://拿老师数据 渲染界面

/*-----------老师数据---------------*/
					String users= Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");

					// The teacher adapter also receives the stored user id, and both adapters are
					// built with a final true argument.
					teacheradapte=new AppointmenTeacherAdapte(context,histeacherdata, users,true);
					teacherlistview.setAdapter(teacheradapte);
					teacherlistview.setVisibility(View.VISIBLE);
					break;

				case 1://拿时间数据 渲染界面

/*-----------时间数据---------------*/
					timeadapte=new AppointmentimeAdapte(context,histimelist,true);
					timelistview.setAdapter(timeadapte);
					timelistview.setVisibility(View.VISIBLE);
					break;

				default:
					break;
			}
		}
	};


	/*--------------------------------************请求、逻辑方法====================**************--------------------------------------*/
    @Override
    public void toAppointmentData(AppointmentBean data) {

    }

    /**
     * These AppointmentModel callbacks, like toAppointmentData above, take no action, so the
     * screen's content comes only from the Intent extras.
     */
    @Override
    public void toAppointmentTeacherBeanData(AppointmentTeacherBean data) {

    }

    @Override
    public void tonoData(boolean msg) {

    }

    @Override
    public void tonoERROR(boolean msg) {}

    @Override
    public void togetCancelReserve(String Mes, boolean issec, int type, int position, Boolean del) {

    }

    @Override
    public void toBalance_addData(boolean msg) {

    }

    @Override
    public void toCourseDetailsData(String roomid, String filepath, int type) {

    }

    @Override
    public void toHomeworhAppointmentData(boolean data) {

    }

    @Override
	public void toclassxx(AppointmentTeacherfileBean data, int num, int biaoz) {

	}



}

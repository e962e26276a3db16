/*
 * Shows two lists of past appointments, one of teachers and one of courses, taken from the
 * launching intent's serializable extras "histeacherdata" and "histimelist". initview reverses
 * each non-empty list and posts a message to the handler: what 0 for teachers, 1 for courses. The
 * handler builds the matching adapter and makes that list visible. A progress dialog opens
 * whenever either list has data, and the handler closes it. The AppointmentModel callbacks are all
 * empty, and onResume runs a token check each time the screen comes to the front.
 */
package com.zenravio.community.activity;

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

import com.zenravio.community.R;
import com.zenravio.community.adapte.AppointmenTeacherAdapte;
import com.zenravio.community.adapte.AppointmentimeAdapte;
import com.zenravio.community.application.MyApplication;
import com.zenravio.community.bean.AppointmentBean;
import com.zenravio.community.bean.AppointmentTeacherBean;
import com.zenravio.community.bean.AppointmentTeacherfileBean;
import com.zenravio.community.model.AppointmentModel;
import com.zenravio.community.presenter.AppointmentPresenter;
import com.zenravio.community.unit.SharedUtils;
import com.zenravio.community.unit.TokenUNit;
import com.zenravio.community.view.MyListview;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.util.ArrayList;

public class AppointmentHistoryActivity extends Activity implements
		AppointmentModel {

	/**
	 * Held as an Activity and passed to the presenter and to both adapters.
	 */
	Activity context;
	View layout_title;
	TextView titlename;
	ImageView btn_back;
	AppointmentPresenter Presenter;
	// 编辑界面
	LinearLayout edlin;

	// 历史预约老师数据
	ArrayList<AppointmentTeacherBean.TTime> histeacherdata;
	// 历史预约课程数据
	ArrayList<AppointmentBean.Time> histimelist;
	// 历史预约课程
	MyListview timelistview;
	AppointmentimeAdapte timeadapte;
	// 历史预约老师
	MyListview teacherlistview;
	AppointmenTeacherAdapte teacheradapte;
	int timeteanum = 0;
	int teacherteanum = 0;

	@Override
	protected void onResume() {
		super.onResume();
		TokenUNit unit = new TokenUNit();
		unit.ISToken(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object before the layout is set.
		MyApplication.getInstence().addActivity(this);
		context = this;
		this.setContentView(R.layout.activity_appointment);
		Presenter = new AppointmentPresenter(context, this);
		initview();

		LinearLayout bgcolor = (LinearLayout) this
				.findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(
				this, "android_navibar_color");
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
		// The edit panel is hidden here, and nothing in this class shows it again.
		edlin = (LinearLayout) findViewById(R.id.edlin);
		edlin.setVisibility(View.GONE);
		layout_title = findViewById(R.id.layout_title);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(this.getResources().getString(R.string.tite_wdyy));
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);

		teacherlistview = (MyListview) findViewById(R.id.teacherlistview);
		timelistview = (MyListview) findViewById(R.id.timelistview);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Intent intent = getIntent();
		// A missing extra gives null, so each branch below checks both null and size before using
		// its list.
		histimelist = (ArrayList<AppointmentBean.Time>) intent
				.getSerializableExtra("histimelist");
		histeacherdata = (ArrayList<AppointmentTeacherBean.TTime>) intent
				.getSerializableExtra("histeacherdata");
		if ((histeacherdata != null && histeacherdata.size() > 0)
				|| (histimelist != null && histimelist.size() > 0)) {
			// The dialog opens only when at least one message will be posted, because the handler
			// is the only place that closes it.
			ProgressDialogUtil.show(AppointmentHistoryActivity.this, true);
		}
		Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		if (histeacherdata != null && histeacherdata.size() > 0) {
			ArrayList<AppointmentTeacherBean.TTime> histeacherdatas = new ArrayList<AppointmentTeacherBean.TTime>();
			// Copies the list backwards into a new list, so [A, B, C] becomes [C, B, A]. The field
			// is then pointed at a fresh list holding that order, and the deserialized list itself
			// is not changed.
			for (int i = histeacherdata.size() - 1; i >= 0; i--) {
				histeacherdatas.add(histeacherdata.get(i));
			}
			histeacherdata = new ArrayList<AppointmentTeacherBean.TTime>();
			histeacherdata.addAll(histeacherdatas);
			teacherteanum = 0;
			Message msg = Message.obtain();
			msg.what = 0;
			// Posting defers adapter setup to a later turn of the main looper, after onCreate has
			// returned.
			handler.sendMessage(msg);
		}
		if (histimelist != null && histimelist.size() > 0) {
			ArrayList<AppointmentBean.Time> histimelists = new ArrayList<AppointmentBean.Time>();
			for (int i = histimelist.size() - 1; i >= 0; i--) {
				histimelists.add(histimelist.get(i));
			}
			histimelist = new ArrayList<AppointmentBean.Time>();
			histimelist.addAll(histimelists);
			timeteanum = 0;
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Created while the activity is being constructed on the main thread, so its messages run on
	 * the main thread and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for each message. When both lists are present, the dialog is closed on the
			// first message and closed again on the second.
			ProgressDialogUtil.close();
			switch (msg.what) {
			case 0:// 历史预约老师
				// The current user id is read at display time and handed to the teacher adapter
				// together with the list.
				String users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
				teacheradapte = new AppointmenTeacherAdapte(context,
						histeacherdata, users, true);
				teacherlistview.setAdapter(teacheradapte);
				teacherlistview.setVisibility(View.VISIBLE);
				break;

			case 1:// 历史预约课程
				timeadapte = new AppointmentimeAdapte(context, histimelist, true);
				timelistview.setAdapter(timeadapte);

				timelistview.setVisibility(View.VISIBLE);
				break;
			}

		}
	};

	/**
	 * This screen shows only data from the intent, so the presenter callbacks below do nothing
	 * here.
	 */
	@Override
	public void toAppointmentData(AppointmentBean data) {

	}

	@Override
	public void toAppointmentTeacherBeanData(AppointmentTeacherBean data) {

	}

	@Override
	public void togetCancelReserve(String Mes, boolean issec, int type,
			int position, Boolean del) {

	}

	@Override
	public void toclassxx(AppointmentTeacherfileBean data, int num, int biaoz) {

	}

	@Override
	public void tonoData(boolean msg) {

	}

	@Override
	public void tonoERROR(boolean msg) {

	}

	@Override
	public void toCourseDetailsData(String roomid, String filepath, int type) {

	}

	@Override
	public void toHomeworhAppointmentData(boolean data) {

	}

	@Override
	public void toBalance_addData(boolean msg) {

	}

}

/*
 * Lets the user choose a booked lesson and then either send homework for it or view its homework.
 * Two lists arrive as serialized intent extras, are reversed, and are handed to the UI handler,
 * which builds one adapter per list and closes the progress dialog. Tapping a row in either list
 * copies that row's ids, avatar and name into fields and opens OperationDialog. Its callback
 * getOperationDialogDia reads those fields to start AddHomeworkActivity or HomeworkListActivity.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.AppointmenTeacherAdapte;
import com.zenravio.palmtutors.adapte.AppointmentimeAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherBean;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.MyListview;
import com.zenravio.palmtutors.view.OperationDialog;
import com.ixlalor.chat.database.messageBean.HistoryBean;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.util.ArrayList;
import java.util.List;

public class HomeworkActivity extends Activity implements OperationDialog.OperationDialogDia {
	Activity context;
	MyListview teacherlistview;
	/**
	 * Teacher-side entries from the intent extra "histeacherdata", stored newest-first after
	 * initview reverses them.
	 */
	ArrayList<AppointmentTeacherBean.TTime> histeacherdata;// 预约老师list
	/**
	 * Lesson-time entries from the intent extra "histimelist", reversed the same way.
	 */
	ArrayList<AppointmentBean.Time> histimelist;
	AppointmenTeacherAdapte teacheradapte;
	MyListview timelistview;
	AppointmentimeAdapte timeadapte;
	TextView btn_add;
	TextView btn_addleft;
	LinearLayout edlin;
	String tid;
	ImageView btn_back;
	View layout_title;
	TextView titlename;
	/**
	 * sessionid, recipient, studimg and bookingid, together with tid, hold the last tapped row;
	 * getOperationDialogDia depends on them having been set by a row click before the dialog
	 * answers.
	 */
	String sessionid;
	String recipient;
	String studimg;
	String bookingid;
	List<HistoryBean> list = new ArrayList<HistoryBean>();
	/**
	 * Messages are handled only after initview returns. Each message closes the progress dialog,
	 * and what 0 or 1 picks the list to fill.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.close();
			switch (msg.what) {

			case 0:

				String users = Util.getSettingString(context,
						"com.ixlalor.mbook.xmpp_userid");
				// The current user id and the flag true are passed to the teacher adapter; the
				// list stays hidden until its data is set.
				teacheradapte = new AppointmenTeacherAdapte(context,
						histeacherdata, users, true);
				teacherlistview.setAdapter(teacheradapte);
				teacherlistview.setVisibility(View.VISIBLE);
				break;

			case 1:
				timeadapte = new AppointmentimeAdapte(context, histimelist,
						true);
				timelistview.setAdapter(timeadapte);
				timelistview.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_appointment);
		context = this;
		// 初始化view
		initview();
		// HomeworkListActivity in mode "3" reads these keys and skips loading while the user name
		// is empty, so clearing them here keeps stale values from being used.
		SharedUtils.setShare(context, "HomeworkListusersname", "");
		SharedUtils.setShare(context, "HomeworkListtid", "");

		LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this,
				"android_navibar_color");
		try {
			int navcol = Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		super.onResume();
		TokenUNit unit = new TokenUNit();
		//认证
		unit.ISToken(this);

	}

	// 初始化view
	public void initview() {
		edlin = (LinearLayout) findViewById(R.id.edlin);
		// The shared appointment layout has an input row that this screen hides.
		edlin.setVisibility(View.GONE);
		layout_title = findViewById(R.id.layout_title);
		titlename = (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_lsjlhomework));

		btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		teacherlistview = (MyListview) this.findViewById(R.id.teacherlistview);
		timelistview = (MyListview) this.findViewById(R.id.timelistview);
		// The time list names the recipient from getTeachername, while the teacher list below uses
		// getStudent_name.
		timelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//老师课程列表
				tid = histimelist.get(arg2).getTid();
				sessionid = histimelist.get(arg2).getSessionId();
				studimg = histimelist.get(arg2).getAvatar();
				bookingid = histimelist.get(arg2).getId();
				recipient = histimelist.get(arg2).getTeachername();
				OperationDialog dia = new OperationDialog(context);
				dia.setOperationDia(HomeworkActivity.this);
			}

		});
		teacherlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//老师列表
				tid = histeacherdata.get(arg2).getTid();
				sessionid = histeacherdata.get(arg2).getSessionId();
				studimg = histeacherdata.get(arg2).getAvatar();
				bookingid = histeacherdata.get(arg2).getId();
				recipient = histeacherdata.get(arg2).getStudent_name();
				OperationDialog dia = new OperationDialog(context);
				dia.setOperationDia(HomeworkActivity.this);
			}

		});
		
		Intent intent=getIntent();
		// These casts are unchecked; a missing extra yields null, which the size checks below
		// treat as no data.
		histimelist = (ArrayList<AppointmentBean.Time>)intent.getSerializableExtra("histimelist");
		histeacherdata = (ArrayList<AppointmentTeacherBean.TTime>)intent.getSerializableExtra("histeacherdata");
		// The progress dialog is shown only when at least one list has items, which is exactly
		// when a handler message will close it.
		if ((histeacherdata != null && histeacherdata.size() > 0)|| (histimelist != null && histimelist.size() > 0)) {
			ProgressDialogUtil.show(context, true);
		}
	    	Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_userid");
	    	//老师列表
		if (histeacherdata != null && histeacherdata.size() > 0) {
			ArrayList<AppointmentTeacherBean.TTime> histeacherdatas = new ArrayList<AppointmentTeacherBean.TTime>();
			// Copies the list back to front, e.g. [a, b, c] becomes [c, b, a].
			for (int i = histeacherdata.size() - 1; i >= 0; i--) {
				histeacherdatas.add(histeacherdata.get(i));
			}
			// A fresh list is assigned so the field holds only the reversed copy.
			histeacherdata = new ArrayList<AppointmentTeacherBean.TTime>();
			histeacherdata.addAll(histeacherdatas);
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
		//老师课程列表
		if (histimelist != null && histimelist.size() > 0) {
			ArrayList<AppointmentBean.Time> histimelists = new ArrayList<AppointmentBean.Time>();
			for (int i = histimelist.size() - 1; i >= 0; i--) {
				histimelists.add(histimelist.get(i));
			}
			histimelist = new ArrayList<AppointmentBean.Time>();
			histimelist.addAll(histimelists);
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	@Override
	//判断按钮点击
	public void getOperationDialogDia(int ismake) {
		// 1 sends homework and 0 views it; any other value does nothing.
		if (ismake == 1) {
			// 发送作业
			Intent intent = new Intent(context, AddHomeworkActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("sessionid", sessionid);
			intent.putExtra("bookingid", bookingid);
			intent.putExtra("recipient", recipient);
			startActivity(intent);
		} else if (ismake == 0) {
			// 查看作业
			Intent intent = new Intent(context, HomeworkListActivity.class);
			intent.putExtra("bookingid", bookingid);
			intent.putExtra("studimg", studimg);
			//mark判断是查看作业（家长）还是学生
			intent.putExtra("mark", "0");
			intent.putExtra("status", "3");
			startActivity(intent);
		}
	}
}

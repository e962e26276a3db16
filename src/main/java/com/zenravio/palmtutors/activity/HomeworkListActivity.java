/*
 * Lists homework in pages through HomeworkPresenter, which answers through
 * toGethomeworkbybookingBeanData. The intent extra "mark" picks the source: "0" loads by booking
 * id, "1" by the signed-in user id, and "3" by a user name and tid kept in shared preferences.
 * Paging state lives in page and maxPageId; XListView pull-to-refresh resets to page 1 and
 * load-more asks for the next page until the last known page. onResume reloads from page 1 each
 * time unless the "HomeworkListfinsh" flag asks the screen to close.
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
import com.zenravio.palmtutors.adapte.HomeworklistAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.GethomeworkbybookingBean;
import com.zenravio.palmtutors.model.HomeworkModel;
import com.zenravio.palmtutors.presenter.HomeworkPresenter;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.XListView;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *@Description: 查看作业列表
 *
 */
public class HomeworkListActivity extends Activity implements HomeworkModel,XListView.IXListViewListener {
	Activity context;

	HomeworkPresenter Presenter;
	ImageView btn_back;
	TextView titlename;
	// 返回数据list
	List<GethomeworkbybookingBean.GethomeworkbybookingData> list = new ArrayList<GethomeworkbybookingBean.GethomeworkbybookingData>();
	HomeworklistAdapte adapte;
	// 标记是家长还是学生
	String mark;

	/**
	 * True only for mark "1"; passed to every adapter this class builds.
	 */
	boolean isstud;
	String bookingid = "";
	String studimg = null;
	XListView listview;
	/**
	 * page starts at 1; maxPageId is the page count from the last non-empty response; the page
	 * size is sent as the string "20".
	 */
	int page = 1;
	String pagesize = "20";
	int maxPageId = 0;
	String tid = null;
	String usersname;
	View layout_title;
	/**
	 * Switches on arg1, not what; case 0 builds the adapter over the list as it stands when the
	 * message runs.
	 */
	Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.close();
			switch (msg.arg1) {
			case 0:
				adapte = new HomeworklistAdapte(context, list, studimg, isstud);
				listview.setAdapter(adapte);
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_homeworklist);
		context = this;
		Presenter = new HomeworkPresenter(context, this);
		mark = getIntent().getStringExtra("mark");
		// Mark "0" reads its booking data from the intent, mark "3" from shared preferences; with
		// mark "1" tid stays null.
		if (mark.equals("0")) {
			studimg = getIntent().getStringExtra("studimg");
			bookingid = getIntent().getStringExtra("bookingid");
		} else if (mark.equals("3")) {
			usersname = SharedUtils
					.getShare(context, "HomeworkListusersname");
			tid = SharedUtils.getShare(context, "HomeworkListtid");
		}
		initview();
		getdata();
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

	public void getdata() {
		if (mark.equals("0")) {
			isstud = false;
			studimg = getIntent().getStringExtra("studimg");
			bookingid = getIntent().getStringExtra("bookingid");
			// Booking mode re-reads the intent extras, so the fields match the intent even if
			// changed since onCreate.
			Presenter.Gethomeworkbybooking(bookingid, pagesize, page);
		} else if (mark.equals("1")) {
			isstud = true;
			usersname = Util.getSettingString(context,
					"com.ixlalor.mbook.xmpp_userid");
			// The user id comes from the app settings; tid is only ever set in mode "3", so here
			// it is null.
			Presenter.Gethomeworklist(pagesize, page, usersname, tid);
		} else if (mark.equals("3")) {
			isstud = false;
			usersname = SharedUtils.getShare(context,
					"HomeworkListusersname");
			tid = SharedUtils.getShare(context, "HomeworkListtid");
			// With an empty stored user name no request is made and the list stays empty.
			if (usersname != null && !usersname.equals("")) {
				Presenter.Gethomeworklist(pagesize, page,
						usersname, tid);
			}
		}
	}

	// 初始化view
	public void initview() {

		layout_title = findViewById(R.id.layout_title);
		titlename = (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_lsjlhomework));

		btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, LookHomeworkActivity.class);
				// Row positions run one ahead of list indexes, so row 1 maps to list index 0.
				intent.putExtra("homeworkid", list.get(arg2 - 1).getId());
				intent.putExtra("title", list.get(arg2 - 1).getTitle());
				intent.putExtra("mark", mark);
				// status is passed along from this screen's own intent.
				intent.putExtra("status", getIntent().getStringExtra("status"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void toGethomeworkbybookingBeanData(GethomeworkbybookingBean data) {
		List<GethomeworkbybookingBean.GethomeworkbybookingData> listitem = data.getData();
		// A null or empty page leaves the list, adapter and maxPageId unchanged.
		if (listitem != null && listitem.size() > 0) {

			maxPageId = data.getPageCount();
			// Page 1 replaces the list and builds a new adapter through the handler, which also
			// closes the progress dialog. The new list is filled before it is published: the
			// loads from onCreate and onResume answer on their own threads at the same time.
			// Later pages append to the list and rely on the adapter built for page 1.
			if (page == 1) {
				list = new ArrayList<GethomeworkbybookingBean.GethomeworkbybookingData>(listitem);
				Message msg = new Message();
				msg.arg1 = 0;
				mUIHandler.sendMessage(msg);
			} else {
				list.addAll(listitem);
				adapte.notifyDataSetChanged();
			}

		}
	}

	protected void onResume() {
		super.onResume();
		TokenUNit unit = new TokenUNit();
		// Mode "3" uses the separate ISTokenhomwork check; every other mode uses ISToken.
		if(mark.equals("3"))
		{
			unit.ISTokenhomwork(this);
		}
		else
		{
			unit.ISToken(this);
		}
		// The flag acts only once: it is cleared before finishing so the next opening of the list
		// is not closed at once.
		String fin = SharedUtils.getShare(context, "HomeworkListfinsh");
		if (fin != null && fin.equals("true")) {
			// 停止
			SharedUtils.setShare(context, "HomeworkListfinsh", "");
			finish();
		} else {

			// Resets paging and installs an empty adapter before reloading, so rows from an
			// earlier visit are not shown twice.
			page = 1;
			list = new ArrayList<GethomeworkbybookingBean.GethomeworkbybookingData>();
			adapte = new HomeworklistAdapte(context, list, studimg, isstud);
			listview.setAdapter(adapte);
			getdata();
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		list = new ArrayList<GethomeworkbybookingBean.GethomeworkbybookingData>();
		adapte = new HomeworklistAdapte(context, list, studimg, isstud);
		listview.setAdapter(adapte);
		if (mark.equals("0"))
			Presenter.Gethomeworkbybooking(bookingid, pagesize, page);
		if (mark.equals("1"))
			Presenter.Gethomeworklist(pagesize, page, usersname, tid);
		// Mark "2" is only reloaded here; getdata has no branch for it.
		if (mark.equals("2"))
			Presenter.Gethomeworklist(pagesize, page, usersname, tid);
		if (mark.equals("3") && usersname != null && !usersname.equals(""))
			Presenter.Gethomeworklist(pagesize, page, usersname, tid);
		// The indicators are stopped right after the request is issued, without waiting for the
		// response.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// page grows even past the last page, e.g. with maxPageId 3 a pull at page 3 makes it 4
		// and sends nothing; only a refresh sets it back to 1.
		page++;
		if (page <= maxPageId) {
			// Every mark other than "0" uses Gethomeworklist here, including "3" with an empty
			// user name.
			if (mark.equals("0"))
				Presenter.Gethomeworkbybooking(bookingid, pagesize, page);
			else
				Presenter.Gethomeworklist(pagesize, page, usersname, tid);
		}
		onLoad();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Sets the label shown as the last refresh time.
		listview.setRefreshTime("刚刚");
	}
}

/*
 * Shows a paged list of recommended courses: MoreRecommendedPresenter fetches a page for the
 * "mark" passed in the intent and hands the result back through toMoreRecommendedData, which
 * appends it to timelist. The first page goes through mUIHandler, which builds the adapter over
 * timelist. Later pages only notify that adapter. Pull-to-refresh resets to page 1 and clears the
 * list in place, while load-more asks for the next page until the server's page count is reached.
 * A row tap opens CourseDetailsActivity with that row's id and title.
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
import com.zenravio.palmtutors.adapte.MoreRecommendedAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.MoreRecommendedBean;
import com.zenravio.palmtutors.model.MoreRecommendedModel;
import com.zenravio.palmtutors.presenter.MoreRecommendedPresenter;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.XListView;
import com.ixlalor.viewer.ProgressDialogUtil;

import java.util.ArrayList;

public class MoreRecommendedActivity extends Activity implements
		MoreRecommendedModel, XListView.IXListViewListener {
	MoreRecommendedPresenter Presenter;
	Activity context;
	XListView listview;
	View layout_title;
	ArrayList<MoreRecommendedBean.MData> timelist = new ArrayList<MoreRecommendedBean.MData>();
	MoreRecommendedAdapte courseadapte;
	ImageView btn_back;
	TextView titlename;
	/**
	 * One-based number of the page last asked for; onRefresh sets it back to 1 and onLoadMore
	 * raises it by one.
	 */
	int page = 1;
	String mark;
	/**
	 * Page count from the latest response; it stays 0 until the first response arrives, so a
	 * load-more before then requests nothing.
	 */
	int maxPageId;
	/**
	 * Built while the activity is constructed, so it handles messages on the main thread; arg1 0
	 * closes the progress dialog and attaches a fresh adapter that wraps timelist itself rather
	 * than a copy made here.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.close();
			switch (msg.arg1) {
			case 0:
				courseadapte = new MoreRecommendedAdapte(context, timelist);
				listview.setAdapter(courseadapte);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		mark = getIntent().getStringExtra("mark");
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_morerecommended);
		Presenter = new MoreRecommendedPresenter(context, this);
		initview();
		// The first request always asks for page 1 with the intent's mark.
		Presenter.getData(page, mark);

		LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this,
				"android_navibar_color");
		// Both colours are parsed before either is applied, so if either stored string fails to
		// parse, neither background changes.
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

	public void initview() {

		layout_title = findViewById(R.id.layout_title);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_gdtj));
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);

		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(context, CourseDetailsActivity.class);
				// position 0 is the list header
				intent.putExtra("detailsID", ""
						+ timelist.get(arg2 - 1).getId());
				intent.putExtra("title", timelist.get(arg2 - 1).getTitle());
				context.startActivity(intent);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void toMoreRecommendedData(MoreRecommendedBean data) {
		// Updated on every response, even when the page carries no rows.
		maxPageId = data.getPageCount();
		ArrayList<MoreRecommendedBean.MData> list = new ArrayList<MoreRecommendedBean.MData>();
		ArrayList<MoreRecommendedBean.MData> newrlist = data.getData();
		// A null or empty page leaves timelist untouched and sends no message.
		if (newrlist != null && newrlist.size() > 0) {
			timelist.addAll(newrlist);
			// Only page 1 creates the adapter, so later pages rely on courseadapte already being
			// set by an earlier page-1 response.
			if (page == 1) {
				Message msg = new Message();
				msg.arg1 = 0;
				mUIHandler.sendMessage(msg);
			} else {
				courseadapte.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The list is cleared in place so the shown adapter stays in step; the adapter built on
		// the next page-1 response wraps this list.
		timelist.clear();
		if (courseadapte != null) {
			courseadapte.notifyDataSetChanged();
		}
		Presenter.getData(page, mark);
		// Called right after the request is issued, not when data returns, so the header and
		// footer indicators stop at once.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// With maxPageId 3 and page 3, a pull makes page 4 and sends nothing; page keeps rising on
		// further pulls until onRefresh resets it.
		page++;
		if (page <= maxPageId) {
			Presenter.getData(page, mark);
		}
		onLoad();
	}

	private void onLoad() {
		// stopRefresh 		停止刷新更新并调整标头
		listview.stopRefresh();
		// stopLoadMore 		停止加载更多并调整标头
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
}

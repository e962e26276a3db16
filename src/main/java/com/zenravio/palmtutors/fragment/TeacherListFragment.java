/*
 * Shows a grid of teachers and opens a details screen for the tapped one. Each presenter response
 * replaces rlist and posts arg1 1 to mUIHandler, which builds a new adapter over that list. The
 * adapter calls back with a position to request a like; the same position comes back as num,
 * indexes rlist, and bumps that entry's count before arg1 0 refreshes the current adapter.
 */
package com.zenravio.palmtutors.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.activity.TeachersDetailsActivity;
import com.zenravio.palmtutors.adapte.TeacherListAdapte;
import com.zenravio.palmtutors.bean.TeacherListBean;
import com.zenravio.palmtutors.model.TeacherListModel;
import com.zenravio.palmtutors.presenter.TeacherListPresenter;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.util.ArrayList;

public class TeacherListFragment extends Fragment implements TeacherListModel,
		TeacherListAdapte.TeacherListAdapteDia {
	ArrayList<TeacherListBean.Datas> rlist = new ArrayList<TeacherListBean.Datas>();
	TeacherListPresenter presenter;
	TeacherListAdapte adapter;
	GridView listview;
	boolean ispad;
	Activity context;
	/**
	 * page is only ever 0 in this class, so onResume re-requests the first page; maxPageId keeps
	 * the last pageCount.
	 */
	int page = 0, maxPageId,width;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacherlist, container,
				false);
		context = this.getActivity();
		presenter = new TeacherListPresenter(context, this);
		
		ispad = isPad(context);
		initview(view);
		presenter.getdata(0);
		return view;
	}

	/**
	 * Size buckets LARGE and above count as a pad; the result is passed to the adapter.
	 */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The copy is shallow: the Datas entries stay shared with the adapter's list, and only the
		// list object is new.
		rlist = new ArrayList<TeacherListBean.Datas>(rlist);
		presenter.getdata(page);
	}

	public void initview(View view) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		listview = (GridView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,
						TeachersDetailsActivity.class);
				// The id is sent as a String; the tapped position indexes rlist directly.
				intent.putExtra("teacherid", ""
						+ rlist.get(arg2).getId());
				intent.putExtra("videoUrl", rlist
						.get(arg2).getVideoUrl());
				intent.putExtra("videoNo", rlist.get(arg2).getNo());
				intent.putExtra("teachername", rlist
						.get(arg2).getUsername());
				context.startActivity(intent);
			}
		});
		LinearLayout bgcolor = (LinearLayout) view
				.findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(context, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(context,
				"android_navibar_color");
		try {
			Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void toTeacherListData(TeacherListBean data) {
		// Each response replaces the list rather than appending, and case 1 builds a fresh adapter
		// for it. The list is filled before it is published: both first loads answer on their own
		// threads, and filling the shared field let one add to the other's list.
		rlist = new ArrayList<TeacherListBean.Datas>(data.getData());
		maxPageId = data.getPageCount();
		Util.getSettingString(context, "com.ixlalor.mbook.xmpp_role");
		Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		Message msg = new Message();
		msg.arg1 = 1;
		mUIHandler.sendMessage(msg);
	}

	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed on every message, whatever the case.
			ProgressDialogUtil.close();
			switch (msg.arg1) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				adapter = new TeacherListAdapte(context, rlist, width,ispad);
				adapter.setTeacherListAdapteDia(TeacherListFragment.this);
				listview.setAdapter(adapter);
				break;
			}
		}
	};

	@Override
	public void toZanTeacherListModelData(String Mes, boolean issec, int num) {
		if (issec) {
			rlist.get(num).setZan(true);
			// The count is parsed as an int and incremented, e.g. "12" becomes "13"; a non-numeric
			// value throws NumberFormatException.
			int i = Integer.parseInt(rlist.get(num).getZanNum());
			i = i + 1;
			rlist.get(num).setZanNum(i + "");
			Message msg = new Message();
			msg.arg1 = 0;
			mUIHandler.sendMessage(msg);
		} else {
			ToastUtil.show(context, Mes);
		}
	}

	@Override
	public void getTeacherListAdapteOn(int ismake) {
		// ismake is an rlist index, passed on so the result callback can update the same entry.
		presenter.ZanRank(rlist.get(ismake).getUsername(), ismake);
	}
}

/*
 * Shows a points leaderboard for the signed-in user and their chat contacts, with the user's
 * avatar at the top. onCreate collects the contact ids, asks LeagueTablePresenter for the ranking,
 * and applies stored theme colours. The presenter answers through toLeagueTableData, which stores
 * the rows and hands off to mUIHandler to build the list adapter. Tapping a row's like control
 * reaches getLeagueTableAdapteDiaOn, and the presenter's reply comes back through
 * toZanLeagueTableData.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.LeagueTableAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.LeagueTableBean;
import com.zenravio.palmtutors.model.LeagueTableModel;
import com.zenravio.palmtutors.presenter.LeagueTablePresenter;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.MyListview;
import com.zenravio.palmtutors.view.RoundImageView;
import com.httphelp.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 积分排行榜
 * 
 * */
public class LeagueTableActivity extends Activity implements LeagueTableModel,
		LeagueTableAdapte.LeagueTableAdapteDia {

	LeagueTableAdapte adapte;
	View layout_title;
	Activity context;
	MyListview listview;
	LeagueTablePresenter Presenter;
	ArrayList<LeagueTableBean.Rank> list;
	/**
	 * Comma-separated contact ids sent to the presenter; it starts empty and is filled once in
	 * onCreate.
	 */
	String friends = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context= this;
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_leaguetable);

		Presenter = new LeagueTablePresenter(context, this);
		initview();
		// The ranking covers the user and the chat's friends (its contacts of type 0), by user id.
		ContactsDao contactsDao = new ContactsDao(this);
		for (Contacts contacts : contactsDao.selectDataByType(0)) {
			// A separator goes before every id except the first, so ids 5 and 9 give "5,9".
			friends += (friends.isEmpty() ? "" : ",") + contacts.getId();
		}
		contactsDao.closeDb();
		// The request goes out only after all ids are joined and the database is closed.
		Presenter.getLeagueTableBean(friends);
		LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this,
				"android_navibar_color");
		// Both colours are parsed before either is applied, so one bad stored value leaves both
		// backgrounds unchanged.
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
		TokenUNit unit =new TokenUNit();
		// The token check runs on every resume, not just on first launch.
		unit.ISToken(this);
	}
	public void initview() {
		layout_title = findViewById(R.id.layout_title);
		TextView titlename = (TextView) layout_title
				.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_jfphb));
		ImageView btn_back = (ImageView) layout_title
				.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The avatar address is the main host plus the stored icon path, URL-decoded before
		// loading.
		String account_head = Util.getMainHost(this) + "/"
				+ Util.getSettingString(this, "com.ixlalor.mbook.xmpp_ico");
		RoundImageView head = (RoundImageView) findViewById(R.id.head);
		account_head = URLDecoder.decode(account_head);
		ImageLoader.getInstance().displayImage(account_head, head);
		listview = (MyListview) findViewById(R.id.listview);
	}


	@Override
	public void toLeagueTableData(LeagueTableBean data) {
		// The row list is kept in a field because the handler and both like callbacks index into
		// it by position.
		list = data.getRank();
		// Posting to mUIHandler moves adapter setup onto the handler's thread; arg1 0 selects its
		// only case.
		Message msg = new Message();
		msg.arg1 = 0;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void getLeagueTableAdapteDiaOn(int ismake) {
		// The row position travels with the request, so the reply's num refers back to this row.
		Presenter.ZanRank(list.get(ismake).getUser(), ismake);
	}

	@Override
	public void toZanLeagueTableData(String Mes, boolean issec, int num) {
		// On success the row is marked liked and redrawn; on failure only the server message is
		// shown.
		if (issec) {
			list.get(num).setZan(true);
			adapte.notifyDataSetChanged();
		} else {
			ToastUtil.show(context, Mes);
		}
	}

	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message closes the progress dialog before its case is handled.
			ProgressDialogUtil.close();
			switch (msg.arg1) {
			case 0:
				adapte = new LeagueTableAdapte(context,list);
				adapte.setLeagueTableAdapteDiaDia(LeagueTableActivity.this);
				listview.setAdapter(adapte);
				break;

			}
		}
	};

}

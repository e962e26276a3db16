/*
 * Lists the current user's saved history rows from HistoryDao and lets the user open or delete
 * one. A tap stores the row's room id as the current chat group and room setting, then returns it
 * to the caller under the MuPDFActivity.HISTORY result code. A long press opens
 * HaveClassHistoryDialog with the row position. This activity is the dialog's callback, and on
 * confirm it deletes that row and reloads the list.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.chat.database.Dao.HistoryDao;
import com.ixlalor.chat.database.messageBean.HistoryBean;
import com.ixlalor.viewers.R;

import java.util.ArrayList;
import java.util.List;

public class HaveClassHistorysActivity extends Activity implements
		HaveClassHistoryDialog.HaveClassHistory {
	Activity context;
	ListView listview;
	HaveClassHistorysAdapte adapte;
	String usersname;
	HistoryDao historydao;
	List<HistoryBean> historybean;// 显示的历史记录内容列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_haveclasshistory);
		initview();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void initview() {
		usersname=Util.getSettingString(context,"com.ixlalor.mbook.xmpp_userid" );
		historydao = new HistoryDao(context);
		historybean = historydao.selectAll(usersname);
		View view_title = (View) findViewById(R.id.layout_title);
		TextView title = (TextView) findViewById(R.id.titlename);
		title.setText("History");
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		// With no rows, no adapter is set, so the list stays empty and the item listeners never
		// index historybean.
		if (historybean != null && historybean.size() > 0) {
			String account_head=Util.getMainHost(this)+"/"+Util.getSettingString(this,"com.ixlalor.mbook.xmpp_ico");
			adapte = new HaveClassHistorysAdapte(context, historybean,account_head);
			listview.setAdapter(adapte);
		}
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				// The position travels through the dialog as num and comes back in
				// getHaveClassHistoryOn, where it indexes historybean.
				HaveClassHistoryDialog dai = new HaveClassHistoryDialog(context,  getResources().getString(
		                   R.string.dialog_haveclass_qdsc), position);
				dai.setHaveClassHistoryDia(HaveClassHistorysActivity.this);
				return true;
			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				 
				String s = historybean.get(position).getRoom_id();

				// The room id is saved both as the shared CHAT_GROUP_ID and as the xmpp room
				// setting before returning, so the caller can also read it from settings.
				SharedFileUtils.setShare(context, "CHAT_GROUP_ID", s);
				Util.putSettingString(context, "com.ixlalor.mbook.xmpp_roomid", s);
				
				Intent intent = new Intent();
				intent.putExtra("Sereis", s);
				// The room id travels in the "Sereis" extra, with MuPDFActivity.HISTORY as the
				// result code rather than RESULT_OK.
				setResult(MuPDFActivity.HISTORY, intent);
				finish();
			}
		});
	}

	@Override
	public void getHaveClassHistoryOn(boolean ismake, int num) {
		if (ismake == true) {
			// Deletes by the database id of the row at num, so num must still match the list the
			// dialog was opened from. The list is rebuilt only when the delete reports at least
			// one removed row.
			long ai = historydao.delete(historybean.get(num).getId() + "");
			if (ai > 0) {
				historybean=new ArrayList<HistoryBean>();
				historybean = historydao.selectAll(usersname);
				if (historybean != null && historybean.size() > 0) {
					String account_head=Util.getMainHost(this)+"/"+Util.getSettingString(this,"com.ixlalor.mbook.xmpp_ico");
					adapte = new HaveClassHistorysAdapte(context, historybean,account_head);
					listview.setAdapter(adapte);
				} else {
					// nothing left: drop the stale rows still shown
					listview.setAdapter(null);
				}

			}
		}
	}
}

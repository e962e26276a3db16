/*
 * Shows the signed-in user's stored class history and lets the user pick or delete an entry. The
 * user id from the app settings selects the rows that HistoryDao loads into historybean, and
 * HaveClassHistoryAdapte displays them. Tapping a row returns its room id to the caller with
 * result code HISTORY and closes the screen. Long-pressing a row opens HaveClassHistoryDialog,
 * which reports back through getHaveClassHistoryOn to delete that row and reload the list.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.HaveClassHistoryAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.fragment.ProductsRecommendedFragment;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.HaveClassHistoryDialog;
import com.ixlalor.chat.database.Dao.HistoryDao;
import com.ixlalor.chat.database.messageBean.HistoryBean;
import com.ixlalor.viewer.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *@Description: 历史记录
 *
 */
public class HaveClassHistoryActivity extends Activity implements HaveClassHistoryDialog.HaveClassHistory{

	HistoryDao historydao;
	String usersname;
	Activity context;
	ListView listview;
	HaveClassHistoryAdapte adapte;
	View layout_title;
	/**
	 * Rows currently shown; list positions from both click listeners index into it, so it must be
	 * swapped together with the adapter.
	 */
	List<HistoryBean> historybean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_haveclasshistory);
		// Read before initview, which queries the history table by this id.
		usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		initview();
		
		LinearLayout bgcolor=(LinearLayout) findViewById(R.id.bgcolor);
		String color= SharedUtils.getShare(context, "BGCOLOR");
		String android_navibar_color=SharedUtils.getShare(context, "android_navibar_color");
		// Color.parseColor throws for a missing or malformed stored value; the navigation color is
		// parsed first, so if either fails neither background is changed.
		try{
			int navcol=Color.parseColor(android_navibar_color);
			int col=Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		}catch(Exception  e ){
			e.printStackTrace();
		}
	}
	
	public void onResume(){
		super.onResume();
		TokenUNit unit=new TokenUNit();
		unit.ISToken(this);
		 
	}
	
	public void initview(){
		
		historydao=new HistoryDao(context);
		// The result may be null or empty; the check before setting the adapter covers both cases.
		historybean = historydao.selectAll(usersname);
		layout_title = findViewById(R.id.layout_title);
		TextView titlename = (TextView)findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_lsjl));
		
		ImageView btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = (ListView)findViewById(R.id.listview);
		// With no records no adapter is set and the list stays blank.
		if(historybean!=null && historybean.size()>0){
			// Avatar path is the main host, a slash, then the stored icon path, e.g. host "H" and
			// icon "p/a.png" give "H/p/a.png".
			String account_head = Util.getMainHost(this) + "/"+ Util.getSettingString(this, "com.ixlalor.mbook.xmpp_ico");
			adapte = new HaveClassHistoryAdapte(context, historybean, account_head);
			listview.setAdapter(adapte);
		}
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The clicked position arg2 goes into the dialog and comes back as num in
				// getHaveClassHistoryOn.
				HaveClassHistoryDialog dai = new HaveClassHistoryDialog(context, getResources().getString(R.string.dialog_haveclass_qdsc), arg2);
				dai.setHaveClassHistoryDia(HaveClassHistoryActivity.this);
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// The room id of the tapped record is handed back under the extra key "Sereis".
			String s=historybean.get(arg2).getRoom_id();
			Intent intent=new Intent();
			intent.putExtra("Sereis", s);
			setResult(ProductsRecommendedFragment.HISTORY,intent);
			finish();
		}
		});
	}
	@Override
	public void getHaveClassHistoryOn(boolean ismake, int num) {
		// ismake false leaves everything as is; a delete result of zero or less also skips the
		// reload.
		if(ismake)
		{
			long id = historydao.delete(historybean.get(num).getId()+"");
			if(id>0)
			{
				// The empty list is replaced at once by the fresh query, so the list and adapter
				// again match the table.
				historybean = new ArrayList<HistoryBean>();
				historybean = historydao.selectAll(usersname);
				if(historybean!=null && historybean.size()>0){
					String account_head = Util.getMainHost(this) + "/"+ Util.getSettingString(this, "com.ixlalor.mbook.xmpp_ico");
					adapte = new HaveClassHistoryAdapte(context, historybean, account_head);
					listview.setAdapter(adapte);
				} else {
					// no records left: clear the stale rows
					listview.setAdapter(null);
				}
			}
		}
	}
}

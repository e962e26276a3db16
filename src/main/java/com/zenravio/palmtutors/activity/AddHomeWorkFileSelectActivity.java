/*
 * Lets the user pick one saved file for homework. It reads the stored entries under key "0" from
 * the local database into a grid. Tapping an entry whose file still exists returns its path and
 * name to the caller with RESULT_OK and closes the screen. Background and title bar colors come
 * from shared settings, and a token check runs on every resume.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.AddHomeworkAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.AddHomeworkaBean;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.DBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddHomeWorkFileSelectActivity extends Activity{
	Context contexts;
	ImageView btn_back;
	TextView titlename;
	GridView grid;
	View layout_title;
	AddHomeworkAdapte adapte;
	DBAdapter DBhandle;
	ArrayList<AddHomeworkaBean> gridlist = new ArrayList<>();
	/**
	 * Runs the token check on every resume, including the first one after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TokenUNit unit = new TokenUNit();
		unit.ISToken(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_addhomeworkfileselect);
		contexts = this;
		initview();
	}
	
	public void initview()
	{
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
		grid = (GridView) findViewById(R.id.grid);
		LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
//		获取配置文件中的默认颜色
		String color = SharedUtils.getShare(contexts,"BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(contexts,"android_navibar_color");
		// Both colors are parsed before either is applied, so one unparsable value leaves both the
		// page and the title bar at their layout defaults.
		try {
			int navcol = Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		}catch (Exception e){
			e.printStackTrace();
		}
		// The database is opened only for this read and closed at once. Each item is copied into a
		// bean that keeps its path and uses its shop name as the file name.
		DBhandle = new DBAdapter(this);
		DBhandle.open();
		List<DBAdapter.Item> dbitems = DBhandle.getItems("0");
		DBhandle.close();
		// A null or empty result leaves gridlist empty, so the grid shows nothing.
		if(dbitems != null && dbitems.size() > 0)
		{
			for(int i = 0;i < dbitems.size();i++)
			{
				AddHomeworkaBean bean = new AddHomeworkaBean();
				bean.setPath(dbitems.get(i).getPath());
				bean.setFilename(dbitems.get(i).getShopname());
				gridlist.add(bean);
			}
		}
		adapte = new AddHomeworkAdapte(this,gridlist,1);
		grid.setAdapter(adapte);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The path is checked at tap time because a stored entry may point to a file that
				// no longer exists; in that case a toast is shown and the activity stays open.
				File file = new File(gridlist.get(position).getPath());
				if(file.exists()) {
					Bundle bundle = new Bundle();
					bundle.putString("filepath", gridlist.get(position).getPath());
					bundle.putString("filename", gridlist.get(position).getFilename());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					// The caller reads the result under the keys filepath and filename.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ToastUtil.show(contexts,"请选择文件");
				}
			}
		});
	}
}

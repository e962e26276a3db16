/*
 * Opens a web page in a WebView, under a title bar; the page address and title come from the "url"
 * and "title" intent extras. init wires the header and applies the stored colours; initweb then
 * loads the page and configures the WebView.
 */
package com.zenravio.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.community.R;
import com.zenravio.community.application.MyApplication;
import com.zenravio.community.unit.SharedUtils;
import com.zenravio.community.unit.TokenUNit;

/***********************H5 页面************************
 * Title: WebViewActivity
 ***********************************/
public class WebViewActivity extends Activity {
	
	private Context context;
	private WebView web;
	private String url;
	String path;
	ImageView btn_back;
	TextView titlename;
	View layout_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_webview);
		init();
		initweb();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		//增加token判断
	    TokenUNit unit=new TokenUNit();
		unit.ISToken(this);
	}
	
	public void init(){
		context = WebViewActivity.this;
		layout_title = findViewById(R.id.layout_title);
		titlename =(TextView) findViewById(R.id.titlename);
		titlename.setText(getIntent().getStringExtra("title"));
		btn_back=(ImageView)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		web=(WebView)findViewById(R.id.web);
		url = getIntent().getStringExtra("url");
		
		LinearLayout bgcolor =(LinearLayout)findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
		
		// A missing or malformed stored colour throws; the exception is caught, so both the page
		// background and the title bar keep their default colours.
		try
		{
			int navcol = Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void initweb(){
		// The load call is issued before the settings below are applied to the same WebView.
		web.loadUrl(url);
		WebSettings webSettings = web.getSettings();
		webSettings.setDomStorageEnabled(true); 
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true); // 启用JS脚本
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		// File URLs may not read other files or reach other origins, even though general file
		// access stays on.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAppCacheEnabled(true); // 应用可以有缓存
		webSettings.setSaveFormData(false);// 不保存表单数据
		web.setWebChromeClient(new WebChromeClient());// 支持JS的对话框
		web.setVerticalScrollbarOverlay(true);
		webSettings.setUseWideViewPort(true);
		// 调整到适合webview大小
		webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
		web.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// A null URL returns false, leaving the WebView to handle it.
				if (url == null)
					return false;
				try
				{
					// Payment, mail and phone schemes go to another app through ACTION_VIEW. If no
					// app can take the intent, startActivity throws; the exception is caught and
					// the link is dropped. Any other URL loads in this same WebView.
					if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e)
				{
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}
}

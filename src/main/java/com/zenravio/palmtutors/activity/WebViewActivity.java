/*
 * Shows a web page whose title and URL come from Intent extras, with a back button and theme
 * colors read from shared settings. init binds the views and reads the URL, so it must run before
 * initweb, which loads that URL and configures the WebView. Taps on links with the weixin,
 * alipays, mailto and tel schemes open external apps through ACTION_VIEW, and all other links load
 * in the same WebView. onResume runs the token check.
 */
package com.zenravio.palmtutors.activity;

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

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;

public class WebViewActivity extends Activity {
	ImageView btn_back;
	TextView titlename;
	View layout_title;
	String path;
	private WebView web;
	private String url;
	
	private Context context;
	
	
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
		TokenUNit srtoken = new TokenUNit();
		srtoken.ISToken(this);
	}
	public void init(){
		context = this;
		layout_title = (View)findViewById(R.id.layout_title);
		titlename = (TextView)findViewById(R.id.titlename);
		titlename.setText(getIntent().getStringExtra("title"));
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});
		web = (WebView)findViewById(R.id.web);
		url = getIntent().getStringExtra("url");
		
		LinearLayout bgcolor = (LinearLayout)findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this,
				"android_navibar_color");
		// The navigation color is parsed first, so both backgrounds change only when both values
		// parse.
		try {
			int navcol = Color.parseColor(android_navibar_color);  
			int col = Color.parseColor(color);  
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void initweb(){
		web.loadUrl(url);
		WebSettings webSettings = web.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(false);// 缩放按钮是否显示
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setAllowFileAccess(true);// 允许访问文件
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAppCacheEnabled(true);// 启用WebView缓存
		webSettings.setSaveFormData(false);// 是否保存表单数据
		
		web.setWebChromeClient(new WebChromeClient());
		// 滚动条覆盖在内容上
		web.setVerticalScrollbarOverlay(true);
		webSettings.setUseWideViewPort(true); // 使页面适合webView
		webSettings.setLoadWithOverviewMode(true);
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null URL is left to the WebView's default handling.
				if (url == null) {
					return false;
				}
				try {
					// These schemes cannot load in a WebView, so they are handed to whatever app
					// claims them.
					if (url.startsWith("weixin://") ||
					        url.startsWith("alipays://") ||
					        url.startsWith("mailto:") ||
					        url.startsWith("tel:")
					        ) {
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					    startActivity(intent);
					    return true;
				    }
				} catch (Exception e) {
					return true;
				}
				// Every other link stays inside this WebView instead of opening a browser.
				web.loadUrl(url);

				return true;
			}
		});
		
		
		
	}
	
}

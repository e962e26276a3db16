/*
 * Shows a course banner screen: the intent's titles and id fill the header, then getdata fetches
 * the course record, loads its Focus_url page into the WebView and its thumbnail into the banner
 * image. onCreate runs initview, which triggers getdata, which calls initweb, all on the calling
 * thread. The shared options field must already exist when getdata runs; being a field
 * initializer, it is built before onCreate. The background color comes from stored preferences,
 * and the token check is repeated in onResume each time the screen returns to the foreground.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.BannelBean;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class BannerActivity extends Activity {

    private WebView web;
    Activity context;
    String Focus_url;
    ImageView banner, backblack;
    TextView longtitle,shorttitle;

    @Override
    protected void onResume() {
        super.onResume();
        TokenUNit unit = new TokenUNit();
        // Runs on every resume, not only the first, so the check happens again after the user
        // comes back from another screen.
        unit.ISToken(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstence().addActivity(this);
        this.context = this;
        setContentView(R.layout.activity_banner);
        initview();
        RelativeLayout bgcolor = (RelativeLayout) findViewById(R.id.bgcolor);
        String color = SharedUtils.getShare(this, "BGCOLOR");
        String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
        try{
            // The parsed navbar color is discarded; if either stored string fails to parse, the
            // exception skips setBackgroundColor and the layout keeps its default background.
            Color.parseColor(android_navibar_color);
            int col =  Color.parseColor(color);
            bgcolor.setBackgroundColor(col);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void getdata(String detailsID) {
        CloudClient client = new CloudClient(context);
        String usersname = Util.getSettingString(context,
                "com.ixlalor.mbook.xmpp_userid");
        // The reply is expected to be JSON matching BannelBean; a null or malformed reply makes ps
        // null or throws, and either case ends in the catch block, which only logs.
        String home = client.SessionInfo(detailsID, usersname);
        Log.e("home", "" + home);
        try {
            Gson gson = new Gson();
            BannelBean ps = gson.fromJson(home, BannelBean.class);
            if (ps.getSuccess().equals("true")) {
                String url = ps.getResultObj().getCourse().getFocus_url();
                // Pages marked with app=token get the host and session token appended, so the page
                // can identify the user without a separate login.
                if (url != null && url.contains("app=token")) {
                    String server = Util.getWebHost(context);
                    String token = client.gettoken();
                    int index = server.indexOf("://");
                    server = server.substring(index + 3);
                    url = url + "&server=" + server + "&token="
                            + token;
                }
                initweb(url);

                String imgurl = ps.getResultObj().getCourse().getThumb();

                // The thumb value arrives percent-encoded and is decoded before it is handed to
                // the image loader.
                imgurl = URLDecoder.decode(imgurl);
                ImageLoader.getInstance().displayImage(imgurl, banner,options);
            }
            // Checked independently of success, so an expired token triggers the client's renewal
            // even when the body reports failure.
            if (ps.getError() != null && ps.getError().equals("tokenExpired")) {
                client.tokenisture();
            }
        } catch (Exception e) {
            Log.e("home", "" + e.toString());
        }
    }

    public void initview() {
        Intent intent = getIntent();
        // This extra is never read afterwards; the banner image comes only from the server reply
        // in getdata.
        String imgurl = intent.getStringExtra("imgurl");
        String LongTitle = intent.getStringExtra("LongTitle");
        String ShortTitle = intent.getStringExtra("ShortTitle");
        web = (WebView) findViewById(R.id.web);
        banner = (ImageView) findViewById(R.id.banner);
        longtitle = (TextView) findViewById(R.id.longtitle);
        shorttitle = (TextView) findViewById(R.id.shorttitle);
        longtitle.setText(LongTitle);
        shorttitle.setText(ShortTitle);

        backblack = (ImageView) findViewById(R.id.backblack);
        backblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner
                .getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        final float density = dm.density;
        final int densityDpi = dm.densityDpi;
        final int screenWidth = dm.widthPixels;
        // banner keeps a 16:9 ratio of the screen width
        params.height = screenWidth * 9 / 16;
        banner.setLayoutParams(params);

        // The "id" extra is the course id sent to SessionInfo, despite the field's name.
        Focus_url = intent.getStringExtra("id");
        getdata(Focus_url);
    }

    public void initweb(String url) {
        // The page load is started before the settings and clients below are set, all within the
        // same call on the UI thread.
        web.loadUrl(url);
        WebSettings webSettings = web.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false);
        web.setWebChromeClient(new WebChromeClient());
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep navigation inside this WebView
                view.loadUrl(url);
                // Returning true tells the WebView the app handled the request, so no external
                // browser is opened.
                return true;
            }
        });

    }

    /**
     * Shared by getdata for the thumbnail; RGB_565 uses 2 bytes per pixel instead of 4, and a
     * corner radius of 0 draws square corners.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new RoundedBitmapDisplayer(0))
            .bitmapConfig(Bitmap.Config.RGB_565).build();

}

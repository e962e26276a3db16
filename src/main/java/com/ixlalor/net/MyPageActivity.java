/*
 * Hosts the portal's account pages in a WebView and turns a login on those pages into stored
 * credentials. onCreate chooses a start page from the intent extras, then configures the WebView's
 * download listener, page client and chrome client. It then loads either the intent's portal URL
 * or that start page. When the user-center index page finishes loading, injected script passes a
 * hidden field's value to WebAppInterface.setToken. setToken decrypts that value, fetches member
 * info and writes token, account and school settings. File-chooser requests from the page go out
 * through startActivityForResult and are answered in onActivityResult, and downloads run on a
 * background thread into the download directory.
 */
package com.ixlalor.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixlalor.cloud.client.AddUser;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.cloud.client.UserInfo;
import com.ixlalor.viewer.RecordActivity;
import com.ixlalor.viewer.SharedFileUtils;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;
import com.ixlalor.viewers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

public class MyPageActivity extends Activity implements constants {
    static String TAG = MyPageActivity.class.getName();
	WebView web;
	ProgressBar progressBar;

	
	/**
	 * Holds the decrypted token set by setToken; it is reset and reused for the second login in
	 * the domain branch.
	 */
	String securityToken = null;
	/**
	 * Set from the "registration" extra; when true, setToken closes the activity with a result
	 * once the settings are stored.
	 */
	boolean registrationOnly = false;
	/**
	 * Set from the "download" extra; when true, the download thread returns the file Uri as the
	 * result and finishes.
	 */
	boolean downloadOnly = false;
    /**
     * Both defaults are replaced in onCreate: webHost by Util.getMainHost, and webHome by a page
     * path appended to that host.
     */
    private String webHome = "http://portal.example:8100/index.php?controller=ucenter&action=index";
    private String webHost = "http://portal.example:8100";
    private int onBackpressCount = 0;
    /**
     * These codes tell onActivityResult which of the three startActivityForResult callers is
     * answering.
     */
    private final static int FILECHOOSER_RESULTCODE=1;
    public static final int REQUEST_SELECT_FILE = 100;
    private static final int REQUEST_RECORD = 2;

    /**
     * Single-Uri callback from the openFileChooser overloads; both callbacks are cleared after one
     * answer so none is answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==FILECHOOSER_RESULTCODE)
          {
           if (null == this.mUploadMessage) return;
           // A cancelled chooser or a missing intent delivers null, which releases the page's
           // pending upload.
           Uri result=intent == null || resultCode != RESULT_OK ? null : intent.getData();
           mUploadMessage.onReceiveValue(result);
           mUploadMessage = null;
          }
		else if (requestCode == REQUEST_SELECT_FILE) {
			if (uploadMessage == null)
				return;
			// parseResult turns the result code and intent into a Uri array, or null when the
			// chooser was cancelled.
			uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			uploadMessage = null;
		} else if(resultCode == RESULT_OK && requestCode == REQUEST_RECORD && intent != null) {

			Util.launchAction(getApplicationContext(), intent);
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypage);
		Intent in = getIntent();
        Uri data = in.getData();
        // The host must be read before webHome is built below, because every start page is
        // prefixed with it.
        webHost = Util.getMainHost(getApplicationContext());
        downloadOnly = in.getBooleanExtra("download", false);
		registrationOnly = in.getBooleanExtra("registration", false);
        // Registration clears the WebView cookies and the stored domain and overwrites the stored
        // token with "invalid", so no earlier session reaches the new login.
        if(registrationOnly){
			CookieManager.getInstance().removeAllCookie();
			Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.domain", null);
			Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", "invalid");
			// Builds whose package name contains this fragment open a simple login page with a
			// fixed school_name query instead of the user-center index.
			if (getPackageName().contains("palmtutors.bailaohui")) {
				webHome = webHost + "/index.php?controller=simple&action=login&school_name=55m+5Yqz5Lya";
			}else
				webHome = webHost + "/index.php?controller=ucenter&action=index";
        }else {
			// onPageFinished injects the token script only on ucenter index pages, so this info
			// page alone never calls setToken.
			webHome = webHost + "/index.php?controller=ucenter&action=info";
		}
        
		web = (WebView)findViewById(R.id.mywebpage);
		progressBar =(ProgressBar) findViewById(R.id.download_progress);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(100);
		progressBar.setEnabled(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setSupportZoom(false);
		web.getSettings().setPluginState(WebSettings.PluginState.ON);
		web.getSettings().setLoadWithOverviewMode(true);
		// The object's name here must match the one the script injected in onPageFinished calls.
		web.addJavascriptInterface(new WebAppInterface(), "Zenravio");
		web.setDownloadListener(new DownloadListener(){

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Only the first 10 characters are compared, ignoring case; a match skips the
				// download entirely.
				if(contentDisposition!=null && contentDisposition.regionMatches(true, 0, "attachement", 0, 10)){
					return;
				}
				// guessFileName builds a file name from the URL, the header and the mime type;
				// downloadUrl saves the file under that name in the download directory.
				String output = URLUtil.guessFileName(url, contentDisposition, mimetype);
				MyPageActivity.this.downloadUrl(url,output);
			}
			
		});
		web.setWebViewClient(new myWebClient());
		web.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Keeps the value within the maximum of 100 set in onCreate.
				if(progress<=100)MyPageActivity.this.progressBar.setProgress(progress);
			}

			// All three overloads take the same single-Uri path, and each answer returns through
			// FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				MyPageActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				MyPageActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				MyPageActivity.this.startActivityForResult(Intent.createChooser(i,
						"File Chooser"), MyPageActivity.FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A multi-file request still pending is cancelled with null before it is replaced,
				// so the page is not left waiting on it.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				uploadMessage = filePathCallback;
				boolean isSuccess = true;
				try {
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					MyPageActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					isSuccess = false;
				}

				return isSuccess;
			}

		});
		// data is null when the intent carries no URI; loadURI then falls back to webHome.
		loadURI(data);
    }
    private void loadURI(Uri uri) {
		URI mURI = null;
		String url = null;
		try {
			if(uri == null || !isPortalUri(uri))mURI = new URI(webHome);
			else mURI = new URI(uri.toString());
			// The round trip through URI and URL rejects a malformed string: the exception is
			// caught, url stays null and nothing is loaded.
			if(mURI!=null)url = mURI.toURL().toString();
			if(url == null) return;
		} catch (Exception e) {
		    	
		} finally {
			if(url !=null){
				try{
					web.loadUrl(url);
				}catch(Exception e){
	
					Log.e(TAG, "Error loading URL "+e.getLocalizedMessage());
				}
			}
		}
	}
    private boolean isPortalUri(Uri uri) {
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String portalHost = webHost == null ? null : Uri.parse(webHost).getHost();
		return scheme != null && host != null && portalHost != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host.equalsIgnoreCase(portalHost);
	}
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    @Override
    public void onBackPressed(){
    	onBackpressCount = 0;
		super.onBackPressed();
		finish();
	}
	public class WebAppInterface{
		@JavascriptInterface
		public void setToken(String data){
			try {
				securityToken = SimpleEncryptDecrypt.decrypt(data, "", true);
			} catch (NoSuchAlgorithmException e1) {
				securityToken = "";
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {
				securityToken = "";
				e1.printStackTrace();
			}
			if(securityToken== null || securityToken.isEmpty()){
				Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken", data);
				finish();
				return;
			}
			// The first member lookup goes to Util.getMainHost, and the settings below are all
			// copied from its result.
			CloudClient cloudclient = new CloudClient(Util.getMainHost(getApplicationContext()));
			System.currentTimeMillis();
			UserInfo userinfo  = cloudclient.getMemberInfo(securityToken, false);

			// Both stored colors are cleared so they are taken up again for the newly logged-in
			// account.
			SharedFileUtils.setShare(MyPageActivity.this,"BGCOLOR","");
			SharedFileUtils.setShare(MyPageActivity.this,"android_navibar_color","");
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken", securityToken);
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_userid", userinfo.getUsername());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_passcode", userinfo.getPassword());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_role", userinfo.getRole());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_accountid", userinfo.getAccountID());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_ico", userinfo.getHead_ico());
            Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.domain", userinfo.getDomain());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.sign", userinfo.getSign());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.sign_time", userinfo.getSignTime());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.school_id", userinfo.getSchool_id());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.school_name", userinfo.getSchool_name());
			Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.school_type", userinfo.getSchool_type());
			Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_role");
			String domain = userinfo.getDomain();
			/*
			 * 判斷 domain 是否有內容（是否支持簡信）， 有的話
			 * 取出當前和domain配對的xmpp 賬號
			 * 當前的用戶名，登入簡信服務器獲得簡信需要的登入和面
			 * */
			if(domain !=null&&!domain.isEmpty()&&!"null".equals(domain)){
				String FEIBOMIMA = userinfo.getPassword();
                // Registration and the second login go to Util.getWebHost, not the main host used
                // for the first lookup.
                AddUser au = new AddUser(Util.getWebHost(getApplicationContext())) ;
                au.addUser(userinfo.getUsername(), FEIBOMIMA, userinfo.getDomain(),userinfo.getSign(), userinfo.getSignTime());
				CloudClient cl = new CloudClient(Util.getWebHost(getApplicationContext()));
				String ts = cl.login(userinfo.getUsername(), FEIBOMIMA);
				
				// An empty login reply is stored as the token and the domain is cleared, so the
				// next start sees no domain support.
				if(ts == null || ts.isEmpty()) {
					Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken", ts);
					Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.domain", "");
					finish();
					return;
				}
				securityToken = null;
				try {
					securityToken = SimpleEncryptDecrypt.decrypt(ts, "", true);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A failed second decryption stores the null or empty value as the token and shows
				// a connection-failure toast before closing.
				if(securityToken== null || securityToken.isEmpty()) {
					Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken", securityToken);
					Toast.makeText(getApplicationContext(),R.string.connect_failuer_toast,Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// The second lookup overwrites only the token, role and account id; every other
				// setting keeps the value from the first lookup.
				userinfo  = cl.getMemberInfo(securityToken, false);
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", securityToken);
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_role", userinfo.getRole());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_accountid", userinfo.getAccountID());
			}

			// The flag is cleared so a repeated call does not close the activity again; -1 equals
			// Activity.RESULT_OK.
			if(registrationOnly){
				registrationOnly = false;
				setResult(-1,null);
				Log.e("查找","finish");
				finish();
			}
		}
	}
    
    public class myWebClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			MyPageActivity.this.onBackpressCount = 0;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs containing ".liv" anywhere are downloaded, portal URLs load in place, and any
			// other URL goes to another app. Returning true means the WebView never navigates on
			// its own.
			if(!url.contains(".liv")) {
				if(isPortalUri(Uri.parse(url)))
					view.loadUrl(url);
				else try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "No app opens " + url);
				}
			}else{
	            // The mime type only helps guessFileName pick a name.
	            String output = URLUtil.guessFileName(url, null, "applicaton/*");
				MyPageActivity.this.downloadUrl(url,output);
			}
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The script calls setToken only if the "oneplusdata" element has a non-empty value;
			// an index page without it sets no token.
			if(url !=null && url.contains("/index.php?controller=ucenter&action=index")) {
				String javaScript = "javascript: result = document.getElementById('oneplusdata').value; if(result) { Zenravio.setToken(result);}";
				view.loadUrl(javaScript);
			}
            else if(url !=null && url.contains(":blank"))
            {
    			MyPageActivity.this.runOnUiThread(new Runnable(){
    				@Override
    				public void run(){
    				    Toast.makeText(getApplicationContext(), R.string.page_not_found, Toast.LENGTH_SHORT).show();
    				    finish();
    				}
        			});
            }
        }
        
        @Override  
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
                super.onReceivedError(view, errorCode, description, failingUrl);  
                Uri.parse(failingUrl);  
    			// Any reported load error shows a toast and closes the activity on the UI thread.
    			MyPageActivity.this.runOnUiThread(new Runnable(){
    				@Override
    				public void run(){
    				    Toast.makeText(getApplicationContext(), R.string.page_not_found, Toast.LENGTH_SHORT).show();
    				    finish();
    				}
    			});
        }  
    }
	
	protected String getFileFromUrl(String url){
		String s = null;
		try{
			URL s1 = new URL(url);
			if(s1== null) return s;
			String p = s1.getFile();
			int idx = p.lastIndexOf("id=");
			if(idx>=0) s = p.substring(idx+3);
		}catch(Exception e){
			Log.e(TAG, e.getLocalizedMessage());
		}
		return s;
	}

    /**
     * The modal dialog is shown on the UI thread while the network copy runs on a background
     * thread. The WebView's cookies for the URL go with the request, so it carries the page's
     * session.
     */
    private void downloadUrl(final String url, final String output) {

        final ProgressDialog dialog = ProgressDialog.show(this,
                getString(R.string.downloading),
                getString(R.string.wait_msg), false);

        new Thread("com.ixlalor.mypageactivity.download") {
            @Override
            public void run() {
                try {
                    URL src = new URL(url);
                    URLConnection conn = src.openConnection();
                    // Both the connect and the read timeout are 120000 ms, that is two minutes
                    // each.
                    conn.setConnectTimeout(120000);
                    conn.setReadTimeout(120000);

                    String cookies = CookieManager.getInstance().getCookie(url);
                    conn.addRequestProperty("cookie", cookies);
                    // FileOutputStream overwrites any file of the same name already in the
                    // download directory.
                    Util.copyStream(conn.getInputStream(),  new FileOutputStream(new File(constants.DOWNLOAD + File.separator + output)));
                    Intent it = new Intent();
                    it.setData(Uri.fromFile(new File(constants.DOWNLOAD + File.separator + output)));
                    Util.launchAction(MyPageActivity.this.getApplicationContext(), it);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyPageActivity.this, getString(R.string.download)+" " + output, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyPageActivity.this, getString(R.string.download_fail)+" " + output, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // The finally block runs on success and failure alike: it dismisses the dialog
                    // and waits 500 ms. In download-only mode it then returns the expected file
                    // Uri as RESULT_OK whether or not the copy succeeded.
                    dialog.dismiss();
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(downloadOnly) {
                        Intent it = new Intent();
                        it.setData(Uri.fromFile(new File(constants.DOWNLOAD + File.separator + output)));
                        MyPageActivity.this.setResult(-1, it);
                        MyPageActivity.this.finish();
                    }
                }
            }
        }.start();

    }
    /**
     * Takes the first suffix in array order that appears anywhere in the lower-cased name. For
     * example, "Notes.PDF" matches ".pdf" at index 5, giving title "Notes", volume "0" and the
     * book type. "deck.liv" gives volume "1" and the slide type, and a name with no listed suffix
     * does nothing. RecordActivity then gets one-element arrays, and its result returns as
     * REQUEST_RECORD.
     */
    protected void insertIntoRepository(String fileDir, String fileName){
		String subfixes[] = {".pdf", ".apf", ".liv",".epub",".txt",".html",
				".jpg", ".png", ".jpeg", ".mp4", ".mov", ".3gp", ".wav", ".mp2", ".wmv"};
		int idx = -1;
		String subfix = "none";
		for(String doc: subfixes) {
			// indexOf, not endsWith, so "a.txt.bak" matches ".txt" and gets the title "a".
			idx = fileName.toLowerCase().indexOf(doc);
			if(idx>=0) {
				subfix = doc;
				break;
			}
		}
		if(idx >=0) {
			String volumes[] = new String[1];
			String titles[] = new String[1];
			String types[] = new String[1];
			String paths[] = new String[1];
			if(".liv".equals(subfix)){
				volumes[0] = "1";
				types[0] = getString(R.string.slide);

			}
			else {
				volumes[0] = "0";
				types[0] = getString(R.string.book);

			}
			// The title keeps the original casing of everything before the matched suffix.
			titles[0] = fileName.substring(0,idx);
			paths[0] = fileDir+File.separator+fileName;
			Intent it = new Intent(getApplicationContext(),RecordActivity.class);
			it.putExtra("record_file_path", paths);
			it.putExtra("record_file_title", titles);
			it.putExtra("record_file_type", types);
			it.putExtra("record_file_vol", volumes);
			startActivityForResult(it, REQUEST_RECORD);
		}
	}
}

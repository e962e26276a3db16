/*
 * Runs an in-app browser whose page can be annotated, downloaded from, or turned into a shared
 * whiteboard. onCreate reads the intent data and picks a start. A pageshare launch link is parsed
 * for room and role and connects the whiteboard. A bare path is loaded as a file URL. Anything
 * else goes through loadURI. Two LRU maps hold per-page annotation file names and per-file
 * download names; saveCache in onDestroy and restoreCache in onCreate carry them over. Downloads
 * run on a worker thread, are copied to the public Downloads folder and opened in a viewer.
 * Drawing happens in a DrawFragment that replaces the page container until onFragmentCompletion
 * pops it.
 */
package com.ixlalor.viewer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebAppActivity extends FragmentActivity implements DrawFragment.OnFragmentCompletionListener, constants {
	static String TAG     = WebAppActivity.class.getName();
	/**
	 * Static, so it outlives this activity instance. onPageFinished sets it to the last finished
	 * URL that is not an .mp4, and loadURI reopens it when an intent carries no data.
	 */
	static String mStartUrl = null;
	/**
	 * Prefix of the Bundle keys that saveCache and restoreCache use for annotation-cache entries,
	 * followed by a running index, for example WEBANNOTATION0.
	 */
	final static private String ANNOTATIONCACHEKEY = "WEBANNOTATION";
	/**
	 * Prefix of the Bundle keys for download-cache entries, for example WEBPAGE0, WEBPAGE1 and so
	 * on.
	 */
	final static private String DOWNLOADCACHEKEY = "WEBPAGE";
	/**
	 * Used by loadURI only when there is neither intent data nor a remembered mStartUrl.
	 */
	private String MY_HOME_PAGE = "http://www.home.example";
	private WebView mWebview ;
	private ImageButton mRefresh;
	private ImageButton mDisp;
	protected EditText mTextview;
	/**
	 * Maps a page URL to the base name of its annotation pages. The one-argument put returns the
	 * name stored for a new key, which is then used as a name.
	 */
	private LRUmap4uri<String, String> pageAnnotationCache;
	/**
	 * Maps a guessed download file name to a cache file name. The stored name is either relative
	 * to getCacheDir() or an absolute path starting with "/".
	 */
	private LRUmap4uri<String, String> pageDownloadCache;
	/**
	 * Set true once doRefresh issues a load and cleared in onPageFinished. doRefresh and the
	 * camera-key receiver check it to decide whether stopLoading is needed first.
	 */
	private boolean mLoading = false;
	private ImageButton mThrow;
	private ImageView msgCancel;
	DrawView mAnnotationView;
	private ImageButton msgOpen;
	LinearLayout mNumericPad;
	LinearLayout mHeader;
	private ImageButton mSelect;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallback = null;
	private ImageButton mAnnotation;
	/**
	 * Public Downloads folder; getDownloadCopyUri places the viewer copies here.
	 */
	final String mDownloadDir = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
 
	//  manage cache size
	final int MAX_WEB_CACHE = 11;
	private boolean isPause = false;
	private boolean isKeyPadOn = true;
	private boolean sendImageFlag = false;

	private int TYPE_VIDEO = 1; 
	private int TYPE_AUDIO = 2; 
	private int TYPE_OTHER = 0; 
	BroadcastReceiver receiver = null;
	
	/**
	 * Chooses the whiteboard transport. When true, the board is a web page at uploadServer +
	 * whiteboardUri. When false, boards go through xmppClient as images.
	 */
	private boolean USEPHP = false;
	private String uploadServer = null;
	private String uploadUserID = null;
	private String uploadPasscode = null;
	private String roomID = null;
	private String roleID = null;
	/**
	 * Appended to uploadServer for the web whiteboard. isWhiteBoard matches the "whiteboard/WB."
	 * part of it.
	 */
	private String whiteboardUri = "/whiteboard/WB.php";
	/**
	 * Makes the refresh button a toggle. While true, the icon shows cancel and the next doRefresh
	 * stops the load instead of starting one.
	 */
	private boolean refreshing = false;
	/**
	 * Flipped by the annotation button; showAnnotation only loads a page into the overlay while
	 * this is true.
	 */
	private boolean annotationFlag = false;
	private boolean msgOn = false;
	static Vibrator vibrator;
	private Timer loopTimer = null;
	/**
	 * shareFile opens a board only while this is true and clears it afterwards.
	 * switchToWebpageMode and a non-whiteboard page finish set it back.
	 */
	private boolean newBoard = true;
	/**
	 * Held by doLoop around reload and by takeShot around the drawing-cache capture, so the two
	 * steps never interleave.
	 */
	private Object loadLock = new Object();
	/**
	 * True while a whiteboard is shown. It suppresses showAnnotation and is reported by
	 * isWhiteboard.
	 */
	private boolean whiteboardFlag = false;

	protected TextView mLable;
	protected XMPPClient xmppClient = null;
	/**
	 * A non-null value means quick-start mode. It comes from an intent extra or is set by a launch
	 * link. switchToWhiteboardMode uses it as a file name under the lib path, and
	 * onFragmentCompletion then finishes the activity instead of returning to the web page.
	 */
	private String quickStartFlag = null;
	protected Handler mHandler = new Handler();
	/**
	 * Compared against the lowercased intent data, so these prefixes must stay lowercase.
	 */
	private final String WebLaunchURI = "pageshare://www.share.example/app";
	private final String WebLaunchURI2 = "pageshare://share.example/app";
    private ProgressBar mProgressBar;
    private TextView mScreenName;
    private ImageButton mSetting;

	/**
	 * Handed to XMPPClient.getXMPPClient as its page-update callback; its run body does nothing
	 * here.
	 */
	protected Runnable pageUpdateHandler = new Runnable() {
		@Override
		public void run() {
		}
	};
    private boolean isFirstTimeThrow = true;
    private ImageView mImagepageview;

    /**
     * Order matters here. The views and the annotation overlay are wired first, then the caches
     * are created and restored, and only then is the start page chosen from the intent data.
     * getCurrentDrawPath, reached through page callbacks, needs pageAnnotationCache to exist.
     */
    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent it = getIntent();
		Uri uri = it.getData();
		Bundle bundle = it.getExtras();
		boolean tvpanel = it.getBooleanExtra("com.ixlalor.webapp.tvpanel", false);
		
		// Passes the optional TV-panel flag from the intent to Util before any view is built.
		Util.setTVPanel(tvpanel);
		if(bundle != null) quickStartFlag = bundle.getString("com.ixlalor.webapp.quickstart");
		// Quick start forces sensor landscape and initialises the SDK helper with the stored user
		// id before the layout is inflated.
		if((quickStartFlag != null))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			YTX_SDKCoreHelper.init(getApplicationContext(), Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid"));
		}
		LayoutInflater inflater = getLayoutInflater();
		// Only the my_page FrameLayout of the inflated layout becomes the content view, so every
		// later findViewById searches inside that frame.
		View rview = inflater.inflate(R.layout.webpage, null);
		FrameLayout flayout = (FrameLayout) rview.findViewById(R.id.my_page);
		uploadServer = Util.getSettingString(this, "com.ixlalor.mbook.whiteboard");
		uploadUserID = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid");
		uploadPasscode = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_passcode");
		// A room id from the intent overrides the stored one and is saved for later launches;
		// otherwise the saved room is reused.
		if(it.hasExtra("com.ixlalor.webapp.roomid"))		
		{
			roomID = it.getStringExtra("com.ixlalor.webapp.roomid");
			Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_roomid", roomID);
		}
		else
			roomID = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_roomid");
		setContentView(flayout);
		// Static, and shared by every button listener for its 200 ms click feedback.
		vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);

		// Handles broadcasts that carry a KeyEvent extra. On key-up, the camera key acts as Back:
		// it stops any load, goes back in history, or finishes when there is no history. The home
		// key finishes.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context cx, Intent it) {
				final Bundle b = it.getExtras();
				if (b != null) {
					final KeyEvent key = (KeyEvent) b.get(Intent.EXTRA_KEY_EVENT);
					if (key == null)
						return;
					int keycode = key.getKeyCode();
					if (keycode == KeyEvent.KEYCODE_CAMERA) {
						{
							if (key.getAction() == KeyEvent.ACTION_UP) {
								if (mWebview.canGoBack()) {
					                if (mLoading) {
					                    mWebview.stopLoading();
					                }
									mWebview.goBack();
								}
								else finish();
							}
						}
					}
					else  if (keycode == KeyEvent.KEYCODE_HOME) {
					if(key.getAction() == KeyEvent.ACTION_UP)
						finish();
					}
				}
			}

		};

		// Listens for ACTION_VIEW broadcasts; onDestroy unregisters the receiver.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_VIEW);
		registerReceiver(receiver, intentFilter);
		mHeader = (LinearLayout) findViewById(R.id.web_header);
		mWebview = (WebView) findViewById(R.id.webpageview);
		// The DrawView is added as a child of the WebView so annotations are drawn over the page
		// content.
		mWebview.addView(getAnnotationOverlay());
		mImagepageview = (ImageView) findViewById(R.id.imageViewForWeb);
		mLable = (TextView) findViewById(R.id.lable);
		mLable.setVisibility(View.GONE);
		mScreenName = (TextView) findViewById(R.id.screen_name);
		mScreenName.setVisibility(View.GONE);
		mTextview = (EditText) findViewById(R.id.EditText1);
		mTextview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// DONE, GO and UNSPECIFIED all submit the address. Returning false leaves the
				// event to the default editor handling.
				if( (actionId == EditorInfo.IME_ACTION_DONE) 
						|| (actionId == EditorInfo.IME_ACTION_GO) 
						|| (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) )
					doRefresh();
				return false;
			}       	
		});
		// Tapping the page drops focus from the address field.
		mWebview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mTextview.clearFocus();
			}
		});
		mSetting = (ImageButton) findViewById(R.id.btn_setting);
		mSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
				getWhiteBoardURL();
			}
		});

		mSelect = (ImageButton) findViewById(R.id.btn_select);
		mSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
				doDrawing();
			}
		});

		mAnnotation = (ImageButton) findViewById(R.id.btn_annotation);
		mAnnotation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
				// Toggles the overlay and the button's pressed colour together, so the colour
				// always shows the state of annotationFlag.
				if(!annotationFlag)
				{
					annotationFlag = true;
					mAnnotation.setBackgroundColor(getResources().getColor(R.color.button_pressed));
					showAnnotation();
				}
				else
				{
					hideAnnotation();
					annotationFlag = false;
					mAnnotation.setBackgroundColor(getResources().getColor(R.color.button_normal));
				}
			}
		});

		mDisp = (ImageButton) findViewById(R.id.btn_send);
		mDisp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	vibrator.vibrate(200);
				// takeShot(false) already saves one snapshot and calls shareFile(null, null). The
				// returned bitmap is saved again here to get a File for the display picker.
				Bitmap bmp = takeShot(false);
            	File snap = Util.takeShot(WebAppActivity.this, bmp, null);
            	Util.selectDisplay(WebAppActivity.this, snap);
            }
        });

		mRefresh = (ImageButton) findViewById(R.id.bnt_refresh);
		mRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	vibrator.vibrate(200);
                doRefresh();
            }
        });

		mThrow = (ImageButton) findViewById(R.id.btn_disp);
		// The share button starts invisible; getFixedWhiteBoardURL also hides it once logged in.
		mThrow.setVisibility(View.INVISIBLE);
		mThrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	vibrator.vibrate(200);
				takeShot(true);
            }
        });
		mThrow.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// Wires the note button and its message panel; both start hidden.
		getMessageOverlay();
		mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
		// WebChromeClient reports progress from 0 to 100, matching this maximum.
		mProgressBar.setMax(100);
		mProgressBar.setEnabled(true);


		final WebSettings settings = mWebview.getSettings();
		mWebview.getSettings().setJavaScriptEnabled(true);
		// Pages may load file: URLs. Scripts in file: pages are denied access to other files and
		// to other origins.
		mWebview.getSettings().setAllowFileAccess(true);
		mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
		mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWebview.getSettings().setBuiltInZoomControls(true);
		// A null user agent makes the WebView use its default string.
		mWebview.getSettings().setUserAgentString(null);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		mWebview.getSettings().setPluginState(PluginState.ON);

		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mTextview.setText(url);
				try {
					view.loadUrl(url);
					hideAnnotation();
				} catch (Exception e) {
					Log.e(TAG, "Error loading URL " + e.getLocalizedMessage());
				}
				return true; // return false to allow other shouldOverrideUrlLoading methods
			}

			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				// Whiteboard pages leave the address field and the refresh icon unchanged.
				if( ! isWhiteBoard(url)) 
				{
					mTextview.setText(url);        	
					refreshing = true;
					mRefresh.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mTextview.setText(url);
				// A finished .mp4 is not remembered, so a later start without intent data returns
				// to the last ordinary page.
				if (! url.contains(".mp4")) mStartUrl = url;
				mLoading = false;
				refreshing = false;
				mRefresh.setImageDrawable(getResources().getDrawable(R.drawable.repeat_w));
				// On the web whiteboard the address field gives way to the label and annotation is
				// hidden. Any other page restores the address field and re-arms newBoard.
				if (USEPHP) {
					if (isWhiteBoard(url)) {
						mTextview.setVisibility(View.GONE);
						mLable.setVisibility(View.VISIBLE);
						whiteboardFlag = true;
						mAnnotation.setVisibility(View.GONE);
						delayedLoad();
					}
					else {
						newBoard = true;
						whiteboardFlag = false;
						mAnnotation.setVisibility(View.VISIBLE);
						mTextview.setVisibility(View.VISIBLE);
						mTextview.setBackgroundColor(Color.WHITE);
						mTextview.setTextColor(Color.BLACK);
						mLable.setVisibility(View.GONE);
					}
				}
				// Reloads the overlay for the new page; it shows only when annotationFlag is set
				// and the page is not a whiteboard.
				showAnnotation();
			}
		});
		mWebview.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Dispositions whose first ten characters equal the first ten of the literal
				// "attachement", ignoring case, are dropped without a download.
				if ((contentDisposition != null) && (contentDisposition.regionMatches(true, 0, "attachement", 0, 10))) {
					return;
				}
				File   outputDir = WebAppActivity.this.getCacheDir();
				String srcName = URLUtil.guessFileName(url, contentDisposition, mimetype);
				// A cache hit reuses the earlier file. On a miss a new name is allocated and any
				// leftover file with that name in the cache folder is deleted first.
				String outputFileName = pageDownloadCache.get(srcName);
				if (outputFileName == null) {
					outputFileName = pageDownloadCache.put(srcName);
					File file = new File(outputDir, outputFileName);
					if ((file != null) && (file.exists())) 
						file.delete();
				}
				// put returned no name, so there is nowhere to write the download.
				if (outputFileName == null) {
					Toast.makeText(WebAppActivity.this, "Unable to create download file", Toast.LENGTH_SHORT).show();
				}
				else {
					File outputFile = null;
					try {
					// Relative names live in the cache folder; names starting with "/" are used as
					// absolute paths.
					if (!outputFileName.startsWith("/")) 
						outputFile = new File(outputDir, outputFileName);
					else
						outputFile = new File(outputFileName);
					} catch (Exception e) {
						Log.e(TAG, e.getLocalizedMessage());
						return;
					}
					// A non-empty file counts as a finished download, because downloadUrl drops
					// the cache entry on failure. Such a file is opened at once. A PDF opens in
					// MuPDFActivity, .apf and .liv go to RecordActivity, and anything else goes to
					// a generic viewer.
					if ((outputFile.exists()) && (outputFile.length() != 0)) {
						if(mimetype.toLowerCase().contains("pdf")) {
							Uri uri = getDownloadCopyUri(srcName, outputFile);
							Intent in = new Intent(WebAppActivity.this, MuPDFActivity.class);
							in.setAction(Intent.ACTION_VIEW);
							in.setDataAndType(uri, mimetype);
							WebAppActivity.this.startActivity(in);
						}
						else if(srcName.toLowerCase().contains(".apf") || srcName.toLowerCase().contains(".liv")) {
							getDownloadCopyUri(srcName, outputFile);
							String[] filePath = new String [1];
							// RecordActivity gets a path built from constants.DOWNLOAD and the
							// source name, not the Uri of the copy.
							filePath[0] = constants.DOWNLOAD + File.separator + srcName;
							Intent mew = new Intent(getApplicationContext(), RecordActivity.class);
							mew.putExtra("record_file_path", filePath);
							try {
								WebAppActivity.this.startActivity(mew);
							} catch (Exception e) {
								Log.e(TAG, e.getLocalizedMessage());
							}
						}
						else {
							Uri uri = getDownloadCopyUri(srcName, outputFile);
							Intent in = new Intent(Intent.ACTION_VIEW);
							in.setDataAndType(uri, mimetype);
							try {
								WebAppActivity.this.startActivity(in);
							} catch (Exception e) {
								Log.e(TAG, e.getLocalizedMessage());
							}
						}
					}
					else {
						// An empty or new file is downloaded again. The branches test the MIME
						// type before the file extension, so an .apf served with a video MIME type
						// takes the video branch.
						try {
							outputFile.createNewFile();
						} catch (IOException e) {
							Log.e(TAG, e.getLocalizedMessage());
						}
						if(mimetype.toLowerCase().contains("pdf")) {
							Intent intent = new Intent(WebAppActivity.this, MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setType(mimetype);
							if(outputFile != null) 
								downloadUrl(url, outputFile, srcName, intent);
						}
						else if(mimetype.toLowerCase().contains("ppt") 
								|| mimetype.toLowerCase().contains("xls") 
								|| mimetype.toLowerCase().contains("word")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setType(mimetype);
							if(outputFile != null) 
								downloadUrl(url, outputFile, srcName, intent);
						}
						else if(mimetype.toLowerCase().contains("video")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setType(mimetype);
							if(outputFile!= null)
								downloadUrl(url, outputFile, srcName, intent);
						}
						else if(mimetype.toLowerCase().contains("audio")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setType(mimetype);
							if(outputFile!= null)
								downloadUrl(url, outputFile, srcName, intent);
						}
						else if(srcName.toLowerCase().contains(".apf")) {
							if(outputFile!= null) {
								Intent intent = new Intent();
								intent.setType("*/apf");
								downloadUrl(url, outputFile, srcName, intent);
							}
						}						
						else if(srcName.toLowerCase().contains(".liv")) {
							if(outputFile!= null) {
								Intent intent = new Intent();
								intent.setType("*/liv");
								downloadUrl(url, outputFile, srcName, intent);
							}
						}
						else {
							// No viewer is started for other types. The empty file created above
							// stays, and its length of zero makes a later attempt download again.
							Toast.makeText(WebAppActivity.this, R.string.download_not_support, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				Log.d("WebApp", "onShowCustomView");
				super.onShowCustomView(view, callback);
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}
				 
				mWebview.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup) mWebview.getParent();
				parent.removeView(mWebview);
				parent.addView(view);
				parent.setVisibility(View.VISIBLE);

				myView = view;
				myCallback = callback;
				return;
			}
			@Override
			public void onHideCustomView() {
				if (myView != null) {
					if (myCallback != null) {
						myCallback.onCustomViewHidden();
						myCallback = null;
					}

					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(mWebview);
					parent.setVisibility(View.GONE);
					mWebview.setVisibility(View.VISIBLE);
					myView = null;
				}
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Values above 100 reset the bar to 0.
				if (newProgress <= 100)
					mProgressBar.setProgress(newProgress);
				else
					mProgressBar.setProgress(0);
			}
		});

		// Both caches must exist before restoreCache fills them and before any page callback calls
		// getCurrentDrawPath.
		pageAnnotationCache = new LRUmap4uri<String, String>(MAX_WEB_CACHE);
		pageDownloadCache = new LRUmap4uri<String, String>(MAX_WEB_CACHE);
		restoreCache();

		// Only on a fresh start; after recreation the fragment manager restores the fragments
		// itself.
		if (savedInstanceState == null) {
			initFragments();
		}


		boolean succ = false;
		whiteboardFlag = false;
		// fixURI keeps the original case for building a file URL. filename is the lowercased copy
		// used only for prefix and substring tests.
		String fixURI = (uri == null) ? "" : uri.toString();
		String filename = fixURI.toLowerCase();
		// Always show text field so link can be edited
		mTextview.setVisibility(View.VISIBLE);
		mLable.setVisibility(View.GONE);

		if(uri == null) {
			// no link given: loadURI below opens the home page
		} else if(filename.startsWith(WebLaunchURI) || filename.startsWith(WebLaunchURI2)) {
			int start = filename.indexOf("roomid=");
			if(start > 0) {
				int separator = filename.substring(start+7).indexOf('&');
				if(separator <= 0)
				{
					String group = filename.substring(start+7);
					if((group == null) || (group.isEmpty()))
						group = "public";
					roomID = group;
				}
				else
					roomID = filename.substring(start+7, start+7+separator);
			}
			else roomID = "public";
			start = filename.indexOf("role=");
			if(start > 0) {
				int separator = filename.substring(start+5).indexOf('&');
				if(separator <= 0)
				{
					String role = filename.substring(start+5);
					if((role == null) || (role.isEmpty()))
						role = "student";
					roleID = role;
				}
				else
					roleID = filename.substring(start+5, start+5+separator);
			}
			else roleID = "student";
			// A teacher role ends the activity at once, before any connection is made.
			if((roleID != null) && (roleID.equals("teacher")))
			{
				this.finish();
				return;
			}
			mWebview.requestFocus();
			// Marks quick-start mode. switchToWhiteboardMode later uses this value as a file name
			// under the lib path.
			quickStartFlag = "broswer";
			getFixedWhiteBoardURL(quickStartFlag);
			// succ is set no matter what getFixedWhiteBoardURL returns, so the launch link itself
			// is never loaded as a page.
			succ = true;
		}
		else if(!filename.startsWith("http")) {
			if(filename.indexOf(".txt") > 0)
				setBackgroundColor(0xfff7f7e4);
			if(!filename.startsWith("file:")) {
				uri = Uri.parse("file://"+fixURI);
				mTextview.setEnabled(false);
			}
			else if(filename.contains("android_asset"))
			{
				mTextview.setEnabled(false);
				mTextview.setVisibility(View.GONE);
				mLable.setVisibility(View.VISIBLE);
				mWebview.clearCache(true);
				whiteboardFlag = true;
				if((bundle != null) && (quickStartFlag != null))
				{
					mWebview.requestFocus();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					succ = getFixedWhiteBoardURL(quickStartFlag);
				}
			}
		}
		// Null data, http links and local files that did not connect all end up in loadURI.
		if(!succ) {
			loadURI(uri);
			mWebview.requestFocus();
		}
	}

	/**
	 * Always hides the address field and the annotation button. Only with XMPP and a logged-in
	 * client does it also hide the header and WebView and show the board image. That image is
	 * decoded from the given file, or from lib path + "/" + quickStartFlag when whiteboard is
	 * null.
	 */
	protected void switchToWhiteboardMode(String whiteboard) {
		whiteboardFlag = true;
		mTextview.setVisibility(View.GONE);
		mLable.setVisibility(View.VISIBLE);
		mAnnotation.setVisibility(View.GONE);
		if(!USEPHP && (xmppClient != null) && (xmppClient.isLogin())) {
			mSetting.setVisibility(View.INVISIBLE);
			mSetting.setEnabled(false);
			mDisp.setVisibility(View.INVISIBLE);
			mDisp.setEnabled(false);
			mHeader.setVisibility(View.INVISIBLE);
			mWebview.setVisibility(View.GONE);
			mImagepageview.setBackgroundColor(Color.WHITE);
			mImagepageview.setVisibility(View.VISIBLE);
			Bitmap bm;
			if(whiteboard == null)
				bm = Util.decodeBitmapFromFile(Util.getLibPath()+"/"+quickStartFlag);
			else bm = Util.decodeBitmapFromFile(whiteboard);
			if(bm != null)
				mImagepageview.setImageBitmap(bm);
			if(quickStartFlag != null)
			{
				if(roomID != null)
					mScreenName.setText(roomID+" "+getString(R.string.await));
				else
					mScreenName.setText("Need to specify room");
				mScreenName.setVisibility(View.VISIBLE);
			}
			// Clears the annotation cached under the fixed key "_s1" along with its stored page.
			String oldcache = "_s1";
			String mFilename = pageAnnotationCache.remove(oldcache);
			if (mFilename != null) {
				Util.removeAnnotationPage(mFilename, 0);
			}
		}
	}

	/**
	 * Undoes switchToWhiteboardMode. In XMPP mode the client is destroyed and nulled, so the next
	 * board needs a fresh login through getFixedWhiteBoardURL or the settings dialog.
	 */
	protected void switchToWebpageMode() {
		whiteboardFlag = false;
		newBoard = true;
		mAnnotation.setVisibility(View.VISIBLE);
		mTextview.setVisibility(View.VISIBLE);
		mTextview.setBackgroundColor(Color.WHITE);
		mTextview.setTextColor(Color.BLACK);
		mLable.setVisibility(View.GONE);
		if((!USEPHP) && (xmppClient != null)) {
			xmppClient.destroy();
			xmppClient = null;
			mImagepageview.setVisibility(View.GONE);
			mWebview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts an empty placeholder fragment, with the intent extras as arguments, into the my_page
	 * container.
	 */
	private void initFragments() {
		// If the layout has the my_page container, add the first fragment
		if (findViewById(R.id.my_page) != null) {

			NilFragment firstFragment = new NilFragment();
			firstFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.my_page, firstFragment).commit();
		}
	}

	/**
	 * A non-null intent opens a DrawFragment with its extras; null puts back a placeholder. The
	 * transaction goes on the back stack, so popFragment can remove it later.
	 */
	private void replaceFragments(Intent intent) {

		Fragment newFragment;

		if(intent != null)
		{
			newFragment = new DrawFragment();
			newFragment.setArguments(intent.getExtras());
		}
		else newFragment = new NilFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.my_page, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected String getFileFromUrl(String url) {
		java.net.URL my_url = null;
		try {
			my_url = new java.net.URL(url);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		String result;
		if (my_url != null) {
			result = my_url.getFile();
			int separator = result.lastIndexOf('/');
			if (separator >= 0) {
				result = result.substring(separator+1);
			}
		}
		else {
			result = null;
		}
		return result;
	}
	
	/**
	 * Copies a cached download into the public Downloads folder under the last segment of srcName.
	 * An existing file of that name is left untouched and returned, so an older copy wins. If
	 * creating or copying fails, the failure is logged and the Uri of the target file is still
	 * returned.
	 */
	protected Uri getDownloadCopyUri(String srcName, File outputFile) {
		File outputCopyFile = null;
		try {
		  File destDir = new File(mDownloadDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		String outputFileName = srcName; 
		int separator = outputFileName.lastIndexOf('/');
		if (separator >= 0) {
			outputFileName = outputFileName.substring(separator+1);
		}
		outputCopyFile = new File(mDownloadDir, outputFileName);
		if (outputCopyFile.exists()) {
		}
		else {
			outputCopyFile.createNewFile();
			Util.copyFile(outputFile, outputCopyFile);
		}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return outputCopyFile == null ? null : Uri.fromFile(outputCopyFile);
	}

	/**
	 * Unregisters the key receiver and destroys any XMPP client. It then persists both caches so
	 * restoreCache in the next onCreate can rebuild them.
	 */
	@Override
	public void onDestroy() {
		// Unregister
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (xmppClient != null) {
			xmppClient.destroy();
		}
		saveCache();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent it) {
		super.onNewIntent(it);
		Uri uri = it.getData();
		loadURI(uri);
		mWebview.requestFocus();
	}

	/**
	 * Moves the WebView off the current page before the activity finishes.
	 */
	@Override
	public void finish() {
		mWebview.loadUrl("file:///android_asset/nonexistent.html");
		super.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Writes each map entry as "key|value" under prefix+index in iteration order, for example
	 * WEBPAGE0 = "doc.pdf|name". restoreCache splits at the first '|', so a key must not contain
	 * '|' while a value may.
	 */
	private void saveCache() {
		Bundle b = new Bundle();
		LRUmap4uri<String,String> cache = pageDownloadCache;
		{
			Iterator<Map.Entry<String,String>> iter = cache.entrySet().iterator();
			Map.Entry<String,String> e;
			int index = 0;
			String key;
			String value;
			while (iter.hasNext()) {
				e = iter.next();
				key = DOWNLOADCACHEKEY+String.valueOf(index++);
				value = e.getKey()+"|"+e.getValue();
				b.putString(key, value);
			}
		}
		cache = pageAnnotationCache;
		{
			Iterator<Map.Entry<String,String>> iter = cache.entrySet().iterator();
			Map.Entry<String,String> e;
			int index = 0;
			String key;
			String value;
			while (iter.hasNext()) {
				e = iter.next();
				key = ANNOTATIONCACHEKEY+String.valueOf(index++);
				value = e.getKey()+"|"+e.getValue();
				b.putString(key, value);
			}
		}
		Util.savePageInfo(this, "_browser", b);
	}

	/**
	 * Reads index 0, 1, 2, and so on until the first missing key, putting entries back in saved
	 * order. An entry with no '|', or with '|' at position 0, is skipped, but reading continues.
	 */
	private void restoreCache() {
		Bundle b = Util.restorePageInfo(this, "_browser");
		if (b != null) {
			LRUmap4uri<String,String> cache = pageDownloadCache;
			int index = 0;
			do {
				String key = DOWNLOADCACHEKEY+String.valueOf(index++);
				String value = b.getString(key);
				if (value == null)
					break;
				int separator = value.indexOf('|');
				if (separator > 0) {
					String data = value.substring(separator+1);
					value = value.substring(0, separator);
					cache.put(value, data);
				}
			} while (true);

			cache = pageAnnotationCache;
			index = 0;
			do {
				String key = ANNOTATIONCACHEKEY+String.valueOf(index++);
				String value = b.getString(key);
				if (value == null)
					break;
				int separator = value.indexOf('|');
				if (separator > 0) {
					String data = value.substring(separator+1);
					value = value.substring(0, separator);
					cache.put(value, data);
				}
			} while (true);
		}
	}
	//   set background of the page and of the address field
	private void setBackgroundColor(int highlightHack) {
		mWebview.setBackgroundColor(highlightHack);
		mTextview.setBackgroundColor(highlightHack);
	}

	/**
	 * Hides the header and the share button while the DrawFragment is open; onFragmentCompletion
	 * shows the header again. The draw path may add an entry to the annotation cache.
	 */
	protected void doDrawing() {
		mHeader.setVisibility(View.INVISIBLE);	
		mHeader.setEnabled(false);
		mThrow.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.putExtra("com.ixlalor.drawing.path", getCurrentDrawPath());
		replaceFragments(intent);

	}   

	private void delayedLoad() {
	}

	/**
	 * Runs at once and then every 10 seconds until loopTimer is cancelled. Each tick is posted to
	 * the UI thread because WebView methods must be called there.
	 */
	private void loopUntilCancel() {
		loopTimer = new Timer();
		loopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doLoop();
					}
				});

			}
		}, 0L, 10*1000);
	}

	protected void doLoop() {
		synchronized (loadLock){
			mWebview.reload();
		}
	}

	protected void doRefresh() {

		String url = mTextview.getText().toString();
		String oldurl = mWebview.getUrl();
		
		// The first refresh of a web whiteboard drops its cached annotation so the new board
		// starts blank.
		if ((USEPHP) && (isWhiteBoard(url)) && (newBoard)) {
			String oldcache = url;
			String mFilename = pageAnnotationCache.remove(oldcache);
			if (mFilename != null) {
				Util.removeAnnotationPage(mFilename, 0);
			}
			newBoard = false;
		}
		if (!refreshing) {
			refreshing = true;
			mRefresh.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
			try {
				if (mLoading) {
					mWebview.stopLoading();
					mLoading = false;
				}
				if (url.equals(oldurl)) {
					mWebview.reload();
				}
				else {
					if (url.startsWith("http")) {
						mWebview.loadUrl(url);
					}
					else if (url.startsWith("file")) {
						mWebview.loadUrl(url);
					}
					else {
						if (url.indexOf("://") < 0)
							mWebview.loadUrl("http://" + url);
						else
							mWebview.loadUrl(url);
					}
				}
				mLoading = true;
			} catch (Exception e) {
			}
		}
		else {
			refreshing = false;
			mRefresh.setImageDrawable(getResources().getDrawable(R.drawable.repeat_w));
			if (mLoading) {
				mWebview.stopLoading();
				mLoading = false;
			}
		}
		mTextview.clearFocus();
	}

	/**
	 * Null data falls back to mStartUrl, or else to the home page, which is then remembered. The
	 * text must convert to a java.net.URL. Relative text or an unknown scheme throws, shows a
	 * toast and leaves the page unchanged. setMyText is set only after a successful conversion, so
	 * the finally block loads only valid links.
	 */
	private void loadURI(Uri uri) {
		boolean setMyText = false;
		String local = null;
		try {
			URI remote = null;
			if (uri == null) {
				if (mStartUrl == null) {
					remote = new URI(MY_HOME_PAGE);
					mStartUrl = MY_HOME_PAGE;
				}
				else
					remote = new URI(mStartUrl);
			}
			else {
				remote = new URI(uri.toString());	
			}
			if (remote != null) {
				local = remote.toURL().toString();
			}
			if (local == null)
				return;
			setMyText = true;
		} catch (Exception e) {
			Log.e(TAG, "Error loading URL " + e.getLocalizedMessage());
			Toast.makeText(this, "Unable to load link", Toast.LENGTH_SHORT).show();
		}
		finally {
			if (setMyText) {
				mTextview.setText(local);
				try {
					mWebview.loadUrl(local);
				} catch (Exception e) {
					Log.e(TAG, "Error loading URL " + e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Consumes ENTER, and BACK while history exists, on key-down so the default Back handling
	 * never runs; onKeyUp does the navigation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER)
			return true;
		if (mWebview.canGoBack()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mWebview.canGoBack()) 
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ENTER refreshes only when the address field is in the selected state, which is not the same
	 * as focused. BACK goes back one page while history exists.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// A key press on the ENTER key 
			if (mTextview.isSelected()) {
				mRefresh.performClick();
				return true;
			}
		}
		else if (mWebview.canGoBack()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mWebview.canGoBack()) {
					mWebview.goBack();
					return true;
				}
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Relies on onCreate having set mNumericPad through getAnnotationOverlay; it re-shows the
	 * header that onPause and onStop hide.
	 */
	@Override
	public void onResume () {
		super.onResume();
		mHeader.setVisibility(View.VISIBLE);
		mHeader.setEnabled(true);
		mNumericPad.setVisibility(View.INVISIBLE);
		showAnnotation();
	}

	@Override 
	public void onStop() {
		mHeader.setVisibility(View.INVISIBLE);
		super.onStop();
	}

	@Override
	protected void onPause() {
		mHeader.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu adds a single item with id 2.
		menu.add(0, 2, 0, R.string.display)
		.setIcon(R.drawable.television32bw);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 3 to 5 open bookmarks, the keypad or the folder chooser. Any other id, including the
		// 2 added in onCreateOptionsMenu, is consumed with no action.
		switch (item.getItemId()) {
		case 3:
			toggleBookmark();
			break;
		case 4:
			toggleKeyPad();
			break;
		case 5:
			openFolder();
			break;
		}
		return true;
	}
	
	/**
	 * Needs a stored user id and passcode. When logged in, it marks the settings button and calls
	 * shareFile(null, null), which enters whiteboard mode with a blank board. A failed login only
	 * shows a toast. Returns true whenever credentials were present, even if login failed.
	 */
	private boolean getFixedWhiteBoardURL(String quickStartFlag) {
		boolean ret = false;
		if ((uploadUserID != null) && (uploadPasscode != null))
	    {
			xmppClient = XMPPClient.getXMPPClient(this, R.id.imageView, pageUpdateHandler, uploadUserID, uploadPasscode, uploadServer, roomID);
			Log.d(TAG, "whiteboard - xmppClient");
			if ((xmppClient != null) && (xmppClient.isLogin()))
			{
				mSetting.setBackgroundColor(getResources().getColor(R.color.button_pressed));
				mThrow.setVisibility(View.INVISIBLE);
				shareFile(null, null);
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.no_whiteboard, Toast.LENGTH_SHORT).show();
					}
				});
			}
			Log.d(TAG, "whiteboard - succeeded");
			ret = true;
	    }
		return ret;
	}
	
	/**
	 * Reloads the server, credentials and room from settings, then shows one of two dialogs. With
	 * USEPHP it only asks for the server. Otherwise it asks for server, user, passcode and room,
	 * and hides the credential fields while the stored connection flag is true.
	 */
	private void getWhiteBoardURL() {
    	uploadServer = Util.getSettingString(this, "com.ixlalor.mbook.whiteboard");
    	uploadUserID = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid");
    	uploadPasscode = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_passcode");
    	roomID = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_roomid");
    	Boolean connectionStatus = Util.getSettingBoolean(this, "com.ixlalor.mbook.xmpp_connection", false);
    	View myLayout = null;
    	if(USEPHP) {
        	final EditText txt = new EditText(this);
        	myLayout = txt;
        	txt.setInputType(InputType.TYPE_CLASS_TEXT);
        	if (uploadServer != null)
        		txt.setText(uploadServer);
        	else
        		txt.setHint(R.string.server);
	        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                String path = txt.getText().toString();
	                if (path != null) {
	                    path = path.trim();
	                    if (path.length() == 0)
	                        path = null;
	                }
	                if ((path != null) && (!path.isEmpty())) {
	                    if (path.startsWith("http")) {
	                        uploadServer = path;
	                    } else {
	                        uploadServer = "http://" + path;
	                    }	
	                    Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard",uploadServer);
	                }
	                dialog.dismiss();
	            }
	        };
	        new AlertDialog.Builder(this)
	            .setTitle(R.string.parameters)
	            .setPositiveButton(R.string.create, listener)
	            .setNeutralButton(R.string.join, listener)
	            .setNegativeButton(R.string.cancel, listener)
	            .setView(myLayout)
	            .create().show();
    	}
    	else {
    	   LayoutInflater inflater = getLayoutInflater();
  		   myLayout  = inflater.inflate(R.layout.server, null);
    	   final EditText server = (EditText) myLayout.findViewById(R.id.server_name);
    	   if(connectionStatus) server.setVisibility(View.GONE);
    	   if (uploadServer != null)
	    	  server.setText(uploadServer);
    	   final EditText userid = (EditText) myLayout.findViewById(R.id.userid);
    	   if(connectionStatus) userid.setVisibility(View.GONE);
    	   else if (uploadUserID != null)
    			userid.setText(uploadUserID);
    	   final EditText passcode = (EditText) myLayout.findViewById(R.id.passcode);
    	   if(connectionStatus) passcode.setVisibility(View.GONE);
    	   else if (uploadPasscode != null)
    			passcode.setText(uploadPasscode);
    	   passcode.setTransformationMethod(new PasswordTransformationMethod());
    	   final EditText roomid = (EditText) myLayout.findViewById(R.id.room);
    	   // An unset room defaults to the user id, which also passes the room-name check in
    	   // doProcessInput.
    	   if(roomID == null) roomID = uploadUserID;
    	   roomid.setText(roomID);
    	   final TextView registration = (TextView) myLayout.findViewById(R.id.registration);
    	   final TextView noaccount = (TextView) myLayout.findViewById(R.id.noaccount);
    	   registration.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					vibrator.vibrate(200);
	            	Intent it = new Intent(getApplicationContext(), MyPageActivity.class);
	            	startActivity(it);
				}
        	});
    	   final TextView error = (TextView) myLayout.findViewById(R.id.error);
    	   error.setVisibility(View.INVISIBLE);
           if(connectionStatus){
        	   registration.setVisibility(View.GONE);
        	   noaccount.setVisibility(View.GONE);
           } else {
        	   registration.setVisibility(View.VISIBLE);
        	   noaccount.setVisibility(View.VISIBLE);
           }
    	   // Buttons get null listeners here and real ones in onShow. A listener set directly on
    	   // the Button replaces the dialog's own one, so Create can keep the dialog open on a bad
    	   // room name.
    	   final AlertDialog dialog = new AlertDialog.Builder(this)
    	   .setTitle(R.string.parameters)
    	   .setPositiveButton(R.string.create, null)
    	   .setNeutralButton(R.string.join, null)
    	   .setNegativeButton(R.string.cancel, null)
    	   .setView(myLayout)
    	   .create();

    	   final DialogInterface.OnDismissListener dimiss_listener = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}           
    	   };
    	   final DialogInterface.OnShowListener show_listener= new DialogInterface.OnShowListener() {

    		   // Shared by doProcessInput and doXMPPconnect across clicks. share_page records
    		   // which button was pressed; do_not_dismiss keeps the dialog open after a failed
    		   // check.
    		   String path = null;
    		   String oldroom = null;

    		   boolean share_page = false;
    		   boolean do_not_dismiss = false;

    		   // Saves each field that differs from its setting. An empty server is stored as
    		   // null. An empty user id or passcode keeps the current value. On Create, the room
    		   // must start with the user id or with "pub". With user "amy", "amy-class" and
    		   // "public" pass, "bob" fails. A pass records the previous room and sets the
    		   // connection flag.
    		   private void doProcessInput() {
	                path = server.getText().toString();
	                if (path != null) {
	                    path = path.trim();
	                    if (path.length() == 0)
	                        path = null;
	                }
	                if ((path == null) || (!path.equals(Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard"))))
	                {
	                	Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard",path);
	                	uploadServer = path;
	                }
	
	                path = userid.getText().toString();
	                if (path != null) {
	                    path = path.trim();
	                    if (path.length() == 0)
	                        path = null;
	                }
	                if(path != null)
	                {
		                if (!path.equals(Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid"))) {
		                	Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid", path);
		                }
		                uploadUserID = path;
	                }
	
	                path = passcode.getText().toString();
	                if (path != null) {
	                    path = path.trim();
	                    if (path.length() == 0)
	                        path = null;
	                }
	                if(path != null)
	                {
		                if (!path.equals(Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode"))) {
		                	Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode", path);
		                }
		                uploadPasscode = path;
	                }
	
	                path = roomid.getText().toString();
	                if (path != null) {
	                    path = path.trim();
	                    if (path.length() == 0)
	                        path = null;
	                }
	                roomID = path;
	                if((share_page) && (roomID != null) && (uploadUserID != null) 
	                		&& !((roomID.startsWith(uploadUserID)) || (roomID.startsWith("pub")) ))
	                {
	                	do_not_dismiss = true;
	                	error.setText("! "+getString(R.string.bad_group_name));  
	                	error.setTextColor(Color.RED);
	                	error.setVisibility(View.VISIBLE);
	                }
	                else
	                {
	                	error.setVisibility(View.INVISIBLE);
	    	            oldroom = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_roomid");          	
		                Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_roomid", path);                
						Util.putSettingBoolean(getApplicationContext(), "com.ixlalor.mbook.xmpp_connection", true);
	                }
    		   }
    		   
    		   // Logs in with the values doProcessInput stored. On success it snapshots the page:
    		   // Create sends the snapshot, Join opens a blank board. When Create moved to a
    		   // different room than before, a send intent names the new room in its subject. A
    		   // failed login clears the connection flag, so the next dialog shows the credential
    		   // fields again.
    		   private void doXMPPconnect() {
    			   try {
					Thread.sleep(10);
    			   } catch (InterruptedException e) {
					e.printStackTrace();
    			   }
    			   xmppClient = XMPPClient.getXMPPClient(WebAppActivity.this, R.id.imageView, pageUpdateHandler, uploadUserID, uploadPasscode, uploadServer, roomID);
    			   if ((xmppClient != null) && (xmppClient.isLogin()))
    			   {
    				   takeShot(share_page);
    				   if((share_page) && (oldroom != null) 
    						   && (!oldroom.equalsIgnoreCase(roomID))) {
    				       try {
    							final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.meeting)+" "+roomID);
    							emailIntent.setType("plain/text");
    							startActivity(emailIntent);
    				        } catch (Exception e) {
    				          e.printStackTrace();
    				        }
    				   }
    			   }
    			   else
    			   {
    				   runOnUiThread(new Runnable() {
    					   @Override
    					   public void run() {
							Toast.makeText(getApplicationContext(), R.string.no_whiteboard, Toast.LENGTH_SHORT).show();
    					   }
    				   });
    				   Util.putSettingBoolean(getApplicationContext(), "com.ixlalor.mbook.xmpp_connection", false);
    			   }
    		   }
    		   
			   @Override
			   public void onShow(DialogInterface d) {
				   // Cancel clears the connection flag, so the next dialog shows the credential
				   // fields again.
				   Button allJoinBouton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				   allJoinBouton.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View view) {
			            	Util.putSettingBoolean(getApplicationContext(), "com.ixlalor.mbook.xmpp_connection", false);
		                    dialog.dismiss();    
					   }
				   });
	        	   // Join skips the room-name check and always dismisses and connects.
	        	   allJoinBouton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
	        	   allJoinBouton.setOnClickListener(new View.OnClickListener() {
		               @Override
		               public void onClick(View view) {
		            	   share_page = false;
		                   doProcessInput();
		                   dialog.dismiss();
		                   doXMPPconnect();
		   			   }
		           });
	        	   // Create stays open while the room name is rejected. do_not_dismiss is reset so
	        	   // the next press is checked afresh.
	        	   allJoinBouton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			       allJoinBouton.setOnClickListener(new View.OnClickListener() {
		               @Override
		               public void onClick(View view) {
	            	      share_page = true;
		                  doProcessInput();
	                      if(!do_not_dismiss)
	                      {
				              dialog.dismiss();
				              doXMPPconnect();
	                      }
	                      else
	                    	  do_not_dismiss = false;
			       	   }
		           });
	           }
    	    };
    	
       dialog.setOnShowListener(show_listener);
       dialog.show();
    	}
	}

	protected void toggleKeyPad() {		
	}

	protected void toggleBookmark() {
	}

	protected void openFolder() {
		Intent it = new Intent(this, LocalChooserActivity.class);
		startActivity(it); 
	}

	//  share file "path" on a new board, return "true" if it was sent
	public boolean shareFile(String path, String type) {
		// Acts only while newBoard is set. With USEPHP, it points the activity's own intent at the
		// whiteboard URL, drops that page's annotation and loads it through onNewIntent. With
		// XMPP, it switches to whiteboard mode, opens the drawing fragment and sends the file's
		// bytes, or null for a blank board. Returns true only in the XMPP branch with a client.
		boolean ret = false;
		if(USEPHP && (path != null)) {

		}
		// Cleared below, so repeated snapshots do not reopen a board until web-page mode sets it
		// again.
		if(newBoard) {
			if (USEPHP) {
				Intent it = getIntent();
				String virtualURL = uploadServer+whiteboardUri;
				it.setData(Uri.parse(virtualURL));
				String oldcache = virtualURL;
				String mFilename = pageAnnotationCache.remove(oldcache);
				if (mFilename != null) {
					Util.removeAnnotationPage(mFilename, 0);
				}
				newBoard = false;
				onNewIntent(it);
			}
			else {
				if(xmppClient != null)
				{
					switchToWhiteboardMode(path);
					doDrawing();
					newBoard = false;
					if(path != null)
					{
						byte[] buffStock = xmppClient.imageToBytes(new File(path));
						xmppClient.sendBytes("", "image/*", buffStock);
					}
					else {
						xmppClient.sendBytes("", "image/*", null);
					}
					ret = true;
				}
			}
		} 
		return ret;
	}
	
    private boolean deleteHostAnnotation(String path) {

        // Sends annotation page -1 for the given name to the upload server at whiteboardUri.
        final File file = Util.getAnnotationPage(path, -1);
        return Util.shareAnnotation(WebAppActivity.this, file.getPath(), "image/*", uploadServer, whiteboardUri);
    }
	
	public Bitmap captureScreen() {
		return takeShot(false);
	}

	/**
	 * Captures the visible WebView. With share, the snapshot file is saved and sent to a new
	 * board. Without share, it is saved and shareFile(null, null) opens a blank board if newBoard
	 * is still set.
	 */
	private Bitmap takeShot(boolean share) {
		Bitmap bitmap = null;
		synchronized (loadLock)
		{
			final View view = mWebview;
			view.setDrawingCacheEnabled(true);
			// The drawing cache is copied into a new bitmap because disabling the cache right
			// after discards the cached one.
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
		}
		if(share)
		{
			File snapFile = Util.takeShot(this, bitmap, null);
			if (snapFile != null) {
				shareFile(snapFile.getPath(), "image/*");
			}
		}
		else
		{
			Util.takeShot(this, bitmap, null);
			shareFile(null, null);
		}
		return bitmap;
	}

	/**
	 * Inflates the draw pane only to take two views from it. The numeric tray stays in the
	 * detached pane. The DrawView is removed from it so onCreate can add it to the WebView, since
	 * a view can have only one parent.
	 */
	private View getAnnotationOverlay() {
		RelativeLayout mOverlayView = (RelativeLayout) getLayoutInflater().inflate(R.layout.drawpane, null);
		mNumericPad = (LinearLayout) mOverlayView.findViewById(R.id.numericTray);
		mNumericPad.setVisibility(View.INVISIBLE);
		mAnnotationView = (DrawView) mOverlayView.findViewById(R.id.drawView);
		mOverlayView.removeView(mAnnotationView);
		return mAnnotationView;
	}

	private RelativeLayout getMessageOverlay() {
    	RelativeLayout mMessageView = (RelativeLayout) findViewById(R.id.msgView);
		final ImageButton msgOpen = (ImageButton)findViewById(R.id.btn_note);
		
		final ImageView msgCancelView = (ImageView)findViewById(R.id.msgCancel);
		final RelativeLayout msgView = (RelativeLayout)findViewById(R.id.msgView);
		// Each press flips msgOn, the panel's visibility and the arrow icon together.
		msgOpen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
				if(!msgOn)
				{
					msgOn = true;
					msgView.setVisibility(View.VISIBLE);
					msgOpen.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right4));				
				}
				else
				{
					msgOn = false;
					msgView.setVisibility(View.INVISIBLE);				
					msgOpen.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left4));
				}
			}
		});
		// The note button starts hidden and disabled.
		msgOpen.setVisibility(View.INVISIBLE);
		msgOpen.setEnabled(false);

		return mMessageView;
	}

	/**
	 * Takes the current page's annotation name minus its extension, for example "notes.pdf" to
	 * "notes". A name whose only dot is at position 0, such as ".hidden", is used whole. The
	 * overlay is loaded with page -1 and then page 0 is removed.
	 */
	public void clearAnnotation() {
		if (mAnnotationView != null) {
			String spath = getCurrentDrawPath();
			if (spath != null) {
				final File file = new File(spath);
				if (file != null) {
					String fileName = file.getName();
					int separator = fileName.lastIndexOf('.');
					if (separator > 0) {
						mAnnotationView.prepare(Util.getAnnotationPage(fileName.substring(0, separator), -1), false);
						Util.removeAnnotationPage(fileName.substring(0, separator), 0);
					}
					else {
						mAnnotationView.prepare(Util.getAnnotationPage(fileName, -1), false);
						Util.removeAnnotationPage(fileName, 0);
					}
				}
			}
		}
	}

	/**
	 * Same name derivation as clearAnnotation. Page -1 is loaded into the overlay and nothing is
	 * deleted.
	 */
	public void hideAnnotation() {
		if (mAnnotationView != null) {
			String spath = getCurrentDrawPath();
			if (spath != null) {
				final File file = new File(spath);
				if (file != null) {
					String fileName = file.getName();
					int separator = fileName.lastIndexOf('.');
					if (separator > 0) {
						mAnnotationView.prepare(Util.getAnnotationPage(fileName.substring(0, separator), -1), false);
					}
					else {
						mAnnotationView.prepare(Util.getAnnotationPage(fileName, -1), false);
					}
				}
			}
		}
	}

	/**
	 * Loads page 0 of the current page's annotation, but only while annotating is on and no
	 * whiteboard is shown.
	 */
	public void showAnnotation() {
		if ((annotationFlag) && (mAnnotationView != null) && (!whiteboardFlag)) {
			int pageNum = 0;
			String spath = getCurrentDrawPath();
			if (spath != null) {
				final File file = new File(spath);
				if (file != null) {
					String fileName = file.getName();
					int separator = fileName.lastIndexOf('.');
					if (separator > 0) {
						mAnnotationView.prepare(Util.getAnnotationPage(fileName.substring(0, separator), pageNum), false);
					}
					else {
						mAnnotationView.prepare(Util.getAnnotationPage(fileName, pageNum), false);
					}
				}
			}
		}
	}

	/**
	 * For file: URLs it returns the file's own path. For other URLs it returns the cached
	 * annotation name. A first visit allocates a name and removes any page 0 left under that name,
	 * so calling this can add a cache entry. Returns null before any page has loaded.
	 */
	private String getCurrentDrawPath() {
		String url = mWebview.getUrl();
		String filename = null;
		if (url != null) {
			if (isLocalFile(url)) {
				Uri remote  = Uri.parse(url);	
				filename = remote.getPath();
			}
			else {
				String key = mWebview.getUrl();
				filename = pageAnnotationCache.get(key);
				if (filename == null) {
					filename = pageAnnotationCache.put(key);
					Util.removeAnnotationPage(filename, 0);
				}
			}
		}
		return filename;
	}

	/**
	 * Matches the "whiteboard/WB." part of whiteboardUri anywhere in the URL.
	 */
	private boolean isWhiteBoard(String url) {
		return ((url != null) && (url.contains("whiteboard/WB."))); 
	}

	private boolean isLocalFile(String url) {
		return ((url != null) && (url.toLowerCase().startsWith("file:"))); 
	}

	/**
	 * Shows a modal progress dialog and downloads on a worker thread, sending the WebView's
	 * cookies for the URL. Connect and read each time out after 120000 ms, which is two minutes. A
	 * failure drops the cache entry so the next attempt gets a fresh name, and no viewer is
	 * started.
	 */
	private void downloadUrl(final String url, final File file, final String srcName, final Intent it) {
		if ((url == null) || (file == null))
			return;
		final ProgressDialog dialog = ProgressDialog.show(WebAppActivity.this, getString(R.string.download), getString(R.string.wait_msg), false);
		final Thread mDownloadThread = new Thread("com.ixlalor.webappactivity.download") {
			final boolean lock[] = { true };
			@Override
			public void run() {
				boolean failed = false;
				try { 
					java.net.URL my_url = new java.net.URL(url);
					final URLConnection conn = my_url.openConnection();
					// Timeout (2mn)
					conn.setConnectTimeout(120000);
					// Timeout (2mn)
					conn.setReadTimeout(120000);
					String cookie = CookieManager.getInstance().getCookie(url);
					conn.addRequestProperty("cookie", cookie);
					Util.copyStream(conn.getInputStream(), new FileOutputStream(file));
					// The one-element lock array lets the finally block know whether the busy
					// indicator was already cleared, so toggleBusy(false) runs exactly once on
					// either path.
					synchronized(lock) {
						lock[0] = false;
						toggleBusy(false);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
					pageDownloadCache.remove(srcName);
					failed = true;
				} finally {
					dialog.dismiss();
					if ((it != null) && !failed) {
						final Intent intent = new Intent(it);
						String mime_type = it.getType();
						// A PDF gets the copy's Uri as data. The "/apf" and "/liv" markers set in
						// onDownloadStart open RecordActivity, with .liv also getting a volume of
						// "1". Other types get the copy's Uri and their own MIME type.
						if ((mime_type != null) && mime_type.contains("pdf")) {
							Uri uri = getDownloadCopyUri(srcName, file);
							intent.setData(uri);
							try { 
								startActivity(intent); 
							} 
							catch (Exception e) { 
								Log.e(TAG, e.getLocalizedMessage());
							} 
						}
						else if((mime_type != null) && mime_type.contains("/apf")) {
							getDownloadCopyUri(srcName, file);
							String[] filePath = new String[1];
							filePath[0] = constants.DOWNLOAD + File.separator + srcName;
							Intent mew = new Intent(getApplicationContext(), RecordActivity.class);
							mew.putExtra("record_file_path", filePath);
							try {
								startActivity(mew);
							} catch (Exception e) {
								Log.e(TAG, e.getLocalizedMessage());
							}
						}
						else if((mime_type != null) && mime_type.contains("/liv")) {
							getDownloadCopyUri(srcName, file);
							String[] filePath = new String[1];
							filePath[0] = constants.DOWNLOAD + File.separator + srcName;
							String[] channelVol = new String[1];
							channelVol[0] = "1";
							Intent mew = new Intent(getApplicationContext(), RecordActivity.class);
							mew.putExtra("record_file_path", filePath);
							mew.putExtra("record_file_vol", channelVol);
							try {
								startActivity(mew);
							} catch (Exception e) {
								Log.e(TAG, e.getLocalizedMessage());
							}
						}
						else {
							Uri uri = getDownloadCopyUri(srcName, file);
							intent.setDataAndType(uri, mime_type);
							try { 
								startActivity(intent); 
							} 
							catch (Exception e) { 
								Log.e(TAG, e.getLocalizedMessage());
							} 
						}
					}
					synchronized(lock) {
						if (lock[0]) {
							toggleBusy(false);
							lock[0] = false;
						}
					}
				}
			}           
		};
		mDownloadThread.start();
	}

	private void toggleBusy(boolean show) {
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Same as getCurrentDrawPath, so it too may add an annotation-cache entry.
	 */
	public String getDrawingPath() {
		return getCurrentDrawPath();
	}

	public Vibrator getVibrator() {
		return (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	}

	/**
	 * Pops the drawing fragment if one is on the back stack and restores the header and buttons
	 * hidden for drawing. Quick start then finishes the activity; otherwise it returns to web-page
	 * mode.
	 */
	@Override
	public void onFragmentCompletion(int status) {

		if(popFragment())
		{
		}														
		mSetting.setBackgroundColor(getResources().getColor(R.color.button_normal));
		mSetting.setEnabled(true);
		mSetting.setVisibility(View.VISIBLE);
		mDisp.setEnabled(true);
		mDisp.setVisibility(View.VISIBLE);
		mHeader.setVisibility(View.VISIBLE);
		mNumericPad.setVisibility(View.INVISIBLE);
		if(quickStartFlag == null)
			switchToWebpageMode();
		else
			finish();
	}
	/**
	 * Pops immediately, so the layout is already restored when onFragmentCompletion changes views
	 * right after.
	 */
	private boolean popFragment() {

		boolean isPop = false;

		if(getSupportFragmentManager().getBackStackEntryCount() > 0)
		{
			getSupportFragmentManager().popBackStackImmediate();
			isPop = true;
		}

		return isPop;
	}

	public boolean shareSnap(final File snapFile) {
		  // Sends the snapshot file to the upload server at whiteboardUri.
		  return Util.shareAnnotation(WebAppActivity.this, snapFile.getPath(), "image/*", uploadServer, whiteboardUri);
	}

	public boolean isWhiteboard() {
		return whiteboardFlag;
	}

	public boolean isQuickStart() {
		return quickStartFlag != null;
	}

}

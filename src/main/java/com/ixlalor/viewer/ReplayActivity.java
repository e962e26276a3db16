/*
 * Uses an HTTP service to play a stored recording in the user's room or to start a recording.
 * Without a recording extra it fetches the recording list on a worker thread, filters it for the
 * current user with Util.parseJsonMulti and hands the JSON to LocalChooserActivity; the chosen
 * file then drives a play request. With the extra it sends a record request and closes.
 * getHttpResultEx turns a background fetch into a blocking call with a 30-second limit.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

import com.ixlalor.viewers.R;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ReplayActivity extends Activity implements constants{
	private String TAG = getClass().getName();
	private Vibrator vibrator; 
	private int REQUEST_CODE_LIST = 101;
	final int TIMEOUT = 30 * 1000;
	final char splitter = '_';
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		String recording = it.getStringExtra("com.ixlalor.mbook.recording");
		if(recording == null){
			it = new Intent(ReplayActivity.this, LocalChooserActivity.class);
			it.putExtra("EXTRA_REQUEST_TYPE", 6);
			final Intent chooser = it;
			new Thread("getList"){
				@Override
				public void run(){
					String result = getHttpResultEx("http://203.0.113.23:9000/play/list?format=json");
					String userId = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_userid");
					final String jsonStr = Util.parseJsonMulti(result, userId).toString();
					runOnUiThread(new Runnable() {
						public void run() {
							chooser.putExtra("extra.root", jsonStr);
							// Posted back to the UI thread once the list arrives; 106 is the only
							// request code onActivityResult acts on.
							startActivityForResult(chooser, 106);
						}
					});
				}
			}.start();
		}
		else{
			String urlStr = String.format("http://203.0.113.23:9000/record/start?sessionID=%s&fileName=%s&format=json",recording);
			getHttpResultEx(urlStr);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode==106){
			if (data != null){//get file metadata, and start replay
				String filepath = data.getStringExtra("EXTRA_FILE_PATH");
				if (filepath != null) {
					String userName = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_userid");
					String URL = null;
					String room = null;
					// The session ID is the prefix before the first '_', or before the first '-'
					// when there is no '_'; "12345_take.mp3" yields "12345". A separator at index
					// 0, or none at all, skips playback.
					int index = filepath.indexOf('_');
					if(index < 0)
						index = filepath.indexOf('-');
					if(index > 0){
						String sessionId = filepath.substring(0, index);
						room = Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.xmpp_roomid");
						if (room != null && !room.isEmpty()) {
							// The user name is encoded twice, so "a b" becomes "a+b" and then
							// "a%2Bb".
							String encodedName = URLEncoder.encode(URLEncoder.encode(userName));
							
							String fileName = encodedName+"_"+URLEncoder.encode(filepath);
							URL = String.format("http://203.0.113.23:9000/play/start?file=%s&sessionID=%s&loop=false&target=%s&format=json",fileName,URLEncoder.encode(sessionId),URLEncoder.encode(room));
							final String playURL = URL;
							
							new Thread("HTTP call"){
								
								@Override
								public void run(){
									final String result = Util.getHttpResult(playURL);
									JSONObject jobj = null;
									try {
										jobj = new JSONObject(result);
										String status = jobj.getString("status");
										if(!"OK".equals(status)){
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(getApplicationContext(),R.string.fail_to_replay,Toast.LENGTH_SHORT).show();
												}
											});
										}
									} catch (Exception e) {
										// A reply that is not JSON or has no status closes the
										// activity.
										finish();
										return;
									}
									
								}
							}.start();
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The activity finishes on every result, even while the play request thread is still
		// running.
		finish();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	private String httpResult = "";
	private Object sync_call = new Object();
	private String getHttpResultEx(final String strUrl){
		Thread xthread = new Thread("getHttp"){			
			@Override
			public void run(){
				httpResult = Util.getHttpResult(strUrl);
				synchronized (sync_call) {
					sync_call.notify();
				}
			}
		};
		// The thread starts while sync_call is held, and the worker can only notify after wait
		// releases the lock, so its notify cannot be missed. If the 30-second wait times out, the
		// method returns whatever httpResult already held: "" or an earlier result.
		synchronized (sync_call) {
			xthread.start();
			try {
				sync_call.wait(TIMEOUT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return httpResult;
		}
	}
}

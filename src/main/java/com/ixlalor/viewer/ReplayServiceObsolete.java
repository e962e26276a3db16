/*
 * Replays a recorded message file through the shared XMPP client on a background thread, pacing
 * each message by a delay stored in the file. onStartCommand either handles a "stop" command, or
 * takes a "replayfile" path and a logged-in client, turns echo on and starts a thread that rereads
 * the file for several passes. Each header line starting with "====" gives a wait in milliseconds
 * and the length of the chat payload that follows; getWaitTime and getDataSize parse them. The
 * thread waits on waitLock, so onDestroy and the stop command can cut a wait short, and it turns
 * echo off and stops the service when it ends.
 */
package com.ixlalor.viewer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import chatapi.XMPPClient;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReplayServiceObsolete extends Service implements constants {

	private String TAG = getClass().getName();
	/**
	 * Limit on lines read per pass; onCreate sets it to 100000 and the stop command sets it to 0,
	 * which ends the current pass at the next check.
	 */
	int max_count = 1000000;

	Object waitLock = new Object();
	Handler handler = new Handler();
	/**
	 * Decremented before each pass, so the 100 set in onCreate gives 99 passes, while 0 or 1 gives
	 * none.
	 */
	private int loop = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		max_count = 100000;
		loop = 100;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized(waitLock) {
			waitLock.notify();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		int result = START_STICKY;		
		if(intent != null) {			
		    final String path = intent.getStringExtra("replayfile");		    
			String cmd = intent.getStringExtra("command");
			
			// Zeroing both counters makes the replay thread leave both loops after its current
			// step, and notify ends a wait in progress; a payload already read is still sent
			// before the thread exits.
			if(cmd != null && cmd.equals("stop")){
				loop = 0;
				max_count = 0;
				synchronized(waitLock) {
					waitLock.notify();
					result = START_NOT_STICKY;
				}
				return result;
			}
			
			if(path == null)
				return START_NOT_STICKY;
			
            final XMPPClient xmppClient = XMPPClient.getXMPPClient();
            if(xmppClient != null) xmppClient.setEcho(true);
			if(xmppClient != null && xmppClient.isLogin()) {				
				new Thread("com.ixlalor.viewer.replayservice"){
					@Override
					public void run() {
							String msg = null;
							int line_count = 0;
							
							// each pass replays the file once; lines starting with "====" carry the delay and payload size
							while(--loop > 0) {
							  InputStream is = null;
							  try {
								is = new FileInputStream(path);
						        InputStreamReader inputreader = new InputStreamReader(is);
				                BufferedReader br = new BufferedReader(inputreader);
				                String line;
				                line_count = 0;
				                while(line_count < max_count) {	
				                	line = br.readLine();
				                	if(line != null) {
				                		if(isTimeStamp(line)) {			                			
				                			int datasize = getDataSize(line);
				                			if(datasize > 0) {
				                				char buf[] = new char[datasize];
				                				// read may return fewer chars than asked; only end
				                				// of stream (a result of 0 or less) ends the pass
				                				// early.
				                				int ret = br.read(buf, 0, datasize);
				                				if(ret <= 0) break;
				                				msg = new String(buf);
				                			}
				                			long wait_time = getWaitTime(line);
				                			// A header with no usable delay still waits 10 ms
				                			// before sending.
				                			if(wait_time <= 0) wait_time = 10;
				                																	
				                			try {
				                				synchronized(waitLock) {
										           try {
										              waitLock.wait(wait_time);
										           } catch (InterruptedException e) {
										     	      loop = 0;
										     	      line_count = max_count;
										     	      break;
										           } catch(Exception e) {
										     	      e.printStackTrace();
											       }
				                				}				                							    				                				
				                			} catch(Exception e) {}
				                			if(msg != null) {
				                	    		xmppClient.sendMsg("", msg);
				                	    		msg = null;	
				                			}
				                		}
				               	    } else {
				               	    	break;
				                	}
				                	// Counts every line read, headers and payload lines alike,
				                	// against max_count.
				                	line_count++;
				                }
				                
								br.close();
								inputreader.close();
								is.close();
							   } catch (Exception e) {
								  e.printStackTrace();
							   } finally {
								  try { if(is != null) is.close(); } catch (Exception e) {}
							   }
							}
                	    
                	        xmppClient.setEcho(false);
                            stopSelf();
					}
				}.start();
							
				result = START_NOT_STICKY;
			} else {
				result = START_NOT_STICKY;
			}
		}		
		return result;
	}
	
	private int getDataSize(String line) {
		int ret = 0;
		// For a header such as "==== 250 12" the last '=' sits at index 3; the text after the last
		// space, 12, is the payload length in chars.
		if(line.lastIndexOf('=') == 3) {
			int index = line.lastIndexOf(' ');
			if(index >= 0) {
                String msg = line.substring(index + 1);	                	
                ret = Integer.valueOf(msg);
			}
		}
		return ret;
	}

	private int getWaitTime(String line) {
		int ret = 0;
		if(line.lastIndexOf('=') == 3) {
			// Skips the five-char "==== " prefix; for "==== 250 12" the rest is "250 12", its last
			// space at 3 yields "250", and with no space the whole rest is parsed.
			int index = line.substring(5).lastIndexOf(' ');
			String msg;
			if(index <= 0) {
				msg = line.substring(5);	                	
			} else {
                msg = line.substring(5, 5 + index);
			}
			ret = Integer.valueOf(msg);
		}
		return ret;
	}
	
	private boolean isTimeStamp(String line) {
		if(line.startsWith("====")) return true;
		else return false;
	}
}

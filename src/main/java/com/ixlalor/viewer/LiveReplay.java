/*
 * Replays a recorded log file page by page, sending each recorded message through the XMPP client
 * after the recorded delays. initLivePage scans the file once with loadPages, which records as a
 * page start the line number of every record whose payload is an image message. play starts a
 * thread that runs playActions for each page from pageIdx onward. pause and stop set a volatile
 * flag and wake any pending delay. next, previous and goTo stop playback and move pageIdx, and a
 * later play starts from there. Every play replaces playThread, and older threads leave their
 * loops once they see they are no longer current.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import chatapi.XMPPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

public class LiveReplay  {
	private String TAG = getClass().getName();
	static LiveReplay instance = null;

	//dump file
	private String livPath;
	private 	String idxPath;
	Context ctx;

	/**
	 * Caps the number of lines loadPages examines in one scan.
	 */
	final int maxLines = 100000;
	//page 
	private ArrayList<page> pageTable= new ArrayList<page>();
	/**
	 * pageTable holds pageCount real pages plus one closing entry whose offset is -1.
	 */
	private int pageCount;
	private int pageIdx;
	
	/**
	 * Checked on every record by the playback thread and set from other threads, so it has to be
	 * volatile.
	 */
	private volatile boolean pauseFlag = false;
	private volatile Thread playThread = null;
	private XMPPClient xmppClient = null;
	private Object waitLock = new Object();
	private Object pauseLock = new Object();
	
	//conventions
	final String IDX_SUBFIX = ".idx";
	
	private LiveReplay() {
	}
	
 	//page class
	private class page {
		int page_offset;
		/**
		 * prepareAction resets this to 0 before each page is played.
		 */
		int actionIdx;		
	}

	public static LiveReplay getInstance() {
		if (instance==null) {
			instance = new LiveReplay();
		}
		
		return instance;
	}
	
	//build page -> line index containing images
	private boolean loadPages() {
		// Record headers start with "====". The payload is read as a fixed number of characters
		// straight after the header line.
		pageCount = 0;
		pageTable.clear();
		boolean status = false;
		InputStream in = null;
		try {
			in = new FileInputStream(livPath);
			InputStreamReader inputreader = new InputStreamReader(in);
			LineNumberReader br = new LineNumberReader(inputreader);
			String message = null;
			for (int i=0; i < maxLines; i++) {
				// The count is taken before the header line is read, so it equals the number of
				// lines that skipToLine must read to stand just before this header.
				int line_no = br.getLineNumber();					
				String line = br.readLine();
				if (line == null) {
					break;
				}
				if (isTimeStamp(line)) {				
					int dataSize = getDataSize(line);		
					
					if (dataSize > 0) {										
						char[] buf = new char[dataSize];
						int r = br.read(buf, 0, dataSize);
						if (r <= 0) {
							break;
						}
						message = new String(buf);
						if (isImage(message)){
							page pa = new page();
							pa.page_offset = line_no;
							pageTable.add(pa);
							pageCount++;						
						}
					}
					
					if (message != null){
						message = null;
					}
				} 					
			}

			//End of loop	
			br.close();
			inputreader.close();	
			in.close();
			// This closing entry with offset -1 lets the last real page play to the end of the
			// file.
			page pa = new page();
			pa.page_offset = -1;
			pageTable.add(pa);
			status = true;
		}catch (Exception e){
			e.printStackTrace();
			Log.e(TAG,"failed scanning the input file");
		} finally {
			closeQuietly(in);
		}
		return status;		
	}
		
	//preparation for the execution of page p's actions
	private void prepareAction(int page) {
		// shift index to the first action
		page me = getPage(page);
		if (me != null) {
			me.actionIdx = 0;
		}
	}
	
	/**
	 * Returns false with no message when the file is missing, and shows a toast only when scanning
	 * fails.
	 */
	public boolean initLivePage(Context c, String path){
		boolean status = false;
		ctx = c;
		livPath = path;
		idxPath = path + IDX_SUBFIX;
		File liv = new File(livPath);
		if (liv.exists()) {
			File idx = new File(idxPath);
			// The recording is always scanned; the ".idx" file is not read.
			if (loadPages()){
				xmppClient = XMPPClient.getXMPPClient();
				rewind();	
				status = true;
			}
			else {
				Toast.makeText(ctx, "Error scanning LIV file", Toast.LENGTH_SHORT).show();
			}
		}
		return status;
	}
	
	public void closeLivePage() {
		if (xmppClient != null) {
			xmppClient.setEcho(false);
		}
	}
	
	// execute the actions of a single page
	private synchronized void playActions(int p) {
		page me = getPage(p);
		if (me != null) {
			int line_no = me.page_offset;
			// With actionIdx at 0, the count only goes negative and never causes a break below.
			int line_to_skip = me.actionIdx;
			if (line_no >= 0 ) {
				InputStream in = null;
				try {
						in = new FileInputStream(livPath);
						InputStreamReader inputreader = new InputStreamReader(in);
						LineNumberReader br = new LineNumberReader(inputreader);
						
						// skip to the page offset
						skipToLine(br,line_no);					
						//one page do
						while (pauseFlag == false && Thread.currentThread() == playThread) {
							String line = br.readLine();					
							if (line == null) break;
							int l = br.getLineNumber();	
							
							// Playback of a page ends once the line count reaches the next page's
							// header.
							page pa = getPage(p+1);
							if (pa !=null && pa.page_offset>=0) {
								if (l >= pa.page_offset) {
									break;
								}
							}
							
							if (isTimeStamp(line)) {				
								int dataSize = getDataSize(line);		
									   
								if (dataSize > 0) {										
									char[] buf = new char[dataSize];
									int r = br.read(buf, 0, dataSize);
									line_to_skip--;
									if (r <= 0 || line_to_skip > 0 ) {
										break;
									}
									String message = new String(buf);
									doAction(message);
								}
								int wait_time = getWaitTime(line);								
								if (wait_time > 0) {
									// The delay waits on waitLock so that stop's notify can end it
									// early. An interrupt ends the page.
									synchronized(waitLock) {
										try {
											waitLock.wait(wait_time);
										} catch (InterruptedException e) {
											// it is intentional
											break;
										} catch (Exception e) {
											e.printStackTrace();
											break;
										}
									}
								}
							} 					
						}					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"Failed to replay page " + p);
				} finally {
					closeQuietly(in);
				}
			}
		}
	}

	private void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads and discards line_no lines; zero or less reads none.
	 */
	private void skipToLine(LineNumberReader br, int line_no) throws IOException {
		while (--line_no >= 0) {
			br.readLine();
		}		
	}
	
	private void doAction(String action) {
		if (xmppClient != null) {
			xmppClient.sendMsg("",action);
		}
	}
	
	private page getPage(int p) {
		// Accepts 0 to pageCount, where pageCount returns the closing entry.
		if (p < 0 || p > pageCount) {
			return null;
		}
		return pageTable.get(p);
	}
	
	// play from current page to the last page
	
	public void play(){

		synchronized (pauseLock) {
			// Clearing the flag under pauseLock keeps it from racing with pause's toggle.
			pauseFlag = false;
		}
		// Each call starts a new thread that plays from pageIdx until pauseFlag is set, the
		// pages run out or a later call replaces it. Echo is on only while it runs.
		Thread t = new Thread("com.ixlalor.viewer.replayservice") {
			public void run() {
				if (xmppClient != null) {
					xmppClient.setEcho(true);
				}	
				
				// pageIdx itself is never moved by playback, so a later play or resume starts
				// again from the first record of pageIdx.
				int i = pageIdx;
				while(pauseFlag == false && this == playThread && i< pageCount) {
					prepareAction(i);
					playActions(i);
					i++;
				} 
				if (xmppClient != null && this == playThread) {
					xmppClient.setEcho(false);
				}
			}
		};
		playThread = t;
		t.start();
	}
	
	/* The pause/start are to toggle the play 
	 * and pause. If the action of pause is started
	 * to read one action, the action will be finished
	 * and then pause.
	 */
	public boolean pause(){
		// Toggles the flag and returns true when playback is now paused. Unpausing restarts
		// playback through resume. Pausing does not wake a pending delay, so that wait runs out
		// first.
		boolean ret = false;
		synchronized (pauseLock) {
			if ( pauseFlag == true) {
				pauseFlag = false;
			} else {
				pauseFlag = true;
			}
			ret = pauseFlag;
		}
		if (ret == false) {
			resume();
		}
		return ret;
	}
	public void resume() {
		play();
	}
	
	/**
	 * Sets the flag and wakes one thread waiting on waitLock, so playback stops at its next check
	 * instead of after the full delay.
	 */
	public void stop(){
		synchronized (pauseLock) {
			pauseFlag = true;
		}
		synchronized (waitLock) {
			try {
				waitLock.notify();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void rewind() {
		pageIdx = 0;
		prepareAction(pageIdx);
	}
	
	// shift to next page
	public boolean next() {
		// Stops playback but does not restart it. Returns false when already on the last page.
		this.stop();
		boolean ret = false;
		if (pageIdx < pageCount -1) {
			pageIdx++;
			ret = true;
		}
		return ret;
	}
	
	public boolean previous() {
		this.stop();
		boolean ret = false;
		if (pageIdx > 0) {
			pageIdx--;
			ret = true;
		}
		return ret;
	}
	
	public boolean goTo( int page) {
		this.stop();
		boolean ret = false;
		// Accepts 0 to pageCount-1.
		if (page>=0 && page < pageCount) {
			pageIdx = page;
			ret = true;
		}
		return ret;
	}
	
	//Integrated interface, play the entire file
	public void replayAll(Context c, String path) {
		// play only starts the thread, so closeLivePage runs right after without waiting for
		// playback to finish.
		initLivePage(c,path);
		play();
		closeLivePage();
	}
	
	private int getDataSize(String line) {
		// Example: "==== 250 12" has its last '=' at index 3 and its last space before "12", so 12
		// payload characters are read. For "==== 250" the text after the last space, "250", is
		// also used as the size.
		if (line.lastIndexOf('=') == 3) {
			int i = line.lastIndexOf(' ');
			if (i >= 0) {
				String size = line.substring(i+1);
				return Integer.valueOf(size.trim());
			}
		}
		return 0;
	}
	
	private int getWaitTime(String line) {
		int wt =0;
		if (line.lastIndexOf('=') == 3) {
			String size;
			// Example: for "==== 250 12" the text from index 5 is "250 12" and its last space is
			// at 3, so characters 5 to 8 give a wait of 250 ms.
			int end = line.substring(5).lastIndexOf(' ');
			if (end <= 0) {
				size = line.substring(5);
			}else {
			  size = line.substring(5,end+5);
			}
			wt = Integer.valueOf(size.trim());

		}
		return wt;
	}
	
	private boolean isTimeStamp(String line) {
		return line.startsWith("====");
	}
	
	private boolean isImage(String line) {
		return (line.startsWith("!!##") && line.contains("image"));
	}
}

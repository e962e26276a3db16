/*
 * A singleton that appends timed text lines "page:line:elapsed:data" to a log in DOWNLOAD and
 * replays such a log through an XMPPClient. Replay runs on a background thread that waits out each
 * line's recorded delay on alarmClock before sending. stopLogReplay sets the stop flag and wakes
 * that wait. closeLog renames the log after the room and time and opens RecordActivity. readClose
 * and closeLog reset the shared static state so the next getInstance starts fresh.
 */
package com.ixlalor.log;

import android.content.Context;
import android.content.Intent;

import chatapi.XMPPClient;

import com.ixlalor.viewer.RecordActivity;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;
import com.ixlalor.viewers.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleMessageLog implements constants {
	
	final static String defaultLog = "log.txt";
	
	/**
	 * The delay in milliseconds used for the first replayed message and for any non-positive
	 * recorded delay.
	 */
	final private int firstDelay = 100;
	
	private static String logPath;
	static SimpleMessageLog instance = null;
	private static File logFile = null;
	/**
	 * Starting at -1 makes the first putLog treat its page as new, so its line count restarts at
	 * 0.
	 */
	private static int currPage = -1;
	private static int currLine = 0;
	private static long currTime = -1;
	BufferedReader bufferedReader = null;
	private boolean stop = false;
	private int  loop = 1; 
	
	private String mySpliter = ":";
	/**
	 * Replay waits on this lock so stopLogReplay can cut a delay short with notify.
	 */
	private Object alarmClock = new Object(); //Message delay
	private SimpleMessageLog() {};
	
	
	public static SimpleMessageLog getInstance() {
		if (instance == null) {
			instance = new SimpleMessageLog();
			logPath = DOWNLOAD + File.separator + defaultLog;
			logFile = new File(logPath);
			currPage = -1;
			currLine = 0;
			currTime = System.currentTimeMillis();
		}
		return instance;
	}
	
	/**
	 * An iter above zero sets the number of passes. Otherwise loop keeps whatever value it already
	 * holds, initially 1.
	 */
	public void startLogReplay(final XMPPClient client, String path, int iter){
		
		stop = false;
		new Thread("com.ixlalor.viewer.replayservice") { 
			@Override 
			public void run() { 
				boolean ret = false;
				readOpen(path);
				if(iter > 0) loop = iter;
				if(client != null) {
					// Echo stays on for the whole replay and is turned off after the last pass.
					client.setEcho(true);
					do {
						try {	
							ret = playMessages(client);
							// Each pass, including the last, is followed by a ten-second pause.
							Thread.sleep(10000);	//Delay for playing the next round
						} catch (InterruptedException e) {
							//Canceled
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						/* ret = false means the replay has been stopped */
						if(ret && loop > 1) {
							try {
								bufferedReader.close();
							} catch (Exception e) {
							}
							readOpen(path);
						}
					} while(ret && --loop > 0);
					client.setEcho(false);
					readClose();
				}
			}
		}.start();
			
		
	}
	
	/**
	 * notify only ends the current wait. The message waiting on that delay is still sent, and the
	 * loop breaks before the next one.
	 */
	public void stopLogReplay(){
		stop = true;
		synchronized(alarmClock) {
			alarmClock.notify();
		}
	}
	
	/**
	 * The sec argument shifts the timestamp back. With currTime 10000, current time 15000 and sec
	 * 2, the time becomes 13000 and elapsed becomes 3000. Negative values are clamped to 0.
	 */
	public int putLog(int page, String data, int sec) {
		if(page != currPage) {
			currPage = page;
			currLine = 0;
		}
		
		long time = System.currentTimeMillis() - (sec*1000);
		if(time < 0) time = 0;
		long elipsed = time - currTime;
		if(elipsed < 0) elipsed = 0; 
		currTime = time;
		return writeLine(currPage, currLine++, elipsed, data);	
	}
	/**
	 * Unlike the overload above, elapsed is not clamped. On the first call it is measured from the
	 * time getInstance ran.
	 */
	public int putLog(int page, String data) {
		if(page != currPage) {
			currPage = page;
			currLine = 0;
		}
		long time = System.currentTimeMillis();
		long elipsed = time - currTime;
		
		currTime = time;
		return writeLine(currPage, currLine++, elipsed, data);
	}
	
	public void closeLog(Context ctx, String room) {
		if (logFile != null) {
			Date now = new java.util.Date();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd-HH:mm:ss");
			String datetime = format.format(now).toString();
			renameAndSaveLog(ctx, room, datetime);
			logPath = null;
			logFile = null;
			instance = null;
		}
	}
	
	
	private int writeLine(int page, int line, long elipsed, String data) {
		String strBuffer = String.format("%5d%s%5d%s%6d%s%s\n", page, mySpliter, line, mySpliter, elipsed, mySpliter, data); 
		byte[] bytes = strBuffer.getBytes();
		return Util.addToFile(bytes, logFile);
	}
	
	/**
	 * A null path falls back to the default log. Both logPath and logFile are static, so this also
	 * changes where writes go.
	 */
	private void readOpen(String path){
		if(path != null) logPath = path;
		else logPath = DOWNLOAD + File.separator + defaultLog;
		logFile = new File(logPath);
		InputStream input = null;
		InputStreamReader reader = null;
		try {
			input = new FileInputStream(logPath);
			reader = new InputStreamReader(input);
			bufferedReader = new BufferedReader(reader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exceptions while closing are ignored. The static fields are reset afterwards, so the next
	 * getInstance builds a new instance.
	 */
	private void readClose() {
		InputStream is = null;
		InputStreamReader isr = null;

		try {
			is = new FileInputStream(logPath);
			isr = new InputStreamReader(is);
			bufferedReader.close();
			isr.close();
			is.close();
		} catch (Exception e) {
		}

		logPath = null;
		logFile = null;
		instance = null;
	}
	private String readLine(){
		String data = null;
		
		try {
			data = bufferedReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Splits on the first three colons and trims the rest as the message. A line with fewer than
	 * three colons returns null, which playMessages treats as the end of the log.
	 */
	private String[] getData(String line){
		String[] data = null;
		
		if(line != null) {
			data = new String[4];
			
			int index = line.indexOf(mySpliter);
			if(index < 0) return null;
			data[0] = line.substring(0, index);
			
			line = line.substring(index+1);
			index = line.indexOf(mySpliter);
			if(index < 0) return null;
			data[1] = line.substring(0, index);
			
			line = line.substring(index+1);
			index = line.indexOf(mySpliter);
			if(index < 0) return null;
			data[2] = line.substring(0, index);
			
			line = line.substring(index+1);
			data[3] = line.trim();
		}
		return data;
	}
	
	private boolean playMessages(XMPPClient client) throws IOException{
		boolean result = true;
		String[] data = null;
		int page, line, elipsed;
		String msg = null;
		
		boolean firstMsg = true;
		while(true) {
			data = getNextLog();
			//null means there is no more line
			if(data == null) break;
			
			//stop signal detect
			if(stop) {
				result = false;
				break;
			}
			
			// Fields are trimmed before Integer.valueOf because writeLine pads them. Non-numeric
			// text throws NumberFormatException, which the replay thread catches and prints.
			elipsed = Integer.valueOf(data[2].trim());
			page = Integer.valueOf(data[0].trim());
			line = Integer.valueOf(data[1].trim());
			msg = data[3];
			
			// The first line's recorded delay is replaced by 100 ms, so replay starts quickly
			// whatever gap preceded it.
			if(firstMsg) {
				elipsed = firstDelay;
				firstMsg = false;
			}
						
			if(elipsed <= 0) elipsed = firstDelay;
			
			try {
				synchronized (alarmClock) {
					alarmClock.wait(elipsed);
				}				
			} catch (InterruptedException e) {
				// An interrupted wait ends the pass only when stop is set; otherwise the message
				// is still sent.
				if(stop) return false; //Break
			}
			// Empty messages still use up their delay but are not sent.
			if(msg.length() > 0 && client != null) {
				client.sendMsg("", msg);
			}
		}
		
		return result;
	}
	
	private String[] getNextLog(){
		String[] data = null;
		
		String line = readLine();
		if(line != null) {
			data = getData(line);
		}
		return data;
	}
	
	/**
	 * Same naming and fallback as MessageLog, but under DOWNLOAD. If both renames fail, logPath is
	 * null and RecordActivity is not started.
	 */
	private void renameAndSaveLog(Context ctx, String room, String datetime) {
		 {// save record log for log file
		logPath = DOWNLOAD + File.separator + room + "_" + datetime
				+ ".liv";
		File newFile = new File(logPath);
		if (!logFile.renameTo(newFile)) {
			logPath = DOWNLOAD + File.separator + room + "_"
					+ datetime.replace(':', '-') + ".liv";
			if (!logFile.renameTo(new File(logPath))) logPath = null;
		}
		if (logPath != null && logPath.toLowerCase().contains(".liv")) {
			Intent intent = new Intent(ctx.getApplicationContext(),
					RecordActivity.class);
			String[] paths = { logPath };
			intent.putExtra("record_file_path", paths);
			String[] types = { ctx.getString(R.string.slide) };
			intent.putExtra("record_file_type", types);
			String[] volumes = { "1" };
			intent.putExtra("record_file_vol", volumes);

			try {
				ctx.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	}
}

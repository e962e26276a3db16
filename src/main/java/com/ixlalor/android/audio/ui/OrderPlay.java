/*
 * Plays one group's audio files in sequence on a worker thread, all through one static
 * MediaPlayer. startPlay stops any earlier worker, reads the group's file names from JsonFile.json
 * in the given directory, and then starts a thread that plays each file that exists, one after
 * another. stop halts the player and interrupts that thread, which ends its wait and returns.
 */
package com.ixlalor.android.audio.ui;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlay {
	private static MediaPlayer player = new MediaPlayer();
	/** The thread playing the current group, which stop() interrupts. */
	private static Thread playing;
	//存放所有音频的路径
	private List<String> listd = new ArrayList<String>();
	private final Object mLock = new Object();

	//最后一个参数，就是要播放组的路径（子路径）
	public void startPlay(int groupPos,String path){
		// A group still playing ends first, so one thread at a time uses the shared player.
		if (playing != null) {
			playing.interrupt();
			try {
				playing.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		File file = new File(path+"/JsonFile.json");
		if (file.exists()) {
			Scanner scanner = null;
			StringBuilder builder = new StringBuilder();
			try {
				scanner = new Scanner(file, "utf-8");
				while (scanner.hasNextLine()) {
					builder.append(scanner.nextLine());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (scanner != null) {
					scanner.close();
				}
			}
			String json = builder.toString();
			byte[] buff = json.getBytes();
			try {
				JSONObject object = new JSONObject(
						new String(buff));
				//取得json文件里面key值为groupPos的组的数据，就是指定组的数据
				JSONArray jsonArray = object.getJSONArray(String.valueOf(groupPos));
				if(jsonArray.length()<=0){
					// The previous thread has already been stopped by this point, so an empty
					// group leaves nothing playing.
					return;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					Iterator<String> it = jsonObj.keys();
					while (it.hasNext()) {
						listd.add(it.next());
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		
		}
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < listd.size() && !isInterrupted(); i++) {
					String musicName = path + "/" + listd.get(i);
					File filesd = new File(musicName);
					if (filesd.exists()) {
						player.reset();
						try {
							player.setDataSource(musicName);
							player.prepare();
							player.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
						synchronized (mLock) {
							try {
								// The wait acts as a timed pause of the track length plus 500 ms,
								// for example 3500 ms for a 3000 ms file. An interrupt from stop
								// ends it early, and the thread then returns.
								mLock.wait(player.getDuration() + 500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				}
			}
		};
		playing = thread;
		thread.start();
	}
	
	public static void stop(){
		player.stop();
		if (playing != null) {
			playing.interrupt();
		}
	}
}

package com.zenravio.palmtutors.application;

import android.app.Activity;
import com.ixlalor.chat.live.model.AGApplication;

import com.httphelp.HttpUrl;
import com.ixlalor.android.audio.ui.utils.HostName;
import com.ixlalor.chat.message.Config;
import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.unit.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application (named in the manifest). It keeps the activities that registered
 * themselves, weakly, so that a closed activity is not held.
 */
public class MyApplication extends AGApplication {
	private static MyApplication instance;
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static MyApplication getInstence() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageUtil.initImageLoader(this);
		HttpUrl.Basedsocialold = Util.getWebHost(this) + "/";
		Config.cloud_address = Util.getWebHost(this);
		HostName.setName(Util.getWebHost(this)); // the voice-file host, also for deletes outside the audio manager
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}
}

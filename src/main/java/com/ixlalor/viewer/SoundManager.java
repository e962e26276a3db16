/*
 * Preloads five raw sounds into a SoundPool and plays them by index at the music stream's current
 * volume. cleanUpIfEnd releases the pool and clears its fields, so playSound cannot be used
 * afterwards.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ixlalor.viewers.R;

public class SoundManager {
	private SoundPool soundPool;
	Context context;
	private int[] sm; 
	public SoundManager(Context context) { 
		this.context = context;
		
		// With maxStreams 1, only one of these sounds plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sm = new int[5];
		sm[0] = soundPool.load(context, R.raw.beep, 1);
		sm[1] = soundPool.load(context, R.raw.metro1, 1);
		sm[2] = soundPool.load(context, R.raw.metro2, 1);
		sm[3] = soundPool.load(context, R.raw.metro3, 1);
		sm[4] = soundPool.load(context, R.raw.metro4, 1);
	}

	public final void playSound(int sound, float rate) {
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The current level as a fraction of the maximum, e.g. 7 of 15 gives about 0.47.
		float volume = streamVolumeCurrent / streamVolumeMax;
		// sound must be 0..4 to index sm.
		soundPool.play(sm[sound], volume, volume, 1, 0, rate);
	}
	
	public final void cleanUpIfEnd() {
		sm = null;
		context = null;
		soundPool.release();
		soundPool = null;
	}
}

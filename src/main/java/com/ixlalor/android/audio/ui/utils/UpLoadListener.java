package com.ixlalor.android.audio.ui.utils;

/**
 * Implemented by callers that want the DataMessage once loading finishes.
 */
public interface UpLoadListener {
	/**
	 * 加载完成后的回调
	 * @param message 加载得到的数据
	 */
	void loadComplete(DataMessage message);
}

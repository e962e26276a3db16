/*
 * Empty activity: onCreate only calls the superclass and sets no layout.
 */
package com.ixlalor.ytxvideo;

import android.app.Activity;
import android.os.Bundle;

public class VoIPCallActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}
}

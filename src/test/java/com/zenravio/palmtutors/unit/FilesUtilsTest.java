/*
 * Checks FilesUtils.setSchool against a local TutorServer: setUp points the cloud and school
 * settings at it, and the test waits for the handler's message, then checks the school bean and
 * the colours saved to settings.
 */
package com.zenravio.palmtutors.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.bean.SchoolJsonBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TutorServer;

@RunWith(RobolectricTestRunner.class)
public class FilesUtilsTest {
	TutorServer server;
	Context context;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed, so the address written to settings below comes from getPort.
		server = TutorServer.start(0);
		context = RuntimeEnvironment.getApplication();
		Util.putSettingString(context, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		Util.putSettingString(context, "com.ixlalor.mbook.school_id", "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void setSchoolStoresColoursAndPostsTheSchool() throws Exception {
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message after handleMessage returns,
				// which would clear arg1 and obj before the asserts read them.
				got[0] = Message.obtain(msg);
			}
		};

		FilesUtils.setSchool(context, handler);

		long end = System.currentTimeMillis() + 40000;
		// Polls for up to 40 seconds; idling the main looper by hand lets Robolectric deliver the
		// message posted by setSchool.
		while (got[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(got[0]);
		assertEquals(100, got[0].arg1);
		SchoolJsonBean school = (SchoolJsonBean) got[0].obj;
		assertEquals("round", school.homepage.buttons.shape);
		assertEquals("#F2F2F2", SharedUtils.getShare(context, "BGCOLOR"));
		assertEquals("#3F51B5", SharedUtils.getShare(context, "android_navibar_color"));
	}
}

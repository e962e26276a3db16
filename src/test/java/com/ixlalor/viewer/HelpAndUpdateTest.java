/*
 * Checks two entries of the library screen's menu: the help slides, and the app update check. Each
 * test starts a local TutorServer on a port it reads back, and points both the cloud and domain
 * settings at it. The help test follows the intent the library starts and taps through the slides.
 * The update tests drive Robolectric's DownloadManager shadow: they find the enqueued request, set
 * its status, and check what the update screen does next. The failure test looks at live thread
 * stacks to see whether the update screen's helper threads have ended.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.ixlalor.viewers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import server.TutorServer;

/** The library's menu: the help slides, and the app update check against the server's build number. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndUpdateTest implements constants {
	/**
	 * The application context; the settings writes and the DownloadManager lookup both use it, so
	 * the tests see the same download service the activities use.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private TutorServer server;

	@Before
	public void setUp() throws Exception {
		// The tests never assume a fixed port; every URL they expect is built from getPort().
		server = TutorServer.start(0);
		Util.setWebHost(null);
		Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		// Cloud and domain both name the same local server, so requests made through either
		// setting reach it.
		Util.putSettingString(ctx, "com.ixlalor.mbook.domain", "127.0.0.1:" + server.getPort());
	}

	@After
	public void tearDown() {
		// The server is stopped after each test, so the next test starts with a fresh one.
		server.stop();
	}

	/**
	 * Reads, through the drawable's shadow, which resource the help image was inflated from, so
	 * slides can be compared against R.drawable ids.
	 */
	private static int shown(HelpActivity help) {
		ImageView image = (ImageView) help.findViewById(R.id.help_image);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void helpSlidesAdvanceOnTapAndWrapAround() {
		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		shadowOf(library).clickMenuItem(0);
		Intent it = shadowOf(library).getNextStartedActivity();
		// The library may start other screens first, so queued intents are drained until the
		// HelpActivity one turns up.
		while (!HelpActivity.class.getName().equals(it.getComponent().getClassName())) {
			it = shadowOf(library).getNextStartedActivity();
		}
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, it).setup().get();
		assertEquals(R.drawable.simpleguide_e, shown(help));
		help.findViewById(R.id.help_image).performClick();
		assertEquals(R.drawable.p0e, shown(help));
		for (int i = 0; i < 5; i++) {
			help.findViewById(R.id.help_image).performClick();
		}
		// Six taps in all bring back the first slide, and one tap does not, so the slide cycle has
		// a length of 2, 3 or 6.
		assertEquals(R.drawable.simpleguide_e, shown(help));
	}

	@Test
	public void newerBuildIsDownloadedButAnApkNotSignedLikeTheAppIsNotInstalled() throws Exception {
		// the server's build number (166) is above the app's versionCode (165)
		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		shadowOf(library).clickMenuItem(2);
		Intent it = shadowOf(library).getNextStartedActivity();
		// The null check ends the drain when the queue is empty; assertNotNull then reports that
		// no update screen was started.
		while (it != null && !UpdateAppActivity.class.getName().equals(it.getComponent().getClassName())) {
			it = shadowOf(library).getNextStartedActivity();
		}
		assertNotNull(it);
		// By the time the update screen is started, the check has written the server's build
		// number as the first line of the library's _version file.
		assertEquals("166", Util.getLinesFromFile(Util.getLibPath() + "/_version", 1)[0]);

		UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, it).setup().get();
		ShadowDownloadManager dm = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
		// Setting up the update screen alone enqueues exactly one download.
		assertEquals(1, dm.getRequestCount());
		DownloadManager.Request req = null;
		// Request ids are not known in advance, so ids 0 to 2 are probed until one answers.
		for (long id = 0; req == null && id < 3; id++) {
			req = dm.getRequest(id);
		}
		// The download URL is built from the local server's host and port followed by a fixed
		// path.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/download/palmtutors.apk", shadowOf(req).getUri().toString());

		// the download ends with a file that is no APK of this app: it is removed, nothing installs
		File apk = new File(shadowOf(req).getDestination().getPath());
		// The destination folder may not exist in the test file system, so it is created before
		// the fake download is written.
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "not an apk".getBytes());
		shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Clears intents started so far, so that the final assertNull only sees what the
		// completion broadcast caused.
		while (shadowOf(update).getNextStartedActivity() != null) {
			// the library's own start-up screens
		}
		update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// The broadcast receiver runs on the main looper, so it must be idled before the file and
		// the activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
		assertTrue(update.isFinishing());
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadEndsTheWatchOnItsProgress() throws Exception {
		// Only setup is run; that is enough for the update screen to enqueue its request and start
		// watching it.
		Robolectric.buildActivity(UpdateAppActivity.class).setup();
		ShadowDownloadManager dm = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
		DownloadManager.Request req = null;
		for (long id = 0; req == null && id < 3; id++) {
			req = dm.getRequest(id);
		}
		shadowOf(req).setStatus(DownloadManager.STATUS_FAILED);
		// Polls every 100 ms for at most 5 seconds, which is about 50 checks, before the final
		// assertion.
		long end = System.currentTimeMillis() + 5000;
		while (watching() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertFalse(watching());
	}

	/** Whether a thread of the update screen still runs. */
	private static boolean watching() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// The "$" suffix matches only nested and anonymous classes of UpdateAppActivity,
				// so frames of the activity's own methods on the test thread are not counted.
				if (frame.getClassName().startsWith(UpdateAppActivity.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}
}

package com.zenravio.palmtutors.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixlalor.viewer.Util;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import server.TutorServer;

/** Starts the replacement server and signs in as the student alice the way the settings hold it. */
public abstract class ScreenTestBase {
	protected TutorServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = TutorServer.start(0, data());
		app = RuntimeEnvironment.getApplication();
		Util.setWebHost(null);
		Util.putSettingString(app, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		Util.putSettingString(app, "com.ixlalor.mbook.domain", "127.0.0.1:" + server.getPort());
		app.onCreate(); // the app's start-up reads the hosts
		signIn("alice", "11", "Student");
		Util.putSettingString(app, "com.ixlalor.mbook.school_id", "1");
	}

	/** The data file the server starts from: the seed, unless a test class gives other data. */
	protected Path data() throws IOException {
		return Paths.get("stubs", "server", "data.json");
	}

	protected void signIn(String user, String accountId, String role) {
		Util.putSettingString(app, "com.ixlalor.mbook.magictoken", "tok-" + user);
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_userid", user);
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_accountid", accountId);
		Util.putSettingString(app, "thisavypalrole", role);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Idles the main looper until the condition holds (worker threads post their replies there). The
	 * cloud client can wait out its 15 s timeout before it hands on an answer, so this allows twice that.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		throw new AssertionError("timed out");
	}
}

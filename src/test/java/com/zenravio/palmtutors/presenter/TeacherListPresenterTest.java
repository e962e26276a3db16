/*
 * Tests TeacherListPresenter against the test server, using a stub model that records the bean and
 * releases a latch. A valid token must deliver page one to the model; an unknown token must empty
 * the stored token and never reach the model.
 */
package com.zenravio.palmtutors.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.bean.TeacherListBean;
import com.zenravio.palmtutors.model.TeacherListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.TutorServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherListPresenterTest {
	TutorServer server;
	Activity activity;
	TeacherListBean received;
	/**
	 * The stub counts this down once, so await in the first test returns true only if
	 * toTeacherListData ran.
	 */
	final CountDownLatch got = new CountDownLatch(1);

	TeacherListModel model = new TeacherListModel() {
		@Override
		public void toTeacherListData(TeacherListBean bean) {
			received = bean;
			got.countDown();
		}

		@Override
		public void toZanTeacherListModelData(String s, boolean b, int pos) {
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take a free port; the cloud setting below points at it.
		server = TutorServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Util.putSettingString(activity, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		Util.putSettingString(activity, "com.ixlalor.mbook.xmpp_userid", "alice");
		Util.putSettingString(activity, "com.ixlalor.mbook.school_id", "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void teacherListFromServerReachesModel() throws Exception {
		Util.putSettingString(activity, "com.ixlalor.mbook.magictoken", "tok-alice");

		new TeacherListPresenter(activity, model).getdata(1);

		// Waits up to forty seconds for the stub to be called; a false result fails the test.
		assertTrue(got.await(40, TimeUnit.SECONDS));
		assertEquals("true", received.getSuccess());
		assertEquals(1, received.getPageCount());
		assertEquals(2, received.getData().size());
		TeacherListBean.Datas tom = received.getData().get(0);
		assertEquals("tom", tom.getUsername());
		assertEquals("Tom Lee", tom.getNick());
		assertEquals("T01", tom.getNo());
		assertFalse(tom.isZan());
	}

	@Test
	public void expiredTokenIsDroppedAndModelNotCalled() throws Exception {
		Util.putSettingString(activity, "com.ixlalor.mbook.magictoken", "tok-gone");

		new TeacherListPresenter(activity, model).getdata(1);

		long end = System.currentTimeMillis() + 40000;
		// Polls the stored token until it is emptied or forty seconds pass; the assertions below
		// then tell which happened.
		while (!Util.getSettingString(activity, "com.ixlalor.mbook.magictoken").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("", Util.getSettingString(activity, "com.ixlalor.mbook.magictoken"));
		// A count still at 1 shows the model was never given a bean for the rejected call.
		assertEquals(1, got.getCount());
	}
}

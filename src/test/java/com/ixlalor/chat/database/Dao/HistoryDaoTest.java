/*
 * Checks that HistoryDao lists one row per joined room for a given user, newest first, and leaves
 * out other users' rows, using Robolectric's application context to open the database.
 */
package com.ixlalor.chat.database.Dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixlalor.chat.database.messageBean.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

	/**
	 * Every row built here has room type "join". The times share one fixed format, which is what
	 * the newest-first expectation below compares.
	 */
	private static HistoryBean joined(String room, String time, String user) {
		// As MainActivity.getHaveClassOnDia stores a joined class.
		HistoryBean bean = new HistoryBean();
		bean.setRoom_id(room);
		bean.setRoom_type("join");
		bean.setTime_id(time);
		bean.setUser_name(user);
		return bean;
	}

	@Test
	public void joinedClassesListNewestFirstOneRowPerRoom() {
		Context ctx = RuntimeEnvironment.getApplication();
		HistoryDao dao = new HistoryDao(ctx);
		dao.inserts(joined("room1", "2024-01-01 10:00:00", "u1"));
		dao.inserts(joined("room2", "2024-01-02 10:00:00", "u1"));
		dao.inserts(joined("room1", "2024-01-03 10:00:00", "u1"));
		dao.inserts(joined("room9", "2024-01-04 10:00:00", "u2"));

		// room1 is inserted twice for u1, and only its later row (the third insert) is expected,
		// ahead of room2. room9 belongs to u2 and is left out.
		List<HistoryBean> list = dao.selectAll("u1");
		assertEquals(2, list.size());
		assertEquals("room1", list.get(0).getRoom_id());
		assertEquals("2024-01-03 10:00:00", list.get(0).getTime_id());
		assertEquals("join", list.get(0).getRoom_type());
		assertEquals("room2", list.get(1).getRoom_id());
		assertEquals(1, dao.selectAll("u2").size());
		dao.closeDb();
	}
}

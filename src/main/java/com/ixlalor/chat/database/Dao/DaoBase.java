/*
 * Gives each subclass a database connection, opened in its constructor through MessageDBhelper,
 * and a row count for the table the subclass names in tableName.
 */
package com.ixlalor.chat.database.Dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixlalor.chat.database.messageDBhelper.MessageDBhelper;

/**
 * 操作表的基类，获取数据库连接类
 */
public class DaoBase {
	private String TAG = "DaoBase";
	protected String tableName;
	protected SQLiteDatabase db;
	protected MessageDBhelper messageDBhelper;

	public DaoBase(Context context) {
		Log.d(TAG, "获取数据库连接");
		// 打开或是创建对应的数据库
		messageDBhelper = new MessageDBhelper(context);
		// Each Dao instance creates its own helper and connection, which is released only by
		// closeDb.
		db = messageDBhelper.getReadableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 获取对应表的数据条数
	 * 
	 * @return
	 */
	public long getDataCount() {
		// -100 signals that tableName is missing, as when DaoBase is used without a subclass
		// setting it; otherwise count(*) returns exactly one row.
		long count = -100;
		if (tableName == null) {
			return count;
		}

		String sql = "select count(*) from " + tableName;
		Cursor count_cursor = db.rawQuery(sql, null);
		count_cursor.moveToFirst();
		count = count_cursor.getLong(0);
		count_cursor.close();
		return count;
	}

}

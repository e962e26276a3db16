/*
 * Keeps a history table of rooms per user name, with c_index as the row key. inserts first deletes
 * every row with the new entry's room_id and then adds the entry, so a room written this way keeps
 * only its latest record. selectAll lists one user's rows with the highest c_index first.
 */
package com.ixlalor.chat.database.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ixlalor.chat.database.messageBean.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作历史记录表的核心类
 */
public class HistoryDao extends DaoBase {

	private String TAG = "HistoryDao";

	public HistoryDao(Context context) {
		super(context);
		tableName = "history";
	}

	/**
	 * 删除同一房间的旧记录后插入新记录
	 * 
	 * @param historybean
	 * @return
	 */

	public long inserts(HistoryBean historybean) {

		Cursor cursor = db.query(tableName, null, "room_id=?", new String[] { String.valueOf(historybean.getRoom_id()) },
				null, null, "c_index DESC", null);
		while (cursor.moveToNext()) {

			// Rows are deleted one at a time by c_index while the cursor over those same rows is
			// still open.
			int id = cursor.getInt(cursor.getColumnIndex("c_index"));
			delete("" + id);
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("room_id", historybean.getRoom_id());
		values.put("time_id", historybean.getTime_id());
		values.put("room_type", historybean.getRoom_type());
		values.put("file_path", historybean.getFile_path());
		values.put("user_name", historybean.getUser_name());
		// Returns the new row id, or -1 if the insert failed; the deletions above are not undone
		// in that case.
		long rowid = db.insert(tableName, null, values);

		if (rowid == -1) {
			Log.i(TAG, rowid + "插入联系人数据失败");
		}
		return rowid;
	}

	/**
	 * 按用户名查找历史记录
	 * 
	 * @return
	 */
	public List<HistoryBean> selectAll(String usersname) {
		List<HistoryBean> contactsList = new ArrayList<HistoryBean>();
		Cursor cursor = db.query(tableName, null, "user_name=?", new String[] { String.valueOf(usersname) }, null,
				null, "c_index DESC", null);
		// Columns are looked up by name, so the table's column order does not matter here.
		while (cursor.moveToNext()) {
			HistoryBean contacts = new HistoryBean();
			contacts.setFile_path(cursor.getString(cursor.getColumnIndex("file_path")));
			contacts.setRoom_id(cursor.getString(cursor.getColumnIndex("room_id")));
			contacts.setRoom_type(cursor.getString(cursor.getColumnIndex("room_type")));
			contacts.setTime_id(cursor.getString(cursor.getColumnIndex("time_id")));
			contacts.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
			contacts.setId(cursor.getInt(cursor.getColumnIndex("c_index")));
			contactsList.add(contacts);
		}
		cursor.close();
		return contactsList;
	}

	/**
	 * 根据id删除对应字段数据
	 * 
	 * @param id
	 * @return
	 */

	public long delete(String id) {
		// The id is trimmed, so surrounding spaces are ignored; a null id throws before any query
		// runs.
		long rowid = db.delete(tableName, "c_index=?", new String[] { String.valueOf(id.trim()) });
		if (rowid == -1) {
			Log.i(TAG, rowid + "delete 数据失败");
		} else {
			Log.d(TAG, id + "delete 数据成功" + rowid);
		}
		return rowid;
	}
}

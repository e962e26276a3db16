/*
 * Stores contacts in the "contacts" table through the connection DaoBase opens, writing a few
 * searchable columns plus the whole Contacts object as Gson JSON. Every reader rebuilds Contacts
 * from the JSON at cursor column index 4, so a change to the table's column order would affect
 * each query here. The type column separates groups, any value above 0, from other contacts, and
 * contactsIsExist and selectGroupData both depend on that split.
 */
package com.ixlalor.chat.database.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作联系人表的核心类
 */
public class ContactsDao extends DaoBase implements IDaoBase<Contacts> {

	private String TAG = "ContactsDao";

	public ContactsDao(Context context) {
		super(context);
		// Set after super() has already opened the database; DaoBase.getDataCount uses it to name
		// the table.
		tableName = "contacts";
	}

	/**
	 * 插入联系人
	 * 
	 * @param contacts
	 * @return
	 */
	@Override
	public long insert(Contacts contacts) {
		ContentValues values = new ContentValues();
		values.put("id", contacts.getId()); // 用户id
		values.put("name", contacts.getName()); // 用户名
		// remark_name is filled with the name too, so a newly written contact's remark always
		// equals its name.
		values.put("remark_name", contacts.getName()); // 备注名称
		values.put("user_info", Utils.gson.toJson(contacts));
		values.put("unread_umber", contacts.getUnreadMsgNumber());
		values.put("type", contacts.getContactsType());
		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
		long rowid = db.insert(tableName, null, values);
		Log.d(TAG, rowid + "插入的联系人" + Utils.gson.toJson(contacts));
		if (rowid == -1) {
			Log.i(TAG, rowid + "插入联系人数据失败");
		}
		return rowid;
	}

	/**
	 * 根据id删除对应字段数据
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public long delete(String id) {
		// Returns the number of deleted rows, which is 0 when no contact has that id.
		long rowid = db.delete(tableName, "id=?", new String[] { String.valueOf(id) });
		if (rowid == -1) {
			Log.i(TAG, rowid + "delete联系人数据失败");
		} else {
			Log.d(TAG, id + "delete联系人数据成功" + rowid);
		}
		return rowid;
	}

	/**
	 * 删除所有数据
	 * @return
	 */
	public long deleteAll() {
		// A null where clause removes every row in the table, and the result is the number of rows
		// removed.
		long rowid = db.delete(tableName, null, null);
		if (rowid == -1) {
			Log.i(TAG, rowid + "delete联系人数据失败");
		} else {
			Log.d(TAG, "delete联系人all数据成功" + rowid);
		}
		return rowid;
	}
	
	/**
	 * 更新对应字段数据
	 * 
	 * @param contacts
	 * @return
	 */
	@Override
	public long upData(Contacts contacts) {
		ContentValues values = new ContentValues();
		values.put("id", contacts.getId()); // 用户id
		values.put("name", contacts.getName()); // 用户名
		values.put("remark_name", contacts.getName()); // 备注名称
		values.put("user_info", Utils.gson.toJson(contacts));
		values.put("unread_umber", contacts.getUnreadMsgNumber());
		values.put("type", contacts.getContactsType());
		// Matches on id, and the id written in values is that same key, so no row changes its id;
		// the result is the number of rows updated, 0 for an unknown id.
		long rowid = db.update(tableName, values, "id=?", new String[] { contacts.getId() });
		Log.d(TAG, rowid + "更新的联系人" + Utils.gson.toJson(contacts));
		if (rowid == -1) {
			Log.i(TAG, rowid + "更新联系人数据失败");
		}
		return rowid;
	}

	@Override
	public Contacts select(String name) {
		new Contacts();
		Cursor cursor = db.query(tableName, null, "name=?", new String[] { name }, null, null,
				null, null);

		Contacts contacts;
		// If several rows share the name, the last row in query order is returned; no matching row
		// gives null.
		if (cursor.moveToLast()) {
			contacts = Utils.gson.fromJson(cursor.getString(4), Contacts.class);
			Log.d(TAG, "查找联系人=" + name + "结果=" + cursor.getString(4));
		} else {
			Log.d(TAG, "查找联系人=" + name + "结果=" + cursor.moveToLast());
			contacts = null;
		}
		cursor.close();
		return contacts;
	}

	/**
	 * 以id查找对应联系人
	 * 
	 * @param id
	 *            对应的联系人id
	 * @return
	 */
	public Contacts selectById(String id) {
		new Contacts();
		Cursor cursor = db.query(tableName, null, "id=?", new String[] { id }, null, null, null,
				null);

		Contacts contacts;
		// Same rule as select: the last row with that id is returned, and no row gives null.
		if (cursor.moveToLast()) {
			contacts = Utils.gson.fromJson(cursor.getString(4), Contacts.class);
			Log.d(TAG, "以id查找联系人=" + id + "结果=" + cursor.getString(4));
		} else {
			Log.d(TAG, "以id查找联系人=" + id + "结果=" + cursor.moveToLast());
			contacts = null;
		}
		cursor.close();
		return contacts;
	}

	/**
	 * 
	 * @param id
	 *            用户id
	 * @param name
	 *            用户名
	 * @param isFriend
	 * @return
	 */
	public boolean contactsIsExist(String id, String name, boolean isFriend) {
		// A row can match on either id or name. Example: with isFriend true, a matching group row
		// with type 2 is skipped and a later row with type 0 gives true; with isFriend false, only
		// a row with type above 0 counts.
		boolean isExist = false;
		Cursor cursor = db.query(tableName, null, "id= ? or name = ?", new String[] { id, name }, null, null, null,
				null);

		while (cursor.moveToNext()) {

			Contacts contacts = new Contacts();
			contacts = Utils.gson.fromJson(cursor.getString(4), Contacts.class);
			Log.d(TAG, "查找联系人结果=" + cursor.getString(4));
			if (isFriend) {
				if (contacts.getContactsType() > 0) {
					continue;
				}
				isExist = true;
				break;
			} else {
				if (contacts.getContactsType() > 0) {
					isExist = true;
					break;
				}
				continue;
			}
		}
		cursor.close();
		return isExist;
	}

	/**
	 * 查找联系人表所有数据
	 * 
	 * @return
	 */
	public List<Contacts> selectAll() {
		List<Contacts> contactsList = new ArrayList<Contacts>();
		// No filter or ordering is given, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query(tableName, null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Contacts contacts = new Contacts();
			contacts = Utils.gson.fromJson(cursor.getString(4), Contacts.class);
			Log.d(TAG, "查找联系人结果=" + cursor.getString(4));
			contactsList.add(contacts);
		}
		cursor.close();
		return contactsList;
	}

	/**
	 * 通过type查询对应的联系人
	 * 
	 * @param type
	 *            对应联系人type
	 * @return
	 */
	public List<Contacts> selectDataByType(int type) {
		List<Contacts> contactsList = new ArrayList<Contacts>();
		Cursor cursor = db.query(tableName, null, "type=?",
				new String[] { String.valueOf(type) }, null, null, null, null);

		while (cursor.moveToNext()) {
			Contacts contacts = new Contacts();
			contacts = Utils.gson.fromJson(cursor.getString(4), Contacts.class);
			Log.d(TAG, "查找联系人结果=" + cursor.getString(4));
			contactsList.add(contacts);
		}
		cursor.close();
		return contactsList;
	}

	/**
	 * 查找所有群组
	 * 
	 * @return
	 */
	public List<Contacts> selectGroupData() {
		List<Contacts> contactsList = new ArrayList<Contacts>();
		// Groups are the rows whose type column is above 0, the same split that contactsIsExist
		// applies to the parsed type.
		Cursor cursor = db.query(tableName, null, "type > 0", null, null, null, null, null);

		while (cursor.moveToNext()) {
			Contacts contacts = new Contacts();
			contacts = Utils.gson.fromJson(cursor.getString(4), Contacts.class);
			Log.d(TAG, "查找所有group结果=" + cursor.getString(4));
			contactsList.add(contacts);
		}
		cursor.close();
		return contactsList;
	}

	/**
	 * 最近联系人
	 * 
	 * @return
	 */
	public List<Contacts> selectLately() {
		List<Contacts> contactsList = new ArrayList<Contacts>();
		// Rows are read with the highest c_index first, and the isLately flag exists only inside
		// the JSON, so every row is parsed and the flag is checked in code.
		Cursor cursor = db.query(tableName, null, null, null, null, null, "c_index desc", null);
		while (cursor.moveToNext()) {
			Contacts contacts = new Contacts();
			contacts = Utils.gson.fromJson(cursor.getString(4), Contacts.class);
			if (contacts.getIsLately() == 1) {
				Log.d(TAG, cursor.getString(0) + "查找最近联系人结果=" + cursor.getString(4));
				contactsList.add(contacts);
			}
		}
		cursor.close();
		return contactsList;
	}

}

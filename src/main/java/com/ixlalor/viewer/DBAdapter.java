/*
 * Stores library entries in one SQLite table through an SQLiteOpenHelper and turns query rows into
 * Item objects. open() must run before any insert, update, delete or query, because they all use
 * the db field that it sets; close() closes the helper. The list methods filter on the volume
 * column and differ only in sort order, and each passes its cursor to getItemsFromCursor, which
 * reads the cursor and then closes it. An Item maps its tag and category strings back to resources
 * by comparing them with the app's localised strings through the adapter's context.
 */
package com.ixlalor.viewer;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixlalor.viewers.R;

/**
 * The local library: one row per document or recording. The column "state" holds the volume
 * ("0" documents, "1" recordings); "type" is the category and "tag" the colour tag, both as the
 * localised strings RecordActivity's spinners show.
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "library.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "records";
	/**
	 * The order of COLUMNS fixes the cursor indexes that getItemsFromCursor reads: 0 is _id, 2
	 * tag, 3 type, 4 name, 6 lastname, 7 firstname, 13 icon, 14 path, 15 link and 16 rank.
	 */
	private static final String[] COLUMNS = { "_id", "phone", "tag", "type", "name", "title",
			"lastname", "firstname", "address", "city", "state", "lat", "lon", "icon", "path",
			"link", "rank" };

	private final Context context;
	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "phone TEXT, tag TEXT, type TEXT, name TEXT, title TEXT, lastname TEXT, "
					+ "firstname TEXT, address TEXT, city TEXT, state TEXT, lat INTEGER, "
					+ "lon INTEGER, icon BLOB, path TEXT, link TEXT, rank INTEGER)");
		}

		/**
		 * Runs only when DATABASE_VERSION is raised above the version stored on the device; its
		 * body is empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapter(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
	}

	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/**
	 * Insert and update both build their row here, so each writes all sixteen columns other than
	 * _id; a null string or icon is stored as SQL NULL.
	 */
	private ContentValues values(String phone, String tag, String type, String name,
			String title, String lastname, String firstname, String address, String city,
			String state, int lat, int lon, byte[] icon, String path, String link, long rank) {
		ContentValues v = new ContentValues();
		v.put("phone", phone);
		v.put("tag", tag);
		v.put("type", type);
		v.put("name", name);
		v.put("title", title);
		v.put("lastname", lastname);
		v.put("firstname", firstname);
		v.put("address", address);
		v.put("city", city);
		v.put("state", state);
		v.put("lat", lat);
		v.put("lon", lon);
		v.put("icon", icon);
		v.put("path", path);
		v.put("link", link);
		v.put("rank", rank);
		return v;
	}

	public long insertRecord(String phone, String tag, String type, String name, String title,
			String lastname, String firstname, String address, String city, String state,
			int lat, int lon, byte[] icon, String path, String link, long rank) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected.
		return db.insert(TABLE, null, values(phone, tag, type, name, title, lastname, firstname,
				address, city, state, lat, lon, icon, path, link, rank));
	}

	public boolean updateRecord(long row, String phone, String tag, String type, String name,
			String title, String lastname, String firstname, String address, String city,
			String state, int lat, int lon, byte[] icon, String path, String link, long rank) {
		// True when at least one row has this id; an unknown id updates nothing and gives false.
		return db.update(TABLE, values(phone, tag, type, name, title, lastname, firstname,
				address, city, state, lat, lon, icon, path, link, rank), "_id = ?",
				new String[] { String.valueOf(row) }) > 0;
	}

	public boolean deleteRecord(long row) {
		return db.delete(TABLE, "_id = ?", new String[] { String.valueOf(row) }) > 0;
	}

	// The cursor is moved to its first row here, so its count stays readable after close()
	// (RecordActivity reads it then).
	public Cursor getRecord(String path) {
		// Several rows may share a path; the cursor then starts on the first of them in query
		// order.
		Cursor c = db.query(TABLE, COLUMNS, "path = ?", new String[] { path }, null, null, null);
		c.moveToFirst();
		return c;
	}

	public Cursor getRecord(long row) {
		Cursor c = db.query(TABLE, COLUMNS, "_id = ?", new String[] { String.valueOf(row) },
				null, null, null);
		c.moveToFirst();
		return c;
	}

	/**
	 * Reads every row of the cursor and closes it. Every caller passes radius -1 (no area filter),
	 * so lat, lon and radius are not read.
	 */
	public List<Item> getItemsFromCursor(Cursor c, double lat, double lon, int radius) {
		List<Item> items = new ArrayList<Item>();
		// A null cursor gives an empty list instead of an exception.
		if (c == null) {
			return items;
		}
		// moveToFirst is false on an empty result, so no Item is built; the cursor is still closed
		// below.
		if (c.moveToFirst()) {
			do {
				items.add(new Item(c.getLong(0), c.getString(2), c.getString(3), c.getString(4),
						c.getString(6), c.getString(7), c.getBlob(13), c.getString(14),
						c.getString(15), c.getLong(16)));
			} while (c.moveToNext());
		}
		c.close();
		return items;
	}

	private List<Item> getItems(String vol, String order) {
		// The volume is a bound argument, but order is pasted into the SQL as it is, so it must
		// stay one of the fixed strings of the public methods below.
		Cursor c = db.query(TABLE, COLUMNS, "state = ?", new String[] { vol }, null, null, order);
		return getItemsFromCursor(c, 1E9, 1E9, -1);
	}

	public List<Item> getItems(String vol) {
		return getItems(vol, "_id");
	}

	public List<Item> getItemsByName(String vol) {
		// Example: the names "beta", "Alpha" and "alpha" sort as Alpha and alpha (their tie broken
		// by _id), then beta, because NOCASE folds ASCII case.
		return getItems(vol, "name COLLATE NOCASE, _id");
	}

	public List<Item> getItemsByType(String vol) {
		return getItems(vol, "type, name COLLATE NOCASE, _id");
	}

	public List<Item> getItemsByTag(String vol) {
		return getItems(vol, "tag, name COLLATE NOCASE, _id");
	}

	/**
	 * Item is an inner, non-static class, so isMusicCategory and getTagImage can read the
	 * adapter's context.
	 */
	public class Item {
		private final long id;
		private final String tag;
		private final String cat;
		private final String name;
		private final String lastname;
		private final String firstname;
		private final byte[] icon;
		private final String path;
		private final String link;
		private final long rank;

		Item(long id, String tag, String cat, String name, String lastname, String firstname,
				byte[] icon, String path, String link, long rank) {
			this.id = id;
			this.tag = tag;
			this.cat = cat;
			this.name = name;
			this.lastname = lastname;
			this.firstname = firstname;
			this.icon = icon;
			this.path = path;
			this.link = link;
			this.rank = rank;
		}

		public long getID() {
			return id;
		}

		public String getShopname() {
			return name;
		}

		public String getLastname() {
			return lastname;
		}

		public String getFirstname() {
			return firstname;
		}

		public String getPath() {
			return path;
		}

		public long getRank() {
			return rank;
		}

		public String getLink() {
			return link;
		}

		public String getTag() {
			return tag;
		}

		public String getCat() {
			return cat;
		}

		public Bitmap getImage() {
			if (icon == null) {
				return null;
			}
			// The blob is decoded again on each call; a blob that BitmapFactory cannot read also
			// gives null.
			return BitmapFactory.decodeByteArray(icon, 0, icon.length);
		}

		public boolean isMusicCategory() {
			// The category matches only when it equals one of these six strings in the current
			// language, so a row saved under another language does not match.
			int[] music = { R.string.piano, R.string.violin, R.string.viola, R.string.base,
					R.string.guitar, R.string.sing };
			for (int id : music) {
				if (context.getString(id).equals(cat)) {
					return true;
				}
			}
			return false;
		}

		public int getTagImage() {
			if (context.getString(R.string.red).equals(tag)) {
				return R.drawable.dot_red;
			} else if (context.getString(R.string.yellow).equals(tag)) {
				return R.drawable.dot_yellow;
			} else if (context.getString(R.string.green).equals(tag)) {
				return R.drawable.dot_green;
			}
			// 0 means no dot image, for a null, unknown or differently localised tag.
			return 0;
		}
	}
}

/*
 * Stores chat messages in a SQLite table as Gson JSON rows and reads them back as MessageBean
 * objects, mostly filtered by room. Each insert writes the whole bean as JSON in column 1, with
 * date, room and type copied into their own columns so queries can filter without parsing JSON.
 * The static last-message fields are shared by every MessageDao instance and updated by
 * insertMessage, selectAllflashbackMessage and isObsoleteMessage. removeExcessMessage and
 * removeImgResource walk the rows to delete the local image and voice files they point to, and
 * closeDb ends use of the connection opened in the constructor.
 */
package com.ixlalor.chat.database.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.database.messageBean.MessageType;
import com.ixlalor.chat.database.messageDBhelper.MessageDBhelper;
import com.ixlalor.chat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    private final String TAG = "MessageDao";
    private static final String tableName = "message_db"; //数据表名
    private MessageDBhelper messageDBhelper;
    private SQLiteDatabase db;
    private List<MessageBean> allMessages;
    /**
     * Row count above which removeExcessMessage trims the table. With 5200 rows it deletes the
     * first 200.
     */
    private final static int threshold_value = 5000;
    /**
     * Time string of the latest known message, compared as a long by isObsoleteMessage. It starts
     * at "0", so any later positive time passes that check. Being static, it is shared by all
     * instances.
     */
    static String lastMessageTime = "0";
    /**
     * Set together with lastMessageTo only after a successful insert.
     */
    static String lastMessageFrom = "";
    static String lastMessageTo = "";

    public MessageDao(Context context) {
        Log.d(TAG, "获取数据库连接");
        messageDBhelper = new MessageDBhelper(context);
        // This one handle serves every query, insert and delete in the class until closeDb closes
        // it.
        db = messageDBhelper.getReadableDatabase();

    }

    /**
     *获取消息Dao中的所有记录
     * @return
     */
    public List<MessageBean> selectAllMessage(String room_id) {
        // A new list is built on each call, so a list returned earlier is not changed by later
        // selects.
        allMessages = new ArrayList<MessageBean>();
        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        String sql = "select * from " + tableName + " where " + "room_id" + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(room_id)});
        while (cursor.moveToNext()) {
            // Column 1 holds the JSON. Column 0 is the mindex key, and removeExcessMessage also
            // reads the type from column 4.
            MessageBean bean = Utils.gson.fromJson(cursor.getString(1), MessageBean.class);
            Log.d(TAG, cursor.getString(0) + "获取数据bean=" + cursor.getString(1));
            allMessages.add(bean);
        }
        cursor.close();
        return allMessages;
    }

    public List<MessageBean> selectAllflashbackMessage(String room_id) {
        allMessages = new ArrayList<MessageBean>();
        // Newest first by mindex, so after the loop element 0 is the newest message and its time
        // becomes lastMessageTime.
        String sql = "select * from " + tableName + " where " + "room_id" + " = ?  ORDER BY " + "mindex DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(room_id)});
        while (cursor.moveToNext()) {
            MessageBean bean = Utils.gson.fromJson(cursor.getString(1), MessageBean.class);
            Log.d(TAG, cursor.getString(0) + "获取数据bean=" + cursor.getString(1));
            allMessages.add(bean);
        }
        cursor.close();
        // An empty room leaves lastMessageTime unchanged.
        if (allMessages != null && allMessages.size() > 0) {
            lastMessageTime = allMessages.get(0).getMsgTime();
        }
        return allMessages;
    }

    public MessageBean selectLastMsg(String local_room_id) {
        // When the room has no rows, this empty bean is returned rather than null.
        MessageBean messageBean = new MessageBean();
        String sql = "select * from " + tableName + " where " + "room_id" + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(local_room_id)});
        if (cursor.moveToLast()) {
            messageBean = Utils.gson.fromJson(cursor.getString(1), MessageBean.class);
            Log.d(TAG, cursor.getString(0) + "获取最后消息bean=" + cursor.getString(1));
        }
        cursor.close();
        return messageBean;
    }

    public List<MessageBean> selectMessageByDate(long data1, long data2) {
        allMessages = new ArrayList<MessageBean>();

        // BETWEEN includes both ends and spans all rooms. For example, 100 and 200 match dates 100
        // through 200.
        Cursor cursor = db.rawQuery("select * from " + tableName + " where " + "message_date" + " between ? and ?;",
                new String[]{String.valueOf(data1), String.valueOf(data2)});
        while (cursor.moveToNext()) {
            MessageBean bean = Utils.gson.fromJson(cursor.getString(1), MessageBean.class);
            allMessages.add(bean);
        }
        cursor.close();
        return allMessages;
    }

    /**
     *插入一条message记录
     * @param messageBean
     * @return
     */
    synchronized public long insertMessage(MessageBean messageBean) {
        long rowid;
        // Types above 100 are not stored. MSG_VOICE (200), MSG_NOTIFY (812) and MSG_INVITE (886)
        // all get -1 here.
        if (messageBean.getType() > 100) {
            return -1;
        }
        ContentValues values = new ContentValues();
        String msgJson = Utils.gson.toJson(messageBean);
        values.put("msg_json", msgJson);
        values.put("message_date", messageBean.getMsgTime());
        // The room_id column takes local_room_id, not the bean's room_id field.
        values.put("room_id", messageBean.getLocal_room_id());
        values.put("msg_type", messageBean.getType());
        rowid = db.insert(tableName, null, values);
        Log.d(TAG, rowid + "插入的数据" + Utils.gson.toJson(messageBean));
        // On failure the shared last-message fields keep their old values.
        if (rowid == -1) {
            Log.i(TAG, rowid + "插入的数据失败");
        } else {
            lastMessageTime = messageBean.getMsgTime();
            lastMessageFrom = messageBean.getMsgfrom();
            lastMessageTo = messageBean.getMsgto();
        }
        return rowid;
    }

    /**
     * 消息是否过期：更新的消息则返回false
     * @param messageBean
     * @return
     */
    public boolean isObsoleteMessage(MessageBean messageBean) {
        try {
            // If either time is null or not numeric, the exception is swallowed and the method
            // returns false without updating lastMessageTime.
            Long msgtime = Long.valueOf(messageBean.getMsgTime());
            // An equal time counts as obsolete. With last "1000", "1000" returns true, while
            // "1001" returns false and becomes the new last.
            if (msgtime <= Long.valueOf(lastMessageTime)) {
                return true;
            } else {
                lastMessageTime = messageBean.getMsgTime();
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     *删除消息记录
     * @param room_id
     * @return
     */
    synchronized public long removeMessageByid(String room_id) {
        long rowid;
        if (room_id == null) {
            return -1;
        }
        // Returns the number of rows deleted for that room. Their media files are left on disk.
        rowid = db.delete(tableName, "room_id=?", new String[]{room_id});
        Log.d(TAG, rowid + "删除数据条数" + rowid);
        return rowid;
    }

    /**
     * Returns the row count from before trimming. For example, with 5003 rows it removes 3 rows
     * from the start of an unordered select.
     */
    public long removeExcessMessage() {
        long count = getDataCount();
        Log.d(TAG, "数据总条数=" + count);
        if (count > threshold_value) {
            int number = (int) count - threshold_value;
            String sql = "select * from " + tableName;
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            for (int i = 0; i < number; i++) {
                Log.d(TAG, i + "删除数据_数据类型为=" + cursor.getInt(4) + "内容=" + cursor.getString(1));
                // For image and voice rows, the file path is read from the JSON and the file is
                // deleted before the row.
                if (cursor.getInt(4) == MessageType.MSG_IMG || cursor.getInt(4) == MessageType.MSG_VOICE) {
                    MessageBean bean = Utils.gson.fromJson(cursor.getString(1), MessageBean.class);
                    Utils.deleteFile(bean.getFilePath());
                }
                // Deletes by mindex, which is taken from column 0.
                db.execSQL("delete from " + tableName + " where " + "mindex" + " =?;", new Integer[]{cursor.getInt(0)});
                cursor.moveToNext();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes up to number image or voice files but keeps their rows. Only files that
     * Utils.deleteFile reports as deleted count toward number. It returns the total row count, not
     * the number of files removed.
     */
    public long removeImgResource(int number) {
        String sql = "select * from " + tableName;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count = (int) getDataCount();
        for (int i = 0; i < count; i++) {
            // A number of zero or below removes nothing.
            if (number <= 0) {
                break;
            }
            if (cursor.getInt(4) == MessageType.MSG_IMG || cursor.getInt(4) == MessageType.MSG_VOICE) {
                MessageBean bean = Utils.gson.fromJson(cursor.getString(1), MessageBean.class);
                if (Utils.deleteFile(bean.getFilePath())) {
                    number--;
                    Log.d(TAG, "真正删除了文件" + number);
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return count;
    }


    /**
     *关闭数据库Dao
     */
    synchronized public void closeDb() {
        if (db != null) {
            db.close();
        }
    }

    private long getDataCount() {
        String sql = "select count(*) from " + tableName;
        Cursor count_cursor = db.rawQuery(sql, null);
        count_cursor.moveToFirst();
        long count = count_cursor.getLong(0);
        count_cursor.close();
        return count;
    }

    public void Destory() {
        // Deletes every row in every room. Media files are not touched.
        long rowid = db.delete(tableName, null, null);
        Log.d(TAG, rowid + "删除数据条数" + rowid);
    }
}

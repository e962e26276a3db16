/*
 * Creates and migrates the local SQLite store for chat messages, contacts and history. A fresh
 * install creates the message_db table in onCreate and then runs the same stepwise upgrade path
 * that existing installs use. That way both routes end with the version 2 schema. onUpgrade walks
 * each version in turn through upgradeTo, which holds the schema changes for each step.
 */
package com.ixlalor.chat.database.messageDBhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageDBhelper extends SQLiteOpenHelper{
    private static final String name = "MessageDB.db";
    private static final int version = 2;
    private String DB_HELP_TAG = "MessageDBhelper";

    public MessageDBhelper(Context context) { super(context, name, null, version); }

    @Override
    public void onCreate(SQLiteDatabase db){
        Log.d(DB_HELP_TAG,"创建数据库" + name);
        String sql = "create table message_db (mindex integer primary key autoincrement, "
                + "msg_json text, "
                + "message_date integer,"
                + "room_id character(30),"
                + "msg_type integer);";
        db.execSQL(sql);
        // Reuses the step-2 migration so a new database also gets the contacts and history tables.
        // If version is raised, these bounds must follow, or fresh installs skip the new steps.
        onUpgrade(db,1,2);
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion){
        Log.d(DB_HELP_TAG,"数据库开始更新——最新版本=" + newVersion);
        // Steps are applied one at a time and inclusive of newVersion. For example, old 1 and new
        // 2 runs only upgradeTo(2), while equal versions run nothing.
        for (int i= oldVersion + 1; i <= newVersion; i++) {
            upgradeTo(db, i);
        }
        Log.d(DB_HELP_TAG,"数据库已更新，最新版本号=" + version);
    }

    private void upgradeTo(SQLiteDatabase db, int version) {
        String sql = null;
        Log.d(DB_HELP_TAG,"数据库更新到=" + version + "版本");
        switch (version) {

            // Version 1 needs no step because onCreate builds its message_db table directly.
            case 1:
                break;

            case 2:
                sql = "create table contacts (c_index integer primary key autoincrement, "
                + "id character(30), name character(30), remark_name character(30),"
                + "user_info text, unread_umber integer,type integer,last_msg text);";
                db.execSQL(sql);

                sql = "create table history (c_index integer primary key autoincrement, "
                + "room_id character(30), time_id character(30), room_type character(30),"
                + "file_path text,user_name text);";
                db.execSQL(sql);
                break;
            default:
                // Any target above 2 throws, so each new schema version needs its own case here.
                throw new IllegalStateException(DB_HELP_TAG + " Don't know how to upgrade to " + version);
        }
    }
}

/*
 * Opens the event SQLite database by the name and version in DBConstants. On first creation it
 * builds the event table with an autoincrement id and text columns for session, event, user,
 * timestamp and properties.
 */
package com.sdk.tracking.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.tracking.models.DBConstants;

/**
 * @ClassName: DBHelper
 * @Description: 数据库助手
 */

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, DBConstants.DB_NORMAL_EVENTS, null, DBConstants.DB_VERSION_NORMAL_EVENTS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failed statement is logged and not rethrown, so the database still opens, without the
        // table.
        try {
            String tableSql = "create table " + DBConstants.TABLE_NORMAL_EVENT + " (id integer primary key autoincrement, session_id varchar(50), event_id varchar(50), uid varchar(50), " +
                    "timestamp varchar(20), properties text)";

            db.execSQL(tableSql);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Opens the SDK's local SQLite file localaccount.db at the version given by Constants.SQL_VERSION.
 * It defines the two tables the DAOs use: t_accountlist for saved logins and t_order_record for
 * orders.
 */
package com.obnofen.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnofen.sdk.models.Constants;
import com.obnofen.sdk.utils.Logger;

public class SqlDataBaseHelper extends SQLiteOpenHelper {

    public SqlDataBaseHelper(Context context){
        this(context, "localaccount.db", null, Constants.SQL_VERSION);
    }

    public SqlDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a fresh install both tables are created. An SQL error is printed and swallowed, so
        // the database still reaches the new version, but without the table that failed.
        try {
            db.execSQL("create table t_accountlist (id integer primary key, account varchar(20), password varchar(20), token varchar(50), auto_login varchar(10), timestamp varchar(20))");
            db.execSQL("create table t_order_record (id integer primary key, order_id varchar(50), pay_channel varchar(4), timestamp varchar(20))");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("Sql --> onUpgrade , OldVersion : " + oldVersion + " , NewVersion : " + newVersion);
        // Only the exact step from version 1 to 2 creates the order table; any other pair, such as
        // 1 to 3, changes nothing.
        if (oldVersion == 1 && newVersion == 2) {
            // 更新数据库版本为2时，创建订单表
            db.execSQL("create table t_order_record (id integer primary key, order_id varchar(50), pay_channel varchar(4), timestamp varchar(20))");
        }
    }
}

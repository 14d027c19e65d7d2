/*
 * Keeps a local record of orders in t_order_record, one row per order id with its pay channel and
 * timestamp. The SQLiteOpenHelper is passed on every call; if it is null, each method logs a
 * warning and either does nothing or returns an empty result. getLastOrderId builds on
 * getLocalStoredOrderIds, whose newest-first order makes the first element the latest order.
 */
package com.obnofen.sdk.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnofen.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoDao {

    /**
     * Column names of t_order_record; they must match the create statements in SqlDataBaseHelper.
     */
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_PAY_CHANNEL = "pay_channel";
    public static final String KEY_TIMESTAMP = "timestamp";

    /**
     * 保存订单信息
     */
    public void saveOrderInfo(SQLiteOpenHelper dbHelper, String orderId, String payChannel, String timestamp) {
        Logger.debug(String.format("OrderInfoDao#saveOrderInfo ---> orderId=%s, payChannel=%s, timeStamp=%s", orderId, payChannel, timestamp));
        if (dbHelper == null) {
            Logger.warn("数据库初始化失败");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(KEY_ORDER_ID, orderId);
        cv.put(KEY_PAY_CHANNEL, payChannel);
        cv.put(KEY_TIMESTAMP, timestamp);
        // Works as an upsert: a row with the same order id is updated in place, so saving an order
        // id again does not add a second row.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("t_order_record", null, KEY_ORDER_ID + "=?", new String[]{orderId}, null, null, null);
        if (cursor.getCount() > 0) {
            Logger.warn("数据库已存在当前orderId，更新数据");
            db.update("t_order_record", cv, KEY_ORDER_ID + "=?", new String[]{orderId});
        } else {
            db.insert("t_order_record", null, cv);
        }
        cursor.close();
        // The database is closed after each write, so the next call reopens it through the helper.
        db.close();
    }

    /**
     * 删除订单信息
     */
    public void deleteOrderInfo(SQLiteOpenHelper dbHelper, String orderId) {
        Logger.debug(String.format("OrderInfoDao#deleteOrderInfo ---> orderId=%s", orderId));
        if (dbHelper == null) {
            Logger.warn("数据库初始化失败");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("t_order_record", null, KEY_ORDER_ID + "=?", new String[]{orderId}, null, null, null, null);
        if (cursor.getCount() > 0) {
            db.delete("t_order_record", KEY_ORDER_ID + "=?", new String[]{orderId});
        }
        cursor.close();
        db.close();
    }

    /**
     * 获取最后的订单id
     */
    public String getLastOrderId(SQLiteOpenHelper dbHelper) {
        Logger.debug("OrderInfoDao#deleteAccountInfo");
        List<String> orderIdList = getLocalStoredOrderIds(dbHelper);
        // A null helper or an empty table yields "". Otherwise the result is the first id, which
        // is the newest because the list is sorted by timestamp in descending order.
        if (orderIdList == null || orderIdList.isEmpty()) {
            return "";
        }
        return orderIdList.get(0);
    }

    /**
     * 获取本地保存的订单id，按时间倒序
     */
    public List<String> getLocalStoredOrderIds(SQLiteOpenHelper dbHelper) {
        List<String> orderIdList = new ArrayList<>();
        if (dbHelper == null) {
            Logger.warn("数据库初始化失败");
            return orderIdList;
        }
        // 根据时间间隔SQL排序
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Timestamps are stored as text, so the sort is lexical. It matches time order only while
        // all values share the same length and format.
        Cursor cursor = db.query("t_order_record", null, null, null, null, null, KEY_TIMESTAMP + " DESC", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String orderId = cursor.getString(cursor.getColumnIndex(KEY_ORDER_ID));
                String payChannel = cursor.getString(cursor.getColumnIndex(KEY_PAY_CHANNEL));
                String timestamp = cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP));
                orderIdList.add(orderId);
            }
        }
        cursor.close();
        return orderIdList;
    }
}

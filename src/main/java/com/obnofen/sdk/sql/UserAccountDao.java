/*
 * Stores saved login accounts in t_accountlist, keyed by the account string. Writes check for an
 * existing row first: the save method inserts or updates, while the update and delete methods act
 * only when the row exists. auto_login is kept as the text "true" or "false" and turned back into
 * a boolean when accounts are loaded. Every method except isAccountExist catches its exceptions
 * and prints or logs them, so a failure reaches the caller only as a missing change or a shorter
 * list.
 */
package com.obnofen.sdk.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserAccountDao {

    /**
     * 保存账户信息
     */
    public void saveAccountInfo(SQLiteOpenHelper dbHelper, LocalAccount account) {
        // Upsert by account: an existing row has all five fields overwritten; otherwise a new row
        // is inserted.
        Logger.debug("insertAccountInfo --> Account : " + account);
        try {
            if (dbHelper == null) {
                Logger.warn("数据库初始化失败");
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put("account", account.getAccount());
            cv.put("password", account.getPassword());
            cv.put("token", account.getToken());
            // The flag is saved as the strings "true" or "false", and loadAccountData compares
            // them case-insensitively.
            if (account.isAutoLogin()){
                cv.put("auto_login","true");
            }else{
                cv.put("auto_login","false");
            }

            cv.put("timestamp", account.getDate());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("t_accountlist", null, "account=?", new String[]{account.getAccount()}, null, null, null, null);
            if (cursor.getCount() > 0){
                Logger.warn("数据库已存在当前用户数据，更新数据");
                db.update("t_accountlist", cv, "account=?", new String[]{account.getAccount()});
            }else{
                db.insert("t_accountlist", null, cv);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the auto_login flag of an existing account; an unknown account leaves the table
     * untouched.
     */
    public void updateAccountAutoLoginState(SQLiteOpenHelper dbHelper, String account, boolean isAutoLogin) {
        Logger.debug("updateAccountAutoLoginState --> Account : " + account + " , isAutoLogin : " + isAutoLogin);
        try {
            if (dbHelper == null) {
                Logger.warn("数据库初始化失败");
                return;
            }

            // The readable handle is used for the existence check and is replaced by the writable
            // one only when a row matches; whichever handle is held last is the one closed.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("t_accountlist", null, "account=?", new String[]{account}, null, null, null, null);
            if (cursor.getCount() > 0){
                db = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                if (isAutoLogin){
                    cv.put("auto_login","true");
                }else{
                    cv.put("auto_login","false");
                }
                db.update("t_accountlist", cv, "account=?", new String[]{account});
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the password, token, auto_login and timestamp of an existing account. The account
     * name is the key and is never changed, and no row is created when the account is missing.
     */
    public void updateAccountInfo(SQLiteOpenHelper dbHelper, LocalAccount account) {
        Logger.debug("updateAccountInfo --> Account : " + account);
        try {
            if (dbHelper == null) {
                Logger.warn("数据库初始化失败");
                return;
            }

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("t_accountlist", null, "account=?", new String[]{account.getAccount()}, null, null, null, null);
            if (cursor.getCount() > 0){
                db = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("password", account.getPassword());
                cv.put("token", account.getToken());
                if (account.isAutoLogin()){
                    cv.put("auto_login","true");
                }else{
                    cv.put("auto_login","false");
                }
                cv.put("timestamp", account.getDate());

                db.update("t_accountlist", cv, "account=?", new String[]{account.getAccount()});
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null dbHelper, and unlike the other methods lets query errors reach the
     * caller. Returns true when at least one row holds this account.
     */
    public boolean isAccountExist(SQLiteOpenHelper dbHelper,String account){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("t_accountlist", null,  "account = ?", new String[]{account},null, null, null,null);
        int count = cursor.getCount();
        int columnCount = cursor.getColumnCount();
        Logger.debug("login account = " + account);
        Logger.debug("record count = " + count);
        Logger.debug("record column count = " + columnCount);
        cursor.close();
        db.close();
        return count>0;
    }

    /**
     * Removes every row with this account; nothing happens when none exists.
     */
    public void deleteAccountInfo(SQLiteOpenHelper dbHelper, String account) {

        Logger.debug("deleteAccountInfo --> Account : " + account);
        try {
            if (dbHelper == null) {
                Logger.warn("数据库初始化失败");
                return;
            }
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("t_accountlist", null, "account=?", new String[]{account}, null, null, null, null);
            if (cursor.getCount() > 0){
                db = dbHelper.getWritableDatabase();
                db.delete("t_accountlist", "account=?", new String[]{account});
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<LocalAccount> loadAccountData(SQLiteOpenHelper dbHelper) {
        List<LocalAccount> localAccountList = new ArrayList<>();
        try {
            if (dbHelper == null) {
                Logger.warn("数据库初始化失败");
                return localAccountList;
            }
            // 根据时间间隔SQL排序
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Rows come back in ascending text order of timestamp, the opposite direction from the
            // order list. The oldest saved account therefore comes first, provided the timestamps
            // share one format.
            Cursor cursor = db.query("t_accountlist", null, null, null, null, null, "timestamp", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LocalAccount localAccount = new LocalAccount();
                    localAccount.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    localAccount.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    localAccount.setToken(cursor.getString(cursor.getColumnIndex("token")));
                    // A row whose auto_login is null makes toLowerCase throw; the catch below then
                    // logs the error, and the method returns the accounts read before that row.
                    localAccount.setAutoLogin(cursor.getString(cursor.getColumnIndex("auto_login")).toLowerCase(Locale.ROOT).equals("true"));
                    localAccount.setDate(cursor.getString(cursor.getColumnIndex("timestamp")));
                    // Duplicates are judged by LocalAccount.equals, and the first occurrence,
                    // which is the older one, is kept.
                    if (!localAccountList.contains(localAccount)) {
                        localAccountList.add(localAccount);
                    }
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        return localAccountList;
    }
}

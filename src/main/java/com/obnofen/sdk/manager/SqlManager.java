/*
 * Wraps one SQLite helper and two DAOs, one for saved login accounts and one for pending payment
 * orders. init creates the helper and DAOs only once. It then moves a legacy account list from
 * shared preferences into the account table and clears that preference. Account methods check both
 * the helper and the account DAO, catch exceptions and fall back to defaults (false, an empty
 * list). Order methods check only the helper and return "" or null when it is missing. Before
 * init, every method only logs a warning.
 */
package com.obnofen.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.sql.OrderInfoDao;
import com.obnofen.sdk.sql.SqlDataBaseHelper;
import com.obnofen.sdk.sql.UserAccountDao;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.Base64;
import com.sdk.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SqlManager {

    private SqlDataBaseHelper mHelper;//数据库帮助类
    private UserAccountDao mUserAccountDao;//用户账号数据列表逻辑处理类
    private OrderInfoDao mOrderInfoDao;//订单数据列表逻辑处理类

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SqlManager instance;

    private SqlManager() {
        Logger.debug("Constructor");
    }

    //双重校验锁单例模式
    public static SqlManager getInstance() {
        if (instance == null) {
            synchronized (SqlManager.class) {
                if (instance == null) {
                    instance = new SqlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Repeat calls keep the existing helper and DAOs but run the migration again, which finds the
     * preference already cleared.
     */
    public void init(Context context) {
        try {
            if (null == mHelper) {
                mHelper = new SqlDataBaseHelper(context);
            }

            if (null == mUserAccountDao) {
                mUserAccountDao = new UserAccountDao();
            }

            if (null == mOrderInfoDao) {
                mOrderInfoDao = new OrderInfoDao();
            }

            /*
             * 老版本账号逻辑
             *
             * */
            String oldCacheAccountData = SharedPreferencesUtils.loadCacheData(context, "data_sdk_preferences_account", "qiqu_account_info_list", "");
            Logger.debug("oldCacheAccountData : " + !TextUtils.isEmpty(oldCacheAccountData));

            if (null != oldCacheAccountData && !TextUtils.isEmpty(oldCacheAccountData)) {
                // The legacy format is comma-separated entries of name:password:flag. For example,
                // "u1::2" gives account u1 with an empty password and auto-login off. Any flag
                // other than "2" turns auto-login on. An entry with fewer than three fields
                // throws, and the outer catch logs it and ends the loop.
                String[] datas = oldCacheAccountData.split(",");
                for (String account : datas) {
                    String[] user = account.split(":");
                    String userName = user[0];
                    boolean isAutoLogin = !TextUtils.equals(user[2], "2");
                    String password = user[1];
                    // Only a non-empty password is Base64-decoded, with the decoded bytes
                    // converted to a String.
                    if (!TextUtils.isEmpty(password)) password = new String(Base64.decode(password));

                    LocalAccount localAccount = new LocalAccount();
                    localAccount.setAccount(userName);
                    localAccount.setPassword(password);
                    localAccount.setAutoLogin(isAutoLogin);

                    Logger.debug("old Cache --> Account : " + localAccount);

                    saveAccountInfo(localAccount);

                    // Clearing inside the loop does not stop later entries, because the loop
                    // iterates the array already split from the loaded string.
                    SharedPreferencesUtils.saveCacheData(context, "data_sdk_preferences_account", "qiqu_account_info_list", "");//删除本地账号缓存数据
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void saveAccountInfo(LocalAccount account) {
        try {
            if (null != mHelper) {
                if (null != mUserAccountDao) mUserAccountDao.saveAccountInfo(mHelper, account);
                else Logger.warn("数据库-用户表初始化失败");
            } else Logger.warn("数据库初始化失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAccountAutoLoginState(String userName, boolean isAutoLogin) {
        try {
            if (null != mHelper) {
                if (null != mUserAccountDao) {
                    mUserAccountDao.updateAccountAutoLoginState(mHelper, userName, isAutoLogin);
                } else Logger.warn("数据库-用户表初始化失败");
            } else Logger.warn("数据库初始化失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAccountInfo(LocalAccount account) {
        try {
            if (null != mHelper) {
                if (null != mUserAccountDao) mUserAccountDao.updateAccountInfo(mHelper, account);
                else Logger.warn("数据库-用户表初始化失败");
            } else Logger.warn("数据库初始化失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False covers both a missing account and an uninitialised or failing database, and callers
     * cannot tell them apart.
     */
    public boolean isAccountExist(String accountName) {
        try {
            if (null != mHelper) {
                if (null != mUserAccountDao) return mUserAccountDao.isAccountExist(mHelper, accountName);
                else Logger.warn("数据库-用户表初始化失败");
            } else Logger.warn("数据库初始化失败");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void deleteAccountInfo(String accountName) {
        try {
            if (null != mHelper) {
                if (null != mUserAccountDao) {
                    mUserAccountDao.deleteAccountInfo(mHelper, accountName);
                } else Logger.warn("数据库-用户表初始化失败");
            } else Logger.warn("数据库初始化失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<LocalAccount> loadAccountData() {
        List<LocalAccount> accountList = new ArrayList<>();
        try {
            if (null != mHelper) {
                // Returns whatever list the DAO gives. The empty list created above is returned
                // only when the helper or DAO is missing or the call throws.
                if (null != mUserAccountDao) accountList = mUserAccountDao.loadAccountData(mHelper);
                else Logger.warn("数据库-用户表初始化失败");
            } else Logger.warn("数据库初始化失败");
        } catch (Exception e) {
            Logger.error(e);
        }

        return accountList;
    }

    public void saveOrderInfo(String orderId, String payChannel, String payTime) {
        if (null == mHelper) {
            Logger.warn("数据库-用户表初始化失败");
            return;
        }

        // Only mHelper is checked, and DAO exceptions are not caught here, so they reach the
        // caller.
        mOrderInfoDao.saveOrderInfo(mHelper, orderId, payChannel, payTime);
    }

    public void deleteOrderInfo(String orderId) {
        if (null == mHelper) {
            Logger.warn("数据库-用户表初始化失败");
            return;
        }

        mOrderInfoDao.deleteOrderInfo(mHelper, orderId);
    }

    public String getLastOrderId() {
        if (null == mHelper) {
            Logger.warn("数据库-用户表初始化失败");
            // An empty id is returned when init has not created the helper.
            return "";
        }

        return mOrderInfoDao.getLastOrderId(mHelper);
    }

    public List<String>getLocalStoredOrderIds() {
        if (null == mHelper) {
            Logger.warn("数据库-用户表初始化失败");
            // Returns null rather than an empty list, so callers must null-check, as
            // PaymentManager.verifyLocalStoredOrderIds does.
            return null;
        }
        return mOrderInfoDao.getLocalStoredOrderIds(mHelper);
    }
}

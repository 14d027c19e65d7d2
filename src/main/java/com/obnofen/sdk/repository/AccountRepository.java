/*
 * Sends the SDK's account operations to the server: registration, password, SMS-code, one-key,
 * token and WeChat logins, SMS code sending and checking, password setting and reset, phone
 * binding, real-name verification, the real-name heartbeat and the device's login history. Every
 * public method follows one pattern: build a string map of form parameters, pass it with an action
 * name to HttpManager.request, then turn the IRequestCallback result into a typed
 * RepositoryCallback result. Login responses go through parseUserAccount, or
 * parseUserAccountForWechat for WeChat flows, to become a UserAccount. The class keeps no state,
 * and every callback may be null, in which case the result is dropped after any logging.
 */
package com.obnofen.sdk.repository;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HttpManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.account.WechatAccountModel;
import com.obnofen.sdk.utils.Logger;
import com.pillow.mobile.MobileManager;
import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods, so callers never create an instance; each call is one independent request
 * with its own callback.
 */
public class AccountRepository {

    /**
     * 注册账号
     */
    public static void register(String username, String password, RepositoryCallback<Void> callback) {
        Logger.log("register , username : " + username);

        // Each request uses a fresh map, so parameters never leak from one call into another.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        // The password is hashed with Md5Util before it is sent. accountLogin, resetPassword and
        // resetCommonAccountPassword hash their passwords the same way, so a change to this step
        // must be made in all of them.
        params.put("passwd", Md5Util.getMd5String(password)); // 密码
        // The device's API level, brand and model go with the registration; brand and model come
        // from the MobileManager singleton.
        params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("manufacturer", MobileManager.getInstance().getBrand());
        params.put("phoneModel", MobileManager.getInstance().getModel());

        // The base URL and the action name together pick the server operation; "sdk.user.reg" is
        // the registration action.
        HttpManager.getInstance().request("https://sdk.example", "sdk.user.reg", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                // 注册成功
                Logger.log("register --> onSuccess , Code : " + resultCode + " , Msg : " + msg + " , Data : " + data);
                // The response data is only logged, and success is reported with null, as the
                // callback's type is Void.
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                // 注册失败
                Logger.log("register --> onFailed , Code : " + resultCode + " , Msg : " + msg);
                // The server's code and message are passed on unchanged, so the caller can show or
                // branch on them.
                if (callback != null) callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 解析用户账号信息
     */
    private static UserAccount parseUserAccount(String jsonString) throws Exception {
        // Gson fills the fields whose names match the JSON keys. The same string is then parsed
        // again with JSONObject to read activityServer on its own.
        UserAccount userAccount = new Gson().fromJson(jsonString, UserAccount.class);
        // optString returns "" when the key is missing, and the array's JSON text when the value
        // is an array, for example "[\"3\",\"7\"]".
        String activityList = new JSONObject(jsonString).optString("activityServer");
        List<String> activityServerIdList = new ArrayList<>();
        // A missing or empty activityServer skips parsing and leaves an empty list. A value that
        // is not a JSON array makes the JSONArray constructor throw, and the caller turns that
        // into onFailure.
        if (!TextUtils.isEmpty(activityList)) {
            JSONArray jsonArray = new JSONArray(activityList);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read as a string, so numeric ids also end up as text; ["3","7"]
                // gives the list [3, 7] as strings.
                activityServerIdList.add(jsonArray.optString(i));
            }
        }
        // The list is always set, possibly empty, so readers of the account get a list rather than
        // null from this path.
        userAccount.setActivityServerIdList(activityServerIdList);
        // The raw response is kept as the extension, so fields that are not mapped here remain
        // reachable.
        userAccount.setExtension(jsonString);
        return userAccount;
    }

    /**
     * 解析微信登录的用户账号信息
     */
    private static UserAccount parseUserAccountForWechat(String jsonString) throws Exception {
        // WeChat responses have a different shape, so they are read into WechatAccountModel and
        // copied field by field into a new UserAccount.
        WechatAccountModel model = new Gson().fromJson(jsonString, WechatAccountModel.class);
        Logger.debug("wechatAccountModel ==> " + model);

        UserAccount userAccount = new UserAccount();
        // The uid comes from the response's sdkUid field.
        userAccount.setUid(model.getSdkUid());
        userAccount.setUserName(model.getUserName());
        // Auto-login is always switched on for WeChat accounts, whatever the response says.
        userAccount.setAutoLoginState("1");
        userAccount.setSid(model.getSid());
        userAccount.setToken(model.getToken());
        userAccount.setTrueNameType(model.getTrueNameType());
        userAccount.setIdCard(model.getIdCard());
        userAccount.setTrueName(model.getTrueName());
        userAccount.setAdult(model.getAdult());
        userAccount.setBirthday(model.getBirthDay());
        userAccount.setExtension(jsonString);
        // The WeChat flag set here makes requestRealNameAuth and sendHeartBeats add the sdkUid and
        // a WeChat login-type parameter. The activity server list is not filled on this path.
        userAccount.setWechatLogin(true);
        return userAccount;
    }

    /**
     * 上传验证token到游戏后台，进行一键登录的验证通过
     */
    public static void requestVerifyPhoneAuthToken(String token, String providerName, RepositoryCallback<UserAccount> callback) {
        Logger.debug("phoneVerifyLogin , carrier : " + providerName);

        HashMap<String, String> params = new HashMap<>();
        // The carrier name and the token from the one-key login step are the only two parameters.
        params.put("carrier", providerName);
        params.put("token", token);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.mobileOneKeyLogin", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("thirdOauthLogin --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                // With no callback there is nothing to deliver, so the response is not parsed at
                // all.
                if (callback == null) return;
                try {
                    // Any exception from parsing, whether a Gson or a JSON error, is caught below
                    // and does not reach the request callback.
                    UserAccount userAccount = parseUserAccount(data);
                    callback.onSuccess(userAccount);
                } catch (Exception e) {
                    // Parse failures reuse the success resultCode, so a caller can tell them apart
                    // from server failures only by the message, which includes the exception text.
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("thirdOauthLogin --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 发送短信验证码用作手机号绑定业务
     */
    public static void sendSmsCodeForPhoneBinding(String phone, RepositoryCallback<Void> callback) {
        // Phone binding and login both send event "send", so those two requests are identical;
        // only account retrieval sends "find".
        sendSmsCode(phone, "send", callback);
    }

    /**
     * 发送短信验证码用作找回账号业务
     */
    public static void sendSmsCodeForAccountRetrieval(String phone, RepositoryCallback<Void> callback) {
        sendSmsCode(phone, "find", callback);
    }

    /**
     * 发送短信验证码用作登录
     */
    public static void sendSmsCodeForLogin(String phone, RepositoryCallback<Void> callback) {
        sendSmsCode(phone, "send", callback);
    }

    /**
     * 发送短信验证码
     */
    public static void sendSmsCode(String phone, String action, RepositoryCallback<Void> callback) {
        Logger.debug(String.format("sendSmsCode , phoneNumber : %s" , phone));

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The event value tells the server which flow the SMS code is for. It must match the event
        // used later when the code is checked or consumed.
        params.put("event", action);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.checkMobileSendSms", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                if (callback == null) return;
                // The response data is ignored; success only means the server accepted the send
                // request.
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 手机号登录
     */
    public static void phoneLoginViaCode(String phoneNumber, String code, RepositoryCallback<UserAccount> callback) {
        Logger.debug(String.format("phoneLoginViaCode , phoneNumber = %s, code = %s" , phoneNumber, code));

        HashMap<String, String> params = new HashMap<>();
        // The phone number is sent as both username and mobile.
        params.put("username", phoneNumber);    // 手机号
        params.put("mobile", phoneNumber);      // 手机号
        params.put("code", code);               // 短信验证码

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.mobileSmsLogin", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                if (callback == null) return;
                try {
                    // SMS login returns the same account JSON as password login and is parsed the
                    // same way.
                    UserAccount userAccount = parseUserAccount(data);
                    callback.onSuccess(userAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 手机号登录
     */
    public static void phoneTokenLogin(String phoneNumber, String token, RepositoryCallback<UserAccount> callback) {
        Logger.debug("phoneTokenLogin , phone : " + phoneNumber);

        HashMap<String, String> params = new HashMap<>();
        // As in SMS login, username and mobile both carry the phone number, and token replaces the
        // SMS code.
        params.put("username", phoneNumber);
        params.put("mobile", phoneNumber);
        params.put("token", token);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.mobileTokenLogin", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("phoneTokenLogin --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    // A successful token login is parsed the same way as the other phone logins.
                    UserAccount userAccount = parseUserAccount(data);
                    callback.onSuccess(userAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("phoneTokenLogin --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 账户登录业务
     * @param username   用户名
     * @param password      密码
     * @param callback      登录回调
     */
    public static void accountLogin(String username, String password, RepositoryCallback<UserAccount> callback) {
        // The password is hashed first, and only the hash goes into the parameter map.
        String md5Pwd = Md5Util.getMd5String(password);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);  // 用户名
        params.put("passwd", md5Pwd);      // 密码

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.login", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                // 账户登录成功
                if (callback == null) return;
                try {
                    UserAccount userAccount = parseUserAccount(data);
                    callback.onSuccess(userAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 微信开放平台登录业务
     */
    public static void wechatLogin(String authCode, RepositoryCallback<UserAccount> callback) {
        HashMap<String, String> params = new HashMap<>();
        // authCode is the code from WeChat authorization; the server exchanges it for the account,
        // which comes back in WeChat form.
        params.put("code", authCode);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.wxLogin", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                // 登录成功
                if (callback == null) return;
                try {
                    // The WeChat parser is used here, so the resulting account has wechatLogin set
                    // and autoLoginState forced to "1".
                    UserAccount userAccount = parseUserAccountForWechat(data);
                    callback.onSuccess(userAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("WechatLogin UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 微信Token登录
     */
    public static void wechatTokenLogin(String uid, String token, RepositoryCallback<UserAccount> callback) {
        HashMap<String, String> params = new HashMap<>();
        // loginType "wx" marks this as a WeChat token login for the shared tokenLogin action,
        // keyed by sdkUid instead of username.
        params.put("sdkUid", uid);
        params.put("loginType", "wx");
        params.put("token", token);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.tokenLogin", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("wechatTokenLogin --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    // Parsed with the WeChat parser, because the response has the same shape as
                    // wxLogin's.
                    UserAccount userAccount = parseUserAccountForWechat(data);
                    callback.onSuccess(userAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("wechatTokenLogin --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 找回密码 - 验证验证码
     */
    public static void verifyAuthCodeForRetrievePassword(String phone, String smsCode, RepositoryCallback<LocalAccount> callback) {
        Logger.debug("verifyAuthCodeForRetrievePassword , , phone : " + phone + ", code : " + smsCode);

        HashMap<String, String> params = new HashMap<>();
        // Event "resetPwd" asks the shared checkSmsMatchMobile action to check the code for a
        // password reset. The event sent with the SMS code earlier decides whether the code
        // matches.
        params.put("event", "resetPwd");
        params.put("mobile", phone);
        params.put("code", smsCode);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.checkSmsMatchMobile", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("verifyAuthCodeForRetrievePassword --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    // Only account and token are read. optString returns "" for a missing key, so
                    // a response without a token still reaches onSuccess, with an empty token.
                    JSONObject jsonObject = new JSONObject(data);
                    LocalAccount localAccount = new LocalAccount();
                    localAccount.setAccount(jsonObject.optString("account"));
                    localAccount.setToken(jsonObject.optString("token"));
                    callback.onSuccess(localAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("LocalAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("verifyAuthCodeForRetrievePassword --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 找回账号 - 验证验证码
     */
    public static void verifyAuthCodeForRetrieveAccount(String phone, String smsCode, RepositoryCallback<LocalAccount> callback) {
        Logger.debug("verifyAuthCodeForRetrieveAccount , , phone : " + phone + ", code : " + smsCode);

        HashMap<String, String> params = new HashMap<>();
        // Event "findAccount" makes the same check action return account details instead of a
        // reset token.
        params.put("event", "findAccount");
        params.put("mobile", phone);
        params.put("code", smsCode);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.checkSmsMatchMobile", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("verifyAuthCodeForRetrieveAccount --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    LocalAccount localAccount = new LocalAccount();
                    // The key is read exactly as "userAcount", the same spelling
                    // fetchDeviceHistoryAccountList reads; it must match the server's key
                    // character for character.
                    localAccount.setAccount(jsonObject.optString("userAcount"));
                    // lastLoginTime is stored as the LocalAccount date without being parsed.
                    localAccount.setDate(jsonObject.optString("lastLoginTime"));
                    callback.onSuccess(localAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("LocalAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("verifyAuthCodeForRetrieveAccount --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 找回业务 - 验证验证码
     */
    @Deprecated
    public static void verifyAuthCodeForRetrieveService(String action, String phone, String smsCode, RepositoryCallback<LocalAccount> callback) {
        // The caller supplies the event, so this one method covers both flows that the two methods
        // above handle separately.
        Logger.debug("verifyAuthCodeForRetrieveService , event : " + action + " , phone : " + phone + ", code : " + smsCode);

        HashMap<String, String> params = new HashMap<>();
        params.put("event", action);
        params.put("mobile", phone);
        params.put("code", smsCode);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.checkSmsMatchMobile", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("verifyAuthCodeForRetrieveService --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    // Gson maps data straight onto LocalAccount, so only JSON keys that match
                    // LocalAccount's field names are filled.
                    LocalAccount localAccount = new Gson().fromJson(data, LocalAccount.class);
                    callback.onSuccess(localAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("LocalAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("verifyAuthCodeForRetrieveService --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 检查账户是否设置过密码
     */
    public static void checkAccountPasswordExists(String username, RepositoryCallback<Boolean> callback) {
        Logger.debug("checkAccountPasswordExists , userName : " + username);

        HashMap<String, String> params = new HashMap<>();
        // Only the username is sent; no session id goes with this check.
        params.put("username", username);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.checkIsSetPwd", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("checkAccountPasswordExists --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    // optInt returns 0 when setState is missing or not numeric, so only exactly 1
                    // counts as set. For example, setState 2 gives false and setState 1 gives
                    // true.
                    int setState = new JSONObject(data).optInt("setState");
                    callback.onSuccess(setState == 1);
                } catch (Exception e) {
                    // A parse failure returns a fixed message without the exception text.
                    callback.onFailure(resultCode, "checkAccountPasswordExists 数据解析出错");
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("checkAccountPasswordExists --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 重置密码
     * @param phone         手机号
     * @param newPassword   新的密码
     * @param token         密码重置令牌
     * @param callback      结果回调
     */
    public static void resetPassword(String phone, String newPassword, String token, RepositoryCallback<Void> callback){
        Logger.debug("resetPassword , phone : " + phone);

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The new password is hashed like every other password in this class.
        params.put("passwd", Md5Util.getMd5String(newPassword));
        // token is the reset token named in the method's parameter docs; its source is the
        // caller's business.
        params.put("token", token);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.resetPwd", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("resetPassword --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("resetPassword --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param sid      token
     * @param username 用户名
     * @param newPwd   新的密码
     */
    public static void resetCommonAccountPassword(String sid, String username, String oldPwd, String newPwd, RepositoryCallback<Void> callback) {
        Logger.debug("resetCommonAccountPassword , username : " + username);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);       // 用户名
        // TextUtils.isEmpty treats null and "" alike, so either one selects type "3" and leaves
        // oldPwd out of the request.
        if (TextUtils.isEmpty(oldPwd)) {
            params.put("type", "3");                // 无旧密码
        } else {
            params.put("type", "2");                // 带旧密码修改
            // With an old password, type "2" is sent, along with the old password hashed the same
            // way as the new one.
            params.put("oldPwd", Md5Util.getMd5String(oldPwd));
        }
        params.put("passwd", Md5Util.getMd5String(newPwd));     // 密码
        // sid is the session token of the logged-in account.
        params.put("sid", sid);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.updatePwd", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("resetCommonAccountPassword --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("resetCommonAccountPassword --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param username 用户名
     * @param phone    手机号
     * @param token    token
     */
    public static void bindMobilePhone(String username, String phone, String token, String code, RepositoryCallback<Void> callback) {
        Logger.debug("bindMobilePhone , username : " + username + ", phone : " + phone + ", code : " + code);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("mobile", phone);
        params.put("code", code);

        // The token argument is sent under the key "sid", not "token".
        params.put("sid", token);

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.bindMobile", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("bindMobilePhone --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("bindMobilePhone --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 实名认证
     *
     * @param userAccount 账号信息
     * @param name        姓名
     * @param card        身份证号
     */
    public static void requestRealNameAuth(UserAccount userAccount, String name, String card, RepositoryCallback<Bundle> callback) {
        // userAccount is dereferenced at once, so it must not be null here or in sendHeartBeats.
        String username = userAccount.getUserName();

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("realName", name);
        params.put("idCard", card);
        // WeChat accounts add clientType "wxLogin" and their uid, so the server can identify them
        // by uid as well as by username.
        if (userAccount.isWechatLogin()) {
            params.put("clientType", "wxLogin");
            params.put("sdkUid", userAccount.getUid());
        }

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.realName", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("realNameUser --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Both values default to 0 when absent, so a response missing them still
                    // succeeds with adult 0 and playState 0.
                    int adult = jsonObject.optInt("adult", 0);
                    int playState = jsonObject.optInt("playState", 0);
                    // The results go back as a Bundle under the keys "adult" and "playState";
                    // callers read them by these exact keys.
                    Bundle bundle = new Bundle();
                    bundle.putInt("adult", adult);
                    bundle.putInt("playState", playState);
                    callback.onSuccess(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(resultCode, "requestRealNameAuth结果解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("realNameUser --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 实名心跳保持
     * @param account   账号信息
     */
    public static void sendHeartBeats(UserAccount account, RepositoryCallback<Boolean> callback) {
        String username = account.getUserName();
        Logger.debug("realNameTiming , username : " + username);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        // The heartbeat sends loginType "wxLogin" for WeChat accounts. Real-name auth sends
        // clientType "wxLogin" and wechatTokenLogin sends loginType "wx"; each value belongs to
        // its own action.
        if (account.isWechatLogin()) {
            params.put("sdkUid", account.getUid());
            params.put("loginType", "wxLogin");
        }

        HttpManager.getInstance().request("https://sdk.example", "sdk.realName.timing", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                Logger.debug("realNameTiming --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    // login_time_out of 1 gives true; anything else, including a missing key,
                    // gives false. The caller uses the value to decide whether to show the offline
                    // prompt.
                    Boolean tipOffline = new JSONObject(data).optInt("login_time_out") == 1;
                    callback.onSuccess(tipOffline);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(resultCode, "心跳包解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                Logger.debug("realNameTiming --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * 获取设备本地登录记录
     */
    public static void fetchDeviceHistoryAccountList(RepositoryCallback<List<LocalAccount>> callback) {
        // No parameters are added; the request carries only what HttpManager itself adds.
        HashMap<String, String> params = new HashMap<>();

        HttpManager.getInstance().request("https://sdk.example", "sdk.user.getLocalAccount", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode resultCode, String msg, String data) {
                if (callback == null) return;
                List<LocalAccount> localAccountList = new ArrayList<>();
                try {
                    // The data is a JSON object whose keys are the indexes "0", "1", and so on,
                    // rather than an array. The loop uses length() as the count, so the keys must
                    // run from "0" without gaps.
                    JSONObject jsonObject = new JSONObject(data);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        // For example, {"0":{...},"1":{...}} gives two entries in key order,
                        // whatever order the JSON keys appear in.
                        JSONObject json = jsonObject.optJSONObject(String.valueOf(i));
                        LocalAccount localAccount = new LocalAccount();
                        localAccount.setAccount(json.optString("userAcount"));
                        localAccount.setDate(json.optString("lastLoginTime"));
                        localAccountList.add(localAccount);
                    }
                    // An empty object skips the loop and succeeds with an empty list, so "no
                    // history" is a success, not a failure.
                    callback.onSuccess(localAccountList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(resultCode, "设备登录历史解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

}

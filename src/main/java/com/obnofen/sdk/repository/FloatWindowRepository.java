/*
 * Wraps remote activity calls as static methods that share no state: profile data, red-bag rewards
 * and their exchange, gift lists and codes, and a binding code. Each method packs its arguments
 * into a string map and passes it, with a fixed base address and a method name, to the HttpManager
 * singleton. An anonymous IRequestCallback receives the answer. On success the reply data is
 * logged and then passed on raw, replaced by null, or parsed with org.json and Gson into beans for
 * the RepositoryCallback. Failures from HttpManager reach onFailure with their request code and
 * message unchanged. Parse errors become onFailure with the same request code and a fixed message.
 */
package com.obnofen.sdk.repository;

import com.google.gson.Gson;
import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HttpManager;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.utils.Logger;
import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.models.RequestCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so its methods need no setup and no call order. The only state that
 * carries from one call to the next lives in arguments such as the page bean of fetchGiftList.
 */
public class FloatWindowRepository {

    /**
     * Sends only the username and hands the raw data string to the callback without parsing it.
     */
    public static void fetchProfileInfo(String account,
                                        RepositoryCallback<String> callback) {
        // The map keys are the server's field names. The parameter account travels as username
        // here and in every other method that takes it.
        Map<String, String> params = new HashMap<>();
        params.put("username", account);

        // The first argument is the base address and the second the server method name. Only these
        // two and the map differ between the methods.
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.my", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("fetchProfileInfo --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                // Every method accepts a null callback: the request is still sent, and the reply
                // is only logged, never parsed.
                if (callback == null) {
                    return;
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("fetchProfileInfo --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Hands over the raw string the same way as fetchProfileInfo, but also sends roleId and
     * serverId and calls the V2 method name. Its log lines carry the fetchProfileInfo tag too.
     */
    public static void fetchProfileInfoV2(String account, String roleID, String serverID,
                                        RepositoryCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("roleId", roleID);
        params.put("serverId", serverID);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.myV2", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("fetchProfileInfo --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("fetchProfileInfo --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Reads the reply's wdList into RedbagDetailBean objects and passes the list on. An empty
     * array gives an empty list and still counts as success.
     */
    public static void fetchRedBagDetailList(String account,
                                             RepositoryCallback<List<RedbagDetailBean>> callback) {
        Logger.debug("fetchRedBagDetailList");
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.wdDetail", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("fetchRedBagDetailList --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                List<RedbagDetailBean> detailBeanList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(data);
                    // optString returns a JSON array value as its text and a missing key as empty
                    // text. new JSONArray then parses that text, or throws on empty text, and the
                    // catch turns that into a failure.
                    String wdList = json.optString("wdList");
                    JSONArray jsonArray = new JSONArray(wdList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element is turned back into JSON text for Gson, and a new Gson
                        // instance is made for each element.
                        RedbagDetailBean redbagDetailBean = new Gson().fromJson(jsonObject.toString(), RedbagDetailBean.class);
                        detailBeanList.add(redbagDetailBean);
                    }
                    callback.onSuccess(detailBeanList);
                } catch (Exception e) {
                    callback.onFailure(requestCode, "数据解析出错");
                }
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("exChangeRedBagDetail --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Renames the arguments to the server's fields: redbagNumber goes as amount, type as
     * rewardType, wdId as uid, and the rest under their own names. The reply data is never read,
     * so success carries no value.
     */
    public static void exchangeRedBag(String redbagNumber, String type, String wdId,
                                      String account, String serverId, String serverName,
                                      String roleId, String roleName, String roleLevel,
                                      String createTime,
                                      RepositoryCallback<Void> callback) {
        Logger.debug("exchangeRedBag");

        Map<String, String> params = new HashMap<>();
        params.put("amount", redbagNumber);
        params.put("rewardType", type);
        params.put("username", account);
        params.put("createTime", createTime);
        params.put("roleName", roleName);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleLevel", roleLevel);
        params.put("uid", wdId);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.exchangeV2", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("exchangeAmountV2 --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                // Void callbacks receive null. Only the choice between onSuccess and onFailure
                // tells the caller the outcome.
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("exchangeAmountV2 --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Passes on only the code field of the reply, not the whole body.
     */
    public static void fetchWeChatBindingCode(String account,
                                              RepositoryCallback<String> callback) {
        Logger.debug("fetchWeChatBindingCode");
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.getBindCode", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("fetchWeChatBindingCode --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    // getString throws when code is missing, so such a reply ends in onFailure
                    // rather than in onSuccess with empty text. The optString reads in
                    // fetchGiftCode and fetchRedBagDetailList behave differently.
                    callback.onSuccess(json.getString("code"));
                } catch (Exception e) {
                    callback.onFailure(requestCode, "数据解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("fetchWeChatBindingCode --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Fetches one page of gifts into the caller's pageBean and returns that same object. The page
     * number and page size are read from the bean before the request, so pageBean must not be
     * null. The bean is written back only when the reply parses.
     */
    public static void fetchGiftList(RedBagGiftPageBean pageBean,
                                     RepositoryCallback<RedBagGiftPageBean> callback) {
        Logger.debug("fetchGiftList , page : " + pageBean.getCurrentPageNumber());
        int page = pageBean.getCurrentPageNumber();
        int num = pageBean.getMaxItemInPage();

        Map<String, String> params = new HashMap<>();
        // Both numbers go as decimal text, because the request map holds only strings.
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(num));
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.getGiftList", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("getGiftList --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    int count = json.optInt("count");
                    // Rounds the page count up: count 25 with num 10 gives ceil(2.5) = 3, and a
                    // missing count reads as 0 and gives 0. A num of 0 divides by zero in float
                    // math: a positive count then casts to Integer.MAX_VALUE, and a zero count
                    // gives NaN, which casts to 0.
                    int maxPageNumber = (int) Math.ceil(count * 1.0f / num);

                    // The max page is stored before the list is read. If getJSONArray or an
                    // element fails below, the bean keeps the new max page while its gift list and
                    // page number stay as they were.
                    pageBean.setMaxPageNumber(maxPageNumber);
                    // Unlike count, the list key is required: getJSONArray throws when it is
                    // missing or is not an array.
                    JSONArray jsonArray = json.getJSONArray("list");

                    List<RedBagGiftBean> redBagGiftList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subJson = jsonArray.getJSONObject(i);
                        RedBagGiftBean redBagGiftBean = new Gson().fromJson(subJson.toString(), RedBagGiftBean.class);
                        redBagGiftList.add(redBagGiftBean);
                    }
                    pageBean.setGiftBeanList(redBagGiftList);
                    // Reached only after every element has parsed. A failed reply leaves the page
                    // number unchanged, so a retry requests the same page.
                    pageBean.increasePageNumber();

                    callback.onSuccess(pageBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(requestCode, "fetchGiftList " + "数据解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("getGiftList --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Requests the code for one gift on behalf of the given user.
     */
    public static void fetchGiftCode(String account, String giftId,
                                     RepositoryCallback<String> callback) {
        Logger.debug("fetchGiftCode , username :" + account + " , giftId : " + giftId);
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("giftId", giftId);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.getCdk", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("fetchGiftCode --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    // optString gives empty text when cdk is missing, so the caller can get
                    // onSuccess with an empty code. Only a body that is not a JSON object fails.
                    callback.onSuccess(json.optString("cdk"));
                } catch (Exception e) {
                    callback.onFailure(requestCode, "fetchGiftCode " + "数据解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("fetchGiftCode --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Builds a RedBagConfigBean from the reply: config fields, the balance, a level list with a
     * new-user entry added, and a pay list. The role and server details go as roleId, createTime,
     * roleLevel and serverId, and uid is sent under its own name.
     */
    public static void fetchRedBagList(String uid, String account, String currentServerId,
                                       String currentRoleId, String currentRoleLevel,
                                       String currentRoleCreateTime,
                                       RepositoryCallback<RedBagConfigBean> callback) {
        Logger.debug("fetchRegBagList");

        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("roleId", currentRoleId);
        params.put("createTime", currentRoleCreateTime);
        params.put("roleLevel", currentRoleLevel);
        params.put("serverId", currentServerId);
        params.put("uid", uid);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.userGain", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("fetchRegBagList --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JSONObject json = new JSONObject(data);
                    JSONObject configJson = json.optJSONObject("config");

                    // The bean is parsed from the nested config object. Its balance is then set
                    // from balanceMoney at the top level of the reply.
                    RedBagConfigBean redBagConfigBean = gson.fromJson(configJson.toString(), RedBagConfigBean.class);
                    redBagConfigBean.setBonusBalance(json.optString("balanceMoney"));
                    List<RedBagBean> levelRedBagList = new ArrayList<>();
                    // Each list has its own try, so a missing or bad array leaves that list empty,
                    // or holding the elements parsed before the error, without failing the whole
                    // call. optJSONArray returns null for a missing key, and the length() call
                    // then throws into this catch.
                    try {
                        JSONArray levelArray = json.optJSONArray("level");
                        for (int i = 0; i < levelArray.length(); i++) {
                            RedBagBean redBagBean = gson.fromJson(levelArray.optJSONObject(i).toString(),
                                            RedBagBean.class);
                            levelRedBagList.add(redBagBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The new-user entry is not in any reply array: it is made here from the
                        // new status, which reads as 0 when the key is missing, and the config's
                        // newUserBonus, with reward id "0".
                        int newRedBagStatus = json.optInt("new");
                        String newRedBagNumber = redBagConfigBean.getNewUserBonus();
                        RedBagBean newUserRedBag = new RedBagBean();
                        newUserRedBag.setRewardId("0");
                        newUserRedBag.setRewardType(RedBagBean.RED_BAG_TASK_TYPE_NEW);
                        newUserRedBag.setStatus(newRedBagStatus);
                        newUserRedBag.setRedBagDesc(String.format("新手即送，奖励%s元（新手专享）", newRedBagNumber));
                        newUserRedBag.setAward(newRedBagNumber);

                        // Ordering rule: a received new-user bag goes after the level bags, and
                        // any other status puts it first. Example: with two level bags, a received
                        // one ends at index 2 and an unreceived one at index 0.
                        if (newRedBagStatus == RedBagBean.RED_BAG_STATUS_RECEIVED) {
                            levelRedBagList.add(newUserRedBag);
                        } else {
                            levelRedBagList.add(0, newUserRedBag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The pay array fills the pay list under the same guard as the level list.
                    List<RedBagBean> payRedBagList = new ArrayList<>();
                    try {
                        JSONArray payArray = json.optJSONArray("pay");
                        for (int i = 0; i < payArray.length(); i++) {
                            RedBagBean redBagBean = gson.fromJson(payArray.optJSONObject(i).toString(),
                                    RedBagBean.class);
                            payRedBagList.add(redBagBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    redBagConfigBean.setLevelRedBagList(levelRedBagList);
                    redBagConfigBean.setPayRedBagList(payRedBagList);

                    callback.onSuccess(redBagConfigBean);
                } catch (JSONException e) {
                    callback.onFailure(requestCode, "fetchRegBagList, " + "数据解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("fetchRegBagList --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Differs from fetchRedBagList in three ways. It calls the V2 endpoint, reads "lt" into the
     * flash list instead of "pay" into the pay list, and adds no new-user entry. The pay list is
     * never set here.
     */
    public static void fetchRedBagListV2(String uid, String account, String currentServerId,
                                       String currentRoleId, String currentRoleLevel,
                                       String currentRoleCreateTime,
                                       RepositoryCallback<RedBagConfigBean> callback) {
        Logger.debug("fetchRegBagListV2");

        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("roleId", currentRoleId);
        params.put("createTime", currentRoleCreateTime);
        params.put("roleLevel", currentRoleLevel);
        params.put("serverId", currentServerId);
        params.put("uid", uid);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.userGainV2", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("fetchRegBagListV2 --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JSONObject json = new JSONObject(data);
                    JSONObject configJson = json.optJSONObject("config");

                    RedBagConfigBean redBagConfigBean = gson.fromJson(configJson.toString(), RedBagConfigBean.class);
                    redBagConfigBean.setBonusBalance(json.optString("balanceMoney"));
                    List<RedBagBean> levelRedBagList = new ArrayList<>();
                    try {
                        JSONArray levelArray = json.optJSONArray("level");
                        for (int i = 0; i < levelArray.length(); i++) {
                            RedBagBean redBagBean = gson.fromJson(levelArray.optJSONObject(i).toString(),
                                    RedBagBean.class);
                            levelRedBagList.add(redBagBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<RedBagBean> flashRedBagList = new ArrayList<>();
                    // lt is read under the same guard as level. A missing or bad array leaves the
                    // flash list empty or partial while the call still succeeds.
                    try {
                        JSONArray flashArray = json.optJSONArray("lt");
                        for (int i = 0; i < flashArray.length(); i++) {
                            flashRedBagList.add(gson.fromJson(flashArray.optJSONObject(i).toString(),
                                    RedBagBean.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug("levelRedBagList --> " + levelRedBagList.toString());
                    Logger.debug("flashRedBagList ==> " + flashRedBagList.toString());

                    redBagConfigBean.setLevelRedBagList(levelRedBagList);
                    redBagConfigBean.setFlashRedBagList(flashRedBagList);

                    callback.onSuccess(redBagConfigBean);
                } catch (JSONException e) {
                    callback.onFailure(requestCode, "fetchRegBagListV2, " + "数据解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("fetchRegBagListV2 --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * Claims one reward for the given role. The reward id and type go with the same role and
     * server fields as fetchRedBagList, plus serverName and roleName, and roleCreateTime goes as
     * createTime. The reply data is ignored, and success is reported as onSuccess(null).
     */
    public static void receiveRedBag(String uid, String account, String rewardID,
                                     String rewardType,
                                     String serverId,
                                     String serverName,
                                     String roleId,
                                     String roleName,
                                     String roleLevel,
                                     String roleCreateTime,
                                     RepositoryCallback<Void> callback) {
        Logger.debug("receiveRegBag");
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("username", account);
        params.put("rewardId", rewardID);
        params.put("rewardType", rewardType);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("createTime", roleCreateTime);
        HttpManager.getInstance().request("https://sdk-service.example", "sdk.activity.getReward", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {
                Logger.debug("receiveRegBag --> Success , code : " + requestCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {
                Logger.debug("receiveRegBag --> Failed , code : " + requestCode + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(requestCode, msg);
            }
        });
    }
}

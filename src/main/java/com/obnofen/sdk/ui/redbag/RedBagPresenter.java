/*
 * Drives the red bag screens by passing the current account and reported role data to the account
 * and float window repositories, then handing each asynchronous result to the view passed in. Each
 * method reads the account, and where it needs one the role, from HgAccountManager, except
 * fetchProfileInfo, which takes both as arguments. The class keeps no fields, and every callback
 * holds the view that started the request. exchangeRedBag and fetchRedBagConfig check for a
 * missing account or role first and report that to the view instead of sending a request.
 * fetchProfileInfo parses the raw profile JSON into one RedBagProfileConfigBean before handing it
 * to the view.
 */
package com.obnofen.sdk.ui.redbag;

import com.google.gson.Gson;
import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.models.redbag.RedBagExchangeConfig;
import com.obnofen.sdk.models.redbag.RedBagExchangeItem;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.models.redbag.RedBagProfileConfigBean;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.repository.FloatWindowRepository;
import com.obnofen.sdk.utils.Logger;
import com.pillow.request.models.RequestCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedBagPresenter implements RedBagContract.Presenter {
    /**
     * Nothing is released here, so a request already in flight still calls back into the view it
     * captured.
     */
    @Override
    public void onDetached() {

    }

    @Override
    public void checkAccountPasswordExists(RedBagContract.ProfileView view) {
        // The logged-in user name is the only input, and the Boolean from the repository goes to
        // the profile view unchanged.
        AccountRepository.checkAccountPasswordExists(HgAccountManager.getInstance().getUserAccount().getUserName(), new RepositoryCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean exist) {
                view.checkAccountPasswordExistsSuccess(exist);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.checkAccountPasswordExistsFailure(message);
            }
        });
    }

    @Override
    public void resetPassword(RedBagContract.ResetPasswordView view, String oldPassword, String newPassword) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // The user name is kept in a final so that the success callback updates the stored
        // password for the same account that sent the request.
        final String userName = userAccount.getUserName();
        AccountRepository.resetCommonAccountPassword(userAccount.getSid(), userName, oldPassword, newPassword, new RepositoryCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                // The view is told first, and then the manager's stored password for this user
                // name is set to newPassword.
                view.resetPasswordSuccess();
                HgAccountManager.getInstance().updateAccountPassword(userName, newPassword);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.resetPasswordFailure(message);
            }
        });
    }

    @Override
    public void exchangeRedBag(RedBagContract.RedBagExchangeView view, String exchangeAmount, String exchangeType) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // An account is checked before the role because each is needed for request fields. Either
        // missing case fails at once through the view with a prompt to log in or to report the
        // role, and no request is sent.
        if (userAccount==null){
            view.exchangeRedBagFailure("请登录账号后再次尝试");
            return;
        }
        Hg6kwUserExtraData userExtraData = HgAccountManager.getInstance().getUserExtraData();
        if (userExtraData==null) {
            view.exchangeRedBagFailure("请上报角色信息后再次尝试");
            return;
        }
        // The amount and type go as given, followed by the account uid and name and six role
        // fields, in the order the repository takes them.
        FloatWindowRepository.exchangeRedBag(exchangeAmount,exchangeType,userAccount.getUid(),userAccount.getUserName(),userExtraData.getServerId(),userExtraData.getServerName(),userExtraData.getRoleId(),userExtraData.getRoleName(),userExtraData.getRoleLevel(),userExtraData.getRoleCreateTime(),new RepositoryCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                view.exchangeRedBagSuccess();
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.exchangeRedBagFailure(message);
            }
        });
    }

    @Override
    public void fetchProfileInfo(RedBagContract.ProfileView view, UserAccount userAccount, Hg6kwUserExtraData userExtraData) {
        // Account info is shown before the request. The mobile number is shown only when the
        // account is bound, and is an empty string otherwise.
        view.setAccountInfo(userAccount.getUserName(), userAccount.getIsBindMobile() ? userAccount.getMobile() : "");
        FloatWindowRepository.fetchProfileInfoV2(userAccount.getUserName(), userExtraData.getRoleId(), userExtraData.getServerId(), new RepositoryCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Only a JSONException from the required config object reaches the outer
                    // catch, which turns it into a parse failure on the view. The inner try blocks
                    // around activityServer, level and lt only print the error, so a bad optional
                    // section does not stop the rest from reaching the view.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject configResult = jsonObject.getJSONObject("config");
                    // Gson maps the config object onto the bean. The activity servers, balance and
                    // WeChat and VIP fields are then set from their own JSON keys.
                    RedBagProfileConfigBean redBagProfileConfigBean = new Gson().fromJson(configResult.toString(), RedBagProfileConfigBean.class);
                    //设置红包活动服务器列表
                    Set<String> activityServerList = new HashSet<>();
                    try {
                        // activityServer is a string that holds a JSON array. For example, ids 1,
                        // 1 and 2 yield the set {1, 2}, because the HashSet drops duplicates. A
                        // missing key gives an empty string, which fails to parse, so the set
                        // stays empty but is still stored below.
                        String activityServers = configResult.optString("activityServer");
                        JSONArray jsonArray = new JSONArray(activityServers);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            activityServerList.add(jsonArray.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    redBagProfileConfigBean.setActivityServers(activityServerList);
                    //设置红包余额
                    String bonus = jsonObject.optString("bonus", "0.0");
                    //设置微信用户头像
                    String avatar = jsonObject.optString("avatar");
                    //设置微信用户昵称
                    String nickName = jsonObject.optString("nickName");
                    //设置微信用户绑定状态
                    String vBind = jsonObject.optString("vBind");
                    //设置VIP权限状态
                    String vipAuth = jsonObject.optString("vipAuth");
                    // When a key is missing, the balance defaults to 0.0 and the WeChat and VIP
                    // values to empty strings.
                    redBagProfileConfigBean.setRedBagBalance(bonus);
                    redBagProfileConfigBean.setWechatBoundStatus(vBind);
                    redBagProfileConfigBean.setWechatNickName(nickName);
                    redBagProfileConfigBean.setWechatAvatarUrl(avatar);
                    redBagProfileConfigBean.setVipAuthStatus(vipAuth);
                    // WeChat info is sent before the rule sections are parsed, so it shows even if
                    // those sections fail. setRedbagInfo later receives this same bean instance
                    // with the exchange configs attached.
                    view.setWechatInfo(redBagProfileConfigBean);
                    //设置兑换考号等级比例配置信息
                    JSONObject ruleListResult = jsonObject.optJSONObject("ruleList");
                    try {
                        // ruleList is read with optJSONObject, so if it is missing, ruleListResult
                        // is null. The resulting exception is caught below, and the level config
                        // is left unset.
                        JSONObject levelJsonObject = ruleListResult.optJSONObject("level");
                        RedBagExchangeConfig levelConfig = new Gson().fromJson(levelJsonObject.toString(), RedBagExchangeConfig.class);
                        String quotas = levelJsonObject.optString("quota");
                        // quota is a string that holds a JSON array of amounts. Each entry becomes
                        // one item carrying only its amount, in array order, so quota values 10
                        // and 50 give two items.
                        JSONArray jsonArray = new JSONArray(quotas);
                        List<RedBagExchangeItem> redBagExchangeItems = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String quotaNumber = jsonArray.optString(i);
                            RedBagExchangeItem redBagExchangeItem = new RedBagExchangeItem();
                            redBagExchangeItem.setAmount(quotaNumber);
                            redBagExchangeItems.add(redBagExchangeItem);
                        }
                        levelConfig.setRedBagExchangeItems(redBagExchangeItems);
                        redBagProfileConfigBean.setLevelRedBagExchangeConfig(levelConfig);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //设置闪付数据
                    try {
                        // The lt section is parsed the same way as the level section.
                        JSONObject ltJsonObject = ruleListResult.optJSONObject("lt");
                        RedBagExchangeConfig ltConfig = new Gson().fromJson(ltJsonObject.toString(), RedBagExchangeConfig.class);
                        String quotas = ltJsonObject.optString("quota");
                        JSONArray jsonArray = new JSONArray(quotas);
                        List<RedBagExchangeItem> redBagExchangeItems = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String quotaNumber = jsonArray.optString(i);
                            RedBagExchangeItem redBagExchangeItem = new RedBagExchangeItem();
                            redBagExchangeItem.setAmount(quotaNumber);
                            redBagExchangeItems.add(redBagExchangeItem);
                        }
                        ltConfig.setRedBagExchangeItems(redBagExchangeItems);
                        // The enabled flag for lt comes from the profile bean's flash activity
                        // check, not from the lt JSON.
                        ltConfig.setEnable(redBagProfileConfigBean.flashRedbagActivityEnable());
                        Logger.debug(ltConfig.toString());
                        redBagProfileConfigBean.setFlashRedBagExchangeConfig(ltConfig);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logger.debug(redBagProfileConfigBean.toString());
                    // Both calls happen whenever config parsed, even if the level or lt section
                    // was skipped.
                    view.setRedbagInfo(redBagProfileConfigBean);
                    view.fetchProfileInfoSuccess();
                } catch (JSONException e) {
                    Logger.error(e);
                    view.fetchProfileInfoFailure("数据解析出错");
                }
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                // The failure message passes through unchanged, and the account info set at the
                // start stays on screen.
                view.fetchProfileInfoFailure(message);
            }
        });
    }


    @Override
    public void fetchRedBagDetailList(RedBagContract.RedBagDetailView view) {
        // The user name alone identifies the request, and the list goes to the view as the
        // repository returns it.
        FloatWindowRepository.fetchRedBagDetailList(HgAccountManager.getInstance().getUserAccount().getUserName(), new RepositoryCallback<List<RedbagDetailBean>>() {
            @Override
            public void onSuccess(List<RedbagDetailBean> data) {
                view.onFetchRedBagDetailListSuccess(data);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.onFetchRedBagDetailListFailure(message);
            }
        });
    }

    @Override
    public void fetchWechatBindingCode(RedBagContract.RedBagWechatBindingView view) {
        // The binding code string goes to the view unchanged.
        FloatWindowRepository.fetchWeChatBindingCode(HgAccountManager.getInstance().getUserAccount().getUserName(), new RepositoryCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.onFetchBindingCodeSuccess(data);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.onFetchBindingCodeFailure(message);
            }
        });
    }


    @Override
    public void fetchRedBagConfig(RedBagContract.RedBagView view) {
        Hg6kwUserExtraData userExtraData = HgAccountManager.getInstance().getUserExtraData();
        // Without reported role data, the view switches to its no-role state and no request is
        // made.
        if (userExtraData == null) {
            view.setViewNoRoleInfo();
            return;
        }
        // The role fields are copied into finals because both callbacks need roleName, roleLevel
        // and serverName for setRoleInfo.
        final String roleId = userExtraData.getRoleId();
        final String roleName = userExtraData.getRoleName();
        final String roleLevel = userExtraData.getRoleLevel();
        final String roleCreateTime = userExtraData.getRoleCreateTime();
        final String serverName = userExtraData.getServerName();
        final String serverId = userExtraData.getServerId();
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        FloatWindowRepository.fetchRedBagListV2(userAccount.getUid(), userAccount.getUserName(), serverId, roleId, roleLevel, roleCreateTime, new RepositoryCallback<RedBagConfigBean>() {

            @Override
            public void onSuccess(RedBagConfigBean data) {
                // On success, role info is set before the config is handed over.
                view.setRoleInfo(roleName, roleLevel, serverName);
                view.fetchRedBagConfigInfoSuccess(data);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                // Any failure, whatever its cause, is shown as the server not being in the
                // activity. Role info is still displayed.
                view.setViewServerNotInActivity();
                view.setRoleInfo(roleName, roleLevel, serverName);
            }
        });
    }

    @Override
    public void receiveRedBag(RedBagContract.RedBagView view, final int position, final RedBagBean redBagBean) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        Hg6kwUserExtraData userExtraData = HgAccountManager.getInstance().getUserExtraData();
        // The int reward type is sent as a string, and the server and role fields come from the
        // reported role data.
        FloatWindowRepository.receiveRedBag(userAccount.getUid(), userAccount.getUserName(), redBagBean.getRewardId(), String.valueOf(redBagBean.getRewardType()), userExtraData.getServerId(), userExtraData.getServerName(), userExtraData.getRoleId(), userExtraData.getRoleName(), userExtraData.getRoleLevel(), userExtraData.getRoleCreateTime(), new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The caller's bean is marked received in place before the view is told, so the
                // view can redraw the item at position from that same object.
                redBagBean.setStatus(RedBagBean.RED_BAG_STATUS_RECEIVED);
                view.receiveRedBagSuccess(redBagBean.getRewardType(), position);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.receiveRedBagFailure(message);
            }
        });
    }

    @Override
    public void fetchRedBagGiftList(RedBagContract.GiftView view, RedBagGiftPageBean redBagGiftPageBean) {
        // The page bean carries the paging state to the repository. The returned page bean is what
        // the view stores for its next request.
        FloatWindowRepository.fetchGiftList(redBagGiftPageBean, new RepositoryCallback<RedBagGiftPageBean>() {
            @Override
            public void onSuccess(RedBagGiftPageBean data) {
                view.fetchGiftListSuccess(data);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.fetchGiftListFailure(message);
            }
        });
    }

    @Override
    public void fetchRedBagGiftCode(RedBagContract.GiftView view, RedBagGiftBean redBagGiftBean) {
        FloatWindowRepository.fetchGiftCode(HgAccountManager.getInstance().getUserAccount().getUserName(), redBagGiftBean.getGiftId(), new RepositoryCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The code is stored on the clicked gift bean, so the view receives that same
                // object now holding its code.
                redBagGiftBean.setGiftCode(data);
                view.fetchGiftCodeSuccess(redBagGiftBean);
            }

            @Override
            public void onFailure(RequestCode requestCode, String message) {
                view.fetchGiftCodeFailure(message);
            }
        });

    }
}

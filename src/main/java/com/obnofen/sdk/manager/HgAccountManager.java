/*
 * Holds the logged-in account and the list of locally saved accounts, and drives login. login
 * picks a dialog from the most recently saved account. onPreLoginSuccess stores the account and
 * runs phone binding, then real-name checks, then onLoginSuccess, which reports a ResultAccount to
 * ChannelManager. A step either shows a dialog, after which the flow resumes when
 * onBindingSuccess, onBindingCancel or onRealNameAuthSuccess is called, or it moves straight on.
 * init must run first, since the list it loads is read by login and changed by the save and update
 * methods.
 */
package com.obnofen.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obnofen.sdk.events.HgEventBus;
import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.account.ResultAccount;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.utils.Logger;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.ResourceHelper;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class HgAccountManager {
    private UserAccount mUserAccount;
    private Context mAppContext;
    private List<LocalAccount> mLocalAccountList;
    /**
     * Set before a switch-account login so login skips auto-login; cleared once any login reaches
     * onPreLoginSuccess.
     */
    private boolean switchLoginFlag = false;
    private volatile AtomicLong requestLoginId;
    private Hg6kwUserExtraData userExtraData;
    /**
     * Single-thread scheduler for heartbeats, replaced by each sendHeartBeats call and shut down
     * on logout.
     */
    ScheduledExecutorService mScheduledExecutorService;

    private static final HgAccountManager instance = new HgAccountManager();

    public void init(Context appContext) {
        mAppContext = appContext.getApplicationContext();
        // Order matters: the last element counts as the most recent login, and addLocalAccount
        // keeps the newest save at the end.
        mLocalAccountList = SqlManager.getInstance().loadAccountData();
        Logger.debug("Local Account : " + mLocalAccountList.toString());
    }

    public void login() {
        if(isLocalAccountListEmpty()) {
            //没有账号显示手机号登录
            UiManager.getInstance().showPhoneAuthLoginDialog();
            return;
        }

        LocalAccount lastLocalLoginAccount = getLastLoginLocalAccount();
        String password     = lastLocalLoginAccount.getPassword();
        boolean autoLogin   = lastLocalLoginAccount.isAutoLogin();

        //切换登陆不判断是否自动登陆状态
        if(!switchLoginFlag && autoLogin) {
            //自动登陆
            UiManager.getInstance().showAutoLoginDialog();
            return;
        }

        if (!TextUtils.isEmpty(password)) {
            //账号密码登陆
            UiManager.getInstance().showAccountLoginDialog();
        } else {
            //手机号登陆
            UiManager.getInstance().showPhoneAuthLoginDialog();
        }
    }

    /**
     * Unlike login, this never offers auto-login, and it expects at least one saved account. A
     * password starting with the phone or wx token prefix, such as "wx_token_login_abc", leads to
     * the phone dialog even though it is not empty.
     */
    public void onSwitchLogin() {
        LocalAccount lastLocalLoginAccount = getLastLoginLocalAccount();
        String password     = lastLocalLoginAccount.getPassword();

        if(TextUtils.isEmpty(password) || password.startsWith("phone_token_login_") || password.startsWith("wx_token_login_")) {
            //手机号登陆
            UiManager.getInstance().showPhoneAuthLoginDialog();
        } else {
            //账号密码登陆
            UiManager.getInstance().showAccountLoginDialog();
        }
    }


    public void logout() {
        // Returning early means repeated calls report logout to the channel and to tracking only
        // once per login.
        if (!hasLogin()) {
            return;
        }

        // Heartbeats stop before the account is cleared; a tick that still runs afterwards returns
        // early because getUserAccount is null.
        stopHeartBeats();
        mUserAccount    = null;

        ChannelManager.getInstance().onLogoutResult();

        EventTrackManager.getInstance().trackEventLogout();
    }

    public void onPreLoginSuccess(UserAccount userAccount) {
        EventTrackManager.getInstance().setLoginUid(userAccount.getUid());
        mUserAccount = userAccount;
        switchLoginFlag = false;
        startBindingProcess();
    }

    private void startBindingProcess() {

        boolean isUnBindMobile = !mUserAccount.getIsBindMobile();
        boolean isNotFirstLogin = !mUserAccount.isFirstLogin();

        boolean sendBindMobileTips = isUnBindMobile && isNotFirstLogin;

        Logger.debug("condition1 --> " + isUnBindMobile);
        Logger.debug("condition2 ===> " + isNotFirstLogin);
        Logger.debug("total condition ===> " + sendBindMobileTips);

        // The binding prompt appears only when no mobile is bound and this is not the first login;
        // for example, a first login without a bound mobile goes straight to the real-name checks.
        if (mUserAccount.getIsBindMobile() || mUserAccount.isFirstLogin()) {

            startRealNameAuthProcess();
        }
        else {

            EventTrackManager.getInstance().trackEventOpenPhoneBindingTipsPage();
            UiManager.getInstance().showPhoneBindingAlertDialog();
        }
    }

    /**
     * Cancel and success are handled the same way. After login the flow continues to the real-name
     * checks, from the red-bag profile the profile info is fetched again through the event bus,
     * and other sources do nothing.
     */
    public void onBindingCancel(InvokeSource invokeSource) {
        if (invokeSource == InvokeSource.LoginSuccess) {

            startRealNameAuthProcess();
        } else if (invokeSource == InvokeSource.RedBagProfile) {

            HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
        }
    }

    public void onBindingSuccess(InvokeSource invokeSource) {
        if (invokeSource == InvokeSource.LoginSuccess) {

            startRealNameAuthProcess();
        } else if (invokeSource == InvokeSource.RedBagProfile) {

            HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
        }
    }

    private void startRealNameAuthProcess() {
        // Real-name input is asked for only under the new policy when no true name is stored yet;
        // every other account finishes login directly.
        if(mUserAccount.getTrueNameType() == UserAccount.REAL_NAME_TYPE_NEW_POLICY && TextUtils.isEmpty(mUserAccount.getTrueName())) {

            EventTrackManager.getInstance().trackEventOpenRealNameAuthPage();
            UiManager.getInstance().showRealNameAuthenticationDialog();
        }
        else {

            onLoginSuccess();
        }
    }

    public void onRealNameAuthSuccess(InvokeSource invokeSource, String userName, String idCard, int playState, int isAdult) {

        // Keeps only the last character of the name, so "Alex" is stored as "**x".
        if(!TextUtils.isEmpty(userName) ) {
            char lastName = userName.charAt(userName.length() - 1);

            userName = String.format("**%s", lastName);
            mUserAccount.setTrueName(userName);
        }

        // Keeps the first two and last two characters with four asterisks between, so "123456" is
        // stored as "12****56"; an ID shorter than four characters is not stored.
        if(!TextUtils.isEmpty(idCard) && idCard.length() >= 4)  {

            int idCardLength = idCard.length();
            idCard = String.format("%s****%s", idCard.substring(0,2), idCard.substring(idCardLength-2, idCardLength));
            mUserAccount.setIdCard(idCard);
        }

        mUserAccount.setAdult(isAdult);
        mUserAccount.setPlayState(playState);

        // Only a login-time authentication goes on to check whether play is allowed; the Pay
        // source adds nothing, and ChannelManager hears of the result for every source.
        if(invokeSource == InvokeSource.LoginSuccess) {
            processLoginResultAfterRealAuth();
        } else {
            if(invokeSource ==  InvokeSource.Pay) {

            } else if(invokeSource ==  InvokeSource.RedBagProfile) {

                HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
            }
        }
        ChannelManager.getInstance().onRealNameResult();
    }

    private void processLoginResultAfterRealAuth() {
        // A blocked account fails login with a message that depends on whether it is an adult.
        if (mUserAccount.playEnable()) {

            onLoginSuccess();
        }
        else {
            if(mUserAccount.isAdult()) {

                onLoginFailure("该账号不可登录");
            } else {
                onLoginFailure("该账号未成年，处于不可登录时间段");
            }
        }
    }

    private void onLoginSuccess(){
        UiManager.getInstance().showLoginSuccessToast(mUserAccount.getUserName());

        //处于防沉迷实名认证状态
        if(mUserAccount.getTrueNameType() == UserAccount.REAL_NAME_TYPE_NEW_POLICY) {
            if(!mUserAccount.isAdult()) {
                UiManager.getInstance().showCommonContentAlertDialog(ResourceHelper.getString(mAppContext,"hg6kw_title_minor_real_name_alert"), ResourceHelper.getString(mAppContext,"hg6kw_text_minor_real_name_alert"));
            }

            sendHeartBeats();
        }

        if(getUserAccount().isAccountRegister()) {

            ChannelManager.getInstance().onAccountRegister();
        }

        // Copies only the fields the channel needs into a separate result object.
        ResultAccount resultAccount = new ResultAccount();
        resultAccount.setAdult(mUserAccount.isAdult());
        resultAccount.setToken(mUserAccount.getToken());
        resultAccount.setUserName(mUserAccount.getUserName());
        resultAccount.setUid(mUserAccount.getUid());
        resultAccount.setSid(mUserAccount.getSid());
        resultAccount.setExtension(mUserAccount.getExtension());
        ChannelManager.getInstance().onLoginResult(resultAccount);
    }
    public void onLoginFailure(String msg) {

        ChannelManager.getInstance().onLoginFailure(msg);
    }

    public void saveLocalAccount(UserAccount userAccount, String account, String password, String token, String isAutoLogin){

        // First login is decided before the account is written to the database, because
        // isAccountFirstLogin checks whether a record already exists there.
        userAccount.setFirstLogin(getInstance().isAccountFirstLogin(account));

        LocalAccount localAccount = new LocalAccount();
        localAccount.setAccount(account);
        localAccount.setPassword(password);
        localAccount.setToken(token);
        // Only the exact string "1" turns auto-login on; null or any other value turns it off.
        localAccount.setAutoLogin(TextUtils.equals(isAutoLogin, "1"));
        localAccount.setDate(String.valueOf(System.currentTimeMillis()));

        // The list and the database are updated together, and this account becomes the list's last
        // entry.
        addLocalAccount(localAccount);
        SqlManager.getInstance().saveAccountInfo(localAccount);
    }

    public void updateAutoLoginStatus(boolean isAutoLogin) {

        // Matches the saved entry by the current user name and updates only the first match.
        mUserAccount.setAutoLoginState(isAutoLogin ? "1" : "0");
        String userName = mUserAccount.getUserName();
        for (int i = 0; i < mLocalAccountList.size(); i++) {
            LocalAccount localAccount = mLocalAccountList.get(i);

            if(TextUtils.equals(userName, localAccount.getAccount())) {
                localAccount.setAutoLogin(isAutoLogin);
                SqlManager.getInstance().saveAccountInfo(localAccount);
                break;
            }
        }
    }

    /**
     * Returns null when the list is empty or was never loaded; login checks for that before
     * calling.
     */
    public LocalAccount getLastLoginLocalAccount() {
        if(isLocalAccountListEmpty()) {

            return null;
        }

        int size = mLocalAccountList.size();
        return mLocalAccountList.get(size-1);
    }

    public List<LocalAccount> getLocalAccountList() {

        return mLocalAccountList;
    }

    /**
     * Replaces the contents in place, so a list reference handed out by getLocalAccountList stays
     * current.
     */
    public void updateLocalAccountList(List<LocalAccount> localAccountList) {

        mLocalAccountList.clear();
        mLocalAccountList.addAll(localAccountList);
    }

    public void updateAccountPassword(String account, String password) {
        for (int i = 0; i < mLocalAccountList.size(); i++) {
            LocalAccount localAccount = mLocalAccountList.get(i);

            if(TextUtils.equals(account, localAccount.getAccount())) {
                localAccount.setPassword(password);
                SqlManager.getInstance().saveAccountInfo(localAccount);

                break;
            }
        }
    }

    /**
     * Removes any entry with the same account before appending, so each account appears once and
     * the newest save is last; saving B into [A, B, C] gives [A, C, B].
     */
    public void addLocalAccount(LocalAccount localAccount) {
        String account = localAccount.getAccount();
        for (int i = 0; i < mLocalAccountList.size(); i++) {
            LocalAccount existingAccount = mLocalAccountList.get(i);

            if (TextUtils.equals(account, existingAccount.getAccount())) {

                mLocalAccountList.remove(i);
                break;
            }
        }
        mLocalAccountList.add(localAccount);
    }

    public boolean isLocalAccountListEmpty() {
        return mLocalAccountList == null || mLocalAccountList.isEmpty();
    }

    public void onAccountRegister() {

    }
    public void onLoginStart() {

    }

    public boolean isAccountFirstLogin(String account) {

        return !SqlManager.getInstance().isAccountExist(account);
    }

    public synchronized boolean hasLogin() {
        return mUserAccount != null;
    }

    public void sendHeartBeats() {
        Logger.debug("sendHeartBeats start ");

        if(mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }

        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Runs at once and then every minute, and a tick with no logged-in account sends nothing.
        // When the server answers true for an account with a stored true name, logout runs, which
        // also shuts this scheduler down.
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                final UserAccount userAccount = getUserAccount();
                if(userAccount == null) {
                    return;
                }

                AccountRepository.sendHeartBeats(userAccount, new RepositoryCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {

                        if(result && !TextUtils.isEmpty(userAccount.getTrueName())) {
                            logout();
                        }
                    }

                    @Override
                    public void onFailure(RequestCode requestCode, String msg) {

                        Logger.debug("gamesdk heartbeats code = " + requestCode.toString() + ", msg = " + msg);
                    }
                });

            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    private void stopHeartBeats() {
        if(mScheduledExecutorService != null) {
            Logger.debug("Stop heart beats");
            mScheduledExecutorService.shutdown();
        }
    }


    public static HgAccountManager getInstance() {
        return instance;
    }

    public void setSwitchLoginFlag(boolean switchLoginFlag) {
        this.switchLoginFlag = switchLoginFlag;
    }

    public UserAccount getUserAccount() {
        return mUserAccount;
    }

    public void setUserExtraData(Hg6kwUserExtraData userExtraData) {
        this.userExtraData = userExtraData;
    }

    public Hg6kwUserExtraData getUserExtraData() {
        return this.userExtraData;
    }
}

/*
 * Forwards the SDK's tracking calls to an IEventTrackManager delegate that is looked up by
 * reflection. The lookup reads the static INSTANCE field of a tracking class named by a string. It
 * runs when the shared INSTANCE below is built, which happens as this class loads. If the class or
 * field is missing, the delegate stays null and the exception is only printed. init must succeed
 * before any tracking method acts: each one checks hasInitialized first, and when that is false it
 * logs a warning and returns, so events sent before init are dropped rather than queued.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;

import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.ReflectionUtils;
import com.sdk.tracking.base.interfaces.IEventTrackManager;

import org.json.JSONObject;

/**
 * 第三方事件管理工具类，主要用于第三方事件初始化及第三方事件追踪
 */
public class EventTrackManager {
    /**
     * Resolved with Class.forName, so the tracking class only has to be present at runtime, not at
     * compile time.
     */
    private static final String CLASS_NAME_MERGE_EVENT_MANAGER = "com.sdk.tracking.MergeEventManager";
    private static final EventTrackManager INSTANCE = new EventTrackManager();
    /**
     * Delegate read from the tracking class's static INSTANCE field; stays null when the
     * reflective lookup in the constructor fails.
     */
    private IEventTrackManager eventTrackManager;
    /**
     * Set to true only after the delegate's own init returns without throwing, and never set back
     * to false.
     */
    private boolean init;

    public EventTrackManager() {
        try {
            // Throws ClassNotFoundException when the tracking class is absent; the catch below
            // absorbs it so construction still completes with a null delegate.
            Class<?> mergeEventClass = Class.forName(CLASS_NAME_MERGE_EVENT_MANAGER);
            // Reads the static field named INSTANCE from the loaded class, typed as
            // IEventTrackManager.
            this.eventTrackManager = ReflectionUtils.getClassStaticFieldWithType(
                    mergeEventClass,
                    IEventTrackManager.class,
                    "INSTANCE"
            );
            Logger.debug("eventTrackManager : " + this.eventTrackManager);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static EventTrackManager getInstance() {
        return INSTANCE;
    }

    /**
     * 进行第三方事件初始化
     *
     * @param context 上下文
     */
    public void init(Activity context, String appId, String appKey, String sessionId) {
        try {
            // Covers a failed reflective lookup; without this check the call below would throw and
            // only be logged, with the same outcome but a less clear message.
            if (eventTrackManager == null) {
                Logger.warn("eventTrackManager 实例化失败，");
                return;
            }
            // If the delegate's init throws, the flag below is not set, so every later tracking
            // call stays a logged no-op.
            this.eventTrackManager.init(context, appId, appKey, sessionId);
            this.init = true;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Every tracking method from here down follows the same pattern: call hasInitialized, warn and
     * return when it is false, otherwise pass the call unchanged to the delegate.
     */
    public void trackEventInit() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventInit();
    }

    public void trackEventOpenAliyunPhoneAuthPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenAliyunPhoneAuthPage();
    }

    public void trackEventAliyunLogin() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventAliyunLogin();
    }

    public void trackEventOpenPhoneLoginPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenPhoneLoginPage();
    }

    public void trackEventOpenPhoneSMSAuthPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenPhoneSMSAuthPage();
    }

    public void trackEventSMSResend() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventSMSResend();
    }

    public void trackEventPhoneLogin() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventPhoneLogin();
    }

    /**
     * The user id is forwarded only after init; a uid set earlier is dropped and is not replayed
     * after init.
     */
    public void setLoginUid(String uid) {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.setLoginUid(uid);
    }

    public void trackEventLogout() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventLogout();
    }

    public void trackEventOpenPhoneBindingTipsPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenPhoneBindingTipsPage();
    }

    public void trackEventOpenPhoneBindingPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenPhoneBindingPage();
    }

    public void trackEventSkipPhoneBinding() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventSkipPhoneBinding();
    }

    public void trackEventOpenRealNameAuthPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenRealNameAuthPage();
    }

    public void trackEventRealNameAuth() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventRealNameAuth();
    }

    public void trackEventOpenPaymentPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenPaymentPage();
    }

    public void trackEventClosePaymentPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventClosePaymentPage();
    }

    public void trackEventStartPayment() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventStartPayment();
    }

    public void trackEventOpenFloatWindowHiddenPage() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventOpenFloatWindowHiddenPage();
    }

    public void trackEventConfirmFloatWindowHidden() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventConfirmFloatWindowHidden();
    }

    public void trackEventCancelFloatWindowHidden() {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventCancelFloatWindowHidden();
    }

    public void trackEvent(String event) {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEvent(event);
    }

    /**
     * Passes the event name together with its JSON parameters straight through to the delegate,
     * without copying or checking them.
     */
    public void trackEvent(String event, JSONObject eventParams) {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEvent(event, eventParams);
    }

    /**
     * Page start and finish are two separate calls; a start sent before init is lost even if the
     * matching finish arrives after init.
     */
    public void trackEventPageStart(String pageName) {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventPageStart(pageName);
    }

    public void trackEventPageFinish(String pageName) {
        if (!this.hasInitialized()) {
            Logger.warn("埋点失败，EventTrackManager 未初始化");
            return;
        }
        this.eventTrackManager.trackEventPageFinish(pageName);
    }

    public boolean hasInitialized() {
        // Both the local flag and the delegate's own state must be true. The short-circuit &&
        // skips the delegate while init is false, and init only becomes true after the null check
        // in init has passed, so a null delegate is never dereferenced here.
        return this.init && this.eventTrackManager.hasInitialized();
    }
}

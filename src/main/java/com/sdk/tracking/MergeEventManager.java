/*
 * A single shared tracker for analytics events. init wires up identity, API, database, an event
 * processor and an upload task once, then starts a task thread and the upload timer. After that,
 * each trackEvent call builds a TrackEvent stamped with the session id, login uid and a timestamp
 * in seconds, and queues its processing on TaskManager instead of running it on the caller's
 * thread. Page durations are measured by pairing trackEventPageStart with trackEventPageFinish
 * through the sceneRecord map, keyed by scene name. Events sent before init are dropped with a
 * debug log.
 */
package com.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sdk.common.utils.AssetsUtils;
import com.sdk.tracking.base.interfaces.IEventTrackManager;
import com.sdk.tracking.core.UploadTrackEventTask;
import com.sdk.tracking.core.processors.TrackEventProcessor;
import com.sdk.tracking.core.tasks.TaskManagerThread;
import com.sdk.tracking.manager.ApiManager;
import com.sdk.tracking.manager.DBManager;
import com.sdk.tracking.manager.IdentityManager;
import com.sdk.tracking.manager.TaskManager;
import com.sdk.tracking.models.TrackEvent;
import com.sdk.tracking.utils.Logger;
import com.sdk.tracking.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeEventManager implements IEventTrackManager {

    /**
     * Created eagerly when the class loads. getInstance always returns this one object.
     */
    private static final MergeEventManager INSTANCE = new MergeEventManager();
    /**
     * Set to true only at the end of a successful init. trackEvent checks it before touching
     * mTrackEventProcessor.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Holds the init activity without keeping it alive.
     */
    private WeakReference<Activity> mActivityRef;
    private TrackEventProcessor mTrackEventProcessor;
    private TaskManagerThread mTaskManagerThread;
    private UploadTrackEventTask mUploadTrackEventTask;
    /**
     * Default interval of 1. It is copied into the upload task only during init, so
     * setUploadInterval changes the task only if it is called before init.
     */
    private int uploadInterval = 1;
    /**
     * Maps a scene name to a JSON object holding its start_time. An entry is added by
     * trackEventPageStart and removed by the queued task that trackEventPageFinish posts.
     */
    private final HashMap<String, JSONObject> sceneRecord = new HashMap<>();

    public static MergeEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * Needs mUploadTrackEventTask, which exists only after init has created it.
     */
    private void startUploadTimer() {
        mUploadTrackEventTask.start();
    }

    private void uploadEvents() {
        mTrackEventProcessor.sendData();
    }

    @Override
    public boolean hasInitialized() {
        return initialized.get();
    }

    /**
     * Reads EVENT_TRACKING_URL from assets/merge_developer_config.properties, then delegates to
     * the five-argument init. The lookup and check run on every call, even when the tracker is
     * already initialized.
     */
    @Override
    public synchronized void init(Activity activity, String appId, String appSecret, String sessionId) {

        Map<String, String> properties = AssetsUtils.getAssetPropConfig(
                activity,
                "merge_developer_config.properties"
        );

        // Starts empty, so a missing file, a missing key or an empty value all lead to the
        // exception below.
        String eventTrackingUrl = "";
        if (properties != null && properties.containsKey("EVENT_TRACKING_URL")) {
            eventTrackingUrl = properties.get("EVENT_TRACKING_URL");
        }

        if (TextUtils.isEmpty(eventTrackingUrl)) {
            throw new IllegalArgumentException("MergeEventTracker#init: 埋点初始化失败，" +
                    "apiRequestUrl 不能为空, 请检查assets/merge_developer_config.properties文件中的是否已经配置EVENT_TRACKING_URL");
        }

        init(activity, appId, appSecret, sessionId, eventTrackingUrl);
    }

    @Override
    public synchronized void init(Activity activity, String appId, String appSecret, String sessionId, String eventTrackingUrl) {
        // Any later init returns silently and ignores its new arguments, including a different
        // session id.
        if (initialized.get()) {
            return;
        }
        // Both checks come before any state changes, so a rejected call leaves the tracker
        // uninitialized and a corrected call can be made again.
        if (activity == null) {
            throw new IllegalArgumentException("MergeEventTracker#init: activity 不能为空");
        }

        if (TextUtils.isEmpty(sessionId)) {
            throw new IllegalArgumentException("MergeEventTracker#init: sessionId 不能为空");
        }

        mActivityRef = new WeakReference<>(activity);
        // The session id is set first: ApiManager.init reads it into the request parameters.
        IdentityManager.getInstance().init();
        IdentityManager.getInstance().setSessionId(sessionId);

        ApiManager.getInstance().init(activity, appId, appSecret, "1.1.1", eventTrackingUrl);

        DBManager.getInstance().init(activity);
        // The processor and upload task are built before the initialized flag is set. Once
        // hasInitialized() is true, trackEvent will never find a null processor.
        mTrackEventProcessor = new TrackEventProcessor();
        mUploadTrackEventTask = new UploadTrackEventTask();
        mUploadTrackEventTask.setInterval(uploadInterval);
        initialized.compareAndSet(false, true);

        Logger.debug("MergeEventManager#init: MergeEventManager is initialized");
        // The task thread starts before the timer, so queued work has a runner.
        startTaskExecuteThread();
        startUploadTimer();
    }

    public void logDB(Context context) {
        DBManager.getInstance().logDB(context);
    }

    @Override
    public void setLoginUid(String uid) {
        IdentityManager.getInstance().setLoginUid(uid);
    }

    @Override
    public void setUploadInterval(int interval) {
        this.uploadInterval = interval;
    }

    /**
     * Each trackEvent* wrapper sends one fixed event id with empty properties through
     * trackEvent(String).
     */
    @Override
    public void trackEventAliyunLogin() {
        trackEvent("oneClickLoginValidTriggers");
    }

    @Override
    public void trackEventCancelFloatWindowHidden() {
        trackEvent("cancelButtonClicks");
    }

    @Override
    public void trackEventClosePaymentPage() {
        trackEvent("paymentPageCloseButtonClicks");
    }

    @Override
    public void trackEventConfirmFloatWindowHidden() {
        trackEvent("hideButtonClicks");
    }

    @Override
    public void trackEventInit() {
        // Unlike trackEvent(String, JSONObject), this event gets no uid and no properties.
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.setEventId("numberOfInitializations");
        trackEvent.setSessionId(IdentityManager.getInstance().getSessionId());
        // Milliseconds divided by 1000 with integer division, so 1234567 ms becomes "1234".
        trackEvent.setTimestamp(String.format("%s", System.currentTimeMillis() / 1000));
        trackEvent(trackEvent);
    }

    @Override
    public void trackEventLogout() {
        // Clears the uid rather than sending an event. Later events carry an empty uid.
        IdentityManager.getInstance().setLoginUid("");
    }

    @Override
    public void trackEventOpenAliyunPhoneAuthPage() {
        trackEvent("AliOneclickLoginPageVisits");
    }

    @Override
    public void trackEventOpenFloatWindowHiddenPage() {
        trackEvent("hideFloatPageVisits");
    }

    @Override
    public void trackEventOpenPaymentPage() {
        trackEvent("paymentPageVisits");
    }

    @Override
    public void trackEventOpenPhoneBindingPage() {
        trackEvent("bindMobileButtonTriggers");
    }

    @Override
    public void trackEventOpenPhoneBindingTipsPage() {
        trackEvent("bindMobilePromptPopupVisits");
    }

    @Override
    public void trackEventOpenPhoneLoginPage() {
        trackEvent("mobileLoginPageVisits");
    }

    @Override
    public void trackEventOpenPhoneSMSAuthPage() {
        trackEvent("smsLoginButtonTriggers");
    }

    @Override
    public void trackEventOpenRealNameAuthPage() {
        trackEvent("realNameAuthenticationPopupVisits");
    }

    /**
     * Records the scene's duration as an event whose id is the scene name and whose properties are
     * {"duration": value}. It is rejected with a warning if the name is empty or no matching start
     * was recorded.
     */
    @Override
    public void trackEventPageFinish(String sceneName) {
        if (TextUtils.isEmpty(sceneName)) {
            Logger.warn(String.format("记录页面退出事件[%s]失败：场景名称不能为空", sceneName));
            return;
        }
        if (!sceneRecord.containsKey(sceneName)) {
            Logger.warn(String.format("记录页面退出事件[%s]失败：场景开始记录不存在", sceneName));
            return;
        }
        JSONObject record = sceneRecord.get(sceneName);
        // Falls back to 0 if the stored entry is null.
        long start = record == null ? 0 : record.optLong("start_time");
        Float duration = TimeUtils.duration(start, SystemClock.elapsedRealtime());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("duration", duration);
            // The entry is removed inside the queued task, not now. Until that task runs, a new
            // trackEventPageStart for the same scene is still rejected as already recorded.
            TaskManager.getInstance().putEvent(() -> {
                sceneRecord.remove(sceneName);
                this.trackEvent(sceneName, jsonObject);
            });
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so it reaches the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts timing a scene. If a start already exists for that name, the call is ignored, so the
     * first start time is kept until its finish has been processed.
     */
    @Override
    public void trackEventPageStart(String sceneName) {
        if (TextUtils.isEmpty(sceneName)) {
            Logger.warn(String.format("记录页面开始事件[%s]失败：场景名称不能为空", sceneName));
            return;
        }
        if (sceneRecord.containsKey(sceneName)) {
            Logger.warn(String.format("场景[%s]开始事件记录已存在，请完成上次记录后再记录新的场景时长", sceneName));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // elapsedRealtime counts milliseconds since boot and does not change when the wall
            // clock is adjusted, so durations stay consistent.
            jsonObject.put("start_time", SystemClock.elapsedRealtime());
            sceneRecord.put(sceneName, jsonObject);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void trackEventPhoneLogin() {
        trackEvent("smsLoginButtonValidClicks");
    }

    @Override
    public void trackEventRealNameAuth() {
        trackEvent("realNameAuthenticationButtonValidClicks");
    }

    @Override
    public void trackEventSMSResend() {
        trackEvent("verificationCodePopupResendClicks");
    }

    @Override
    public void trackEventSkipPhoneBinding() {
        trackEvent("notBindNowButtonTriggers");
    }

    @Override
    public void trackEventStartPayment() {
        trackEvent("paymentPageConfirmPaymentValidClicks");
    }

    @Override
    public void trackEvent(String eventId) {
        trackEvent(eventId, new JSONObject());
    }

    /**
     * Builds the full event from the current identity and queues it, passing jsonObject as the
     * properties unchanged.
     */
    @Override
    public void trackEvent(String eventId, JSONObject jsonObject) {
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.setEventId(eventId);
        trackEvent.setSessionId(IdentityManager.getInstance().getSessionId());
        trackEvent.setUid(IdentityManager.getInstance().getLoginUid());
        trackEvent.setTimestamp(String.format("%s", System.currentTimeMillis() / 1000));
        trackEvent.setProperties(jsonObject);
        trackEvent(trackEvent);
    }

    /**
     * Drops the event when the tracker is not initialized. Otherwise it defers processing to the
     * TaskManager queue, where the task thread runs it later.
     */
    public void trackEvent(TrackEvent trackEvent) {
        if (!hasInitialized()) {
            Logger.debug("MergeEventManager#trackEvent: MergeEventManager is not initialized");
            return;
        }
        Logger.debug("trackEvent --> " + trackEvent.toString());
        TaskManager.getInstance().putEvent(() -> {
            mTrackEventProcessor.process(trackEvent);
        });
    }

    /**
     * 启动任务执行线程
     */
    public void startTaskExecuteThread() {
        // Creates a new runner only when there is none or the last one reports that it stopped, so
        // repeated calls do not start duplicate threads.
        if (mTaskManagerThread == null || mTaskManagerThread.isStop()) {
            mTaskManagerThread = new TaskManagerThread();
            new Thread(mTaskManagerThread).start();
            Logger.debug("start TaskManagerThread");
        }
    }

    /**
     * 停止任务执行线程
     */
    public void stopTaskExecuteThread() {
        // Only asks the current runner to stop. A later startTaskExecuteThread sees isStop() and
        // creates a new TaskManagerThread.
        if (mTaskManagerThread != null && !mTaskManagerThread.isStop()) {
            mTaskManagerThread.stop();
            Logger.debug("stop TaskManagerThread");
        }
    }
}

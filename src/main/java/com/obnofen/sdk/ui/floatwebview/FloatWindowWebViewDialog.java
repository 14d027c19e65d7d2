/*
 * Shows the floating-window web page in a dialog that slides in from the bottom in portrait or
 * from the left in landscape. initData posts a signed account form for the fixed new_user page and
 * sends WebView downloads to a browser. The page calls back into the app through a bridge named
 * qiqu_float, which holds the dialog only weakly and offers toasts, account switching, an
 * auto-login flag and APK downloads. APK downloads are recorded in FloatViewManager's map, keyed
 * by download id with a hashed file name as the value, so a repeat request for a recorded name is
 * refused. dismiss clears the bridge's reference, plays the exit animation and only truly
 * dismisses when that animation ends.
 */
package com.obnofen.sdk.ui.floatwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.FloatViewManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.ui.base.BaseWebViewDialog;
import com.obnofen.sdk.utils.DownloadApkUtils;
import com.obnofen.sdk.utils.Logger;
import com.pillow.mobile.MobileManager;
import com.sdk.common.utils.CommonFunctionUtils;
import com.sdk.common.utils.Md5Util;
import com.sdk.common.utils.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗口webview Dialog
 */
public class FloatWindowWebViewDialog extends BaseWebViewDialog {
    private static class FloatWindowJSBridge extends BaseWebViewDialog.BaseJSBridge {
        /**
         * A weak reference lets the dialog be collected even while the page can still call in.
         * getHost then returns null, and each method that needs the host returns early.
         */
        private WeakReference<FloatWindowWebViewDialog> mDialogRef;

        public FloatWindowJSBridge(String name) {
            super(name);
        }

        public void setDialogRef(FloatWindowWebViewDialog dialog) {
            mDialogRef = new WeakReference<>(dialog);
        }

        private FloatWindowWebViewDialog getHost() {
            return mDialogRef == null ? null : mDialogRef.get();
        }

        /**
         * JavascriptInterface methods are called on a WebView background thread, so the toast is
         * posted to the activity's UI thread.
         */
        @JavascriptInterface
        public void toast(final String message) {
            Logger.debug("调用到了toast");
            final FloatWindowWebViewDialog host = getHost();
            if (host == null || host.mActivity == null) {
                return;
            }
            host.mActivity.runOnUiThread(
                    () -> Toast.makeText(host.mActivity.getApplicationContext(),
                            message,
                            Toast.LENGTH_SHORT)
                            .show()
            );
        }

        @JavascriptInterface
        public void switchAccount() {
            final FloatWindowWebViewDialog host = getHost();
            if (host == null) {
                return;
            }

            // The dialog is closed first. The switch-login flag is then set before logout runs, so
            // logout sees it.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.onPageExit();
                    HgAccountManager.getInstance().setSwitchLoginFlag(true);
                    HgAccountManager.getInstance().logout();
                }
            });
        }

        @JavascriptInterface
        public void automaticLogin(String userInfoJson) {
            // A missing isAutoLogin key counts as true. Malformed JSON only prints a stack trace
            // and leaves the auto-login status unchanged.
            try {
                JSONObject json = new JSONObject(userInfoJson);
                json.optString("userAccount", "");
                boolean autoLogin = json.optBoolean("isAutoLogin", true);
                HgAccountManager.getInstance().updateAutoLoginStatus(autoLogin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void downLoadApk(final String apkDownloadUrl) {
            final FloatWindowWebViewDialog host = getHost();
            if (host == null || host.mActivity == null) {
                Logger.debug("Host is null");
                return;
            }

            // An empty URL does nothing. A URL that does not end in .apk is handed to the browser
            // and is not recorded.
            if (TextUtils.isEmpty(apkDownloadUrl)) {
                Logger.debug("apk download url is empty");
                return;
            }
            Logger.debug("apkDownloadUrl = " + apkDownloadUrl);
            if (!apkDownloadUrl.endsWith(".apk")) {
                //使用浏览器下载
                DownloadApkUtils.downloadApkViaBrowser(host.mActivity, apkDownloadUrl);
                return;
            }
            // File.separatorChar is '/' on Android, so this takes the last path segment:
            // ".../games/abc.apk" gives "abc.apk", and the file name becomes the MD5 of "abc.apk"
            // plus ".apk". A URL with no '/' gives position -1, so the whole URL is hashed.
            int position = apkDownloadUrl.lastIndexOf(File.separatorChar);
            final String md5ApkUrl = apkDownloadUrl.substring(position + 1);
            final String apkName = Md5Util.getMd5String(md5ApkUrl) + ".apk";
            Logger.debug("apkName = " + apkName);
            // A name still present in the download record means an earlier enqueue for the same
            // file name. A toast is shown, and nothing new is queued.
            if (!FloatViewManager.getInstance().getApkDownloadRecord().isEmpty()
                    && FloatViewManager.getInstance().getApkDownloadRecord().containsValue(apkName)) {
                this.toast("apk已在下载中");
                return;
            }

            // A file already present at the local path for this name is installed straight away,
            // with no confirmation.
            File apk = new File(DownloadApkUtils.getLocalFileName(host.mActivity, apkName));
            if (apk.exists()) {
                DownloadApkUtils.installApk(host.mActivity, apk);
            } else {
                // The confirmation dialog must be built on the UI thread, because this method runs
                // on the bridge thread.
                host.mActivity.runOnUiThread(() -> new AlertDialog.Builder(host.mActivity)
                        .setMessage("您确定要下载此游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logger.debug("download:开始下载, apk = " + apkDownloadUrl);
                                DownloadManager downloadManager = (DownloadManager) host.mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkDownloadUrl));
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                request.allowScanningByMediaScanner();
                                request.setVisibleInDownloadsUi(true);
                                request.setMimeType("application/vnd.android.package-archive");
                                // The file is saved under the same hashed name in the public
                                // Downloads folder. The returned download id is stored with that
                                // name, which is what the duplicate check above relies on.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);

                                //加入到下载队列
                                final long downloadId = downloadManager.enqueue(request);
                                //记录
                                FloatViewManager.getInstance().getApkDownloadRecord().put(downloadId, apkName);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show());
            }
        }

        /**
         * After this call getHost returns null, so later page calls into this bridge do nothing.
         */
        public void recycle() {
            mDialogRef.clear();
            mDialogRef = null;
        }
    }

    /**
     * Kept so dismiss can clear the bridge's dialog reference.
     */
    FloatWindowJSBridge mJSBridge;

    public FloatWindowWebViewDialog(Activity activity) {
        super(activity, DialogType.FloatMain);
    }

    @Override
    protected BaseWebViewDialog.BaseJSBridge getJSBridge() {
        // Each call creates a new bridge and replaces the stored one, pointing it at this dialog.
        mJSBridge = new FloatWindowJSBridge("qiqu_float");
        mJSBridge.setDialogRef(this);
        return mJSBridge;
    }

    @Override
    protected void initWidget() {
        initCloseButton();
    }

    @Override
    protected void initData() {
        // The download listener is set before the page loads, so downloads started by the first
        // page already go through it.
        super.initData();
        setDownloadListener();
        loadPage();
    }

    private void setDownloadListener() {
        //配置webview的下载
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

                Logger.debug("download:开始下载");
                try {
                    Uri uri = Uri.parse(url);
                    Logger.debug("NotSupportURL:" + uri.toString());
                    Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    viewIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    if (mWebView.getContext().getPackageManager().resolveActivity(viewIntent, 0) == null) viewIntent.setComponent(null);
                    mWebView.getContext().startActivity(viewIntent);
                } catch (Exception e) {
                    Logger.debug("DownLoadError:" + e);
                }
            }
        });
    }

    /**
     * Same form as the customer-service page, but with the fixed type new_user and a trailing
     * uBtn=1. The sign is computed from that type, so a change to type must keep the sign in step.
     */
    private void loadPage() {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        String userName = userAccount == null ? "" : userAccount.getUserName();
        String sid = userAccount == null ? "" : userAccount.getSid();
        String appId = ChannelManager.getInstance().getConfigInfo().getAppId();
        String imei = MobileManager.getInstance().getImei();

        String type = "new_user";
        String params = String.format("&username=%s&sid=%s&appid=%s&deviceId=%s&sign=%s",
                userName,
                sid,
                appId,
                imei,
                CommonFunctionUtils.getSignFloat(type, userName, sid));

        Hg6kwUserExtraData userExtraData = HgAccountManager.getInstance().getUserExtraData();
        if (userExtraData != null) {
            String serverId = userExtraData.getServerId();
            if (!TextUtils.isEmpty(serverId))
                params += "&serverId=" + serverId;
        }
        params += "&uBtn=1";
        String url = String.format("https://portal.example/sdk_turn_url.php?type=%s", type);
        Logger.debug("Url : " + url);
        Logger.debug("Params : " + params);
        postRequest(url, params);
    }

    @Override
    protected int getTitleBarPosition() {
        // The title bar sits on top in portrait and on the right side in landscape. It is checked
        // against the current orientation each time.
        return ScreenUtils.isScreenPortrait(mActivity)
                ? TITLE_TOP
                : TITLE_RIGHT;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return loadLayout("hg6kw_layout_float_dialog_title_bar");
    }

    @Override
    protected void onPageStarted() {
        // This uses the loading-dialog overload without an activity argument.
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    protected void onPageFinished() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    protected void onPageExit() {
        // Both the loading dialog and this dialog are closed through UiManager rather than by
        // calling dismiss directly.
        UiManager.getInstance().dismissLoadingDialog();
        UiManager.getInstance().dismissFloatWindowWebDialog();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mCloseImageView) {
            onPageExit();
        }
    }

    @Override
    public void show() {
        // The dialog must be showing before rootView can animate. The entry direction follows the
        // orientation at the moment show is called.
        super.show();
        String animName = ScreenUtils.isScreenPortrait(mActivity)
                ? "hg6kw_anim_dialog_bottom_in"
                : "hg6kw_anim_dialog_left_in";
        Animation anim = AnimationUtils.loadAnimation(mActivity, loadAnim(animName));
        rootView.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        // The bridge is detached first, so page calls that arrive during the exit animation find
        // no host.
        if (mJSBridge != null) {
            mJSBridge.recycle();
        }
        String animName = ScreenUtils.isScreenPortrait(mActivity)
                ? "hg6kw_anim_dialog_bottom_out"
                : "hg6kw_anim_dialog_left_out";
        Animation anim = AnimationUtils.loadAnimation(mActivity, loadAnim(animName));
        rootView.startAnimation(anim);

        // The real dismissal waits for onAnimationEnd, so the exit animation plays while the
        // dialog is still on screen.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call reaches the base dismiss. Calling dismiss here would
                // re-enter this override and start the animation again.
                FloatWindowWebViewDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}

/*
 * Runs WeChat sign-in by building WeChat's reply by hand and launching WXEntryActivity with it
 * after each tap, then checks what the SDK reports through the host's recorded callbacks. The test
 * first writes the app id into the manifest metadata and gives the device a phone number. It then
 * starts the host and walks the auth page, the auto-login dialog and the phone-login page in that
 * order. The callback counts asserted along the way accumulate across the whole test, so no step
 * can be reordered or dropped without changing the expected numbers.
 */
package com.obnofen.sdk.wechat;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SignIn.*;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.wechat.wxapi.WXEntryActivity;
import com.pillow.ui.loading.LoadingDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import support.SdkHost;

/**
 * WeChat sign-in (job 6) with the real WeChat open SDK and no WeChat app: the request goes nowhere,
 * WeChat's answer is delivered to WXEntryActivity as WeChat sends it, then wxLogin; user-cancel and
 * denied answers; a later auto login by tokenLogin (job 3).
 */
@RunWith(RobolectricTestRunner.class)
public class WechatSDKManagerTest {

    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    /** WeChat's answer as WeChat delivers it: the response bundle plus the message extras handleIntent checks. */
    private static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sign_in";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The app id inside content is the same one the test writes under hgWechatAppId.
        String content = "weixin://sendresp?appid=wx0123456789abcdef";
        int sdkVersion = 638058496;
        // The checksum extra takes the same content, version and package strings as the other
        // extras, so a change to any of them has to be made in both places.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // setup() takes the activity through create and resume, so the reply reaches the SDK as if
        // WeChat had opened the activity.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    private void tapWechatAndAnswer(Dialog phone, int errCode, String message) throws InterruptedException {
        click(phone, host, "rv_wechat_sign_in");
        idle(1);
        // Error answers carry no auth code, so null is passed. The toast is polled for because it
        // appears only after the reply is handled.
        wechatAnswers(errCode, null);
        runUntil(() -> message.equals(toast()), 10);
        assertEquals(message, toast());
    }

    @Test
    public void wechatSignInThenTokenAutoLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This app id must match the appid inside wechatAnswers' content.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("hgWechatAppId", "wx0123456789abcdef");
        // A granted phone-state permission and a line number give the device a readable phone
        // number before the SDK starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13900139000");
        ShadowChoreographer.setPaused(true);
        host = SdkHost.startAndInit();
        host.user.login();
        runUntil(() -> authPage(host) != null, 10);
        Dialog page = authPage(host);
        click(page, host, "iv_wechat_sign_in");
        // Tapping WeChat before the terms box is ticked only shows a toast.
        runUntil(() -> "请同意服务条款".equals(toast()), 10);
        assertEquals("请同意服务条款", toast());
        find(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        click(page, host, "iv_wechat_sign_in");
        idle(2);
        // After the second tap, the auth page is gone, a loading dialog waits for WeChat's answer,
        // and onChannel has been called once.
        assertTrue(authPage(host) == null && showing(LoadingDialog.class) != null && count(host, "onChannel") == 1);

        wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        passGates(host);
        assertEquals(1, count(host, RESULT));
        String uid = lastLogin(host).getString("uid");
        assertNotNull(lastLogin(host).getString("openid"));
        // The stored account for this WeChat login holds the fixed marker wx_token_login_ as its
        // password rather than one the player typed.
        assertEquals("wx_token_login_", stored(uid).getPassword());

        host.user.logout();
        host.user.login();
        runUntil(() -> showing(AutoLoginDialog.class) != null, 10);
        // The auto-login dialog masks the uid to its first and last characters with five asterisks
        // between.
        assertEquals(uid.charAt(0) + "*****" + uid.charAt(uid.length() - 1), text(showing(AutoLoginDialog.class), host, "tv_account"));
        click(showing(AutoLoginDialog.class), host, "tv_switch_login");
        runUntil(() -> authPage(host) != null, 10);
        click(authPage(host), host, "rv_phone_sign_in");
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
        Dialog phone = showing(PhoneLoginDialog.class);
        // The account-login view is hidden on this phone-login page.
        assertEquals(View.GONE, phone.findViewById(host.id("view_account_login")).getVisibility());
        agree(phone, host);
        tapWechatAndAnswer(phone, BaseResp.ErrCode.ERR_USER_CANCEL, "微信授权失败，用户取消授权");
        tapWechatAndAnswer(phone, BaseResp.ErrCode.ERR_AUTH_DENIED, "微信授权失败，用户拒绝授权");
        // Neither error answer produced a login result; the count is still the one from the first
        // sign-in.
        assertEquals(1, count(host, RESULT));
        click(phone, host, "rv_wechat_sign_in");
        idle(1);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        runUntil(() -> count(host, RESULT) == 2, 20);
        // The same auth code gives the same uid, so the second WeChat sign-in lands on the same
        // account.
        assertEquals(uid, lastLogin(host).getString("uid"));

        host.user.logout();
        host.user.login();
        // This time login completes with no dialog step, giving the third result for the same uid.
        // The two logouts give two logout results.
        runUntil(() -> count(host, RESULT) == 3, 20);
        assertEquals(uid, lastLogin(host).getString("uid"));
        assertEquals(2, count(host, "onChannelLogoutResult"));
    }
}

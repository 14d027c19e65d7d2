package com.zennerel.channel.skw;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;
import com.sdk.common.utils.ResourceHelper;

import example.GameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.SdkServer;

/** The start as the framework drives it: init → login UI → account login → the framework's login result. */
@RunWith(RobolectricTestRunner.class)
public class SkwUserLoginTest {

    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(0);
        System.setProperty("pillow.request.host", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("pillow.request.host");
    }

    @Test
    public void initThenAccountLoginReachesTheFramework() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SkwUser user = SkwUser.getInstance();
        user.initChannelSdk(new JSONObject().put("appid", "10001").put("cpLoginKey", "key"));
        runUntil(() -> user.received.contains("onChannelInit"), 20);
        assertTrue(user.received.contains("onChannelInit"));

        AtomicBoolean registered = new AtomicBoolean();
        AccountRepository.register("player01", "secret123", new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                registered.set(true);
            }

            @Override
            public void onFailure(RequestCode code, String msg) {
            }
        });
        runUntil(registered::get, 20);
        assertTrue(registered.get());

        user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 5);
        showing(PhoneLoginDialog.class).findViewById(id(game, "view_account_login")).performClick();
        runUntil(() -> showing(AccountLoginDialog.class) != null, 5);
        Dialog accountLogin = showing(AccountLoginDialog.class);
        ((EditText) accountLogin.findViewById(id(game, "et_account_input"))).setText("player01");
        ((EditText) accountLogin.findViewById(id(game, "et_password_input"))).setText("secret123");
        ((CheckBox) accountLogin.findViewById(id(game, "checkbox_treaty"))).setChecked(true);
        accountLogin.findViewById(id(game, "tv_login")).performClick();

        // An unbound account new on this device is asked to bind a phone first: skip it.
        runUntil(() -> showing(PhoneBindingAlertDialog.class) != null, 20);
        showing(PhoneBindingAlertDialog.class).findViewById(id(game, "tv_binding_cancel")).performClick();
        // The stand-in's accounts ask for real-name authentication (trueNameType 4) before the result.
        runUntil(() -> showing(RealNameAuthenticationDialog.class) != null, 5);
        Dialog realName = showing(RealNameAuthenticationDialog.class);
        ((EditText) realName.findViewById(id(game, "et_name"))).setText("张三");
        ((EditText) realName.findViewById(id(game, "et_id_number"))).setText("11010519491231002X");
        realName.findViewById(id(game, "tv_verify")).performClick();

        runUntil(() -> user.received.stream().anyMatch(s -> s.startsWith("onChannelLoginResult")), 20);
        String result = user.received.stream().filter(s -> s.startsWith("onChannelLoginResult")).findFirst().orElse("");
        assertTrue(result, result.contains("player01"));
    }

    private static int id(GameActivity activity, String name) {
        return ResourceHelper.getViewId(activity, name);
    }
}

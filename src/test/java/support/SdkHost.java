package support;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.ResourceHelper;
import com.zennerel.channel.skw.SkwUser;

import example.GameActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import standin.SdkServer;

/**
 * The host as the merge framework joins the SDK, for tests: the stand-in server on loopback with the
 * request setting pointing at it, the game activity, and SkwUser initialised.
 */
public final class SdkHost {

    public final SdkServer server;
    public final GameActivity game;
    public final SkwUser user = SkwUser.getInstance();

    private SdkHost(SdkServer server) {
        this.server = server;
        System.setProperty("pillow.request.host", server.baseUrl());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the server and the game activity; the channel SDK is not initialised. */
    public static SdkHost start() throws Exception {
        return new SdkHost(SdkServer.start(0));
    }

    /** Starts the server and the game activity, and initialises the channel SDK. */
    public static SdkHost startAndInit() throws Exception {
        SdkHost host = new SdkHost(SdkServer.start(0));
        host.user.initChannelSdk(new JSONObject().put("appid", "10001").put("cpLoginKey", "key"));
        runUntil(() -> host.received("onChannelInit") != null, 20);
        return host;
    }

    public void stop() {
        server.stop();
        System.clearProperty("pillow.request.host");
    }

    /** The first line the framework stand-in received that starts with the prefix, or null. */
    public String received(String prefix) {
        for (String line : user.received) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    public int id(String name) {
        return ResourceHelper.getViewId(game, name);
    }

    /** Registers through the SDK's own repository; returns null on success, else the server's message. */
    public String register(String account, String password) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        AccountRepository.register(account, password, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                outcome.set("");
            }

            @Override
            public void onFailure(RequestCode code, String msg) {
                outcome.set(msg);
            }
        });
        runUntil(() -> outcome.get() != null, 20);
        return "".equals(outcome.get()) ? null : outcome.get();
    }

    /**
     * Registers an account, then logs in as a player would: login(), the account screen (a first login
     * on this device, so no phone-binding prompt), real-name authentication as an adult. Returns the
     * framework's login result line.
     */
    public String registerAndLogin(String account, String password) throws InterruptedException {
        register(account, password);
        user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 5);
        showing(PhoneLoginDialog.class).findViewById(id("view_account_login")).performClick();
        runUntil(() -> showing(AccountLoginDialog.class) != null, 5);
        Dialog accountLogin = showing(AccountLoginDialog.class);
        ((EditText) accountLogin.findViewById(id("et_account_input"))).setText(account);
        ((EditText) accountLogin.findViewById(id("et_password_input"))).setText(password);
        ((CheckBox) accountLogin.findViewById(id("checkbox_treaty"))).setChecked(true);
        accountLogin.findViewById(id("tv_login")).performClick();
        runUntil(() -> showing(RealNameAuthenticationDialog.class) != null, 5);
        Dialog realName = showing(RealNameAuthenticationDialog.class);
        ((EditText) realName.findViewById(id("et_name"))).setText("张三");
        ((EditText) realName.findViewById(id("et_id_number"))).setText("11010519491231002X");
        realName.findViewById(id("tv_verify")).performClick();
        runUntil(() -> received("onChannelLoginResult") != null, 20);
        return received("onChannelLoginResult");
    }
}

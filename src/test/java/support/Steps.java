package support;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;
import com.obnofen.sdk.ui.widget.FloatView;
import com.pillow.request.models.RequestCode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Steps a player takes on the account screens, for the account-care tests. */
public final class Steps {

    private Steps() {
    }

    /** login() from the game, then the account screen (from the phone screen when it comes first), up to the tap on login. */
    public static void accountLogin(SdkHost host, String account, String password) throws InterruptedException {
        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null || showing(AccountLoginDialog.class) != null, 5);
        if (showing(AccountLoginDialog.class) == null) {
            showing(PhoneLoginDialog.class).findViewById(host.id("view_account_login")).performClick();
            runUntil(() -> showing(AccountLoginDialog.class) != null, 5);
        }
        submitAccountLogin(host, account, password);
    }

    /** Types account and password into the account screen that is showing, accepts the treaty and taps login. */
    public static void submitAccountLogin(SdkHost host, String account, String password) {
        Dialog login = showing(AccountLoginDialog.class);
        ((EditText) login.findViewById(host.id("et_account_input"))).setText(account);
        ((EditText) login.findViewById(host.id("et_password_input"))).setText(password);
        ((CheckBox) login.findViewById(host.id("checkbox_treaty"))).setChecked(true);
        login.findViewById(host.id("tv_login")).performClick();
    }

    /** Registers and logs in for the first time on this device, which shows no phone-binding prompt. */
    public static void registerAndLoginFirstTime(SdkHost host, String account, String password) throws InterruptedException {
        host.register(account, password);
        accountLogin(host, account, password);
    }

    public static void skipBinding(SdkHost host) throws InterruptedException {
        runUntil(() -> showing(PhoneBindingAlertDialog.class) != null, 20);
        showing(PhoneBindingAlertDialog.class).findViewById(host.id("tv_binding_cancel")).performClick();
    }

    /**
     * An account registered and bound to a phone earlier (through the SDK's own repository: register,
     * login, SMS, bind), not yet logged in on this screen.
     */
    public static void registeredWithPhone(SdkHost host, String account, String password, String mobile) throws InterruptedException {
        host.register(account, password);
        AtomicReference<Object> outcome = new AtomicReference<>();
        AccountRepository.accountLogin(account, password, callback(outcome));
        runUntil(() -> outcome.get() != null, 20);
        String sid = ((UserAccount) outcome.get()).getSid();
        outcome.set(null);
        AccountRepository.sendSmsCodeForPhoneBinding(mobile, callback(outcome));
        runUntil(() -> outcome.get() != null, 20);
        outcome.set(null);
        AccountRepository.bindMobilePhone(account, mobile, sid, host.server.lastSmsCode(mobile), callback(outcome));
        runUntil(() -> outcome.get() != null, 20);
        if (outcome.get() instanceof String) {
            throw new AssertionError("binding refused: " + outcome.get());
        }
    }

    private static <T> RepositoryCallback<T> callback(AtomicReference<Object> outcome) {
        return new RepositoryCallback<T>() {
            @Override
            public void onSuccess(T data) {
                outcome.set(data == null ? Boolean.TRUE : data);
            }

            @Override
            public void onFailure(RequestCode code, String msg) {
                outcome.set(msg);
            }
        };
    }

    /** Fills in the real-name screen that is showing and submits it. */
    public static void realName(SdkHost host, String name, String idNumber) throws InterruptedException {
        runUntil(() -> showing(RealNameAuthenticationDialog.class) != null, 5);
        Dialog realName = showing(RealNameAuthenticationDialog.class);
        ((EditText) realName.findViewById(host.id("et_name"))).setText(name);
        ((EditText) realName.findViewById(host.id("et_id_number"))).setText(idNumber);
        realName.findViewById(host.id("tv_verify")).performClick();
    }

    /** Taps the float ball (the overlay view the SDK added to the game's window manager). */
    public static void tapFloatBall(SdkHost host) {
        ShadowWindowManagerImpl windows = Shadow.extract(host.game.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatView) {
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
                return;
            }
        }
        throw new AssertionError("no float ball");
    }

    /** The texts of the toasts with a view of their own (the dialogs' FlexibleToast) shown so far, oldest first. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                texts.add(firstText(toast.getView()));
            }
        }
        return texts;
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** A device whose browser is another than the stock one; starting an activity that nothing takes fails, as on a device. */
    public static void otherBrowserOnly(SdkHost host) throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packages = Shadows.shadowOf(host.game.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        Shadows.shadowOf(host.game.getApplication()).checkActivities(true);
    }
}

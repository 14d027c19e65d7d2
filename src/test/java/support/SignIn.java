package support;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;
import com.obnofen.sdk.ui.widget.FloatView;
import com.sdk.common.utils.ResourceHelper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the sign-in tests: what a player taps and what the tests look at. */
public final class SignIn {

    public static final String RESULT = "onChannelLoginResult";

    private SignIn() {
    }

    /** How many lines the framework stand-in received that start with the prefix. */
    public static int count(SdkHost host, String prefix) {
        int n = 0;
        for (String line : host.user.received.toArray(new String[0])) {
            if (line.startsWith(prefix)) n++;
        }
        return n;
    }

    /** The "data" object (the account's JSON extension) of the framework's newest login result. */
    public static JSONObject lastLogin(SdkHost host) throws Exception {
        String found = null;
        for (String line : host.user.received.toArray(new String[0])) {
            if (line.startsWith(RESULT)) found = line;
        }
        return new JSONObject(found.substring(RESULT.length() + 1)).getJSONObject("data");
    }

    /** The text of the newest toast: a plain one or the SDK's FlexibleToast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        View view = toast.getView();
        return ((TextView) view.findViewById(ResourceHelper.getViewId(view.getContext(), "contentTextview"))).getText().toString();
    }

    /** The newest window root whose name starts with the prefix ("" for any) and that is of the type. */
    private static <T extends View> T root(String prefix, Class<T> type) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        T found = null;
        for (String name : global.getViewRootNames()) {
            if (name.startsWith(prefix) && type.isInstance(global.getRootView(name))) found = type.cast(global.getRootView(name));
        }
        return found;
    }

    /** The float ball when it is attached to a window, else null. */
    public static FloatView floatBall() {
        return root("", FloatView.class);
    }

    /** The root view of the newest popup window, or null. */
    public static View popup() {
        return root("PopupWindow", View.class);
    }

    public static void tapFloatBall() {
        long t = SystemClock.uptimeMillis();
        floatBall().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatBall().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The one-key sign-in page of the gateway stand-in: the dialog holding the SDK's "other ways" strip. */
    public static Dialog authPage(SdkHost host) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(host.id("container_other")) != null) return dialog;
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    public static String text(Dialog dialog, SdkHost host, String id) {
        return ((TextView) dialog.findViewById(host.id(id))).getText().toString();
    }

    public static void fill(Dialog dialog, SdkHost host, String id, String text) {
        ((EditText) dialog.findViewById(host.id(id))).setText(text);
    }

    public static void click(Dialog dialog, SdkHost host, String id) {
        dialog.findViewById(host.id(id)).performClick();
    }

    public static void agree(Dialog dialog, SdkHost host) {
        ((CheckBox) dialog.findViewById(host.id("checkbox_treaty"))).setChecked(true);
    }

    /** Runs the main looper for a while, for "nothing more happens" checks. */
    public static void idle(int seconds) throws InterruptedException {
        runUntil(() -> false, seconds);
    }

    /** The account's row in the SQLite store, or null. */
    public static LocalAccount stored(String account) {
        for (LocalAccount local : SqlManager.getInstance().loadAccountData()) {
            if (account.equals(local.getAccount())) return local;
        }
        return null;
    }

    /**
     * Passes the gates after a sign-in as a player would (binding prompt skipped, an adult's real
     * name) until the next login result; returns how many of the two prompts were shown.
     */
    public static int passGates(SdkHost host) throws InterruptedException {
        int before = count(host, RESULT);
        int prompts = 0;
        long end = System.currentTimeMillis() + 20000;
        while (count(host, RESULT) == before && System.currentTimeMillis() < end) {
            runUntil(() -> count(host, RESULT) > before || showing(PhoneBindingAlertDialog.class) != null
                    || showing(RealNameAuthenticationDialog.class) != null, 20);
            Dialog binding = showing(PhoneBindingAlertDialog.class);
            if (binding != null) {
                click(binding, host, "tv_binding_cancel");
                prompts++;
            }
            Dialog realName = showing(RealNameAuthenticationDialog.class);
            if (realName != null) {
                fill(realName, host, "et_name", "张三");
                fill(realName, host, "et_id_number", "11010519491231002X");
                click(realName, host, "tv_verify");
                runUntil(() -> showing(RealNameAuthenticationDialog.class) == null, 20);
                prompts++;
            }
        }
        return prompts;
    }

    public static int shownCount(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) n++;
        }
        return n;
    }
}

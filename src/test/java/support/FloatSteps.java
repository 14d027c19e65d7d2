package support;

import static example.ExampleHost.runUntil;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.ui.widget.FloatView;
import com.zennerel.sdk.models.MergeUserExtraData;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Steps of a player around the float ball and its pages, for tests. */
public final class FloatSteps {

    private FloatSteps() {
    }

    /** The float ball in the game's window manager, or null when it is not shown. */
    public static View ball(Activity game) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatView) {
                return view;
            }
        }
        return null;
    }

    /** A finger down, moved and up on the view, at raw screen coordinates. */
    public static void drag(View view, int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        if (fromX != toX || fromY != toY) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    public static void tap(View view) {
        drag(view, 10, 240, 10, 240);
    }

    /** Text of the latest toast, plain or the SDK's own layout; null when none was shown. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View text = find(toast.getView(), "contentTextview");
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Waits until a toast with this text was shown; returns whether it was. */
    public static boolean toastShown(String text) throws InterruptedException {
        runUntil(() -> text.equals(toast()), 10);
        return text.equals(toast());
    }

    /** The game reports its role as the framework does (enter game), and waits until the SDK keeps it. */
    public static void enterGame(SdkHost host, String serverId, String roleId, String roleName, String level)
            throws InterruptedException {
        MergeUserExtraData data = new MergeUserExtraData();
        data.setDataType(MergeUserExtraData.DataType.EnterGame);
        data.setServerId(serverId);
        data.setServerName(serverId + "区");
        data.setRoleId(roleId);
        data.setRoleName(roleName);
        data.setRoleLevel(level);
        data.setRoleCreateTime("1700000000");
        host.user.submitExtraData(data);
        runUntil(() -> {
            Hg6kwUserExtraData kept = HgAccountManager.getInstance().getUserExtraData();
            return kept != null && roleId.equals(kept.getRoleId());
        }, 20);
    }

    private static View find(View root, String viewName) {
        return root.findViewById(root.getResources().getIdentifier(viewName, "id", root.getContext().getPackageName()));
    }

    public static String text(View root, String viewName) {
        return ((TextView) find(root, viewName)).getText().toString();
    }

    public static void click(View root, String viewName) {
        find(root, viewName).performClick();
    }

}

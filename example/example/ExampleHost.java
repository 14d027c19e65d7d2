package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zennerel.channel.skw.SkwUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * The start: Robolectric is the Android host and this class does the merge framework's part, no
 * more. It starts the stand-in SDK server, points the SDK at it by the request setting, launches
 * the game activity (whose lifecycle goes to the channel adapter), initialises the channel SDK and
 * asks for login, then saves a screenshot of the first screen.
 * Run: mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false -Dredirect.test.output=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(0);
        System.setProperty("pillow.request.host", server.baseUrl());
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            SkwUser user = SkwUser.getInstance();
            user.mActivity = game;
            user.initChannelSdk(new JSONObject().put("appid", "10001").put("cpLoginKey", "example-key"));
            runUntil(() -> user.received.contains("onChannelInit"), 20);
            Dialog before = ShadowDialog.getLatestDialog();
            user.login();
            runUntil(() -> ShadowDialog.getLatestDialog() != before, 5);
            Dialog first = ShadowDialog.getLatestDialog();
            System.out.println("[example] first screen: " + (first == null ? "none" : first.getClass().getName()));
            if (first != null) {
                System.out.println("[example] screenshot: " + screenshot(first.getWindow().getDecorView(), "first-screen.png"));
            }
        } finally {
            server.stop();
            System.clearProperty("pillow.request.host");
        }
    }

    /** Runs the main looper (where the SDK's callbacks arrive), its clock in step, until the condition holds. */
    public static void runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog of that class that is showing, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    static String screenshot(View view, String name) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/example", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}

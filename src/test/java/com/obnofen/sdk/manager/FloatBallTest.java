/*
 * Drives the float ball through one session. After login it shows up and is dragged so it docks at
 * the screen edges. It is dropped in the hide area and hidden, with and without the alert dialog.
 * A shake brings it back, and logout removes it. Before each test SdkHost starts and inits the
 * SDK, and an accelerometer is added to the shadow sensor manager so shake readings have a sensor
 * to come from.
 */
package com.obnofen.sdk.manager;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.FloatSteps.ball;
import static support.FloatSteps.click;
import static support.FloatSteps.drag;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.obnofen.sdk.ui.widget.FloatHideAreaAlertDialog;
import com.obnofen.sdk.ui.widget.FloatHideAreaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import support.SdkHost;

/** The float ball: shown after login, dragged (dock, hide area), hidden, shaken back, gone on logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private SdkHost host;
    private SensorManager sensors;
    /**
     * Counts the readings sent so far; its parity picks x and it doubles as the event timestamp,
     * so timestamps keep rising.
     */
    private int shakes;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
        sensors = (SensorManager) host.game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Shakes the device (readings 40 apart, one after another) until the ball is back. */
    private void shakeUntilShown() throws InterruptedException {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        runUntil(() -> {
            // shakes 0 gives x 0, 1 gives 40, 2 gives 0, so each reading differs from the last by
            // 40 on the x axis.
            float x = shakes++ % 2 == 0 ? 0f : 40f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{x, 0f, 0f}).setTimestamp(shakes).build());
            // Shaking goes on until the ball view exists again, within the limit of 10.
            return ball(host.game) != null;
        }, 10);
    }

    private boolean hideAreaShown() {
        ShadowWindowManagerImpl windows = Shadow.extract(host.game.getSystemService(Context.WINDOW_SERVICE));
        // The hide area is its own window view, so its presence is read from the shadow window
        // manager's view list.
        return windows.getViews().stream().anyMatch(view -> view instanceof FloatHideAreaView);
    }

    private void touch(View ball, int action, int x, int y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void ballShownAfterLoginHiddenInTheHideAreaShakenBackAndGoneOnLogout() throws Exception {
        host.registerAndLogin("player01", "secret123");
        View ball = ball(host.game);
        assertNotNull(ball);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(0, place.x);
        // The ball starts at the left edge, halfway down the 470-high screen: y = 235.
        assertEquals(470 / 2, place.y);

        // Screen 320x470, ball 50: a drop docks half the ball past the nearer edge; the hide area
        // (80% x 15% of the screen, centred at the top) shows while dragging only.
        touch(ball, MotionEvent.ACTION_DOWN, 25, 260);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 300);
        // The hide area appears once the ball moves.
        assertTrue(hideAreaShown());
        touch(ball, MotionEvent.ACTION_UP, 250, 300);
        assertFalse(hideAreaShown());
        // The drop at x 250 is past the middle, 160, so the ball docks right: x = 320 − 25 puts
        // half of the 50-wide ball past the edge, and y = 300 − 25 centres it on the touch.
        assertEquals(320 - 25, place.x);
        assertEquals(300 - 25, place.y);
        // A drag that the system cancels takes the hide area away too.
        touch(ball, MotionEvent.ACTION_DOWN, 295, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 250);
        assertTrue(hideAreaShown());
        // CANCEL must remove the hide area just as UP does.
        touch(ball, MotionEvent.ACTION_CANCEL, 200, 250);
        assertFalse(hideAreaShown());
        drag(ball, 295, 300, 159, 200);
        // x 159 is just left of the middle, so the ball docks left: x = −25, half past the edge,
        // and y = 200 − 25 = 175.
        assertEquals(-25, place.x);
        assertEquals(175, place.y);
        // The area spans x 32 to 288 (80% of 320, centred). A drop at x 20 misses it, a drop at y
        // 70 misses it and y 69 hits, so its lower boundary lies between those rows.
        drag(ball, 0, 200, 20, 30);      // left of the hide area
        drag(ball, 0, 30, 160, 70);      // just below it
        // A bounded wait on a false condition gives any dialog time to appear before checking that
        // none did.
        runUntil(() -> false, 1);
        assertNull(showing(FloatHideAreaAlertDialog.class));

        // One pixel higher, at y 69, the drop lands in the area and brings up the alert dialog.
        drag(ball, 0, 70, 160, 69);
        runUntil(() -> showing(FloatHideAreaAlertDialog.class) != null, 5);
        View alert = showing(FloatHideAreaAlertDialog.class).getWindow().getDecorView();
        ((CheckBox) alert.findViewById(host.id("notAlertAnymoreCheckbox"))).setChecked(true);
        // The checkbox is ticked before hide is tapped; afterwards both the ball and the dialog
        // are gone.
        click(alert, "hideTextView");
        assertNull(ball(host.game));
        assertNull(showing(FloatHideAreaAlertDialog.class));

        shakeUntilShown();
        assertNotNull(ball(host.game));
        // Bringing the ball back with a shake also sets the vibrator going.
        assertTrue(shadowOf((Vibrator) host.game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // "Don't ask again" was ticked: the next drop hides the ball at once; a shake brings it back.
        drag(ball(host.game), 0, 235, 160, 10);
        // No alert shows this time: the stored choice skips it and the ball is hidden at once.
        runUntil(() -> false, 1);
        assertNull(showing(FloatHideAreaAlertDialog.class));
        assertNull(ball(host.game));
        shakeUntilShown();
        assertNotNull(ball(host.game));

        host.user.logout();
        // Once the game receives onChannelLogoutResult, the ball must be gone.
        runUntil(() -> host.received("onChannelLogoutResult") != null, 5);
        assertNull(ball(host.game));
    }
}

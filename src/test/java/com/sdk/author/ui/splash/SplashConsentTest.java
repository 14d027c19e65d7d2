/*
 * Launches the app as the launcher would and checks the consent flow before the game starts.
 * launch() resolves and starts the manifest's launcher activity, then waits for the privacy
 * dialog. click() presses a dialog button by resource name, and started() drives the splash fade
 * by hand until an activity start is recorded. Consent stored in the first test carries into that
 * test's second launch, which skips the dialog.
 */
package com.sdk.author.ui.splash;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.sdk.author.ui.author.AuthorDialog;
import com.sdk.common.manager.CommonCacheManager;
import com.sdk.common.utils.ResourceHelper;

import example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.plugin.RecordingImplProxy;

/** The app launched as Android launches it: the manifest's launcher, the privacy dialog, then the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashConsentTest {

    /** Starts the manifest's launcher activity and returns it with its privacy dialog showing. */
    private static SplashActivity launch() throws Exception {
        // The class comes from the launch intent's component rather than being named here, so the
        // test follows whatever the manifest marks as launcher. The cast fails if that activity is
        // not a SplashActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(type, launcher).setup().get();
        runUntil(() -> showing(AuthorDialog.class) != null, 5);
        return splash;
    }

    /** Robolectric draws no frames: advances the splash image's fade as frames would, until the splash starts an activity. */
    private static Intent started(SplashActivity splash) throws InterruptedException {
        runUntil(() -> {
            // Each poll steps the current fade to the present time, standing in for the frames
            // that would advance it, then checks whether an activity start has been recorded.
            Animation fade = splash.channelImage.getAnimation();
            if (fade != null) {
                fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            }
            // peek leaves the recorded start in place, so the get afterwards can still return it.
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 60);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void click(SplashActivity splash, String button) {
        // Button ids are looked up by resource name at run time through ResourceHelper.
        showing(AuthorDialog.class).findViewById(ResourceHelper.getViewId(splash, button)).performClick();
    }

    @Test
    public void consentGivenIsStoredAndTheGameActivityStarts() throws Exception {
        SplashActivity splash = launch();
        // Consent is not yet recorded while the dialog is up.
        assertFalse(CommonCacheManager.isGrantedPreAuthor(splash));
        click(splash, "author_agree_btn");
        Intent game = started(splash);
        assertTrue(CommonCacheManager.isGrantedPreAuthor(splash));
        assertNull(showing(AuthorDialog.class));
        assertNotNull(splash.channelImage.getDrawable());
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The splash finishes itself after starting the game.
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(GameActivity.class, game).setup();
        // Building the game activity from the splash's intent records its resume through the
        // recording proxy.
        assertTrue(RecordingImplProxy.received.contains("onResume example.GameActivity"));

        // The next launch asks no more: straight on to the channel splash. A channel splash activity
        // that cannot be loaded is passed over, and the game starts.
        shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName())
                .applicationInfo.metaData.putString("ChannelSplashActivity", "com.example.MissingSplashActivity");
        // Built with no launch intent. With consent already stored, the dialog does not appear and
        // the channel image is set straight away.
        SplashActivity again = (SplashActivity) Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> again.channelImage.getDrawable() != null, 10);
        assertNull(showing(AuthorDialog.class));
        assertEquals(GameActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void consentRefusedEndsTheAppWithoutTheGame() throws Exception {
        SplashActivity splash = launch();
        click(splash, "author_disagree_btn");
        // "Think again" goes back to the question; "exit" closes the app.
        click(splash, "author_consider_btn");
        click(splash, "author_disagree_btn");
        click(splash, "author_exit_btn");
        // Waiting lets any posted finish run before the assertions check the result.
        runUntil(splash::isFinishing, 5);
        assertTrue(splash.isFinishing());
        assertNull(showing(AuthorDialog.class));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A refusal starts nothing and stores no consent.
        assertFalse(CommonCacheManager.isGrantedPreAuthor(splash));
    }
}

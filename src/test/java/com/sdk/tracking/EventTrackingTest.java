/*
 * Starts the SDK host, opens the login flow, and watches the SQLite table t_normal_event through
 * DBHelper. The phone login page visit is queued as one row. The upload timer then sends that row
 * and the initialization event to the server, and both rows are deleted.
 */
package com.sdk.tracking;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.sdk.tracking.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;

/** Events the SDK tracks are queued in SQLite and uploaded by the timer to the tracking server. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {

    /**
     * Counts the rows for one event_id. Each call opens a new readable database, which
     * try-with-resources closes.
     */
    private static long rows(SdkHost host, String eventId) {
        try (SQLiteDatabase db = new DBHelper(host.game).getReadableDatabase()) {
            return android.database.DatabaseUtils.queryNumEntries(db, "t_normal_event", "event_id=?", new String[]{eventId});
        }
    }

    @Test
    public void trackedEventsAreUploadedOnTheTimerAndDeletedOnceAcknowledged() throws Exception {
        SdkHost host = SdkHost.startAndInit();
        try {
            host.user.login();
            runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
            runUntil(() -> rows(host, "mobileLoginPageVisits") == 1, 5);
            assertEquals(1, rows(host, "mobileLoginPageVisits"));
            // The upload timer runs once a minute.
            runUntil(() -> host.server.trackedEvents().contains("mobileLoginPageVisits") && rows(host, "mobileLoginPageVisits") == 0, 120);
            assertTrue(host.server.trackedEvents().contains("numberOfInitializations"));
            assertEquals(0, rows(host, "numberOfInitializations"));
            assertEquals(0, rows(host, "mobileLoginPageVisits"));
        } finally {
            host.stop();
        }
    }
}

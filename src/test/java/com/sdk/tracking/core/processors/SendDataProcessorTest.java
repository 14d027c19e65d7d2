/*
 * Fills t_normal_event through TrackEventProcessor and drives SendDataProcessor by hand against a
 * local SdkServer. The server's URL is passed in through the pillow.request.host system property.
 * Each process() call sends one batch. Rows the server acknowledges are deleted, and the
 * unacknowledged row stays and is sent again.
 */
package com.sdk.tracking.core.processors;

import static example.ExampleHost.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sdk.tracking.manager.ApiManager;
import com.sdk.tracking.manager.DBManager;
import com.sdk.tracking.models.TrackEvent;
import com.sdk.tracking.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Upload bookkeeping: 20 rows a pass, acknowledged rows deleted, the others kept and sent again. */
@RunWith(RobolectricTestRunner.class)
public class SendDataProcessorTest {

    private Activity activity;

    /**
     * Counts every row in t_normal_event, opening and closing a readable database each time.
     */
    private long rows() {
        try (SQLiteDatabase db = new DBHelper(activity).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, "t_normal_event");
        }
    }

    private static TrackEvent event(String eventId) {
        TrackEvent event = new TrackEvent();
        event.setEventId(eventId);
        event.setSessionId("session-1");
        event.setUid("100001");
        event.setTimestamp("1700000000");
        return event;
    }

    @Test
    public void passesSendTwentyRowsAndDeleteOnlyTheAcknowledged() throws Exception {
        SdkServer server = SdkServer.start(0);
        // Cleared in finally, together with stopping the server, so that later tests do not
        // inherit it.
        System.setProperty("pillow.request.host", server.baseUrl());
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            DBManager.getInstance().init(activity);
            ApiManager.getInstance().init(activity, "10001", "key", "1.1.1", "https://track.example");
            TrackEventProcessor store = new TrackEventProcessor();
            store.process(event(""));                       // no event id: the server does not acknowledge it
            for (int i = 1; i <= 25; i++) store.process(event("e" + i));
            store.process(event("e1"));                     // same event at the same second: stored once
            // 27 process calls leave 26 rows: the empty id plus e1 to e25, with the repeated e1
            // dropped.
            assertEquals(26, rows());

            SendDataProcessor sender = new SendDataProcessor();
            sender.process();
            // The first pass sends 20 rows and the server acknowledges 19 of them, all but the
            // empty id, so 26 - 19 = 7 rows remain.
            runUntil(() -> rows() == 7, 20);
            assertEquals(19, server.trackedEvents().size());
            sender.process();
            // The second pass sends the remaining 7, including the empty id, and 6 are
            // acknowledged. That leaves 1 row, and the server total goes from 19 to 19 + 6 = 25.
            runUntil(() -> rows() == 1, 20);
            assertEquals(25, server.trackedEvents().size());
            sender.process();
            // The third pass sends only the empty-id row. Neither the row count nor the total
            // changes, so the test waits on the count of served sdk.game.event requests instead.
            runUntil(() -> server.served("sdk.game.event") == 3, 20);
            assertEquals(1, rows());
            assertEquals(25, server.trackedEvents().size());
        } finally {
            server.stop();
            System.clearProperty("pillow.request.host");
        }
    }
}

/*
 * Uploads stored events: process loads a batch through DBManager and, if it is neither null nor
 * empty, sends it through ApiManager. On success, only the ids handed back to the callback are
 * deleted. On failure nothing is deleted, so the same rows are loaded again on a later run.
 */
package com.sdk.tracking.core.processors;

import com.sdk.tracking.base.interfaces.Func;
import com.sdk.tracking.manager.ApiManager;
import com.sdk.tracking.manager.DBManager;
import com.sdk.tracking.models.TrackEvent;

import java.util.List;
import java.util.Set;

public class SendDataProcessor {

    private List<TrackEvent> loadStoredEvents() {
        return DBManager.getInstance().loadLastRecord();
    }

    private void deleteEvents(Set<String> eventIds) {
        DBManager.getInstance().deleteEvents(eventIds);
    }

    private void sendEvents(List<TrackEvent> events) {

        ApiManager.getInstance().sendEvents(events, new Func<Set<String>, String>() {
            @Override
            public void onSuccess(Set<String> dbIds) {
                deleteEvents(dbIds);
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

    public void process() {
        List<TrackEvent> events = loadStoredEvents();
        if (events != null && events.size() != 0) {
            sendEvents(events);
        }
    }
}

/*
 * Saves one event by passing it unchanged to DBManager.saveEvents.
 */
package com.sdk.tracking.core.processors;

import com.sdk.tracking.manager.DBManager;
import com.sdk.tracking.models.TrackEvent;

public class StoreDataProcessor {

    public void process(TrackEvent trackEvent) {
        DBManager.getInstance().saveEvents(trackEvent);
    }
}

/*
 * Ensures each event has a properties object: a null one is replaced with an empty JSON object,
 * and existing properties are left as they are.
 */
package com.sdk.tracking.core.processors;

import com.sdk.tracking.models.TrackEvent;

import org.json.JSONObject;

public class WrapDataProcessor {

    private void appendDefaultProperties(TrackEvent trackEvent) {

        JSONObject properties = trackEvent.getProperties();
        if (properties == null) {
            properties = new JSONObject();
        }

        trackEvent.setProperties(properties);
    }

    public void process(TrackEvent trackEvent) {
        appendDefaultProperties(trackEvent);
    }
}

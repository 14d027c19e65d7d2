/*
 * Runs the per-event pipeline: process wraps an event and then stores it, while sendData
 * separately starts an upload of stored events.
 */
package com.sdk.tracking.core.processors;

import com.sdk.tracking.models.TrackEvent;

public class TrackEventProcessor {

    private WrapDataProcessor mWrapDataProcessor = new WrapDataProcessor();
    private StoreDataProcessor mStoreDataProcessor = new StoreDataProcessor();
    private SendDataProcessor mSendDataProcessor = new SendDataProcessor();

    private void storeData(TrackEvent trackEvent) {
        mStoreDataProcessor.process(trackEvent);
    }

    private void wrapData(TrackEvent trackEvent) {
        mWrapDataProcessor.process(trackEvent);
    }

    public void sendData() {
        mSendDataProcessor.process();
    }

    public void process(TrackEvent trackEvent) {
        // Wrapping first guarantees non-null properties, which the DAO save needs to serialize the
        // row; without it the save fails and the event is not inserted.
        wrapData(trackEvent);
        storeData(trackEvent);
    }
}

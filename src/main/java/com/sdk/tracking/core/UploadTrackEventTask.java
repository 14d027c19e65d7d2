/*
 * Schedules the periodic upload of stored events. start builds a one-thread scheduler whose job
 * runs at once and then every interval. Each run queues a SendDataProcessor.process call on
 * TaskManager instead of sending on the scheduler thread.
 */
package com.sdk.tracking.core;

import com.sdk.tracking.core.processors.SendDataProcessor;
import com.sdk.tracking.manager.TaskManager;
import com.sdk.tracking.utils.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UploadTrackEventTask {

    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Read only by start, so setInterval takes effect at the next start; a value of zero or less
     * makes scheduleAtFixedRate throw IllegalArgumentException.
     */
    private int interval = 1;

    private final SendDataProcessor mSendDataProcessor = new SendDataProcessor();

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void start() {

        if (mSendDataProcessor == null) {
           Logger.warn("UploadTrackEventTask # mSendDataProcessor is null");
           return;
        }

        Logger.debug("UploadTrackEventTask # start");

        // Calling start again shuts down the previous scheduler, so only one periodic job stays
        // active.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        // interval is in minutes
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().putEvent(() -> mSendDataProcessor.process());
            }
        }, 0, interval, TimeUnit.MINUTES);
    }

    private void stop() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }
    }
}

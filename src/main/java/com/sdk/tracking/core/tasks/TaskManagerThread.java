/*
 * Consumes TaskManager's task queue on one worker. run blocks in takeEvent and hands each task to
 * a single-thread executor, so tasks run one at a time in queue order. Once stop sets the flag,
 * the loop ends, leftover tasks are polled and submitted until the queue is empty, and the
 * executor is shut down, which still lets already submitted tasks finish.
 */
package com.sdk.tracking.core.tasks;

import com.sdk.tracking.manager.TaskManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManagerThread implements Runnable {

    private static final int POOL_SIZE = 1;

    private volatile boolean isStop = false;

    /**
     * The executor's own queue is unbounded, so execute does not reject tasks before shutdown.
     */
    private final ExecutorService mExecutorService = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "TaskManagerThread");
        }
    });

    public void stop() {
        this.isStop = true;
        // wake up a blocked takeEvent() so the loop can observe isStop
        if (TaskManager.getInstance().isEmpty()) {
            // Queued only when the queue is empty, because a non-empty queue already lets
            // takeEvent return.
            TaskManager.getInstance().putEvent(() -> {
            });
        }
    }

    public boolean isStop() {
        return this.isStop;
    }

    @Override
    public void run() {
        try {
            while (!isStop) {
                final Runnable event = TaskManager.getInstance().takeEvent();
                mExecutorService.execute(event);
            }

            // drain the remaining events before shutting down
            while (true) {
                final Runnable event = TaskManager.getInstance().pollEvent();
                if (event == null) {
                    mExecutorService.shutdown();
                    break;
                }
                mExecutorService.execute(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

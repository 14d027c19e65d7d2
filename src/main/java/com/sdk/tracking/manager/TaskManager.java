/*
 * Holds one unbounded FIFO queue of Runnable tasks behind a single instance, so putEvent never
 * waits for space. A consumer either blocks in takeEvent until a task arrives, or uses pollEvent,
 * which returns null at once when the queue is empty. When a thread is interrupted, the exception
 * is printed and swallowed: the task may be dropped, takeEvent returns null, and the thread's
 * interrupt flag stays cleared.
 */
package com.sdk.tracking.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 事件记录队列
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final BlockingQueue<Runnable> eventTaskQueue = new LinkedBlockingQueue<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public boolean isEmpty() {
        return eventTaskQueue.isEmpty();
    }

    public Runnable pollEvent() {
        try {
            return eventTaskQueue.poll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putEvent(Runnable eventTask) {
        try {
            eventTaskQueue.put(eventTask);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public Runnable takeEvent() {
        try {
            return eventTaskQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

}

package com.pillow.eventbus;

/**
 * The thread on which {@link EventBus} calls a {@link Subscribe} method.
 */
public enum ThreadMode {
    /**
     * On the thread that posted the event.
     */
    POSTING,
    /**
     * On the Android main looper: at once when posted from the main thread, otherwise queued to it.
     */
    MAIN,
}

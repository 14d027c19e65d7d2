/*
 * Holds the process-wide session id and login uid. They are written through setters and read
 * without locking through volatile fields. init only flips the initialized flag once; it sets no
 * values. deviceId has no setter here, so it stays null.
 */
package com.sdk.tracking.manager;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentityManager {

    private static final IdentityManager INSTANCE = new IdentityManager();

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private volatile String sessionId;
    private volatile String loginUid;
    private String deviceId;

    public static IdentityManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized void init() {
        if (initialized.get()) {
            return;
        }

        initialized.compareAndSet(false, true);
    }

    public synchronized void setLoginUid(String uid) {
        this.loginUid = uid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

/*
 * Plain data holder for one tracked event: database id, event id, session id, user id, a timestamp
 * kept as a string, and a JSON object of properties. Every field starts null and changes only
 * through its setter, which stores the value without checking or converting it.
 */
package com.sdk.tracking.models;

import org.json.JSONObject;

/**
 * @ClassName: TrackEvent
 * @Description: 单个事件
 */

public class TrackEvent {

    // 数据库ID
    private String dbId;

    // 事件ID
    private String eventId;

    // 事件属性
    private JSONObject properties;

    // 会话ID
    private String sessionId;

    // 用户ID
    private String uid;

    // 事件创建时间戳
    private String timestamp;

    public String getDbId() {
        return dbId;
    }

    public String getEventId() {
        return eventId;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Meant for logging. Properties print through JSONObject's own toString, and a null field
     * appears as the word null, e.g. dbId='null'.
     */
    @Override
    public String toString() {
        return "TrackEvent{" +
                "dbId='" + dbId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", uid='" + uid + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", properties=" + properties +
                '}';
    }
}

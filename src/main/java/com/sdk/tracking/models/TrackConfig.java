/*
 * Holds the four init settings: app id, app key, debug flag and upload interval. They are set once
 * through the constructor and read through getters, with no setters. Builder collects the same
 * values through chained with-methods, and build passes them to that constructor. Any value never
 * set stays null, false or zero.
 */
package com.sdk.tracking.models;

/**
 * @ClassName: TrackConfig
 * @Description: 初始化配置参数
 */

public class TrackConfig {

    // 应用ID
    private String appId;

    // 密钥
    private String appKey;

    // 是否开启调试模式
    private boolean debug;

    // 数据上报时间间隔
    private int uploadInterval;

    public TrackConfig(String appId, String appKey, boolean debug,
                       int uploadInterval) {
        this.appId = appId;
        this.appKey = appKey;
        this.debug = debug;
        this.uploadInterval = uploadInterval;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public boolean isDebug() {
        return debug;
    }


    /**
     * Each with-method returns the same builder, so calls chain and end in build. A builder can be
     * reused, and each build makes a new config from its current values.
     */
    public static class Builder {

        private String appId;

        private String appKey;

        private boolean debug;

        private int uploadInterval;

        public Builder() {
        }

        public TrackConfig build() {
            return new TrackConfig(appId, appKey, debug, uploadInterval);
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withUploadInterval(int uploadInterval) {
            this.uploadInterval = uploadInterval;
            return this;
        }

    }

}

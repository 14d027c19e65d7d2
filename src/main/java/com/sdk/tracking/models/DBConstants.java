package com.sdk.tracking.models;

/**
 * @ClassName: DBConstants
 * @Description: 数据库相关常量
 */

public class DBConstants {

    // 数据库名称
    public static final String DB_NORMAL_EVENTS = "normal_events.db";

    // 数据库版本
    public static final int DB_VERSION_NORMAL_EVENTS = 1;

    // 表名
    public static final String TABLE_NORMAL_EVENT = "t_normal_event";

    // 表列名
    public static class TableName{
        // 数据库ID
        public static final String DB_ID = "db_id";

        // 会话ID
        public static final String SESSION_ID = "session_id";

        // 事件ID
        public static final String EVENT_ID = "event_id";

        // 用户ID
        public static final String UID = "uid";

        // 事件触发时间
        public static final String TIMESTAMP = "timestamp";

        // 事件触发对应属性
        public static final String PROPERTIES = "properties";

    }
}

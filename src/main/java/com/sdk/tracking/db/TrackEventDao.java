/*
 * Reads and writes tracking events in the SQLite table t_normal_event through a caller-supplied
 * SQLiteOpenHelper. saveEvents inserts one event unless a row with the same event id and timestamp
 * exists. loadLastRecord reads up to a limit of rows back into TrackEvent objects that carry their
 * row id, and deleteEvents removes rows by that id. logEventTable writes every row to the debug
 * log. Each method opens and closes its own database handle, and with a null helper each one logs
 * a warning and returns, with loadLastRecord returning null.
 */
package com.sdk.tracking.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.tracking.models.TrackEvent;
import com.sdk.tracking.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEventDao {

    /**
     * Deduplicates on event_id plus timestamp only, so a second event with the same id and
     * timestamp is dropped even if its session, uid or properties differ. Any exception, including
     * one from null properties, is logged and the event is not stored.
     */
    public void saveEvents(SQLiteOpenHelper dbHelper, TrackEvent trackEvent) {
        if (dbHelper == null) {
            Logger.warn("数据库初始化失败");
            return;
        }

        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {

            ContentValues values = new ContentValues();
            values.put("session_id", trackEvent.getSessionId());
            values.put("event_id", trackEvent.getEventId());
            values.put("uid", trackEvent.getUid());
            values.put("timestamp", trackEvent.getTimestamp());
            values.put("properties", trackEvent.getProperties().toString());

            // 符合条件的数据已经存在，不插入.
            String countSelectSQL = String.format("%s=? and %s=?"
                    , "event_id"
                    , "timestamp");

            try (Cursor cursor = db.query("t_normal_event", null, countSelectSQL
                    , new String[]{trackEvent.getEventId(), trackEvent.getTimestamp()}, null, null, null, null)) {

                // Returning here still closes both the cursor and the database through the two
                // try-with-resources blocks.
                if (cursor.getCount() > 0) {
                    return;
                }
            }

            db.insert("t_normal_event", null, values);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Deletes one row per id, each with its own statement and no transaction. An exception partway
     * through keeps the deletes already done and skips the rest. A null set throws inside the try
     * and is only logged.
     */
    public void deleteEvents(SQLiteOpenHelper dbHelper, Set<String> ids) {
        if (dbHelper == null) {
            Logger.warn("数据库初始化失败");
            return;
        }

        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {

            for (String id : ids) {
                String selection = "id=?";
                db.delete("t_normal_event", selection, new String[]{id});

                Logger.debug("deleteEvents success, id = " + id);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public List<TrackEvent> loadLastRecord(SQLiteOpenHelper dbHelper) {
        return loadLastRecord(dbHelper, 20);
    }

    /**
     * Returns an empty list when the table has no rows. A row whose properties text is not valid
     * JSON ends the read, and only the rows read before it are returned. Unlike the other methods,
     * SQLite errors here are not caught.
     */
    public List<TrackEvent> loadLastRecord(SQLiteOpenHelper dbHelper, int limit) {
        if (dbHelper == null) {
            Logger.warn("数据库初始化失败");
            return null;
        }

        List<TrackEvent> result = new ArrayList<>();
        // Only JSONException is caught here; SQLite errors reach the caller.
        // No ORDER BY, so SQLite picks which rows fill the limit; the limit is passed as text,
        // e.g. "20".
        try (SQLiteDatabase db = dbHelper.getReadableDatabase();
             Cursor cursor = db.query("t_normal_event", null, null, null, null, null, null, String.format("%s", limit))) {

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {

                    // The row id is read as text, and this is the string that deleteEvents later
                    // binds to id=?.
                    String dbId = cursor.getString(cursor.getColumnIndex("id"));
                    String sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
                    String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String properties = cursor.getString(cursor.getColumnIndex("properties"));

                    TrackEvent trackEvent = new TrackEvent();
                    trackEvent.setDbId(dbId);
                    trackEvent.setSessionId(sessionId);
                    trackEvent.setUid(uid);
                    trackEvent.setEventId(eventId);
                    trackEvent.setTimestamp(timestamp);
                    trackEvent.setProperties(new JSONObject(properties));

                    result.add(trackEvent);
                }
            }

        } catch (JSONException e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * Reads the whole table with no limit, so its cost grows with the row count; any error is
     * logged, not thrown.
     */
    public void logEventTable(SQLiteOpenHelper dbHelper) {
        if (dbHelper == null) {
            Logger.warn("数据库初始化失败");
            return;
        }

        try (SQLiteDatabase db = dbHelper.getReadableDatabase();
             Cursor cursor = db.query("t_normal_event", null, null, null, null, null, null, null)) {

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {

                    String rowId = cursor.getString(cursor.getColumnIndex("id"));
                    String sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
                    String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String properties = cursor.getString(cursor.getColumnIndex("properties"));

                    Logger.debug(String.format("Event = [id: %s, sessionId: %s, eventId: %s, eventId: %s, timestamp: %s, properties: %s]"
                            , rowId, sessionId, eventId, uid, timestamp, properties));
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}

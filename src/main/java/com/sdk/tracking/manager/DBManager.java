/*
 * Owns one DBHelper and TrackEventDao and runs event saves, loads and deletes through them under
 * the instance lock, so the DAO sees one call at a time. init must run before any other method;
 * otherwise the null helper and DAO make those calls throw NullPointerException. logDB is the only
 * method that runs without the lock.
 */
package com.sdk.tracking.manager;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.tracking.db.TrackEventDao;
import com.sdk.tracking.models.TrackEvent;
import com.sdk.tracking.utils.DBHelper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class DBManager {

    private static final DBManager INSTANCE = new DBManager();

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private SQLiteOpenHelper mSQLiteHelper;

    private TrackEventDao mTrackEventDao;

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void deleteEvents(Set<String> dbIds) {
        mTrackEventDao.deleteEvents(mSQLiteHelper, dbIds);
    }

    /**
     * Later calls return early, so the Context from the first call stays in use.
     */
    public synchronized void init(Context context) {
        if (initialized.get()) {
            return;
        }
        mSQLiteHelper = new DBHelper(context);
        mTrackEventDao = new TrackEventDao();
        // The flag is set only after both objects exist, so a caller that sees it true can use
        // them.
        initialized.compareAndSet(false, true);
    }

    public synchronized List<TrackEvent> loadLastRecord() {
        return mTrackEventDao.loadLastRecord(mSQLiteHelper);
    }

    public void logDB(Context context) {
        mTrackEventDao.logEventTable(mSQLiteHelper);
    }

    public synchronized void saveEvents(TrackEvent event) {
        mTrackEventDao.saveEvents(mSQLiteHelper, event);
    }
}

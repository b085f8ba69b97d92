/*
 * Keeps one row per paid mock in a single table, keyed by mock id, with flags for resume, finished
 * and synced and an optional result text. All access goes through one process-wide instance.
 * Downloads insert rows, finished unsynced rows are read and then marked synced, and
 * updateDownloadedTestList copies stored state onto MockInfo objects for display.
 */
package gk.mokerlib.paid.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gk.mokerlib.paid.model.MockInfo;

/**
 * The paid module's own database: which paid mock tests are downloaded, started, finished and
 * sent to the server.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE_MOCK = "paid_mock";
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, "paid_mcq.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot build two helpers. It is built from the application
     * context so the helper does not keep an activity alive.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Flags are stored as 0/1 integers starting at 0, so a new row is neither resumable,
        // finished nor synced.
        db.execSQL("CREATE TABLE " + TABLE_MOCK + " (id INTEGER PRIMARY KEY, package_id INTEGER, title TEXT,"
                + " is_resume INTEGER DEFAULT 0, is_finished INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0, result TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs the work in one transaction; an exception rolls it back and is printed. */
    public void callDBFunction(Callable<Void> function) {
        // The exception is swallowed, so a caller cannot tell a rolled-back run from a committed
        // one. Only writes made through this helper's database inside the callable join the
        // transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            function.call();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void saveDownloadedMock(int mockId, int packageId, String title) {
        ContentValues values = new ContentValues();
        values.put("id", mockId);
        values.put("package_id", packageId);
        values.put("title", title);
        // CONFLICT_IGNORE leaves an existing row for the same mock id untouched, flags and result
        // included, when the test is downloaded again.
        getWritableDatabase().insertWithOnConflict(TABLE_MOCK, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean isOfflineResultAvailable() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_MOCK
                + " WHERE is_finished=1 AND is_sync=0 LIMIT 1", null)) {
            // LIMIT 1 is enough because only existence matters: true when at least one finished
            // result is still waiting to be sent.
            return cursor.moveToFirst();
        }
    }

    /** Finished results not yet sent to the server: mock id to the result JSON. */
    public List<String[]> fetchUnsyncedResults() {
        List<String[]> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, result FROM " + TABLE_MOCK
                + " WHERE is_finished=1 AND is_sync=0", null)) {
            while (cursor.moveToNext()) {
                // Both values come back as strings, and the result may be null when no result was
                // stored.
                list.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return list;
    }

    public void markSynced(int mockId) {
        ContentValues values = new ContentValues();
        values.put("is_sync", 1);
        getWritableDatabase().update(TABLE_MOCK, values, "id=?", new String[]{String.valueOf(mockId)});
    }

    public List<Integer> fetchPaidTestResume() {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_MOCK
                + " WHERE is_resume=1 AND is_finished=0", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    /** Marks each mock downloaded, resumable or attempted from the stored rows and the given lists. */
    public void updateDownloadedTestList(List<Integer> resumeIds, List<MockInfo> mocks, ArrayList<Integer> attemptedIds) {
        if (mocks == null) return;
        List<Integer> downloaded = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_MOCK, null)) {
            while (cursor.moveToNext()) {
                downloaded.add(cursor.getInt(0));
            }
        }
        // Example: with stored ids [3, 7], resume [7] and attempted null, mock 7 becomes
        // downloaded and resumable but not attempted, and mock 5 gets all three false. Every flag
        // is set on every mock, so stale true values are cleared.
        for (MockInfo mock : mocks) {
            mock.setDownloaded(downloaded.contains(mock.getId()));
            mock.setResume(resumeIds != null && resumeIds.contains(mock.getId()));
            mock.setAttempted(attemptedIds != null && attemptedIds.contains(mock.getId()));
        }
    }

    public void deletePaidMock(int mockId) {
        getWritableDatabase().delete(TABLE_MOCK, "id=?", new String[]{String.valueOf(mockId)});
    }
}

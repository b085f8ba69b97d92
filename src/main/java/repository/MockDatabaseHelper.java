/*
 * Creates the SQLite store for mock tests and gives subclasses its table and column names and some
 * shared formatting helpers. onCreate builds seven tables on first open: questions, bookmarks,
 * tests, categories, results, stats and per-test properties. The schema version is 1 and onUpgrade
 * is empty. getListOfIdsFromTable reads through the static handle in DatabaseHolder, not through
 * this helper, so that handle must be open before the call. Subclasses supply getCategoryLocalIds.
 */
package repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import com.helper.util.BaseDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Schema of the mock-test store and the helpers its queries share.
 */
public abstract class MockDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Passed to BaseDatabaseHelper in the constructor; because onUpgrade is empty, raising the
     * version alone changes no table.
     */
    private static final String DB_NAME = "mcq_mock_test.db";
    private static final int DB_VERSION = 1;

    protected Context context;

    protected final String bookmarkTable = "mcq_bookmark";
    protected final String questionTable = "mcq_question";
    protected final String mockTestTable = "mcq_mock_test";
    protected final String categoryTable = "mcq_category";
    protected final String resultTable = "mcq_result";
    protected final String statsTable = "mcq_stats";
    protected final String propertyTable = "mcq_test_property";

    protected final String ID = COLUMN_ID;
    protected final String catIdColumn = "cat_id";
    protected final String viewCountColumn = "view_count";
    protected final String rankingColumn = "ranking";
    protected final String optEColumn = "opt_e";

    public MockDatabaseHelper(Context context) {
        super(context, DB_NAME, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One column list shared by the question table and the bookmark table; the bookmark table
        // adds an auto_id key in front and a date column after it. The question table declares no
        // primary key, so rows with the same id are not refused.
        String question = "id INTEGER, cat_id INTEGER, mock_test_id INTEGER, sub_cat_id INTEGER, que TEXT, description TEXT, direction TEXT, opt_a TEXT, opt_b TEXT, opt_c TEXT, opt_d TEXT, opt_e TEXT, ans TEXT";
        db.execSQL("CREATE TABLE " + questionTable + " (" + question + ")");
        db.execSQL("CREATE TABLE " + bookmarkTable + " (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, " + question + ", date TEXT)");
        db.execSQL("CREATE TABLE " + mockTestTable + " (id INTEGER, cat_id INTEGER, sub_cat_id INTEGER, title TEXT, view_count INTEGER DEFAULT 0, instruction TEXT, test_time TEXT, test_marks TEXT, negative_marking TEXT, quest_marks TEXT, is_test_category INTEGER DEFAULT 0, is_downloaded INTEGER DEFAULT 0, is_attempted INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + categoryTable + " (cat_id INTEGER, sub_cat_id INTEGER, sub_cat_name TEXT, image TEXT, view_count INTEGER DEFAULT 0, ranking INTEGER DEFAULT 0)");
        // time_finish defaults to the text '0', so a result row that was inserted but never
        // finished holds '0' there.
        db.execSQL("CREATE TABLE " + resultTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, data TEXT, cat_id INTEGER, sub_cat_id INTEGER, mock_test_id INTEGER, time_init TEXT, time_finish TEXT DEFAULT '0', total_que INTEGER DEFAULT 0, skip_que INTEGER DEFAULT 0, correct_ans INTEGER DEFAULT 0, wrong_ans INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + statsTable + " (mock_test_id INTEGER, cat_id INTEGER, sub_cat_id INTEGER, stats_json TEXT)");
        db.execSQL("CREATE TABLE " + propertyTable + " (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, mock_test_id INTEGER, title TEXT, cat_id INTEGER, sub_cat_id INTEGER, item_state TEXT, is_solution INTEGER, view_count INTEGER DEFAULT 0, json_data TEXT, created_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Worked examples: 999 gives "999", 1500 gives 1500/1000f = 1.5 and so "1.5K", and 2500000
     * gives "2.5M". 999999 rounds to "1000.0K". Locale.US keeps the decimal point a dot, and any
     * negative count takes the first branch.
     */
    String getFormattedViews(int views) {
        if (views < 1000) return String.valueOf(views);
        if (views < 1000000) return String.format(Locale.US, "%.1fK", views / 1000f);
        return String.format(Locale.US, "%.1fM", views / 1000000f);
    }

    /**
     * Strips only CRLF pairs and bare <p> and </p> tags. A lone \n, other tags and <p> tags with
     * attributes stay in the text, and null input returns null.
     */
    public String removePadding(String text) {
        if (text == null) return null;
        return text.replace("\r\n", "").replace("<p>", "").replace("</p>", "");
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" stamp and renders it relative to the current time in minute
     * steps, as in "5 minutes ago". Any failure, including a null or malformed input, returns the
     * input unchanged.
     */
    String getTimeSpanString(String date) {
        try {
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return DateUtils.getRelativeTimeSpanString(time.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour.
     */
    public String timeTaken(long millis) {
        // Negative durations clamp to 0. Example: 3725000 ms is 3725 s, which is at least 3600, so
        // the result is 1:02:05; 125000 ms is 125 s, which gives 02:05.
        long seconds = Math.max(0, millis / 1000);
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Uses the default time zone and English month abbreviations because of Locale.US.
     */
    String getDate(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(millis));
    }

    /**
     * Returns the int in the first requested column for every row that matches selection, and a
     * null selection matches all rows. An empty result gives an empty list.
     * DatabaseHolder.database must already be set, or the query throws.
     */
    List<Integer> getListOfIdsFromTable(String table, String column, String selection) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = DatabaseHolder.database.query(table, new String[]{column}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) ids.add(cursor.getInt(0));
            cursor.close();
        }
        return ids;
    }

    public abstract ArrayList<Integer> getCategoryLocalIds(int parentId, String table, String parentColumn, String idColumn);
}

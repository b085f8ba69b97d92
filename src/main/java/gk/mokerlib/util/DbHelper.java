/*
 * Keeps one helper per application context and one cached writable database that the queries and
 * writes share. Articles are keyed by id and category together. insertArticleId adds id-only rows,
 * fetchLatestEmptyIds finds those still lacking a title, and insertArticle fills them by
 * update-then-insert, keeping their favourite and read flags. All article reads go through
 * queryArticles, so untitled rows never reach a list. Category, NCERT subject and book rows are
 * replaced whole by id, and notifications are appended with an auto id. Each bulk write runs in
 * one transaction, so an exception partway leaves none of that batch saved.
 */
package gk.mokerlib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import com.onesignal.notifications.INotification;

import gk.mokerlib.bean.CatBean;
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.bean.IdBean;
import gk.mokerlib.bean.ImpCatListBean;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.bean.NotificationListBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.bean.SubjectModel;
import gk.mokerlib.editorial.EditorialDbHelper;

/**
 * The app's SQLite store: articles (id-only rows until their content arrives), sub-categories,
 * notifications, NCERT subjects and books, plus the saved points and words of EditorialDbHelper.
 * The where strings callers build are used as given; values added here are bound as arguments.
 */
public class DbHelper extends EditorialDbHelper {
    private static final String DB_NAME = "gk_mocker.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_ARTICLE = "article";
    public static final String TABLE_CATEGORY = "category";
    public static final String TABLE_NOTIFICATION = "notification";
    public static final String TABLE_SUBJECT = "ncert_subject";
    public static final String TABLE_BOOK = "ncert_book";
    public static final String COLUMN_DESC = "description";
    public static final String COLUMN_PDF = "pdf";
    public static final String COLUMN_APPLY_ONLINE = "apply_online";
    public static final String COLUMN_READ_DETAILS = "read_details";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_RANKING = "ranking";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_MOCK_TEST_ID = "mock_test_id";
    public static final String COLUMN_CLASS_ID = "class_id";
    public static final String COLUMN_SUBJECT_ID = "subject_id";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    /**
     * Pattern of stored article dates. Its length, ten characters, is also how much of an incoming
     * date convertToDateFormat keeps.
     */
    private static final String DB_DATE = "yyyy-MM-dd";

    /**
     * The single helper, rebuilt by getInstance when the application context changes.
     */
    private static DbHelper instance;
    private final Context context;
    /**
     * Cached writable handle shared by all queries. getSQLiteOpenHelper opens it on first use and
     * again after it has been closed.
     */
    private SQLiteDatabase db;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** One helper per application object. */
    public static synchronized DbHelper getInstance(Context context) {
        // Only the application context is kept, so calls from different activities of the same app
        // share one instance instead of each holding an activity alive. A new instance is made
        // only when the application context differs from the stored one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The point-list and saved-word tables declared in EditorialDbHelper go into the same
        // database file, created before this helper's own tables.
        db.execSQL(CREATE_TABLE_POINT_LIST);
        db.execSQL(CREATE_TABLE_SAVED_WORDS);
        // The primary key is id and category together, so the same article id may be stored once
        // per category, and updateArticle with catId 0 then changes every copy. fav and read start
        // at 0, and title stays NULL until content arrives.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ARTICLE + " (" + COLUMN_ID + " INTEGER, "
                + COLUMN_CAT_ID + " INTEGER, " + COLUMN_SUB_CAT_ID + " INTEGER, " + COLUMN_TITLE + " VARCHAR, "
                + COLUMN_DESC + " VARCHAR, " + COLUMN_DATE + " VARCHAR, " + COLUMN_PDF + " VARCHAR, "
                + COLUMN_APPLY_ONLINE + " VARCHAR, " + COLUMN_READ_DETAILS + " VARCHAR, " + COLUMN_TAG + " VARCHAR, "
                + COLUMN_FAV + " INTEGER DEFAULT 0, " + COLUMN_READ + " INTEGER DEFAULT 0, "
                + "PRIMARY KEY (" + COLUMN_ID + ", " + COLUMN_CAT_ID + "))");
        // Sub-categories are keyed by their own id. cat_id holds the parent category, and ranking
        // gives the list order used by fetchCategories.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_CAT_ID + " INTEGER, " + COLUMN_TITLE + " VARCHAR, " + COLUMN_IMAGE + " VARCHAR, "
                + COLUMN_RANKING + " INTEGER)");
        // Inbox rows get an autoincrement id of their own. notification_id and uuid keep the push
        // identifiers, and read starts at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " VARCHAR, " + COLUMN_DATE + " VARCHAR, " + COLUMN_DATA + " VARCHAR, "
                + COLUMN_NOTIFICATION_ID + " INTEGER, " + COLUMN_UUID + " VARCHAR, " + COLUMN_READ + " INTEGER DEFAULT 0)");
        // Subjects hang off an NCERT class and books off a subject. Both keep the PDF name and the
        // server's updated_at as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUBJECT + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_CLASS_ID + " INTEGER, " + COLUMN_TITLE + " VARCHAR, " + COLUMN_PDF + " VARCHAR, "
                + COLUMN_UPDATED_AT + " VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BOOK + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_SUBJECT_ID + " INTEGER, " + COLUMN_TITLE + " VARCHAR, " + COLUMN_PDF + " VARCHAR, "
                + COLUMN_UPDATED_AT + " VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement uses IF NOT EXISTS, so running onCreate again only adds missing tables.
        // Existing tables, their columns and their rows stay unchanged.
        onCreate(db);
    }

    @Override
    public synchronized SQLiteDatabase getSQLiteOpenHelper() {
        // synchronized on this helper, like callDBFunction, so two threads never open two handles.
        // A closed handle is replaced, not reused.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    /** Runs the task on the calling thread, one task at a time; a failure is logged and gives null. */
    public synchronized <T> T callDBFunction(Callable<T> callable) {
        // The lock is this helper, the same one getSQLiteOpenHelper takes, so a task never
        // overlaps a handle being opened. A task that itself returns null can't be told apart from
        // one that failed.
        try {
            return callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String where(String where, String extra) {
        // Wraps the caller's clause in parentheses so that an OR inside it can't bypass the added
        // condition. For example, "a=1 OR b=2" with "title IS NOT NULL" becomes "(a=1 OR b=2) AND
        // title IS NOT NULL". An empty or null clause gives the extra condition alone.
        return TextUtils.isEmpty(where) ? extra : "(" + where + ") AND " + extra;
    }

    private static String getString(Cursor c, String column) {
        // The column must be in the cursor's projection: for an unknown name getColumnIndex gives
        // -1 and the read throws.
        return c.getString(c.getColumnIndex(column));
    }

    private static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    public String convertToDateFormat(String date) {
        // Null, empty and strings shorter than ten characters come back unchanged.
        if (TextUtils.isEmpty(date) || date.length() < DB_DATE.length()) return date;
        SimpleDateFormat format = new SimpleDateFormat(DB_DATE, Locale.US);
        try {
            // Only the first ten characters are parsed and then formatted again in the same
            // pattern. A value carrying a time after the day therefore becomes the day alone and
            // matches the dates fetchHomeDataByDate looks for. Text that fails to parse is stored
            // whole.
            return format.format(format.parse(date.substring(0, DB_DATE.length())));
        } catch (ParseException e) {
            return date;
        }
    }

    public void insertArticle(List<ServerBean> list, int catId, boolean isTypePdf, boolean isDelete) {
        SQLiteDatabase db = getSQLiteOpenHelper();
        // One transaction covers the delete and every row. An exception skips
        // setTransactionSuccessful, so endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            if (isDelete) {
                // A refresh with isDelete clears the category but keeps favourites, the rows with
                // fav set.
                db.delete(TABLE_ARTICLE, COLUMN_CAT_ID + "=? AND " + COLUMN_FAV + "=0", new String[]{"" + catId});
            }
            for (ServerBean bean : list) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_SUB_CAT_ID, bean.getSubCatId());
                values.put(COLUMN_TITLE, bean.getTitle());
                values.put(COLUMN_DESC, bean.getDescription());
                values.put(COLUMN_DATE, convertToDateFormat(bean.getDate()));
                values.put(COLUMN_PDF, bean.getPdf());
                values.put(COLUMN_APPLY_ONLINE, bean.getApplyOnline());
                values.put(COLUMN_READ_DETAILS, bean.getReadDetails());
                values.put(COLUMN_TAG, bean.getTag());
                String[] args = {"" + bean.getId(), "" + catId};
                // Update comes first so that an existing row, such as an id-only placeholder or a
                // favourite, keeps its fav and read values. Only when no row matched are the id
                // and category added and a new row inserted.
                if (db.update(TABLE_ARTICLE, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args) == 0) {
                    values.put(COLUMN_ID, bean.getId());
                    values.put(COLUMN_CAT_ID, catId);
                    db.insert(TABLE_ARTICLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Id-only rows, filled in when their content is fetched. */
    public void insertArticleId(List<IdBean> list, int catId) {
        SQLiteDatabase db = getSQLiteOpenHelper();
        db.beginTransaction();
        try {
            for (IdBean bean : list) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, bean.getId());
                values.put(COLUMN_CAT_ID, catId);
                values.put(COLUMN_SUB_CAT_ID, bean.getSubCatId());
                // CONFLICT_IGNORE leaves any existing row with this id and category as it is, so
                // content already fetched is not blanked by a new id list.
                db.insertWithOnConflict(TABLE_ARTICLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Article id → value of column; catId 0 means in every category. */
    public void updateArticle(int articleId, String column, int value, int catId) {
        ContentValues values = new ContentValues();
        // column is used as a column name exactly as given, e.g. COLUMN_FAV with 1 or 0.
        values.put(column, value);
        if (catId == 0) {
            getSQLiteOpenHelper().update(TABLE_ARTICLE, values, COLUMN_ID + "=?", new String[]{"" + articleId});
        } else {
            getSQLiteOpenHelper().update(TABLE_ARTICLE, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?",
                    new String[]{"" + articleId, "" + catId});
        }
    }

    private Cursor queryArticles(String where, String[] args, String limit) {
        // Untitled placeholder rows are always left out, and results come newest id first. With
        // args null, the caller's where must carry no ? placeholders.
        return getSQLiteOpenHelper().query(TABLE_ARTICLE, null, where(where, COLUMN_TITLE + " IS NOT NULL"), args,
                null, null, COLUMN_ID + " DESC", limit);
    }

    private ListBean toListBean(Cursor c, ListBean bean) {
        bean.setId(getInt(c, COLUMN_ID));
        bean.setTitle(getString(c, COLUMN_TITLE));
        bean.setText(getString(c, COLUMN_TITLE));
        bean.setDesc(getString(c, COLUMN_DESC));
        bean.setDate(getString(c, COLUMN_DATE));
        bean.setSubCatId(getInt(c, COLUMN_SUB_CAT_ID));
        // Only a stored 1 counts as true for fav and read.
        bean.setFav(getInt(c, COLUMN_FAV) == 1);
        bean.setTrue(getInt(c, COLUMN_READ) == 1);
        return bean;
    }

    public void fetchHomeData(ArrayList<ListBean> list, String where, int catId, boolean isTypePdf) {
        ArrayList<ListBean> result = new ArrayList<>();
        try (Cursor c = queryArticles(where, null, null)) {
            while (c.moveToNext()) {
                result.add(toListBean(c, new ListBean()));
            }
        }
        // Results are collected first, and the caller's list is swapped only after the cursor has
        // closed, so a failed query leaves the list as it was.
        list.clear();
        list.addAll(result);
    }

    public ArrayList<ListBean> fetchHomeDataByDate(String date, String where, int catId, boolean isTypePdf) {
        ArrayList<ListBean> result = new ArrayList<>();
        // The date is the only bound argument, so the caller's clause must have no placeholders.
        // The date is normalized exactly as insertArticle stored it, so a value with a time still
        // finds its day.
        try (Cursor c = queryArticles(where(where, COLUMN_DATE + "=?"), new String[]{convertToDateFormat(date)}, null)) {
            while (c.moveToNext()) {
                result.add(toListBean(c, new ListBean()));
            }
        }
        return result;
    }

    /** Fills list with the articles of where, newest first, and gives the index of clickedId. */
    public int fetchDescData(ArrayList<HomeBean> list, String where, int clickedId, int catId, boolean isWebView) {
        list.clear();
        int position = 0;
        try (Cursor c = queryArticles(where, null, null)) {
            while (c.moveToNext()) {
                // The cast holds because toListBean returns the HomeBean passed in, with the
                // shared columns already set.
                HomeBean bean = (HomeBean) toListBean(c, new HomeBean());
                bean.setRead(bean.isTrue());
                bean.setApplyOnline(getString(c, COLUMN_APPLY_ONLINE));
                bean.setReadDetails(getString(c, COLUMN_READ_DETAILS));
                bean.setTag(getString(c, COLUMN_TAG));
                // The index is taken before the add, so it is the bean's own place: ids 9, 7, 4
                // with clickedId 7 give 1. An id that is not found leaves 0, the first article.
                if (bean.getId() == clickedId) position = list.size();
                list.add(bean);
            }
        }
        return position;
    }

    /** The full list, or the first ten for the home carousel. */
    public void fetchImpCatData(List<ImpCatListBean> list, String where, int catId, boolean isFull) {
        ArrayList<ImpCatListBean> result = new ArrayList<>();
        // SQLite treats a null limit as no limit.
        try (Cursor c = queryArticles(where, null, isFull ? null : "10")) {
            while (c.moveToNext()) {
                ImpCatListBean bean = new ImpCatListBean();
                bean.setId(getInt(c, COLUMN_ID));
                bean.setTitle(getString(c, COLUMN_TITLE));
                bean.setDate(getString(c, COLUMN_DATE));
                bean.setFav(getInt(c, COLUMN_FAV) == 1);
                bean.setRead(getInt(c, COLUMN_READ) == 1);
                result.add(bean);
            }
        }
        list.clear();
        list.addAll(result);
    }

    /** Ids of rows whose content has not been fetched, highest first, at most ten. */
    public String[] fetchLatestEmptyIds(String where, int catId, Context context) {
        ArrayList<String> ids = new ArrayList<>();
        // Same newest-first order and ten-row cap as the lists, so the highest untitled ids are
        // fetched first. With none, the result is an empty array.
        try (Cursor c = getSQLiteOpenHelper().query(TABLE_ARTICLE, new String[]{COLUMN_ID},
                where(where, COLUMN_TITLE + " IS NULL"), null, null, null, COLUMN_ID + " DESC", "10")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids.toArray(new String[0]);
    }

    /** "articleId/file.pdf", or null. */
    public String getUrlForPDF(int articleId) {
        try (Cursor c = getSQLiteOpenHelper().query(TABLE_ARTICLE, new String[]{COLUMN_PDF},
                COLUMN_ID + "=? AND " + COLUMN_PDF + " IS NOT NULL AND " + COLUMN_PDF + "!=''",
                new String[]{"" + articleId}, null, null, null, "1")) {
            // The match may come from any category; the first row found is used. For example,
            // article 12 with pdf a.pdf gives "12/a.pdf". NULL and empty pdf values are skipped by
            // the query.
            return c.moveToFirst() ? articleId + "/" + c.getString(0) : null;
        }
    }

    /** The stored article with its PDF path as the date, or null. */
    public ListBean getArticle(int articleId, int catId) {
        // Matches both id and category and skips untitled rows, so a placeholder row also gives
        // null.
        try (Cursor c = queryArticles(COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", new String[]{"" + articleId, "" + catId}, "1")) {
            if (!c.moveToFirst()) return null;
            ListBean bean = toListBean(c, new ListBean());
            String pdf = getString(c, COLUMN_PDF);
            // Without a PDF, the stored date stays in place.
            if (!TextUtils.isEmpty(pdf)) bean.setDate(articleId + "/" + pdf);
            return bean;
        }
    }

    public void insertCat(List<CatBean> list) {
        SQLiteDatabase db = getSQLiteOpenHelper();
        db.beginTransaction();
        try {
            for (CatBean bean : list) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, bean.getId());
                values.put(COLUMN_CAT_ID, bean.getParentId());
                values.put(COLUMN_TITLE, bean.getTitle());
                values.put(COLUMN_IMAGE, bean.getImage());
                values.put(COLUMN_RANKING, bean.getRanking());
                // CONFLICT_REPLACE deletes any row with the same id and writes this one whole, so
                // every field comes from the server.
                db.insertWithOnConflict(TABLE_CATEGORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Sub-categories of where in rank order; the i-th gets images[i], else defaultImage. */
    private ArrayList<CategoryBean> fetchCategories(String where, String[] args, int[] images, int defaultImage) {
        ArrayList<CategoryBean> list = new ArrayList<>();
        // Ordered by ranking, then by id for equal ranks; SQLite puts NULL rankings first.
        try (Cursor c = getSQLiteOpenHelper().query(TABLE_CATEGORY, null, where, args, null, null,
                COLUMN_RANKING + ", " + COLUMN_ID)) {
            while (c.moveToNext()) {
                CategoryBean bean = new CategoryBean();
                bean.setCategoryId(getInt(c, COLUMN_ID));
                bean.setCategoryName(getString(c, COLUMN_TITLE));
                bean.setImageUrl(getString(c, COLUMN_IMAGE));
                // Images follow position, not id. With two images and three rows, the third row
                // gets defaultImage, and null images gives defaultImage to every row.
                bean.setCategoryImage(images != null && list.size() < images.length ? images[list.size()] : defaultImage);
                list.add(bean);
            }
        }
        return list;
    }

    public ArrayList<CategoryBean> MockFetchCategoryData(String where, int[] images, int defaultImage) {
        // where is used as given, with no arguments.
        return fetchCategories(where, null, images, defaultImage);
    }

    public ArrayList<CategoryBean> fetchCategoryData(int catId, int[] images, int defaultImage) {
        return fetchCategories(COLUMN_CAT_ID + "=?", new String[]{"" + catId}, images, defaultImage);
    }

    public HashMap<Integer, CategoryBean> fetchCategoryDataImages(int catId, int[] images, int defaultImage) {
        HashMap<Integer, CategoryBean> map = new HashMap<>();
        // Ids are the table's primary key, so no entry overwrites another.
        for (CategoryBean bean : fetchCategoryData(catId, images, defaultImage)) {
            map.put(bean.getCategoryId(), bean);
        }
        return map;
    }

    /** Every stored sub-category id → name. */
    public HashMap<Integer, String> fetchCategoryNames() {
        HashMap<Integer, String> map = new HashMap<>();
        // A null where reads every row. Images are not needed here, so null and 0 are passed.
        for (CategoryBean bean : fetchCategories(null, null, null, 0)) {
            map.put(bean.getCategoryId(), bean.getCategoryName());
        }
        return map;
    }

    public void fetchNotificationList(List<NotificationListBean> list) {
        ArrayList<NotificationListBean> result = new ArrayList<>();
        // Newest first, by the inbox row id.
        try (Cursor c = getSQLiteOpenHelper().query(TABLE_NOTIFICATION, null, null, null, null, null, COLUMN_ID + " DESC")) {
            while (c.moveToNext()) {
                NotificationListBean bean = new NotificationListBean();
                bean.setId(getInt(c, COLUMN_ID));
                bean.setTitle(getString(c, COLUMN_TITLE));
                bean.setDate(getString(c, COLUMN_DATE));
                bean.setData(getString(c, COLUMN_DATA));
                bean.setNotificationId(getInt(c, COLUMN_NOTIFICATION_ID));
                bean.setNotificationUuid(getString(c, COLUMN_UUID));
                bean.setClicked(getInt(c, COLUMN_READ) == 1);
                result.add(bean);
            }
        }
        list.clear();
        list.addAll(result);
    }

    /** Keeps a received notification for the inbox (NotificationListFragment). */
    public void insertNotification(INotification notification) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, notification.getTitle());
        // Received time in the device's default time zone, to the minute.
        values.put(COLUMN_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        // Missing extra data is stored as an empty JSON object, so the column never holds NULL for
        // it.
        values.put(COLUMN_DATA, notification.getAdditionalData() == null ? "{}" : notification.getAdditionalData().toString());
        values.put(COLUMN_NOTIFICATION_ID, notification.getAndroidNotificationId());
        values.put(COLUMN_UUID, notification.getNotificationId());
        getSQLiteOpenHelper().insert(TABLE_NOTIFICATION, null, values);
    }

    public void deleteNotification(int id) {
        getSQLiteOpenHelper().delete(TABLE_NOTIFICATION, COLUMN_ID + "=?", new String[]{"" + id});
    }

    /** Marks read the notification with this title and Android notification id. */
    public void updateNotificationRead(String title, int notificationId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, 1);
        // Both the title and the Android id must match. Every matching row is marked, and a row
        // already read stays 1.
        getSQLiteOpenHelper().update(TABLE_NOTIFICATION, values, COLUMN_TITLE + "=? AND " + COLUMN_NOTIFICATION_ID + "=?",
                new String[]{title, "" + notificationId});
    }

    /**
     * One writer for both NCERT tables: parentColumn is class_id for subjects and subject_id for
     * books, and every row gets parentId in that column.
     */
    private void insertSubjects(String table, String parentColumn, List<SubjectModel> list, int parentId) {
        SQLiteDatabase db = getSQLiteOpenHelper();
        db.beginTransaction();
        try {
            for (SubjectModel model : list) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, model.getId());
                values.put(parentColumn, parentId);
                values.put(COLUMN_TITLE, model.getTitle());
                values.put(COLUMN_PDF, model.getPdf());
                values.put(COLUMN_UPDATED_AT, model.getUpdatedAt());
                // Rows are replaced whole by id, so a row can move to another parent.
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void fetchSubjects(String table, String parentColumn, ArrayList<SubjectModel> list, int parentId) {
        ArrayList<SubjectModel> result = new ArrayList<>();
        // Sorted ascending by id. The caller's list is replaced only after the read finishes.
        try (Cursor c = getSQLiteOpenHelper().query(table, null, parentColumn + "=?", new String[]{"" + parentId},
                null, null, COLUMN_ID)) {
            while (c.moveToNext()) {
                SubjectModel model = new SubjectModel();
                model.setId(getInt(c, COLUMN_ID));
                model.setTitle(getString(c, COLUMN_TITLE));
                model.setPdf(getString(c, COLUMN_PDF));
                model.setUpdatedAt(getString(c, COLUMN_UPDATED_AT));
                result.add(model);
            }
        }
        list.clear();
        list.addAll(result);
    }

    /** Subjects of an NCERT class. */
    public void insertArticleNcert(List<SubjectModel> list, int classId) {
        insertSubjects(TABLE_SUBJECT, COLUMN_CLASS_ID, list, classId);
    }

    public void fetchQuoteData(ArrayList<SubjectModel> list, int classId) {
        fetchSubjects(TABLE_SUBJECT, COLUMN_CLASS_ID, list, classId);
    }

    /** Book PDFs of a subject. */
    public void insertpdfBooks(List<SubjectModel> list, int subjectId) {
        insertSubjects(TABLE_BOOK, COLUMN_SUBJECT_ID, list, subjectId);
    }

    public void fetchBooksPdfNames(ArrayList<SubjectModel> list, int subjectId) {
        fetchSubjects(TABLE_BOOK, COLUMN_SUBJECT_ID, list, subjectId);
    }

    public int fetchMaxBookId(int subjectId) {
        try (Cursor c = getSQLiteOpenHelper().rawQuery("SELECT MAX(" + COLUMN_ID + ") FROM " + TABLE_BOOK
                + " WHERE " + COLUMN_SUBJECT_ID + "=?", new String[]{"" + subjectId})) {
            // MAX over no rows still yields one row holding NULL, which getInt reads as 0, so a
            // subject without books gives 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}

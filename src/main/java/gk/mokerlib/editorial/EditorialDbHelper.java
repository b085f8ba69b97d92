/*
 * Keeps two local SQLite tables, one of saved editorial points and one of saved vocabulary words,
 * on top of a database that a subclass supplies through getSQLiteOpenHelper(). The insert methods
 * first look up a matching row, then either update it or insert a new one and stamp it with the
 * current date-time. The fetch methods read each table newest first, build beans, and add an ad
 * placeholder bean after the second row. Each delete method removes one row by the id those
 * fetches set on the beans.
 */
package gk.mokerlib.editorial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.helper.model.base.BaseHelperAdModelClass;
import com.landelio.util.DateTimeUtil;

import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.util.Logger;

import java.util.ArrayList;

/**
 * Subclasses must implement getSQLiteOpenHelper() and the SQLiteOpenHelper callbacks; nothing in
 * this class runs the CREATE statements below, so the subclass has to execute them itself.
 */
public abstract class EditorialDbHelper extends SQLiteOpenHelper {
    /**
     * The table names are instance fields, so they must stay declared above the CREATE strings
     * that concatenate them; moved below, they would still be null when those strings are built,
     * and the SQL would contain the text "null".
     */
    public String
            TABLE_POINTS = "point_list";
    public String
            TABLE_WORDS = "saved_words";
    public static final String COLUMN_DATE = "date";
    private String
            COLUMN_DESC = "description";
    public static String COLUMN_ID = "id";
    public static String COLUMN_AUTO_ID = "auto_id";
    public static String COLUMN_READ = "is_read";
    public static String COLUMN_FAV = "is_fav";
    public static String COLUMN_SUB_CAT_ID = "sub_cat_id";
    public static String COLUMN_CAT_ID = "cat_id";
    public static String COLUMN_CAT_NAME = "cat_name";
    public static String COLUMN_TAG = "tag";
    public static String
            COLUMN_TITLE = "title";
    public static String COLUMN_WORD = "word";
    public static String COLUMN_MEANING = "meaning";

    /**
     * is_read and is_fav default to 0, and insertPoint never writes them, so a new point starts
     * unread and not a favourite.
     */
    protected String CREATE_TABLE_POINT_LIST = "CREATE TABLE IF NOT EXISTS " + TABLE_POINTS + " (" +
            "    " + COLUMN_AUTO_ID + "     INTEGER PRIMARY KEY AUTOINCREMENT," +
            "    " + COLUMN_ID + "          INTEGER," +
            "    " + COLUMN_TITLE + "       VARCHAR," +
            "    " + COLUMN_DESC + " VARCHAR," +
            "    " + COLUMN_READ + "     INTEGER DEFAULT (0)," +
            "    " + COLUMN_FAV + "      INTEGER DEFAULT (0)," +
            "    " + COLUMN_SUB_CAT_ID + "  INTEGER," +
            "    " + COLUMN_CAT_ID + "      INTEGER," +
            "    " + COLUMN_CAT_NAME + "    VARCHAR," +
            "    " + COLUMN_TAG + "         VARCHAR," +
            "    " + COLUMN_DATE + "        VARCHAR);";

    /**
     * Here id is the autoincrement key, whereas in point_list the key is auto_id and id holds the
     * bean's own id.
     */
    protected String CREATE_TABLE_SAVED_WORDS = "CREATE TABLE IF NOT EXISTS " + TABLE_WORDS + " (" +
            "    " + COLUMN_ID + "          INTEGER PRIMARY KEY AUTOINCREMENT," +
            "    " + COLUMN_WORD + "       VARCHAR," +
            "    " + COLUMN_MEANING + " VARCHAR," +
            "    " + COLUMN_DATE + "        VARCHAR);";

    public EditorialDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Every query, insert, update and delete below goes through this database, so its lifetime is
     * owned by the subclass.
     */
    public abstract SQLiteDatabase getSQLiteOpenHelper();

    /**
     * item.getId() must be the auto_id, which fetchPointsData puts into each bean it builds; a
     * bean carrying its server id would match a different row or none.
     */
    public void deletePoint(HomeBean item) {
        try {
            String whereClause = COLUMN_AUTO_ID + "=" + item.getId();
            Logger.e("deletePoint : " + getSQLiteOpenHelper().delete(TABLE_POINTS, whereClause, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the saved word whose autoincrement id equals item.getId(), the value fetchVocubData
     * assigns.
     */
    public void deleteWord(ETVocubModel item) {
        try {
            String whereClause = COLUMN_ID + "=" + item.getId();
            Logger.e("deleteWord : " + getSQLiteOpenHelper().delete(TABLE_WORDS, whereClause, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchPointsData(ArrayList<HomeBean> editorialList) {
        ArrayList list = new ArrayList<>();
        int index = 0;
        // A NULL title fails the != comparison in SQL, so rows without a title are skipped along
        // with rows whose title is the text NULL; ordering by auto_id DESC lists the latest saved
        // point first.
        Cursor cursor = getSQLiteOpenHelper().query(TABLE_POINTS, null, COLUMN_TITLE + "!='NULL'", null, null, null, COLUMN_AUTO_ID + " DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // ad placeholder after the second entry
                    if (index == 2) {
                        // With 5 rows the list becomes row, row, placeholder, row, row, row (6
                        // entries). With 2 rows or fewer, no placeholder is added. The placeholder
                        // is marked only by model id 1.
                        BaseHelperAdModelClass model = new HomeBean();
                        model.setModelId(1);
                        list.add(model);
                    }
                    index++;

                    HomeBean item = new HomeBean();
                    // The bean id is set to the row key, not to the stored id column, which is
                    // what lets deletePoint find the row again.
                    item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_ID)));
                    item.setFav(cursor.getInt(cursor.getColumnIndex(COLUMN_FAV)) != 0);
                    item.setRead(cursor.getInt(cursor.getColumnIndex(COLUMN_READ)) != 0);
                    item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                    item.setTag(cursor.getString(cursor.getColumnIndex(COLUMN_TAG)));
                    item.setDate(DateTimeUtil.convertServerDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE))));
                    item.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CAT_NAME)));
                    item.setDesc(removeBottomPadding(cursor.getString(cursor.getColumnIndex(COLUMN_DESC))));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // The caller's list is always replaced, so an empty table leaves it empty.
        editorialList.clear();
        editorialList.addAll(list);
    }

    public void fetchVocubData(ArrayList<ETVocubModel> editorialVocubList) {
        ArrayList list = new ArrayList<>();
        int index = 0;
        // Same filter and newest-first order as fetchPointsData, applied to the word column.
        Cursor cursor = getSQLiteOpenHelper().query(TABLE_WORDS, null, COLUMN_WORD + "!='NULL'", null, null, null, COLUMN_ID + " DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // ad placeholder after the second entry
                    if (index == 2) {
                        BaseHelperAdModelClass model = new ETVocubModel();
                        model.setModelId(1);
                        list.add(model);
                    }
                    index++;

                    ETVocubModel item = new ETVocubModel();
                    item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    item.setWord(cursor.getString(cursor.getColumnIndex(COLUMN_WORD)));
                    item.setMeaning(cursor.getString(cursor.getColumnIndex(COLUMN_MEANING)));
                    item.setDate(DateTimeUtil.convertServerDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE))));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Unlike fetchPointsData, an empty result leaves the caller's list as it was, so a deleted
        // last word still shows until the list is cleared elsewhere.
        if (list.size() > 0) {
            editorialVocubList.clear();
            editorialVocubList.addAll(list);
        }
    }


    /**
     * A point counts as a duplicate when both its description text and the bean id match; saving
     * the same text again refreshes that row instead of adding a second one.
     */
    public void insertPoint(String tag, String catName, HomeBean homeBean, CharSequence tv_desc, int catId) {
        // Quotes are doubled before the text is placed inside the literal, e.g. it's becomes
        // 'it''s', so the statement still parses.
        String where = COLUMN_DESC + "='" + sqlEscapeString(tv_desc) + "' AND " + COLUMN_ID + "='" + homeBean.getId() + "'";
        Cursor cursor = getSQLiteOpenHelper().query(TABLE_POINTS, new String[]{COLUMN_AUTO_ID}, where, null, null, null, null);
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_ID, homeBean.getId());
        contentValues.put(COLUMN_TITLE, homeBean.getTitle());
        contentValues.put(COLUMN_DATE, DateTimeUtil.getDateTime());
        contentValues.put(COLUMN_DESC, tv_desc.toString());
        contentValues.put(COLUMN_TAG, tag);
        contentValues.put(COLUMN_CAT_NAME, catName);

        // When a match is found, only the row's title, date, description, tag and category name
        // are rewritten; its cat_id and sub_cat_id keep their first values.
        if (cursor != null && cursor.moveToFirst()) {
            int row_id = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_ID));
            getSQLiteOpenHelper().update(TABLE_POINTS, contentValues, COLUMN_AUTO_ID + "=" + row_id, null);
        } else {
            Logger.e("insertEditorial update : ");
            // Category ids are written only on first insert; insertOrThrow failures are caught and
            // printed, so the caller gets no signal.
            contentValues.put(COLUMN_CAT_ID, catId);
            contentValues.put(COLUMN_SUB_CAT_ID, homeBean.getSubCatId());
            try {
                long insert = getSQLiteOpenHelper().insertOrThrow(TABLE_POINTS, null, contentValues);
                Logger.e("insertEditorial insertOrThrow : " + insert);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (cursor != null)
            cursor.close();
    }

    /**
     * The word text is the lookup key, passed as a bound argument, so each word stays at one row
     * and saving it again replaces its meaning and date.
     */
    public void insertWord(CharSequence title, CharSequence body) {
        String where = COLUMN_WORD + "=?";
        Cursor cursor = getSQLiteOpenHelper().query(TABLE_WORDS, new String[]{COLUMN_ID}, where, new String[]{String.valueOf(title)}, null, null, null);
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_WORD, title.toString());
        contentValues.put(COLUMN_MEANING, body.toString());
        contentValues.put(COLUMN_DATE, DateTimeUtil.getDateTime());

        // Only the first matching row is updated; this method never creates a duplicate, so at
        // most one is expected.
        if (cursor != null && cursor.moveToFirst()) {
            int row_id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            getSQLiteOpenHelper().update(TABLE_WORDS, contentValues, COLUMN_ID + "=" + row_id, null);
        } else {
            Logger.e("insertEditorial update : ");
            try {
                long insert = getSQLiteOpenHelper().insertOrThrow(TABLE_WORDS, null, contentValues);
                Logger.e("insertEditorial insertOrThrow : " + insert);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (cursor != null)
            cursor.close();
    }

    public String sqlEscapeString(CharSequence text) {
        return sqlEscapeString(text.toString());
    }

    /**
     * A null input returns an empty string rather than null; otherwise each single quote becomes
     * two, e.g. O'Neil becomes O''Neil.
     */
    public String sqlEscapeString(String aString) {
        String aReturn = "";

        if (null != aString) {
            aReturn = aString.replaceAll("'", "''");
        }
        return aReturn;
    }

    /**
     * Strips every empty paragraph "<p>&nbsp;</p>" wherever it occurs, not only at the end.
     */
    private String removeBottomPadding(String desc) {
        // The contains check only avoids running the regex when the marker is absent; the result
        // is the same either way.
        if (desc.contains("<p>&nbsp;</p>")) {
            return desc.replaceAll("<p>&nbsp;</p>", "");
        }
        return desc;
    }
}

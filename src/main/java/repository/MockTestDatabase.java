/*
 * Stores and reads the data of a mock-test quiz in SQLite: categories, mock tests, their
 * questions, individually saved questions, attempt results, per-test stats JSON and test property
 * snapshots. Every method works on the shared static handle DatabaseHolder.database, and table and
 * column names come from the superclass; only runInTransaction and deleteLocalExtraData open that
 * handle themselves, so callers must have it open before anything else runs. A download is written
 * by saveDownloadedQuestions, which upserts each question, then the stats row, then flags the mock
 * test as downloaded. An attempt's life runs from insertTestResult, which records time_init, to
 * updateTestResult, which records time_finish. A time_finish of "0" marks an unfinished attempt,
 * and isTestInProgress, getInProgressMockIds and the finished-result queries near the end all
 * depend on that value.
 */
package repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.midanix.util.AdsPreferences;
import com.config.ConfigProvider;
import com.helper.util.BaseDatabaseHelper;
import com.helper.util.Logger;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCalendarData;
import com.landelio.bean.MCQCatBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQTestBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestPropertyResponse;
import com.landelio.model.MCQCalenderDay;
import com.landelio.stats.MCQStatsModel;
import com.landelio.util.DateTimeUtil;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import quiz.DrawableResourceKeys;
import quiz.QuizManager;

/**
 * Instances come from getInstance, which keeps one cached object; every query goes through the
 * static DatabaseHolder.database rather than through a handle held per instance.
 */
public class MockTestDatabase extends MockDatabaseHelper {

    /**
     * Cached object returned by getInstance; openWritableDatabase and reopenWritableDatabase
     * replace it with a new one when getWritableDatabase returns null.
     */
    private static MockTestDatabase instance = null;
    /**
     * Category order used by fetchCategories: lowest ranking first, and within one ranking the
     * higher sub_cat_id first. For example, rankings 1, 1, 2 on ids 5, 9, 3 come out as 9, 5, 3.
     */
    String sortOrder = rankingColumn + " ASC, sub_cat_id DESC";


    public MockTestDatabase(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * True when the raw selection matches at least one row of bookmarkTable; no bind arguments are
     * used, so any values must already be in the text. The cursor is closed before returning, and
     * toggleQuestion and existsQuestion build on this check.
     */
    private boolean hasRecords(String selection){
        Cursor cursor = DatabaseHolder.database.query(bookmarkTable, null, selection, null, null, null, null);
        boolean hasData = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return hasData;
    }

    /**
     * True only for the third row (index 2), and only while QuizManager reports auto sync as on.
     */
    private boolean isAdEligible(int index) {
        return index == 2 && QuizManager.getInstance().isAutoSync();
    }

    /**
     * Same row check as hasRecords but against questionTable; saveDownloadedQuestions uses it to
     * choose between update and insert.
     */
    private boolean hasQuestionRows(String selection){
        Cursor cursor = DatabaseHolder.database.query(questionTable, null, selection, null, null, null, null);
        boolean hasData = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return hasData;
    }

    /**
     * Pulls the integer ids out of a selection such as "_id IN (7, 3, 5)": splitting on "IN" gives
     * "_id " and " (7, 3, 5)", the brackets are stripped, and the rest is split on commas and
     * trimmed into [7, 3, 5]. Only the second piece of the split is read, so the ids must be the
     * text that follows the first "IN"; null means no id list was found.
     */
    private int[] parseInClause(String selection){
        if(selection.contains("IN")) {
            String[] ary = selection.split("IN");
            if (ary != null && ary.length > 1 && ary[1].contains("(")) {
                String ids = ary[1].replace("(", "").replace(")", "");
                String[] idsAry = ids.split(",");
                if(idsAry != null) {
                    int[] array = new int[idsAry.length];
                    int index = 0;
                    for (String element : idsAry) {
                        // Integer.parseInt throws NumberFormatException for any piece that is not
                        // a plain integer after trimming, and nothing here catches it.
                        array[index++] = Integer.parseInt(element.trim());
                    }
                    return array;
                }
            }
        }
        return null;
    }

    /**
     * Returns the result of getWritableDatabase; when that is null it swaps the cached singleton
     * but still returns null, so callers such as runInTransaction must check the returned handle.
     */
    private SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase == null) {
            instance = new MockTestDatabase(context);
        }
        return writableDatabase;
    }

    /**
     * Creates the singleton on first call; later calls return the cached object and ignore their
     * context argument.
     */
    public static MockTestDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MockTestDatabase(context);
        }
        return instance;
    }

    // Reorders the results to follow the id order given in an IN clause
    private ArrayList<MCQBaseMockTestBean> filterByInClause(String selection, ArrayList<MCQBaseMockTestBean> arrayList){
        // Selections without "IN" are returned untouched, still in the orderBy order that
        // fetchQuestions used.
        if(selection.contains("IN")) {
            ArrayList<MCQBaseMockTestBean> tempList =new ArrayList<MCQBaseMockTestBean>(arrayList.size());
            int[] array = parseInClause(selection);
            // Reordering happens only when the clause has exactly as many ids as rows came back.
            // For example, "_id IN (7,3,5)" with rows 3, 5, 7 yields 7, 3, 5; if id 5 had no row,
            // the counts 3 and 2 differ and the query order is kept.
            if (array != null && array.length == arrayList.size()) {
                for (int id : array) {
                    for(MCQBaseMockTestBean baseMockTestBean : arrayList){
                        if(baseMockTestBean.getId() == id){
                            tempList.add(baseMockTestBean);
                        }
                    }
                }
                return tempList;
            }
        }
        return arrayList;
    }

    /**
     * Selects every column of the mock tests that match, newest id first; fetchMockHomeList reads
     * it.
     */
    private Cursor queryMockTests(String selection){
        return DatabaseHolder.database.query(mockTestTable, null, selection, null, null, null, BaseDatabaseHelper.COLUMN_ID+" DESC");
    }

    /**
     * Deletes with bound whereArgs, logs how many rows went, and swallows any exception, so
     * callers cannot tell whether the delete happened.
     */
    private void deleteLocalExtraData(String deleteTable, String whereCondition, String... whereArgs) {
        if (!DatabaseHolder.database.isOpen()) {
            // The shared handle may have been closed elsewhere; assigning the reopened one back to
            // DatabaseHolder.database also changes the handle that every later call uses.
            DatabaseHolder.database = reopenWritableDatabase();
        }
        try {
            int row = DatabaseHolder.database.delete(deleteTable, whereCondition, whereArgs);
            Logger.e("deleteLocalExtraData", "Deleted Rows : " + row);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One category row is identified by its parent id together with sub_cat_id; the row is updated
     * when it exists, otherwise inserted, and failures are logged rather than thrown.
     */
    private void upsertCategory(int parentId, MCQCatBean entity, SparseArray<String> categoryList) {
        String searchCondition = catIdColumn + "=" + parentId + " AND sub_cat_id=" + entity.getId();
        Cursor cursor = DatabaseHolder.database.query(categoryTable, null, searchCondition, null, null, null, null);
        ContentValues values = new ContentValues();
        values.put(catIdColumn, parentId);
        values.put("sub_cat_id", entity.getId());
        values.put(viewCountColumn, entity.getViewCount());
        values.put(rankingColumn, entity.getRanking());

        // A name from categoryList wins over the entity title. For example, if the list maps 12 to
        // "Maths", entity 12 titled "Math Test" is stored as "Maths", while entity 13, which is
        // absent from the list, keeps its own title; a null list always gives the title.
        String categoryName = categoryList != null ? categoryList.get(entity.getId()) : null;
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = entity.getTitle();
        }
        values.put("sub_cat_name", categoryName);
        values.put("image", entity.getImage());

        // Any matching row sends the values to update with the same condition; otherwise
        // insertOrThrow adds the row.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            try {
                DatabaseHolder.database.update(categoryTable, values, searchCondition, null);
            } catch (Exception e) {
                com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "insertCatData"), e.toString());
            }
        } else {
            try {
                DatabaseHolder.database.insertOrThrow(categoryTable, null, values);
            } catch (Exception e) {
                com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "insertCatData"), e.toString());
            }
        }
        if (cursor != null) cursor.close();
    }

    /**
     * Deletes the local subcategories of parentId whose ids are not in incomingIds. For example,
     * local [1, 2, 3] against incoming [2, 3, 4] deletes only 1, and id 4 is not added here. A
     * null or empty incoming list deletes nothing, so an empty list never clears the parent.
     */
    private void deleteExtraCategories(ArrayList<Integer> incomingIds, int parentId) {
        try {
            Logger.e("deleteExtraCategory", "Called");
            if (incomingIds != null && incomingIds.size() >= 1) {
                String parentColumn = catIdColumn;
                Logger.e("deleteExtraCategory", "newIds : " + incomingIds.toString());
                ArrayList<Integer> localIds = getCategoryLocalIds(parentId, categoryTable, parentColumn, "sub_cat_id");
                Logger.e("deleteExtraCategory", "localIds : " + localIds.toString());
                ArrayList<Integer> deleteIds = new ArrayList<>();
                for (int localId : localIds) {
                    if (!incomingIds.contains(localId)) {
                        deleteIds.add(localId);
                    }
                }
                Logger.e("deleteExtraCategory", "deleteIds : " + deleteIds.toString());
                if (deleteIds.size() > 0) {
                    // ArrayList.toString gives "[1, 5]", which turns into "(1, 5)" for the IN
                    // clause; the parent id goes in as a bound argument.
                    String condition = parentColumn + "=? AND sub_cat_id IN " + deleteIds.toString().replace("[", "(").replace("]", ")");
                    deleteLocalExtraData(categoryTable, condition, String.valueOf(parentId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens or reuses the result row of an attempt and returns its id, or 0 when an SQLException
     * is caught. Only the newest row matching the selection is looked at, and the start time is
     * stored as text so that later code can parse it back with Long.parseLong.
     */
    public long insertTestResult(String tag, String selection, int parentCatId, int sub_cat_id, long time, int sub_id) {
        long newRowId = 0;
        try {
            Cursor cursor = DatabaseHolder.database.query(resultTable, null, selection, null, null, null, BaseDatabaseHelper.COLUMN_ID + " DESC");
            ContentValues values = new ContentValues();
            values.put("title", tag);
            values.put(catIdColumn, parentCatId);
            values.put("sub_cat_id", sub_cat_id);
            values.put("mock_test_id", sub_id);
            values.put("time_init", time + "");
            // No matching row means a new row is inserted. If the newest row has time_finish "0",
            // its id (say 41) is returned and nothing is inserted, so an unfinished attempt is
            // resumed; any other time_finish inserts a fresh row and returns the new id.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                newRowId = cursor.getInt(cursor.getColumnIndex(ID));
                String time_finish = cursor.getString(cursor.getColumnIndex("time_finish"));
                if (!time_finish.equals("0")) {
                    newRowId = DatabaseHolder.database.insertOrThrow(resultTable, null, values);
                }
            } else {
                newRowId = DatabaseHolder.database.insertOrThrow(resultTable, null, values);
            }
            if (cursor != null) cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return newRowId;
    }

    /**
     * Nothing is written when statsJson is null or empty, which is the case for saves that come
     * through saveQuestionsForCategory. Otherwise there is one stats row per mock_test_id: it is
     * updated when present, else inserted, and errors are logged.
     */
    public void upsertMockTestStats(int mockTestId, int parentCatId, int subCatId, String statsJson) {
        if (!TextUtils.isEmpty(statsJson)) {
            ContentValues values = new ContentValues();
            values.put("mock_test_id", mockTestId);
            values.put(catIdColumn, parentCatId);
            values.put("sub_cat_id", subCatId);
            values.put("stats_json", statsJson);
            try {
                String selection = "mock_test_id='" + mockTestId + "'";
                Cursor cursor = DatabaseHolder.database.query(statsTable, null, selection, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    DatabaseHolder.database.update(statsTable, values, selection, null);
                } else {
                    DatabaseHolder.database.insertOrThrow(statsTable, null, values);
                }
                if (cursor != null) cursor.close();
            } catch (SQLException e) {
                com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "insertMockTest"), e.toString());
            }
        }
    }

    /**
     * Nothing is written when list (stored as json_data) is empty. Each call inserts a new row
     * stamped with created_at rather than updating the old one, so a test can gather several
     * snapshots and fetchTestProperty picks the newest by auto_id. The selection argument is
     * stored as the title and quizData as item_state.
     */
    public void insertTestProperty(int mockTestId, String selection, int parentCatId, int sub_cat_id, String quizData, boolean isChecked, int viewCount,String list) {
        if (!TextUtils.isEmpty(list)) {
            ContentValues values = new ContentValues();
            values.put("mock_test_id", mockTestId);
            values.put("title", selection);
            values.put(catIdColumn, parentCatId);
            values.put("sub_cat_id", sub_cat_id);
            values.put("item_state", quizData);
            values.put("is_solution", isChecked);
            values.put("view_count", viewCount);
            values.put("json_data", list);
            values.put("created_at", DateTimeUtil.getDatabaseDateTime());
            try {
                DatabaseHolder.database.insertOrThrow(propertyTable, null, values);
            } catch (SQLException e) {
                com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "insertTestProperty"), e.toString());
            }
        }
    }

    /**
     * Deletes every property snapshot of the test from propertyTable; rows in the mock test,
     * question and result tables stay as they are.
     */
    public void deleteMockTest(int mockTestId) {
        String whereClause = "mock_test_id=" + mockTestId;
        deleteTestProperty(whereClause);
    }


    /**
     * True when the selection matches at least count question rows. For example, count 10 with 12
     * rows gives true and with 9 rows gives false; an empty result is false even for count 0,
     * because moveToFirst fails. Errors are logged and give false.
     */
    public boolean isDataValid(String selection, int count) {
        try {
            Cursor cursor = DatabaseHolder.database.query(questionTable, null, selection, null, null, null, null);
            if (cursor != null && cursor.getCount() >= count && cursor.moveToFirst()) {
                // The cursor is closed here because this early return skips the close below.
                cursor.close();
                return true;
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "isMockTestDataValid"), e.toString());
        }
        return false;
    }

    /**
     * Deletes the single snapshot picked out by its auto_id, restricted to the given mock test.
     */
    public void deleteByAutoIdAndMockTest(int autoId, int mockTestId) {
        String whereClause = "auto_id=" + autoId + " AND mock_test_id=" + mockTestId;
        deleteTestProperty(whereClause);
    }

    /**
     * Deletes property rows matching a raw where clause; with SQLiteDatabase.delete a null
     * selection removes every row. Exceptions are not caught here.
     */
    public void deleteTestProperty(String selection) {
        DatabaseHolder.database.delete(propertyTable, selection, null);
    }


    /**
     * Looks only at the newest matching result row: it is true when that row's time_finish is "0",
     * and false when the row is finished or when nothing matches.
     */
    public Boolean isTestInProgress(String selection){
        Cursor cursor = DatabaseHolder.database.query(resultTable, null, selection, null, null, null, BaseDatabaseHelper.COLUMN_ID + " DESC");
        Boolean isInProgress=false;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            String time_finish = cursor.getString(cursor.getColumnIndex("time_finish"));
            if(time_finish.equals("0")){
                isInProgress=true;
            }

        }
        if (cursor != null) cursor.close();
        return isInProgress;
    }

   /**
    * Deletes the matching result rows first and then clears the downloaded, attempted and synced
    * flags of the mock test under its parent category. The two writes are separate and are only
    * atomic when the caller runs them inside runInTransaction.
    */
   public void markMockTestReset(String selection, int mockTestId, int parentCategoryId) {
        DatabaseHolder.database.delete(resultTable, selection, null);
        String searchCondition = BaseDatabaseHelper.COLUMN_ID + "=" + mockTestId + " AND " + catIdColumn + "=" + parentCategoryId;
        ContentValues values = new ContentValues();
        values.put("is_downloaded", 0);
        values.put("is_attempted", 0);
        values.put("is_sync", 0);
        DatabaseHolder.database.update(mockTestTable, values, searchCondition, null);
    }


    /**
     * Builds category beans in sortOrder; the result is an empty list when nothing matches. If a
     * row fails while being read, the error is logged and the list holds the rows read before it.
     */
    public ArrayList<MCQCategoryBean> fetchCategories(String selection, int[] images, int defaultImageId) {
        ArrayList<MCQCategoryBean> list = null;
        try {
            list = new ArrayList<>();
            Cursor cursor = DatabaseHolder.database.query(categoryTable, null, selection, null, null, null, sortOrder);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                list.clear();
                int imageIndex = 0;
                do {
                    MCQCategoryBean cat = new MCQCategoryBean();
                    cat.setCategoryName(cursor.getString(cursor.getColumnIndex("sub_cat_name")));
                    cat.setCategoryId(cursor.getInt(cursor.getColumnIndex("sub_cat_id")));
                    cat.setViewCount(cursor.getInt(cursor.getColumnIndex(viewCountColumn)));
                    // The formatted view count is set only for positive counts, so a zero count
                    // leaves it unset.
                    if (cat.getViewCount() > 0) {
                        cat.setViewCountFormatted(getFormattedViews(cat.getViewCount()));
                    }
                    String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
                    // Image choice per row: a stored URL first, otherwise the next unused drawable
                    // from images, otherwise defaultImageId. imageIndex advances only when a
                    // drawable is used, so with two images and URL-less rows at positions 1, 3 and
                    // 4 those rows get images[0], images[1] and the default.
                    if (!MCQUtil.isEmptyOrNull(imageUrl)) {
                        cat.setImageUrl(imageUrl);
                    } else if (images != null && images.length > imageIndex) {
                        cat.setCategoryImage(images[imageIndex]);
                        imageIndex++;
                    } else {
                        cat.setCategoryImage(defaultImageId);
                    }
                    list.add(cat);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "mockFetchCategoryData"), e.toString());
        }
        return list;
    }

    /**
     * Returns null when no mock test matches; otherwise it returns one calendar day per row,
     * newest id first. The ids of rows with a non-zero is_sync are also collected as strings.
     */
    public MCQCalendarData fetchCalendarData(String selection) {
        Cursor cursor = DatabaseHolder.database.query(mockTestTable, null, selection, null, null, null, BaseDatabaseHelper.COLUMN_ID + " DESC");
        MCQCalendarData data = null;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            data = new MCQCalendarData();
            List<MCQCalenderDay> calenderDays = new ArrayList<>(cursor.getCount());
            List<String> dates = new ArrayList<>();
            do {
                String id = cursor.getInt(cursor.getColumnIndex(BaseDatabaseHelper.COLUMN_ID)) + "";
                int is_sync = cursor.getInt(cursor.getColumnIndex("is_sync"));
                if (is_sync != 0) {
                    dates.add(id);
                }
                // The id holds the day as yyyyMMdd
                MCQCalenderDay day = MCQCalenderDay.from(Integer.parseInt(id.substring(0, 4)), Integer.parseInt(id.substring(4, 6)), Integer.parseInt(id.substring(6, 8)));
                day.setBackgroundResource(DrawableResourceKeys.calendarDayBackground);
                calenderDays.add(day);
            } while (cursor.moveToNext());
            data.setDays(calenderDays);
            data.setStringList(dates);
        }
        if (cursor != null) cursor.close();
        return data;

    }

    /**
     * When the first getWritableDatabase call gives null the cached singleton is replaced; the
     * handle returned comes from a second call made on this same object.
     */
    protected SQLiteDatabase reopenWritableDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            instance = new MockTestDatabase(context);
        }
        return getWritableDatabase();
    }

    /**
     * Lists up to the 100 most recent rows of bookmarkTable by auto_id; the LIMIT travels inside
     * the orderBy string. The answer and options go through removePadding, and the stored date
     * becomes a relative time string.
     */
    public ArrayList<MCQBaseMockTestBean> fetchRecentQuestions() {
        ArrayList<MCQBaseMockTestBean> list = new ArrayList<>();
        Cursor cursor = DatabaseHolder.database.query(bookmarkTable, null, null, null, null, null, "auto_id DESC LIMIT 100");
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                MCQBaseMockTestBean question = new MCQBaseMockTestBean();
                question.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                question.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                question.setOptionQuestion(cursor.getString(cursor.getColumnIndex("que")));
                question.setOptionAns(removePadding(cursor.getString(cursor.getColumnIndex("ans"))));
                question.setOptionA(removePadding(cursor.getString(cursor.getColumnIndex("opt_a"))));
                question.setOptionB(removePadding(cursor.getString(cursor.getColumnIndex("opt_b"))));
                question.setOptionC(removePadding(cursor.getString(cursor.getColumnIndex("opt_c"))));
                question.setOptionD(removePadding(cursor.getString(cursor.getColumnIndex("opt_d"))));
                question.setOptionE(removePadding(cursor.getString(cursor.getColumnIndex(optEColumn))));
                question.setId(cursor.getInt(cursor.getColumnIndex(BaseDatabaseHelper.COLUMN_ID)));
                question.setMockTestId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
                question.setCatId(cursor.getInt(cursor.getColumnIndex(catIdColumn)));
                question.setSubCatId(cursor.getInt(cursor.getColumnIndex("sub_cat_id")));
                question.setDate(getTimeSpanString(cursor.getString(cursor.getColumnIndex("date"))));
                list.add(question);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Sets the named column to 1 on the mock test row with this id under this parent;
     * saveDownloadedQuestions passes "is_downloaded". Errors are logged.
     */
    public void markDownloaded(String columnName, int testId, int parentCatId) {
        ContentValues values = new ContentValues();
        values.put(columnName, 1);
        try {
            DatabaseHolder.database.update(mockTestTable, values, BaseDatabaseHelper.COLUMN_ID + "=" + testId + " AND " + catIdColumn + "=" + parentCatId, null);
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "upDateMockDb"), e.toString());
        }
    }

    // Removes the question if it is already stored, otherwise stores it
    public boolean toggleQuestion(MCQBaseMockTestBean question, int testId, int parentCatId, int subCatId) {
        // The row stores the question text and options as given, plus the current time in date,
        // which fetchRecentQuestions later shows as a relative span.
        ContentValues questionData = new ContentValues();
        questionData.put(BaseDatabaseHelper.COLUMN_ID, question.getId());
        questionData.put(catIdColumn, parentCatId);
        questionData.put("mock_test_id", testId);
        questionData.put("que", question.getOptionQuestion());
        questionData.put("description", question.getDescription());
        questionData.put("direction", question.getDirection());
        questionData.put("opt_a", question.getOptionA());
        questionData.put("opt_b", question.getOptionB());
        questionData.put("opt_c", question.getOptionC());
        questionData.put("opt_d", question.getOptionD());
        questionData.put(optEColumn, question.getOptionE());
        questionData.put("ans", question.getOptionAns());
        questionData.put("date", DateTimeUtil.getDateTime());
		questionData.put("sub_cat_id", subCatId);
        boolean success = false;
        try {
            // A saved entry is identified by question id, mock test, parent category and
            // sub-category together, so the same question saved under another test or sub-category
            // is a separate row.
            String whereClause = BaseDatabaseHelper.COLUMN_ID + "='" + question.getId() + "' AND mock_test_id='" + testId + "' AND " + catIdColumn + "='" + parentCatId + "' AND sub_cat_id='" + subCatId + "'" ;
            // The toggle happens in one call, deleting when present and inserting when absent. The
            // result is true after either branch and false only when an exception was logged, so
            // it reports success, not which way the toggle went.
            if (hasRecords(whereClause)) {
                DatabaseHolder.database.delete(bookmarkTable, whereClause, null);
            } else {
                DatabaseHolder.database.insertOrThrow(bookmarkTable, null, questionData);
            }
            success = true;
        } catch (SQLException e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "insertMockTest"), e.toString());
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "insertMockTest"), e.toString());
        }
        return success;
    }

    /**
     * Sets is_sync to 1 on every listed id: Arrays.toString turns [4, 9] into "[4, 9]", and the
     * brackets become "(4, 9)" for the IN clause. Failures are logged.
     */
    public void markSynced(int[] testIds) {
        ContentValues values = new ContentValues();
        values.put("is_sync", 1);
        String idsList = Arrays.toString(testIds).replace("[", "(").replace("]", ")");

        try {
            DatabaseHolder.database.update(mockTestTable, values, BaseDatabaseHelper.COLUMN_ID + " IN " + idsList, null);
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "upDateMockDb"), e.toString());
        }
    }

    /**
     * A null where clause clears is_sync on every mock test row, whatever its category.
     */
    public void markAllUnsynced() {
        ContentValues values = new ContentValues();
        values.put("is_sync", 0);
        try {
            DatabaseHolder.database.update(mockTestTable, values, null, null);
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "upDateMockDb"), e.toString());
        }
    }

    /**
     * Writes the final counts, finish time and data, then reads time_init back to return
     * finishedTime minus the start. For example, a start of "1000" and a finish of 61000 give
     * 60000, in whatever unit the caller used for both. The result is 0 when the row is missing or
     * anything fails.
     */
    public long updateTestResult(long resultId, int totalQuestions, int skippedCount, int correctCount, int incorrectCount, long finishedTime, String resultData) {
        long timeTaken = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("total_que", totalQuestions);
            values.put("skip_que", skippedCount);
            values.put("correct_ans", correctCount);
            values.put("wrong_ans", incorrectCount);
            values.put("time_finish", finishedTime + "");
            values.put("data", resultData);
            DatabaseHolder.database.update(resultTable, values, BaseDatabaseHelper.COLUMN_ID + "=" + resultId, null);
            Cursor cursor = DatabaseHolder.database.query(resultTable, null, BaseDatabaseHelper.COLUMN_ID + "=" + resultId, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String startedAt = cursor.getString(cursor.getColumnIndex("time_init"));
                timeTaken = finishedTime - Long.parseLong(startedAt);
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "updateResult"), e.toString());
        }
        return timeTaken;
    }

    /**
     * Replaces only the data column of the result row; the counts and times stay as they are.
     */
    public void updateResultData(long resultId, String data) {
        try {
            ContentValues values = new ContentValues();
            values.put("data", data);
            DatabaseHolder.database.update(resultTable, values, BaseDatabaseHelper.COLUMN_ID + "=" + resultId, null);
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "updateResult"), e.toString());
        }
    }

    /**
     * Replaces the contents of the caller's list with the matching mock tests, newest id first.
     * Rows are built into tempList and copied over at the end, and the caller's list is cleared
     * even when nothing matches, so it ends up empty.
     */
    public void fetchMockHomeList(Set<Integer> mockTestIds, ArrayList<MCQMockHomeBean> mockTestHomeList, String selection) {
        Cursor cursor = queryMockTests(selection);
        ArrayList<MCQMockHomeBean> tempList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            Context appContext = ConfigProvider.context;
            if (appContext != null) {
                AdsPreferences.isAdsEnabled(appContext);
            }
            int index = 0;
            do {
                isAdEligible(index);
                index++;
                MCQMockHomeBean test = new MCQMockHomeBean();
                test.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                test.setSubCatId(cursor.getInt(cursor.getColumnIndex("sub_cat_id")));
                test.setId(cursor.getInt(cursor.getColumnIndex(BaseDatabaseHelper.COLUMN_ID)));
                test.setTestCategory(cursor.getInt(cursor.getColumnIndex("is_test_category")));
                test.setViewCount(cursor.getInt(cursor.getColumnIndex(viewCountColumn)));
                if (test.getViewCount() > 0) {
                    test.setViewCountFormatted(getFormattedViews(test.getViewCount()));
                }
                test.getId();
                // Resume is true only for ids in mockTestIds, for example the set from
                // getInProgressMockIds; a null set marks nothing as resumable.
                if (mockTestIds != null && mockTestIds.contains(test.getId())) {
                    test.setResume(true);
                } else {
                    test.setResume(false);
                }
                int isAttempted = cursor.getInt(cursor.getColumnIndex("is_attempted"));
                test.setAttempted(isAttempted != 0);
                int isSync = cursor.getInt(cursor.getColumnIndex("is_sync"));
                test.setSync(isSync != 0);
                // A synced test counts as attempted even when is_attempted is 0.
                if (test.isSync()) {
                    test.setAttempted(test.isSync());
                }
                test.setDownload(cursor.getInt(cursor.getColumnIndex("is_downloaded")));
                String inst = cursor.getString(cursor.getColumnIndex("instruction"));
                // Tests stored without an instruction get the same default text that
                // upsertMockTest writes.
                if (MCQUtil.isEmptyOrNull(inst)) {
                    inst = "1. Unlimited Test Time. Test Timer starts from 0<br><br>2. Each question is of 1 marks.<br><br>3. No Negative Marking<br><br>4. You can view your Score & Rank after submitting the test.<br><br>5. Rank is calculated on the basis of Marks Scored & Time";
                }
                test.setInstruction(inst);
                // test_time, test_marks, negative_marking and quest_marks are kept as text and
                // parsed here through MCQUtil.
                int time = MCQUtil.stringToInt(cursor.getString(cursor.getColumnIndex("test_time")));
                test.setTestTime(time);
                double marks = MCQUtil.stringToDouble(cursor.getString(cursor.getColumnIndex("test_marks")));
                test.setTestMarks(marks);
                double negative_marking = MCQUtil.stringToDouble(cursor.getString(cursor.getColumnIndex("negative_marking")));
                test.setNegativeMarking(negative_marking);
                double quest_marks = MCQUtil.stringToDouble(cursor.getString(cursor.getColumnIndex("quest_marks")));
                test.setQuestMarks(quest_marks);
                tempList.add(test);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        mockTestHomeList.clear();
        if (tempList.size() > 0) {
            mockTestHomeList.addAll(tempList);
        }
    }

    /**
     * Reads questions in orderBy order, then filterByInClause may reorder them to follow an IN id
     * list. Answer and option text goes through removePadding. Rows written by
     * saveDownloadedQuestions hold the bean's description in direction and its small description
     * in description, so they come back that way here.
     */
    public ArrayList<MCQBaseMockTestBean> fetchQuestions(String selection, String orderBy, MCQTestProperty testProperty) {
        ArrayList<MCQBaseMockTestBean> list = new ArrayList<>();
        String dbPath = DatabaseHolder.database.getPath();
        DatabaseHolder.database.getAttachedDbs();
        com.landelio.util.Logger.e("Path - ",dbPath);
        Cursor cursor = DatabaseHolder.database.query(questionTable, null, selection, null, null, null, orderBy);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                MCQBaseMockTestBean question = new MCQBaseMockTestBean();
                question.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                question.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                question.setOptionQuestion(cursor.getString(cursor.getColumnIndex("que")));
                question.setOptionAns(removePadding(cursor.getString(cursor.getColumnIndex("ans"))));
                question.setOptionA(removePadding(cursor.getString(cursor.getColumnIndex("opt_a"))));
                question.setOptionB(removePadding(cursor.getString(cursor.getColumnIndex("opt_b"))));
                question.setOptionC(removePadding(cursor.getString(cursor.getColumnIndex("opt_c"))));
                question.setOptionD(removePadding(cursor.getString(cursor.getColumnIndex("opt_d"))));
                question.setOptionE(removePadding(cursor.getString(cursor.getColumnIndex(optEColumn))));
                question.setId(cursor.getInt(cursor.getColumnIndex(BaseDatabaseHelper.COLUMN_ID)));
                // Fills in a missing sub-category (below 1) on the test property from the first
                // row with a positive sub_cat_id; once it is set the check fails, so later rows
                // leave it alone.
                if(testProperty != null && testProperty.getCategoryProperty() != null && testProperty.getCategoryProperty().getSubCatId() < 1){
                    if(cursor.getInt(cursor.getColumnIndex("sub_cat_id")) > 0){
                        testProperty.getCategoryProperty().setSubCatId(cursor.getInt(cursor.getColumnIndex("sub_cat_id")));
                    }
                }
                list.add(question);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return filterByInClause(selection, list);
    }

    /**
     * True when any question row matches the selection; errors are logged and give false.
     */
    public boolean hasMockTestTitle(String selection) {
        boolean exists = false;
        try {
            Cursor cursor = DatabaseHolder.database.query(questionTable, null, selection, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                exists = true;
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "getMockTestTitle"), e.toString());
        }
        return exists;
    }

    /**
     * Collects idColumn from each row whose parentColumn equals parentId, with duplicates kept;
     * the list is empty when nothing matches. deleteExtraCategories compares its incoming ids
     * against this list.
     */
    @Override
    public ArrayList<Integer> getCategoryLocalIds(int parentId, String tableName, String parentColumn, String idColumn) {
        Cursor cursor = DatabaseHolder.database.query(tableName, null, parentColumn + " = " + parentId, null, null, null, null);
        ArrayList<Integer> ids = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                ids.add(id);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return ids;
    }

    /**
     * Row count of bookmarkTable; 0 when it is empty or the query fails.
     */
    public int countRows() {
        int rowCount = 0;
        try {
            Cursor cursor = DatabaseHolder.database.query(bookmarkTable, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                rowCount = cursor.getCount();
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount;
    }

    /**
     * query(true, ...) makes this SELECT DISTINCT, so each sub_cat_id appears once; the filter
     * uses the literal column name cat_id. The array is empty when no mock test has that parent.
     */
    public int[] getSubCatIds(int parentId) {
        Cursor cursor = DatabaseHolder.database.query(true, mockTestTable, new String[]{"sub_cat_id"}, "cat_id" + "=" + parentId, null, null, null, null, null);
        int[] ids = new int[0];
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            ids = new int[cursor.getCount()];
            int index = 0;
            do {
                int id = cursor.getInt(cursor.getColumnIndex("sub_cat_id"));
                ids[index++] = id;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return ids;
    }

    /**
     * Opens the writable handle into the shared static, so every DatabaseHolder.database call the
     * callable makes runs in this transaction, which is committed when the callable returns
     * normally. When the handle is null the callable is not run at all. Exceptions are printed and
     * not rethrown, so the caller cannot tell a rollback from a commit.
     */
    public void runInTransaction(final Callable<Void> callable) {
        try {
            DatabaseHolder.database = openWritableDatabase();
            if (DatabaseHolder.database != null) {
                DatabaseHolder.database.beginTransaction();
                callable.call();
                DatabaseHolder.database.setTransactionSuccessful();
                DatabaseHolder.database.endTransaction();
            }

        } catch (Exception e) {
            // If the callable throws, the transaction is ended without being marked successful.
            // Writes made before the exception are therefore rolled back.
            e.printStackTrace();
            // The handle is fetched again before checking inTransaction, and any transaction still
            // open is ended, which rolls it back because it was never marked successful.
            try {
                DatabaseHolder.database = openWritableDatabase();
                if (DatabaseHolder.database != null && DatabaseHolder.database.inTransaction()) {
                    DatabaseHolder.database.endTransaction();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                // On the normal path the transaction has already ended, so inTransaction is false
                // and nothing happens; this ends one left open by any other path.
                if (DatabaseHolder.database != null && DatabaseHolder.database.inTransaction()) {
                    DatabaseHolder.database.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Newest result row for the test, or an empty bean when there is none.
     */
    public MCQResultBean getResultByMockTest(int mockTestId) {
        return fetchResultByQuery("mock_test_id=" + mockTestId);
    }

    /**
     * Clears and fills the caller's list only when rows match, newest first; when nothing matches,
     * the list keeps its old contents. completed is false for rows whose time_finish is "0", and
     * the date comes from time_init.
     */
    public void fetchResults(ArrayList<MCQResultBean> list, String selection) {
        Cursor cursor = DatabaseHolder.database.query(resultTable, null, selection, null, null, null, BaseDatabaseHelper.COLUMN_ID + " DESC");
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            list.clear();
            do {
                MCQResultBean resultBean = new MCQResultBean();
                resultBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                resultBean.setData(cursor.getString(cursor.getColumnIndex("data")));
                resultBean.setCatID(cursor.getInt(cursor.getColumnIndex(catIdColumn)));
                resultBean.setId(cursor.getInt(cursor.getColumnIndex(BaseDatabaseHelper.COLUMN_ID)));
                resultBean.setMockTestId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
                resultBean.setNumberQue(cursor.getInt(cursor.getColumnIndex("total_que")));
                resultBean.setSkipQue(cursor.getInt(cursor.getColumnIndex("skip_que")));
                resultBean.setCorrectAns(cursor.getInt(cursor.getColumnIndex("correct_ans")));
                resultBean.setWrongAns(cursor.getInt(cursor.getColumnIndex("wrong_ans")));
                String init = cursor.getString(cursor.getColumnIndex("time_init"));
                String finish = cursor.getString(cursor.getColumnIndex("time_finish"));
                long delta = Long.parseLong(finish) - Long.parseLong(init);
                resultBean.setTimeTaken(timeTaken(delta));
                resultBean.setDate(getDate(Long.parseLong(init)));
                resultBean.setCompleted(!finish.equals("0"));
                list.add(resultBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
    }

    /**
     * Returns the newest matching result; the bean stays empty when nothing matches or reading
     * fails, and the failure is logged. It never returns null.
     */
    public MCQResultBean fetchResultByQuery(String selection) {
        MCQResultBean resultBean = new MCQResultBean();
        try {
            Cursor cursor = DatabaseHolder.database.query(resultTable, null, selection, null, null, null, BaseDatabaseHelper.COLUMN_ID + " DESC");
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    resultBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    resultBean.setData(cursor.getString(cursor.getColumnIndex("data")));
                    // Column 2 is read by position rather than by name, so this value follows the
                    // column order of resultTable.
                    resultBean.setResultData(cursor.getString(2));
                    resultBean.setCatID(cursor.getInt(cursor.getColumnIndex(catIdColumn)));
                    resultBean.setId(cursor.getInt(cursor.getColumnIndex(BaseDatabaseHelper.COLUMN_ID)));
                    resultBean.setMockTestId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
                    resultBean.setNumberQue(cursor.getInt(cursor.getColumnIndex("total_que")));
                    resultBean.setSkipQue(cursor.getInt(cursor.getColumnIndex("skip_que")));
                    resultBean.setCorrectAns(cursor.getInt(cursor.getColumnIndex("correct_ans")));
                    resultBean.setWrongAns(cursor.getInt(cursor.getColumnIndex("wrong_ans")));
                    String init = cursor.getString(cursor.getColumnIndex("time_init"));
                    String finish = cursor.getString(cursor.getColumnIndex("time_finish"));
                    long delta = Long.parseLong(finish) - Long.parseLong(init);
                    resultBean.setTimeTaken(timeTaken(delta));
                    resultBean.setDate(getDate(Long.parseLong(init)));
                    resultBean.setCompleted(!finish.equals("0"));

                }
                cursor.close();
            }
        } catch (Exception e) {
            com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "fetchTestResume"), e.toString());
        }
        return resultBean;
    }

    /**
     * Returns null when the test has no stats row; LIMIT 1 is carried in the orderBy string.
     */
    public MCQStatsModel fetchStats(int mockTestId) {
        MCQStatsModel model = null;
        try {
            String selection = "mock_test_id='" + mockTestId + "'";
            Cursor cursor = DatabaseHolder.database.query(statsTable, null, selection, null, null, null, "mock_test_id DESC LIMIT 1");
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                model = new MCQStatsModel();
                model.setMockTestId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
                model.setCatId(cursor.getInt(cursor.getColumnIndex(catIdColumn)));
                model.setSubCatId(cursor.getInt(cursor.getColumnIndex("sub_cat_id")));
                model.setStatsJson(cursor.getString(cursor.getColumnIndex("stats_json")));
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Unlike toggleQuestion this ignores sub_cat_id, so a row saved under any sub-category of the
     * same test and parent counts as a match.
     */
    public boolean existsQuestion(int questionId, int mockTestId, int parentCatId) {
        return hasRecords(BaseDatabaseHelper.COLUMN_ID + "='" + questionId + "' AND mock_test_id='" + mockTestId + "' AND " + catIdColumn + "='" + parentCatId + "'");
    }




    /**
     * Adds the unfinished filter to the caller's condition, which must therefore be a non-empty
     * condition that can precede AND. A test with several unfinished attempts appears once in the
     * returned set, which is empty when nothing matches.
     */
    public Set<Integer> getInProgressMockIds(String selection) {
        selection+="  AND time_finish = '0'";
        Cursor cursor = DatabaseHolder.database.query(resultTable, null, selection, null, null, null, BaseDatabaseHelper.COLUMN_ID + " DESC");
        List<Integer> mockIds = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                int mockId = cursor.getInt(cursor.getColumnIndex("mock_test_id"));
                mockIds.add(mockId);
            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();

        return new HashSet<>(mockIds);
    }

    /**
     * Returns the newest snapshot by auto_id, or null when the test has none or reading fails; the
     * formatted view count is set only for positive counts.
     */
    public MCQTestPropertyResponse fetchTestProperty(int mockTestId) {
        MCQTestPropertyResponse response = null;
        try {
            String selection = "mock_test_id='" + mockTestId + "'";
            Cursor cursor = DatabaseHolder.database.query(propertyTable, null, selection, null, null, null, "auto_id DESC LIMIT 1");
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                response = new MCQTestPropertyResponse();
                response.setAutoId(cursor.getInt(cursor.getColumnIndex("auto_id")));
                response.setId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
                response.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                response.setCatId(cursor.getInt(cursor.getColumnIndex(catIdColumn)));
                response.setSubCatId(cursor.getInt(cursor.getColumnIndex("sub_cat_id")));
                response.setJsonData(cursor.getString(cursor.getColumnIndex("json_data")));
                response.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                response.setViewCount(cursor.getInt(cursor.getColumnIndex("view_count")));

                if (response.getViewCount() > 0) {
                    response.setViewCountFormatted(getFormattedViews(response.getViewCount()));
                }
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * A parentId of -1 is replaced by the first category's parent, and the loop variable keeps
     * that value, so every later category goes under it too. For example, parents 4 and 7 with
     * parentId -1 are both stored under 4.
     */
    public void saveCategories(int parentId, List<MCQCatBean> categories, SparseArray<String> categoryList) {
        for (MCQCatBean category : categories) {
            if (parentId == -1) {
                parentId = category.getParent_id();
            }
            upsertCategory(parentId, category, categoryList);
        }
    }

    /**
     * Only deletes: local subcategories of parentId that are missing from the list are removed,
     * and nothing is inserted. An empty list removes nothing.
     */
    public void syncCategories(List<MCQCatBean> categories, int parentId) {
        ArrayList<Integer> serverIds = new ArrayList<>(categories.size());
        for (MCQCatBean category : categories) {
            serverIds.add(category.getId());
        }
        deleteExtraCategories(serverIds, parentId);
    }

    /**
     * The existing-id list here holds at most this one test, which upsertMockTest uses to choose
     * update or insert.
     */
    public void saveMockTest(MCQMockBean mockTest, int parentCatId) {
        String selection = catIdColumn + "=" + parentCatId + " AND " + BaseDatabaseHelper.COLUMN_ID + "=" + mockTest.getId();
        List<Integer> existingIds = getListOfIdsFromTable(mockTestTable, BaseDatabaseHelper.COLUMN_ID, selection);
        upsertMockTest(mockTest, parentCatId, existingIds);
    }

    /**
     * The row is keyed by id and parent category. Missing fields get defaults before writing: the
     * standard instruction text, "0" for time, total marks and negative marking, and "1" for marks
     * per question. existingIds is a list the caller built before the write, so it is not
     * refreshed as rows are inserted.
     */
    void upsertMockTest(MCQMockBean mockTest, int parentCatId, List<Integer> existingIds) {
        String searchCondition = catIdColumn + "=" + parentCatId + " AND " + BaseDatabaseHelper.COLUMN_ID + "=" + mockTest.getId();
        ContentValues values = new ContentValues();
        values.put(BaseDatabaseHelper.COLUMN_ID, mockTest.getId());
        values.put(viewCountColumn, mockTest.getViewCount());
        values.put("sub_cat_id", mockTest.getCategoryId());
        values.put("title", mockTest.getTitle());
        values.put(catIdColumn, parentCatId);
        String defaultInstruction = "1. Unlimited Test Time. Test Timer starts from 0<br><br>" +
                "2. Each question is of 1 marks.<br><br>" +
                "3. No Negative Marking<br><br>" +
                "4. You can view your Score & Rank after submitting the test.<br><br>" +
                "5. Rank is calculated on the basis of Marks Scored & Time";
        String instruction = MCQUtil.isEmptyOrNull(mockTest.getInstruction()) ? defaultInstruction : mockTest.getInstruction();
        values.put("instruction", instruction);
        String testTime = MCQUtil.isEmptyOrNull(mockTest.getTestTime()) ? "0" : mockTest.getTestTime();
        values.put("test_time", testTime);
        String totalMarks = MCQUtil.isEmptyOrNull(mockTest.getTestMarkes()) ? "0" : mockTest.getTestMarkes();
        values.put("test_marks", totalMarks);
        String negativeMarks = MCQUtil.isEmptyOrNull(mockTest.getNegativeMarking()) ? "0" : mockTest.getNegativeMarking();
        values.put("negative_marking", negativeMarks);
        String questionMarks = MCQUtil.isEmptyOrNull(mockTest.getQuestMarks()) ? "1" : mockTest.getQuestMarks();
        values.put("quest_marks", questionMarks);
        values.put("is_test_category", mockTest.isTestCategory());
        // Ids present in existingIds are updated in place, and all others are inserted; both paths
        // log the id, and errors are printed rather than thrown.
        if (existingIds.contains(mockTest.getId())) {
            try {
                DatabaseHolder.database.update(mockTestTable, values, searchCondition, null);
                com.landelio.util.Logger.d("insertMockTest", "db.update : " + mockTest.getId() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                DatabaseHolder.database.insertOrThrow(mockTestTable, null, values);
                com.landelio.util.Logger.d("insertMockTest", "db.insert : " + mockTest.getId() + "");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing subCatId 0 makes each question keep its own category id as sub_cat_id.
     */
    public void saveQuestions(List<MCQBaseMockTestBean> questions, int mockTestId, int parentCatId) {
        saveQuestionsForCategory(questions, mockTestId, parentCatId, 0);
    }

    /**
     * Passing null statsJson makes upsertMockTestStats skip the stats row.
     */
    public void saveQuestionsForCategory(List<MCQBaseMockTestBean> questions, int mockTestId, int parentCatId, int subCatId) {
        saveDownloadedQuestions(questions, mockTestId, parentCatId, subCatId, null);
    }

    /**
     * Each question is upserted on its own, and an SQLException is logged before the loop moves
     * on, so one bad row does not stop the others. Nothing here is transactional; callers can wrap
     * the call in runInTransaction.
     */
    public void saveDownloadedQuestions(List<MCQBaseMockTestBean> questions, int mockTestId, int parentCatId, int subCatId, String statsJson) {
        for (MCQBaseMockTestBean question : questions) {
            ContentValues questionData = new ContentValues();
            questionData.put(BaseDatabaseHelper.COLUMN_ID, question.getId());
            questionData.put(catIdColumn, parentCatId);
            questionData.put("mock_test_id", mockTestId);
            questionData.put("que", question.getOptionQuestion());
            questionData.put("description", question.getSmall_description());
            questionData.put("direction", question.getDescription());
            questionData.put("opt_a", question.getOptionA());
            questionData.put("opt_b", question.getOptionB());
            questionData.put("opt_c", question.getOptionC());
            questionData.put("opt_d", question.getOptionD());
            questionData.put(optEColumn, question.getOptionE());
            questionData.put("ans", question.getOptionAns());
            // A non-zero subCatId overrides every question's own category. For example, with
            // subCatId 0 a question in category 8 is stored under 8, while with subCatId 5 it is
            // stored under 5.
            if(subCatId != 0){
                questionData.put("sub_cat_id", subCatId);
            }
            else
            {
                questionData.put("sub_cat_id", question.getCategoryId());
            }
            try {
                // The where clause reads back the sub_cat_id just put, so the lookup uses the same
                // key the row will be stored under: question id plus sub-category.
                String whereClause = BaseDatabaseHelper.COLUMN_ID + "='" + question.getId() + "' AND sub_cat_id='" + questionData.getAsInteger("sub_cat_id") + "'";
                if (hasQuestionRows(whereClause)) {
                    DatabaseHolder.database.update(questionTable, questionData, whereClause, null);
                } else {
                    DatabaseHolder.database.insertOrThrow(questionTable, null, questionData);
                }
            } catch (SQLException e) {
                com.landelio.util.Logger.e(com.landelio.util.Logger.getClassPath(MockTestDatabase.class, "insertMockTest"), e.toString());
            }
        }
        // Stats and the downloaded flag are written after the questions have been stored.
        upsertMockTestStats(mockTestId, parentCatId, subCatId, statsJson);
        markDownloaded("is_downloaded", mockTestId, parentCatId);
    }

    /**
     * Stores the tests with the test-category flag off.
     */
    public void saveMockTests(List<MCQMockBean> mockTests, int parentCatId) {
        saveMockTestsWithCategory(mockTests, parentCatId, false);
    }

    /**
     * Existing ids for the parent are read once before the loop, and each bean's test-category
     * flag is overwritten with isTestCategory before it is written.
     */
    public void saveMockTestsWithCategory(List<MCQMockBean> mockTests, int parentCatId, boolean isTestCategory) {
        String selection = catIdColumn + "=" + parentCatId;
        List<Integer> existingIds = getListOfIdsFromTable(mockTestTable, BaseDatabaseHelper.COLUMN_ID, selection);
        for (MCQMockBean mockTest : mockTests) {
            mockTest.setTestCategory(isTestCategory);
            upsertMockTest(mockTest, parentCatId, existingIds);
        }
    }

    /**
     * Finished results, newest first, as performance rows; catId 0 takes every category.
     */
    public List<MCQTestEntity> getTestEntities(int catId) {
        // The percentage uses integer division: 7 correct out of 9 gives 77, and a total of 0
        // gives 0 instead of dividing. catId is passed as a bound argument, and every entity is
        // marked downloaded.
        List<MCQTestEntity> list = new ArrayList<>();
        String selection = "time_finish != '0'" + (catId == 0 ? "" : " AND " + catIdColumn + "=?");
        Cursor cursor = DatabaseHolder.database.query(resultTable, null, selection, catId == 0 ? null : new String[]{String.valueOf(catId)}, null, null, ID + " DESC");
        // A fresh cursor sits before the first row, so moveToNext also reaches the first row and
        // an empty result skips the loop.
        while (cursor.moveToNext()) {
            MCQTestEntity entity = new MCQTestEntity(0, cursor.getString(cursor.getColumnIndex("title")));
            entity.setTestId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
            int correct = cursor.getInt(cursor.getColumnIndex("correct_ans"));
            int total = cursor.getInt(cursor.getColumnIndex("total_que"));
            long init = Long.parseLong(cursor.getString(cursor.getColumnIndex("time_init")));
            entity.setCorrectQuestCount(correct);
            entity.setTotalQuestCount(total);
            entity.setMarksPercent(total == 0 ? 0 : correct * 100 / total);
            entity.setTimeTakenFormatted(timeTaken(Long.parseLong(cursor.getString(cursor.getColumnIndex("time_finish"))) - init));
            entity.setCreatedAt(getDate(init));
            entity.setDownloaded(true);
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    /**
     * The newest finished result of each test, by mock test id.
     */
    public HashMap<Integer, MCQTestBean> getLocalTestMap() {
        // Rows are read oldest id first and map.put overwrites, so the last row for each test
        // wins. For example, finished rows 3 and 8 for test 12 leave row 8 in the map.
        HashMap<Integer, MCQTestBean> map = new HashMap<>();
        Cursor cursor = DatabaseHolder.database.query(resultTable, null, "time_finish != '0'", null, null, null, ID + " ASC");
        while (cursor.moveToNext()) {
            MCQTestBean bean = new MCQTestBean();
            bean.setMockTestId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
            bean.setCorrectAns(cursor.getInt(cursor.getColumnIndex("correct_ans")));
            bean.setWrongAns(cursor.getInt(cursor.getColumnIndex("wrong_ans")));
            bean.setNumberQue(cursor.getInt(cursor.getColumnIndex("total_que")));
            map.put(bean.getMockTestId(), bean);
        }
        cursor.close();
        return map;
    }

    /**
     * Finished results of tests not marked synced, with their time taken in milliseconds.
     */
    public void fetchUnsyncedResults(ArrayList<MCQResultBean> list) {
        // The subquery drops results whose mock test is marked synced; results whose mock_test_id
        // has no row in mockTestTable are kept. Rows are appended to the caller's list without
        // clearing it, oldest first.
        Cursor cursor = DatabaseHolder.database.query(resultTable, null, "time_finish != '0' AND mock_test_id NOT IN (SELECT "
                + ID + " FROM " + mockTestTable + " WHERE is_sync=1)", null, null, null, ID + " ASC");
        while (cursor.moveToNext()) {
            MCQResultBean bean = new MCQResultBean();
            bean.setMockTestId(cursor.getInt(cursor.getColumnIndex("mock_test_id")));
            bean.setCatID(cursor.getInt(cursor.getColumnIndex(catIdColumn)));
            bean.setNumberQue(cursor.getInt(cursor.getColumnIndex("total_que")));
            bean.setCorrectAns(cursor.getInt(cursor.getColumnIndex("correct_ans")));
            bean.setWrongAns(cursor.getInt(cursor.getColumnIndex("wrong_ans")));
            bean.setTimeTakenMillis(Long.parseLong(cursor.getString(cursor.getColumnIndex("time_finish")))
                    - Long.parseLong(cursor.getString(cursor.getColumnIndex("time_init"))));
            list.add(bean);
        }
        cursor.close();
    }

}

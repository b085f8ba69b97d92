/*
 * Connects callers to the quiz database that QuizManager supplies. Most methods pass their
 * arguments and the shared database to a dedicated task object and call execute, so the work and
 * any listener callback happen inside that task. A few operations open a database transaction here
 * directly: deleting tests, removing a test's status rows, syncing attempts, and parsing
 * downloaded JSON into question lists before saving them. Reads of test properties and test
 * entities go through TaskRunner.executeAsync, and the result reaches an MCQCallback when the work
 * completes. getInstance shares one instance, but the public constructor also allows separate
 * instances, each taking its database from QuizManager when it is built.
 */
package app.mcq.repository;

import android.app.Activity;
import android.content.Context;

import callback.OnResultCallback;
import repository.MockTestDatabase;

import com.config.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestPropertyResponse;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.listeners.MCQTest;
import com.landelio.model.MCQCalenderDay;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.tasks.TaskCalenderTestList;
import com.landelio.tasks.TaskFetchCategoryList;
import com.landelio.tasks.TaskFetchTestDetail;
import com.landelio.tasks.TaskFetchTestList;
import com.landelio.tasks.TaskFetchTestResult;
import com.landelio.tasks.TaskFetchTestResumeStatus;
import com.landelio.tasks.TaskGetMockTestCatId;
import com.landelio.tasks.TaskGetMockTestTitle;
import com.landelio.tasks.TaskInsertCategory;
import com.landelio.tasks.TaskInsertCategoryByGrandId;
import com.landelio.tasks.TaskInsertTestResult;
import com.landelio.tasks.TaskUpdateMockDatabase;
import com.landelio.tasks.TaskUpdateStatisticsDatabase;
import com.landelio.tasks.TaskUpdateTestDetail;
import com.landelio.tasks.TaskUpdateTestResult;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;

import quiz.QuizManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class MockTestRepository {

    /**
     * Set once in the constructor; every task and transaction started by this class runs against
     * this reference.
     */
    private final MockTestDatabase database;
    /**
     * Built on the first getInstance call and returned by every later call.
     */
    private static MockTestRepository instance;

    public MockTestRepository(Context context) {
        this.database = QuizManager.getInstance().getDbHelper(context);
    }

    // Gives the helper tasks in this package access to the database
    static MockTestDatabase getDatabase(MockTestRepository repository) {
        return repository.database;
    }

    /**
     * The context is used only when the instance is first built; later calls ignore the context
     * they pass.
     */
    public static MockTestRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MockTestRepository(context);
        }
        return instance;
    }

    /**
     * downloadID serves as both the numeric id and the title, so "1234" gives id 1234 and title
     * "1234"; a non-numeric downloadID makes Integer.parseInt throw NumberFormatException.
     */
    private MCQMockBean createMockBean(int catId, String downloadID) {
        MCQMockBean bean = new MCQMockBean();
        bean.setId(Integer.parseInt(downloadID));
        bean.setCategoryId(catId);
        bean.setTitle(downloadID);
        return bean;
    }

    /**
     * Like most methods here, this only adds the shared database to the caller's arguments and
     * leaves the work and the presenter callback to the task.
     */
    public void fetchTestResumeStatus(int mockTestID, MCQResult.Presenter result) {
        new TaskFetchTestResumeStatus(database, mockTestID, result).execute();
    }

    /**
     * The varargs values reach the task as one array, together with the date and category that
     * select the rows to update.
     */
    public void updateMockTestStatus(int dateInt, int catId, String... valueParam) {
        new TaskUpdateMockDatabase(database, valueParam, dateInt, catId).execute();
    }

    public void updateFlag(String field, int dateInt, int catId) {
        // Wraps the single field name into a one-element varargs array for the general update.
        updateMockTestStatus(dateInt, catId, field);
    }

    public void updateStatistics(int dateInt, int catId, int entityId, String value) {
        new TaskUpdateStatisticsDatabase(database, dateInt, catId, entityId, value).execute();
    }

    public void updateTestDetail(MCQResultDataBean mcqModelResult, long resultID, MCQTest.Presenter mockTestPresenter) {
        new TaskUpdateTestDetail(database, mcqModelResult, resultID, mockTestPresenter).execute();
    }

    public void updateTestResult(long resultID, int correctAns, int wrongAns, int skippedQue, int totalQue, long timeTakenLong,
                                 String timeTakenString, MCQResult.Presenter mcqResultPresenter) {
        new TaskUpdateTestResult(database, resultID, correctAns, wrongAns, skippedQue, totalQue, timeTakenLong, timeTakenString,
                mcqResultPresenter).execute();
    }

    /**
     * Not handed to a task: the delete runs inside the transaction started by this call.
     */
    public void deleteTest(int mockTestId) {
        database.runInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The anonymous Callable needs the qualified MockTestRepository.this to reach the
                // outer database field; mockTestId is captured as an effectively final parameter.
                MockTestRepository.this.database.deleteMockTest(mockTestId);
                return null;
            }
        });
    }

    /**
     * Removes the stored rows that match both catID and mockTestId, in one transaction.
     */
    public void setTestStatus(int catID, int mockTestId) {
        database.runInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MockTestRepository.this.database.deleteByAutoIdAndMockTest(catID, mockTestId);
                return null;
            }
        });
    }

    public void fetchTestDetail(Activity activity, int mockTestId, int catId, boolean retry, boolean isResultMaintain, boolean isViewResult,
                                String screen, String catName, MCQResultDataBean mcqModelResult, MCQTestProperty testProperty, MCQTest.Presenter mockTestPresenter) {
        new TaskFetchTestDetail(database, activity, mockTestId, catId, retry, isResultMaintain, isViewResult,
                screen, catName, mcqModelResult, testProperty, mockTestPresenter).execute();
    }

    /**
     * Receives the category list together with two maps keyed by integer id, one of comment text
     * and one of attempt counts.
     */
    public interface CategoryListener {
        void onCategoryLoaded(ArrayList<MCQCategoryBean> results, HashMap<Integer, String> commentMap, HashMap<Integer, String> totalAttempt);
    }

    public void fetchCategoryList(MCQCategoryProperty mockTestPresenter, int parentId, String json, CategoryListener categoryListener) {
        new TaskFetchCategoryList(database, mockTestPresenter, parentId, json, categoryListener).execute();
    }

    public void fetchCategoryListDefault(MCQCategoryProperty mockTestPresenter, int parentId, CategoryListener categoryListener) {
        // The default variant passes null as json to fetchCategoryList.
        fetchCategoryList(mockTestPresenter, parentId, null, categoryListener);
    }

    public interface MockListListener {
        void onLoadMockTestList(ArrayList<MCQMockHomeBean> arrayList);
    }

    public void loadMockTestList(List<MCQMockBean> mcqMockBeans, int catId, String listName, boolean fetchDiscussion, MockListListener mockListListener) {
        new TaskFetchTestList(database, mcqMockBeans, catId, listName, fetchDiscussion, mockListListener).execute();
    }

    /**
     * The value passed as mockTestId reaches attemptMockTests as its catId and is used to look up
     * sub-category ids.
     */
    public void syncUserTestAttemptList(Context context, int mockTestId, String order, Response.Status<Boolean> status) {
        database.runInTransaction(() -> attemptMockTests(mockTestId, context, order, status));
    }

    /**
     * Reads the sub-category ids of catId and hands them, with the sort order, to MCQNetworkUtil,
     * which then reports through status. This call starts inside the database transaction. It
     * returns null only to satisfy Callable<Void>.
     */
    private Void attemptMockTests(int catId, Context context, String order, Response.Status<Boolean> status) throws Exception {
        int[] subIds = database.getSubCatIds(catId);
        // An empty id array skips the request, so in that case this method never calls status.
        if (subIds.length > 0)
            MCQNetworkUtil.getInstance(context).handleMockTestAttempt(context, subIds, order, status);

        return null;
    }

    public interface CalendarListener {
        void onUpdateCalendar(HashSet<MCQCalenderDay> mcqCalenderDaySet, List<String> prevMonthIdList);
    }

    public void fetchCalendarTests(int catID, CalendarListener calendarListener) {
        new TaskCalenderTestList(database, catID, calendarListener).execute();
    }

    public void fetchMockTestCatId(String mockTestIds, MCQCallback<Boolean> callback, int dateInt) {
        new TaskGetMockTestCatId(database, mockTestIds, callback, dateInt).execute();
    }

    /**
     * The loader runs on TaskRunner rather than the caller's thread. isViewResult becomes its
     * loadResult flag, so the stored result is attached to the property only when that flag is
     * true.
     */
    public void fetchTestProperty(int mockTestId, boolean isViewResult, MCQCallback<MCQTestPropertyResponse> callback) {
        TaskRunner runner = TaskRunner.getInstance();
        runner.executeAsync(new TestPropertyLoader(this, mockTestId, isViewResult), new TaskRunner.Callback<MCQTestPropertyResponse>() {
            @Override
            public void onComplete(MCQTestPropertyResponse result) {
                // Receives whatever TestPropertyLoader.call returned, which is the response
                // PropertyResultTask stored.
                callback.onCallback(result);
            }
        });
    }

    public void fetchMockTestTitle(String mockTestIds, MCQCallback<Boolean> callback) {
        new TaskGetMockTestTitle(database, mockTestIds, callback).execute();
    }

    public interface ResultLoadedListener {
        void onResultLoaded(ArrayList<MCQResultBean> mcqResultBeans);
    }

    public void loadResults(ArrayList<MCQResultBean> mcqResultBeans, String catName, ResultLoadedListener listener) {
        new TaskFetchTestResult(database, mcqResultBeans, catName, listener).execute();
    }

    /**
     * Holds the last list read by fetchTestEntities. The transaction callable returns Void, so the
     * list leaves the transaction through this field.
     */
    List<MCQTestEntity> testEntities;

    /**
     * The read happens inside a transaction on TaskRunner's worker, and callback receives the list
     * when the work completes.
     */
    public void fetchTestEntities(int id, MCQCallback<List<MCQTestEntity>> callback) {
        TaskRunner runner = TaskRunner.getInstance();
        runner.executeAsync(new Callable<List<MCQTestEntity>>() {
            @Override
            public List<MCQTestEntity> call() throws Exception {
                database.runInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The inner Callable returns Void, so the list is stored in the
                        // testEntities field to carry it out of the transaction.
                        testEntities = database.getTestEntities(id);
                        return null;
                    }
                });
                // Read after runInTransaction returns, so this is the list that the transaction
                // just stored.
                return testEntities;
            }
        }, new TaskRunner.Callback<List<MCQTestEntity>>() {
            @Override
            public void onComplete(List<MCQTestEntity> result) {
                callback.onCallback(result);
            }
        });
    }

    public void insertCategory(String jsonResponse, int mockTestID, OnResultCallback<Boolean> callback) {
        new TaskInsertCategory(database, mockTestID, jsonResponse, callback).execute();
    }

    public void insertCategoryByGrandId(List<MCQBaseMockTestBean> listData, int catId, int subCatId, int entityId, MCQCallback.OnMcqDownload callback) {
        new TaskInsertCategoryByGrandId(database, listData, catId, subCatId, entityId, callback).execute();
    }

    HashMap<Integer, String> categoryNames = null;

    List<HistoryModelResponse> historyList = null;

    /**
     * onTestInserted is called only after a successful save. onInsertError is called for empty or
     * null JSON, an empty or null parsed list, or malformed JSON.
     */
    public interface InsertResultListener {
        void onTestInserted();

        void onInsertError(Exception ex);
    }

    /**
     * Runs on the caller's thread. It checks the JSON, parses it with the shared Gson into beans,
     * clears descriptions for one app, then saves the beans in a transaction.
     */
    public void insertMockTest(String json, String APP_NAME, int dateInteger, int catId, int entityId, String downloadId, InsertResultListener listener) {
        // A null or empty response is rejected before parsing and reported as "invalid response".
        if (!MCQUtil.isEmptyOrNull(json)) {
            try {
                Gson gson = ConfigManager.getGson();
                // The anonymous TypeToken subclass keeps the generic type
                // List<MCQBaseMockTestBean>, so Gson builds bean objects rather than generic maps.
                Type type = new TypeToken<List<MCQBaseMockTestBean>>() {
                }.getType();
                List<MCQBaseMockTestBean> mcqMockTestBeanList = gson.fromJson(json, type);

                // Gson returns null for the JSON literal null and an empty list for "[]"; both
                // lead to "Error in downloading".
                if (mcqMockTestBeanList != null && mcqMockTestBeanList.size() > 0) {
                    // For this app, tests with an id below 143317 are stored without description
                    if (APP_NAME.equalsIgnoreCase("gk_main_host")) {
                        // The app name matches regardless of case. A bean with id 143316 loses its
                        // description, while id 143317 keeps it.
                        int size = mcqMockTestBeanList.size();
                        for (int i = 0; i < size; i++) {
                            if (mcqMockTestBeanList.get(i).getId() < 143317) mcqMockTestBeanList.get(i).setDescription(null);
                        }
                    }

                    // onTestInserted runs inside the transaction, right after the save, not after
                    // the transaction has ended.
                    database.runInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // downloadId is null when the call comes through insertMockTestSimple
                            // or insertMockTestBasic.
                            MockTestRepository.this.database.saveDownloadedQuestions(mcqMockTestBeanList, dateInteger, catId, entityId, downloadId);
                            listener.onTestInserted();
                            return null;
                        }
                    });
                } else {
                    listener.onInsertError(new Exception("Error in downloading"));
                }
            } catch (JsonSyntaxException ex) {
                // Only JsonSyntaxException is caught. It is logged under this class and method
                // path, then passed to the listener.
                Logger.e(Logger.getClassPath(MockTestRepository.class, "insertMockTest"), ex.toString());
                listener.onInsertError(ex);
            }
        } else {
            listener.onInsertError(new Exception("invalid response"));
        }
    }

    public void insertMockTestSimple(String json, String APP_NAME, int dateInt, int catID, int entityId, InsertResultListener listener) {
        // Passes null as downloadId.
        insertMockTest(json, APP_NAME, dateInt, catID, entityId, null, listener);
    }

    public void insertMockTestBasic(String json, String APP_NAME, int dateInt, int categoryId, InsertResultListener listener) {
        // Passes 0 as entityId and, through insertMockTestSimple, null as downloadId.
        insertMockTestSimple(json, APP_NAME, dateInt, categoryId, 0, listener);
    }

    /**
     * Uses the same JSON checks and error messages as insertMockTest but does no app-specific
     * description clearing. It saves a test record built from downloadID and then the questions
     * keyed by a date integer derived from that same id.
     */
    public void insertMockTestForDate(String json, String downloadID, int catID, InsertResultListener listener) {
        if (!MCQUtil.isEmptyOrNull(json)) {
            try {
                Gson gson = ConfigManager.getGson();
                Type type = new TypeToken<List<MCQBaseMockTestBean>>() {
                }.getType();
                List<MCQBaseMockTestBean> listData = gson.fromJson(json, type);

                if (listData != null && listData.size() > 0) {
                    database.runInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Both saves share one transaction, with the test record written
                            // before its questions. createMockBean parses downloadID as an int, so
                            // a non-numeric id throws NumberFormatException here, which the
                            // JsonSyntaxException handler does not catch.
                            MockTestRepository.this.database.saveMockTest(createMockBean(catID, downloadID), catID);
                            // MCQUtil.getDateInteger turns downloadID into the date key stored
                            // with each question.
                            MockTestRepository.this.database.saveQuestions(listData, MCQUtil.getDateInteger(downloadID), catID);
                            listener.onTestInserted();
                            return null;
                        }
                    });
                } else {
                    listener.onInsertError(new Exception("Error in downloading"));
                }
            } catch (JsonSyntaxException ex) {
                Logger.e(Logger.getClassPath(MockTestRepository.class, "insertMockTestForDate"), ex.toString());
                listener.onInsertError(ex);
            }
        } else {
            listener.onInsertError(new Exception("invalid response"));
        }
    }

    public void insertTestResult(String json, String mJsonString1, int dateInt, int catId, int mockTestId, MCQTest.Presenter mockTestPresenter) {
        new TaskInsertTestResult(database, json, mJsonString1, dateInt, catId, mockTestId, mockTestPresenter).execute();
    }

}

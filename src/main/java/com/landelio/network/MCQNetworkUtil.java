/*
 * Sends the quiz's backend requests through the ConfigManager held by QuizManager and turns each
 * string response into beans or repository writes. The request methods build a parameter map with
 * params, hand it to call, and handle success and failure inside the one completion callback.
 * Failures and parse errors end in the caller's error method, and several methods also hand back a
 * retry that repeats the same request. Results go to the leaderboard host; a failed upload raises
 * the offline-sync preference flag, and syncResultOffline later resends unsynced results, using
 * the uploading counter to keep two syncs from overlapping.
 */
package com.landelio.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQLeaderBoardDataBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQInstruction;
import com.landelio.listeners.MCQNetworkListListener;
import com.landelio.util.MCQPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.login.session.LoginManager;
import app.mcq.repository.MockTestRepository;
import callback.DataCallback;
import callback.OnResultCallback;
import callback.ResponseCallback;
import quiz.QuizManager;
import repository.MockTestDatabase;

/**
 * The quiz's calls to the backend, through the config manager's host aliases; downloaded tests
 * and categories are stored through MockTestRepository.
 */
public class MCQNetworkUtil {

    /**
     * Used by host() whenever a caller passes a null or empty host, and passed to
     * ConfigManager.getData as given.
     */
    private static final String DEFAULT_HOST = "gk_main_host";
    /**
     * Result upload, rank and leaderboard requests go to this host whatever host the caller's
     * category names.
     */
    private static final String LEADERBOARD_HOST = "leaderboard_host";
    /**
     * getInstance keeps the first instance it builds, so the context given on any later call is
     * not used.
     */
    private static MCQNetworkUtil instance;
    /**
     * Holds the application context rather than an activity; stays null when the constructor gets
     * null.
     */
    private final Context context;
    /**
     * Uploads that syncResultOffline started and that have not yet answered; while it is above
     * zero a new offline sync returns at once. uploadResult calls made directly do not change it.
     */
    private int uploading;

    /**
     * Answer of a single upload; syncResultOffline wraps the caller's instance to count each
     * answer before passing it on.
     */
    public interface ResultSyncCallback {
        void onResultSynced(MCQTestRankBean rank);

        void onResultSyncedError(Exception e);
    }

    public interface RankCallback {
        void onError(Exception e);

        void onRankFetched(MCQTestRankBean rank);
    }

    /**
     * onRetry is offered only when the request itself failed, not when its answer could not be
     * read.
     */
    public interface MockTest {
        void onFetchedMockTest(List<MCQMockBean> list, boolean isTestCategory);

        void onFetchedMockTestException(Exception e);

        void onRetry(NetworkListener.Retry retry);
    }

    public MCQNetworkUtil(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static MCQNetworkUtil getInstance(Context context) {
        if (instance == null) instance = new MCQNetworkUtil(context);
        return instance;
    }

    private static String host(String host) {
        return TextUtils.isEmpty(host) ? DEFAULT_HOST : host;
    }

    /**
     * Any exception from the login lookup yields an empty string, so requests still go out with an
     * empty user_id rather than failing.
     */
    private static String userId() {
        try {
            return LoginManager.getInstance().getAutoId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Every request goes through here. Without a config manager the callback gets false at once on
     * the calling thread, so each caller's failure branch also covers that case.
     */
    private void call(String host, String endpoint, Map<String, String> params, ConfigManager.OnNetworkCall callback) {
        ConfigManager configManager = QuizManager.getInstance().getConfigManager();
        if (configManager == null) {
            callback.onComplete(false, "No config manager");
        } else {
            configManager.getData(0, host(host), endpoint, params, callback);
        }
    }

    /**
     * Reads the arguments as key, value pairs; a trailing key with no value is dropped, a repeated
     * key keeps its last value, and null becomes the text "null". For example params("id", 5,
     * "cat_id", 3) gives {id=5, cat_id=3}.
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    /**
     * Malformed JSON throws, and each caller's catch turns that into its error callback; an empty
     * body parses to null, which callers map to an empty list or an error.
     */
    private static <T> T parse(String json, Type type) {
        return ConfigManager.getGson().fromJson(json, type);
    }

    /**
     * Maps the repository's insert outcome onto the presenter, so a download counts as done only
     * after the questions are stored.
     */
    private MockTestRepository.InsertResultListener insertListener(MCQInstruction.Presenter presenter) {
        return new MockTestRepository.InsertResultListener() {
            @Override
            public void onTestInserted() {
                presenter.onTestDownloaded(true);
            }

            @Override
            public void onInsertError(Exception ex) {
                presenter.onTestDownloadError(ex);
            }
        };
    }

    /**
     * Downloads a test's questions and stores them under the test; the statistics string is kept
     * with them.
     */
    public void downloadNormalMockTest(int testId, int catId, int subCatId, Activity activity, String host, String statistics, MCQInstruction.Presenter presenter) {
        // On success the raw response goes to the repository, which parses and stores it; the host
        // stored with the test passes through host(), so it is never empty.
        call(host, "get-mcq-test", params("id", testId, "cat_id", catId), (isSuccess, response) -> {
            if (isSuccess) {
                MockTestRepository.getInstance(context).insertMockTest(response, host(host), testId, catId, subCatId, statistics, insertListener(presenter));
            } else {
                presenter.onTestDownloadError(new Exception(response));
                // The error is reported before the retry is offered; the retry repeats the request
                // with the same arguments, and the activity is read only by it.
                presenter.onRetry(() -> downloadNormalMockTest(testId, catId, subCatId, activity, host, statistics, presenter));
            }
        });
    }

    /**
     * The daily test of a date (yyyyMMdd).
     */
    public void downloadNormalMockTestForDate(String mockTestId, int catId, String host, MCQInstruction.Presenter presenter) {
        // mockTestId goes out as the date parameter, and the stored test keeps no host or
        // statistics string.
        call(host, "get-mcq-daily-test", params("date", mockTestId, "cat_id", catId), (isSuccess, response) -> {
            if (isSuccess) {
                MockTestRepository.getInstance(context).insertMockTestForDate(response, mockTestId, catId, insertListener(presenter));
            } else {
                presenter.onTestDownloadError(new Exception(response));
                presenter.onRetry(() -> downloadNormalMockTestForDate(mockTestId, catId, host, presenter));
            }
        });
    }

    /**
     * A play test: count random questions of the categories in catId ("3,8").
     */
    public void downloadRandomMcqQue(Context context, String host, boolean isGkMain, String catId, MCQCallback.OnDownload callback, int count) {
        call(host, "get-mcq-random-test", params("cat_id", catId, "count", count), (isSuccess, response) -> {
            try {
                // Throwing inside the try sends request failures, parse errors and empty answers
                // alike to onError; no retry is offered here.
                if (!isSuccess) throw new Exception(response);
                List<MCQBaseMockTestBean> list = parse(response, new TypeToken<List<MCQBaseMockTestBean>>() {
                }.getType());
                if (list == null || list.isEmpty()) throw new Exception("No questions");
                // A successful download hands over the list with null as the second argument.
                callback.onDownload(list, null);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    public void fetchMockCategoryList(MCQCategoryProperty property, int page, int numberOfItem, String cat_ids, String exam_types, String search, MCQNetworkListListener<MCQCategoryBean> callback) {
        // A null property asks the default host; null filter values are sent as the text "null" by
        // params.
        call(property == null ? null : property.getHost(), "get-mcq-category-list",
                params("page", page, "count", numberOfItem, "cat_ids", cat_ids, "exam_types", exam_types, "search", search), (isSuccess, response) -> {
                    try {
                        if (!isSuccess) throw new Exception(response);
                        ArrayList<MCQCategoryBean> list = parse(response, new TypeToken<ArrayList<MCQCategoryBean>>() {
                        }.getType());
                        // A null parse becomes an empty list, so onSuccess never gets null.
                        callback.onSuccess(list == null ? new ArrayList<>() : list);
                    } catch (Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * The sub-categories of catId, stored before the callback hears of them.
     */
    public void fetchCategoryList(int catId, String host, String packageName, OnResultCallback<Boolean> callback) {
        call(host, "get-mcq-categories", params("cat_id", catId, "app_id", packageName), (isSuccess, response) -> {
            if (isSuccess) {
                // On success the repository gets both the raw response and the callback; this
                // method then calls neither onSuccess nor onFailure itself.
                MockTestRepository.getInstance(context).insertCategory(response, catId, callback);
            } else {
                callback.onFailure(new Exception(response));
                callback.onRetry(() -> fetchCategoryList(catId, host, packageName, callback));
            }
        });
    }

    /**
     * The tests of a category below maxId, newest first; the answer is {"is_test_category", "tests"}.
     */
    public void fetchMockTests(int catId, int unused, String host, long maxId, boolean showProgress, MockTest callback) {
        // Forwards to the four-argument form; unused and showProgress are not read.
        fetchMockTests(catId, host, maxId, callback);
    }

    public void fetchMockTests(int catId, String host, long maxId, MockTest callback) {
        // max_id pages through the list: passing the lowest id already shown asks for the next,
        // older page.
        call(host, "get-mcq-tests", params("cat_id", catId, "max_id", maxId), (isSuccess, response) -> {
            try {
                if (!isSuccess) throw new Exception(response);
                JsonObject object = JsonParser.parseString(response).getAsJsonObject();
                // The tests array is turned back into text and parsed as a list; a body without
                // "tests" throws and ends in onFetchedMockTestException.
                List<MCQMockBean> list = parse(object.get("tests").toString(), new TypeToken<List<MCQMockBean>>() {
                }.getType());
                // A missing is_test_category counts as false.
                callback.onFetchedMockTest(list, object.has("is_test_category") && object.get("is_test_category").getAsBoolean());
            } catch (Exception e) {
                callback.onFetchedMockTestException(e);
                // isSuccess separates the two causes: only a failed request gets a retry, while a
                // body that could not be read reports the error alone.
                if (!isSuccess) callback.onRetry(() -> fetchMockTests(catId, host, maxId, callback));
            }
        });
    }

    /**
     * Marks the tests the user attempted (on any device) in these sub-categories as synced; true
     * when the server named any.
     */
    public void handleMockTestAttempt(Context context, int[] subCatIds, String host, Response.Status<Boolean> status) {
        // Arrays.toString gives "[3, 8]" for {3, 8}; stripping the brackets and spaces leaves
        // "3,8". An empty array sends an empty string.
        String ids = Arrays.toString(subCatIds).replace("[", "").replace("]", "").replace(" ", "");
        call(host, "get-user-attempts", params("user_id", userId(), "sub_cat_ids", ids), (isSuccess, response) -> {
            try {
                if (!isSuccess) throw new Exception(response);
                int[] testIds = parse(response, int[].class);
                if (testIds != null && testIds.length > 0) {
                    // The database is reached through the held application context.
                    MockTestDatabase db = QuizManager.getInstance().getDbHelper(this.context);
                    // All returned test ids are marked in one transaction.
                    db.runInTransaction(() -> {
                        db.markSynced(testIds);
                        return null;
                    });
                }
                // Reports true only when the server named at least one test; an empty or null
                // answer still succeeds with false.
                status.onSuccess(testIds != null && testIds.length > 0);
            } catch (Exception e) {
                status.onFailure(e);
            }
        });
    }

    /**
     * Sends a finished result; on success the test is marked synced and the rank comes back.
     */
    public void uploadResult(MCQResultBean result, long timeTakenMillis, ResultSyncCallback callback) {
        // The time taken is sent in milliseconds as the caller gives it, and the user id comes
        // from the login session.
        call(LEADERBOARD_HOST, "save-mcq-result", params("user_id", userId(), "mock_test_id", result.getMockTestId(),
                "cat_id", result.getCatID(), "correct_ans", result.getCorrectAns(), "wrong_ans", result.getWrongAns(),
                "total_que", result.getNumberQue(), "time_taken", timeTakenMillis), (isSuccess, response) -> {
            try {
                if (!isSuccess) throw new Exception(response);
                // The rank is parsed before the test is marked, so an unreadable answer leaves the
                // test unsynced and lands in the catch below.
                MCQTestRankBean rank = parse(response, MCQTestRankBean.class);
                MockTestDatabase db = QuizManager.getInstance().getDbHelper(context);
                db.runInTransaction(() -> {
                    // Only this result's test is marked synced, which keeps the next offline sync
                    // from picking it up again.
                    db.markSynced(new int[]{result.getMockTestId()});
                    return null;
                });
                callback.onResultSynced(rank);
            } catch (Exception e) {
                // Any failure, in the request, the parse or the marking, raises the pending flag
                // so a later offline sync tries again, then reports the error.
                MCQPreferences.setBoolean(context, MCQPreferences.OFFLINE_RESULT_SYNC, true);
                callback.onResultSyncedError(e);
            }
        });
    }

    /**
     * Sends every finished result whose test is not synced; the pending flag clears once all went.
     * A call while results are still on their way sends nothing, so none goes twice.
     */
    public void syncResultOffline(Context context, ResultSyncCallback callback) {
        // Answers to the previous batch are still due, so this call sends nothing and never calls
        // the callback.
        if (uploading > 0) return;
        MockTestDatabase db = QuizManager.getInstance().getDbHelper(context);
        ArrayList<MCQResultBean> results = new ArrayList<>();
        // The unsynced results are read at once on the calling thread, before any upload starts.
        db.runInTransaction(() -> {
            db.fetchUnsyncedResults(results);
            return null;
        });
        // With nothing pending the flag is cleared; the loop below then sends nothing and the
        // callback is never called.
        if (results.isEmpty()) MCQPreferences.setBoolean(context, MCQPreferences.OFFLINE_RESULT_SYNC, false);
        // Counts down on successes only. With three results and one failure it stays at one, so
        // the flag that uploadResult raised for the failure stays set.
        AtomicInteger remaining = new AtomicInteger(results.size());
        // Each answer, success or error, brings this back down by one, so it reaches zero once
        // every upload has answered and a new sync may start.
        uploading = results.size();
        ResultSyncCallback tracking = new ResultSyncCallback() {
            @Override
            public void onResultSynced(MCQTestRankBean rank) {
                uploading--;
                if (remaining.decrementAndGet() == 0) MCQPreferences.setBoolean(context, MCQPreferences.OFFLINE_RESULT_SYNC, false);
                callback.onResultSynced(rank);
            }

            @Override
            public void onResultSyncedError(Exception e) {
                uploading--;
                callback.onResultSyncedError(e);
            }
        };
        // Each upload runs on its own, so answers may reach the callback in any order.
        for (MCQResultBean result : results) {
            uploadResult(result, result.getTimeTakenMillis(), tracking);
        }
    }

    public void fetchRankFromServer(int catId, int testId, String packageName, RankCallback callback) {
        // Asks for the logged-in user's rank in one test; the answer is parsed straight into the
        // rank bean.
        call(LEADERBOARD_HOST, "get-mcq-rank", params("user_id", userId(), "cat_id", catId, "mock_test_id", testId, "app_id", packageName), (isSuccess, response) -> {
            try {
                if (!isSuccess) throw new Exception(response);
                callback.onRankFetched(parse(response, MCQTestRankBean.class));
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    public void fetchLeaderBoardDataFromServer(int type, boolean isThisMonth, int userId, String packageName, ResponseCallback<MCQLeaderBoardDataBean> callback) {
        // The month parameter is "this" or "last"; the user id here is the number the caller
        // passes, not the login session's id.
        call(LEADERBOARD_HOST, "get-mcq-leaderboard", params("type", type, "month", isThisMonth ? "this" : "last", "user_id", userId, "app_id", packageName), (isSuccess, response) -> {
            try {
                if (!isSuccess) throw new Exception(response);
                callback.onSuccess(parse(response, MCQLeaderBoardDataBean.class));
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void fetchUserPerformanceData(String userId, String host, DataCallback<List<MCQTestEntity>> callback) {
        // The user id is the one the caller passes, and a null parse gives an empty list.
        call(host, "get-mcq-performance", params("user_id", userId), (isSuccess, response) -> {
            try {
                if (!isSuccess) throw new Exception(response);
                List<MCQTestEntity> list = parse(response, new TypeToken<ArrayList<MCQTestEntity>>() {
                }.getType());
                callback.onSuccess(list == null ? new ArrayList<>() : list);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }
}

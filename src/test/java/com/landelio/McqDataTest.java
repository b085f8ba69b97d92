/*
 * Robolectric tests that run the multiple-choice test feature end to end against an in-process
 * backend. They cover the mock-test list and question download, saving and resuming an attempt,
 * scoring and the result screen, offline result resend, bookmarks, category sync, statistics,
 * daily tests, rank and leaderboard. setUp resets the feature's singletons and shared preferences
 * before each test, so each one builds fresh instances over the same Application. Most steps start
 * asynchronous work and record the callback's value in an AtomicReference. The test then waits on
 * that value before checking the local database or the backend's stored results.
 */
package com.landelio;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.config.ConfigProvider;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.config.config.ConfigManager;
import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.util.StatsJsonCreator;
import com.landelio.activity.MCQInstructionActivity;
import com.landelio.activity.MCQResultActivity;
import com.landelio.activity.MCQTestActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQLeaderBoardDataBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQInstruction;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.listeners.MCQTest;
import com.landelio.model.MCQCalenderDay;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.presenter.MCQTestPresenter;
import com.landelio.stats.MCQStatsCreator;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.tasks.TaskBookmarkCheck;
import com.landelio.tasks.TaskBookmarkUpdate;
import com.landelio.util.MCQPreferences;
import com.login.util.LoginSharedPrefUtil;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import app.login.session.LoginManager;
import app.mcq.repository.MockTestRepository;
import backend.Backend;
import backend.McqApi;
import quiz.QuizManager;
import quiz.ViewIds;
import repository.DatabaseHolder;
import repository.MockTestDatabase;
import support.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

@RunWith(RobolectricTestRunner.class)
public class McqDataTest {
    /**
     * Shared handles rebuilt by setUp. repo, db and net are read from their singletons after those
     * are cleared, so they always belong to the current test.
     */
    private Application app;
    private Backend backend;
    private MockTestRepository repo;
    private MockTestDatabase db;
    private MCQNetworkUtil net;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.get();
        // Clears the uploaded results list so counts taken through results() only reflect uploads
        // made in this test.
        backend.store.remove("mcq_results");
        // register is not public, so it is reached through reflection and invoked with a null
        // receiver as a static method, wiring the API to this backend.
        Method register = McqApi.class.getDeclaredMethod("register", Backend.class);
        register.setAccessible(true);
        register.invoke(null, backend);
        // Nulls each cached instance field so the next getInstance call builds a new object
        // instead of reusing one bound to an earlier test's state.
        for (Class<?> c : new Class<?>[]{ConfigManager.class, MockTestDatabase.class, MockTestRepository.class, MCQNetworkUtil.class})
            setStatic(c, "instance", null);
        DatabaseHolder.database = null;
        // The context is set before ConfigManager.getInstance below, which is the first call that
        // builds configuration for this run.
        ConfigProvider.context = app;
        // Registers Picasso's content provider by hand, because Robolectric does not start
        // manifest providers for this library on its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        setStatic(LoginManager.class, "instance", null);
        setStatic(LoginSharedPrefUtil.class, "sharedPreferences", null);
        ConfigManager.getInstance(app, "code", "uuid", false);
        // A QuizManager is constructed before QuizManager.getInstance() is read on the next lines.
        new QuizManager();
        repo = MockTestRepository.getInstance(app);
        db = QuizManager.getInstance().getDbHelper(app);
        net = MCQNetworkUtil.getInstance(app);
    }

    @Test
    public void testListAndQuestionsComeFromBackendAndAreStored() throws Exception {
        AtomicReference<List<MCQMockBean>> tests = new AtomicReference<>();
        net.fetchMockTests(1, "gk_main_host", 999999999L, new MCQNetworkUtil.MockTest() {
            public void onFetchedMockTest(List<MCQMockBean> list, boolean isTestCategory) {
                tests.set(list);
            }

            public void onFetchedMockTestException(Exception e) {
            }

            public void onRetry(com.helper.callback.NetworkListener.Retry retry) {
            }
        });
        await(() -> tests.get() != null);
        AtomicReference<ArrayList<MCQMockHomeBean>> home = new AtomicReference<>();
        // The fetched beans are turned into home-list rows for category 1. home::set receives the
        // list once that work completes.
        repo.loadMockTestList(tests.get(), 1, "cat_id=1", false, home::set);
        await(() -> home.get() != null);
        assertEquals("Rivers and Mountains", home.get().get(0).getTitle());
        assertEquals(5, home.get().get(0).getTestTime());

        download(101, null);
        List<MCQBaseMockTestBean> questions = questions(101);
        assertEquals(4, questions.size());
        assertEquals("Khufu", questions.get(0).getOptionA());
        // After download(101) the home row for 101 is flagged as downloaded (value 1).
        assertEquals(1, home(101).getDownload());
        MCQTestProperty property = new MCQTestProperty().setTestId(102).setTestTitle("Rivers and Mountains").setMockBean(home(102))
                .setCategoryProperty(new MCQCategoryProperty().setCatId(1).setSubCatId(12).setHost("gk_main_host"));
        MCQInstructionActivity instruction = Robolectric.buildActivity(MCQInstructionActivity.class,
                new Intent(app, MCQInstructionActivity.class).putExtra("test_property", property)).setup().get();
        instruction.findViewById(ViewIds.btnStartTest).performClick();
        // Tapping start triggers the download of test 102 first. The next started activity only
        // appears afterwards, so waiting for it also waits for the download.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MCQTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, questions(102).size());
        assertEquals(4, questions(101).size());
        AtomicReference<Boolean> again = new AtomicReference<>();
        // A second download of 102 must leave exactly 4 questions, so stored questions are
        // replaced or skipped, not appended.
        net.downloadNormalMockTest(102, 1, 12, null, "gk_main_host", null, instructionPresenter(again));
        await(() -> again.get() != null);
        assertEquals(4, questions(102).size());
    }

    @Test
    public void attemptIsSavedResumedAndStoredAsResult() throws Exception {
        download(101, null);
        long resultId = insertAttempt();
        MCQResultDataBean saved = new MCQResultDataBean();
        // Answers by position for the four questions, where 0 marks an unanswered one. Position 1
        // is the question the attempt stopped at.
        saved.setDataAns(new ArrayList<>(Arrays.asList(1, 2, 0, 0)));
        saved.setPosition(1);
        AtomicReference<Boolean> stored = new AtomicReference<>();
        repo.updateTestDetail(saved, resultId, testPresenter(r -> {
        }, () -> stored.set(true)));
        await(() -> stored.get() != null);
        assertTrue(resumeAvailable());

        AtomicReference<String> timeTaken = new AtomicReference<>();
        // Task order: total, skipped, correct, wrong, finish time, data.
        repo.updateTestResult(resultId, 4, 2, 1, 1, System.currentTimeMillis() + 65_000, "{\"dataAns\":[1,2,0,0]}",
                resultPresenter((total, text) -> timeTaken.set(text)));
        await(() -> timeTaken.get() != null);
        assertEquals("01:05", timeTaken.get());

        AtomicReference<ArrayList<MCQResultBean>> results = new AtomicReference<>();
        // An empty list is passed in and filled with result rows matching mock_test_id=101. The
        // saved JSON answers come back through getJsonModelData.
        repo.loadResults(new ArrayList<>(), "mock_test_id=101", results::set);
        await(() -> results.get() != null);
        MCQResultBean row = results.get().get(0);
        assertEquals(Arrays.asList(4, 2, 1, 1), Arrays.asList(row.getNumberQue(), row.getSkipQue(), row.getCorrectAns(), row.getWrongAns()));
        assertTrue(row.isCompleted());
        assertEquals(Arrays.asList(1, 2, 0, 0), row.getJsonModelData().getDataAns());
        assertFalse(resumeAvailable());
    }

    @Test
    public void testScreenScoresTheAnswersAndStoresTheResult() throws Exception {
        download(101, null);
        MCQCategoryProperty category = new MCQCategoryProperty().setCatId(1).setSubCatId(11).setQuery("cat_id=1 AND mock_test_id=101");
        MCQTestProperty property = new MCQTestProperty().setTestId(101).setTestTitle("Ancient History").setMockBean(home(101))
                .setCategoryProperty(category).setResultMaintain(true).setTime(10);
        MCQTestActivity activity = Robolectric.buildActivity(MCQTestActivity.class,
                new Intent(app, MCQTestActivity.class).putExtra("test_property", property)).setup().get();
        // Taps are made only after the attempt row exists, since answers are written against that
        // in-progress row.
        await(() -> inDb(() -> db.isTestInProgress("mock_test_id = 101")));
        activity.findViewById(ViewIds.llOne).performClick();
        activity.findViewById(ViewIds.Q0).performClick();
        activity.findViewById(ViewIds.llOne).performClick();
        activity.findViewById(ViewIds.C).performClick();
        // Confirms the dialog shown after the taps. That confirmation starts the result screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent resultIntent = shadowOf(app).getNextStartedActivity();
        MCQTestProperty result = (MCQTestProperty) resultIntent.getSerializableExtra("result_property");
        // Of the 4 questions, 1 was answered correctly and 1 wrongly, so 2 stay skipped, as the
        // database row checked at the end also shows.
        assertEquals(Arrays.asList(1, 1, 4), Arrays.asList(result.getCorrectAns(), result.getWrongAns(), result.getNumberOfQue()));
        // Marks the user as logged in with a user id before the result screen is built, so that
        // screen can sync the result and show the ranking section.
        LoginSharedPrefUtil.setBoolean("isLogComplete", true);
        LoginSharedPrefUtil.setString("auto_id", "7007");
        ActivityController<MCQResultActivity> controller = Robolectric.buildActivity(MCQResultActivity.class, resultIntent).setup();
        MCQResultActivity screen = controller.get();
        // Score shown as obtained over total. With 1 correct answer of 4 this is 1.0/4.0.
        assertEquals("1.0/4.0", ((TextView) screen.findViewById(ViewIds.tv_score_count)).getText().toString());
        assertEquals(3, ((PieChart) screen.findViewById(ViewIds.pie_view_brief)).getData().getDataSet().getEntries().size());
        // Accuracy slices are 1 correct and 1 wrong. Score slices are the 1.0 earned and the 3.0
        // left of the 4.0 total.
        assertEquals("[1.0, 1.0]", slices(screen.findViewById(ViewIds.pv_accuracy)));
        assertEquals("[1.0, 3.0]", slices(screen.findViewById(ViewIds.pv_score)));
        // Sent once: the screen starting again leaves the synced result alone.
        await(() -> screen.findViewById(ViewIds.ll_ranking).getVisibility() == View.VISIBLE);
        // Number of stored uploads once the first sync has made the ranking visible. It is the
        // baseline for the restart check.
        int sent = results().size();
        controller.pause().stop().restart().start().resume();
        // Fifty rounds of draining the main looper with short sleeps give background work time to
        // post its callbacks back, so a duplicate upload would have happened before the count is
        // compared.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(sent, results().size());
        MCQResultBean row = inDb(() -> db.getResultByMockTest(101));
        assertTrue(row.isCompleted());
        assertEquals(Arrays.asList(4, 2, 1, 1), Arrays.asList(row.getNumberQue(), row.getSkipQue(), row.getCorrectAns(), row.getWrongAns()));
    }

    @Test
    public void timeRunningOutWhileSubmitIsAskedOpensOneResult() throws Exception {
        download(101, null);
        MCQCategoryProperty category = new MCQCategoryProperty().setCatId(1).setSubCatId(11).setQuery("cat_id=1 AND mock_test_id=101");
        MCQTestProperty property = new MCQTestProperty().setTestId(101).setTestTitle("Ancient History").setMockBean(home(101))
                .setCategoryProperty(category).setResultMaintain(true).setTime(1);
        MCQTestActivity activity = Robolectric.buildActivity(MCQTestActivity.class,
                new Intent(app, MCQTestActivity.class).putExtra("test_property", property)).setup().get();
        await(() -> inDb(() -> db.isTestInProgress("mock_test_id = 101")));
        activity.findViewById(ViewIds.C).performClick();
        // Advances the main looper's clock by one minute, which runs every timer callback due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first call takes the one started activity off the queue. The second must return
        // null, proving no second result screen was started.
        shadowOf(app).getNextStartedActivity();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Joins the values of a pie chart's entries in dataset order into a string such as "[1.0,
     * 3.0]", so tests can compare slices with one assertEquals.
     */
    private static String slices(PieChart chart) {
        List<Float> values = new ArrayList<>();
        for (PieEntry entry : chart.getData().getDataSet().getEntries()) values.add(entry.getValue());
        return values.toString();
    }

    @Test
    public void scoreTakesNegativeMarksAndCountsUnansweredAsSkipped() {
        int[] counts = MCQTestPresenter.countAnswers(new ArrayList<>(Arrays.asList(1, 2, 3, 0, 1)));
        assertEquals("[2, 1, 2]", Arrays.toString(counts));
        // With counts[0] = 2 and counts[1] = 1, one mark each and a 0.25 penalty, the expected
        // score is 2 × 1 − 1 × 0.25 = 1.75.
        assertEquals(1.75, MCQTestPresenter.score(counts[0], counts[1], 1, 0.25), 1e-9);
    }

    @Test
    public void resultTakenOfflineIsSentWhenNetworkComesBack() throws Exception {
        download(101, null);
        // Stores a finished attempt with 3 correct and 1 wrong, so 4 − 3 − 1 = 0 are skipped.
        finishAttempt(3, 1);
        // The backend route for saving results now throws, so the upload below ends in
        // onResultSyncedError.
        backend.route("leaderboard_host", "save-mcq-result", p -> {
            throw new IllegalStateException("offline");
        });
        AtomicReference<Boolean> failed = new AtomicReference<>();
        net.uploadResult(result(101, 3, 1, 4), 30_000, syncCallback(r -> failed.set(false), () -> failed.set(true)));
        await(() -> failed.get() != null);
        assertTrue(failed.get());
        assertTrue(MCQPreferences.isOfflineResultSync(app));
        assertFalse(home(101).isSync());

        // Running setUp again drops the cached singletons, so the resend is driven by freshly
        // built instances.
        setUp();
        int before = results().size();
        QuizManager.getInstance().onNetworkStateChanged(true, true);
        // Still pending while on its way, and a second signal meanwhile sends it no second time.
        assertTrue(MCQPreferences.isOfflineResultSync(app));
        QuizManager.getInstance().onNetworkStateChanged(true, true);
        await(() -> home(101).isSync());
        assertFalse(MCQPreferences.isOfflineResultSync(app));
        List<Map<String, Object>> sent = results();
        // The last stored upload must carry the 3 correct answers recorded for test 101.
        assertEquals(3, sent.get(sent.size() - 1).get("correct_ans"));
        assertEquals(before + 1, sent.size());
    }

    @Test
    public void bookmarkLimitRefusesNewOneButLetsUserRemove() throws Exception {
        MCQBaseMockTestBean question = question(1);
        assertTrue(toggleBookmark(question));
        assertTrue(isBookmarked(question));
        assertTrue(toggleBookmark(question));
        assertFalse(isBookmarked(question));

        inDb(() -> {
            // Fills the table straight through the database with 100 bookmarks, ids 5000 to 5099,
            // for test 101, category 1 and subcategory 11.
            for (int i = 0; i < 100; i++) db.toggleQuestion(question(5000 + i), 101, 1, 11);
            return null;
        });
        // Question 9999 is not bookmarked yet, so toggling it would add a 101st row. The task
        // reports false and the count stays at 100.
        assertFalse(toggleBookmark(question(9999)));
        assertEquals(100, (int) inDb(db::countRows));
        // Question 5000 is already bookmarked, so this toggle is a removal and is allowed at the
        // limit, leaving 99 rows.
        assertTrue(toggleBookmark(question(5000)));
        assertEquals(99, (int) inDb(db::countRows));
    }

    @Test
    public void syncingOneParentsCategoriesKeepsAnotherParentsOnes() throws Exception {
        insertCategories(1, "[{\"id\":5},{\"id\":6}]");
        insertCategories(2, "[{\"id\":5}]");
        insertCategories(1, "[{\"id\":6}]");
        assertEquals(List.of(5), inDb(() -> db.getCategoryLocalIds(2, "mcq_category", "cat_id", "sub_cat_id")));
    }

    @Test
    public void finishedTestUpdatesStatistics() throws Exception {
        ConfigManager.getInstance().setEnableStatistics(true);
        // The statistics JSON lists subcategory 11 and then test 101 with their titles. download
        // passes it through to downloadNormalMockTest.
        download(101, StatsJsonCreator.toJson(new ArrayList<>(Arrays.asList(new StatisticsLevel(11, "History"), new StatisticsLevel(101, "Ancient History")))));
        // A finished attempt with 2 correct and 0 wrong, so 2 of the 4 are skipped.
        finishAttempt(2, 0);
        new TaskSaveStatistics(app, 101, 1, 11).execute();
        await(() -> MCQStatsCreator.getStatsJsonData(app) != null);
        String stats = MCQStatsCreator.getStatsJsonData(app);
        assertTrue(stats, stats.contains("\"mockTestId\":101") && stats.contains("Ancient History"));
    }

    @Test
    public void dailyTestFillsCalendarAndPlayDataComesFromBackend() throws Exception {
        java.time.LocalDate today = java.time.LocalDate.now();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // BASIC_ISO_DATE formats today as yyyyMMdd digits with no separators.
        net.downloadNormalMockTestForDate(today.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), 95, "gk_main_host", instructionPresenter(done));
        await(() -> done.get() != null);
        AtomicReference<HashSet<MCQCalenderDay>> days = new AtomicReference<>();
        QuizManager.getInstance().getRepository(app).fetchCalendarDays(95, (set, ids) -> days.set(set));
        await(() -> days.get() != null);
        assertTrue(days.get().contains(MCQCalenderDay.from(today.getYear(), today.getMonthValue(), today.getDayOfMonth())));

        AtomicReference<List<MCQBaseMockTestBean>> play = new AtomicReference<>();
        QuizManager.getInstance().getRepository(app).downloadRandomTest("gk_main_host", true, "11,13", "sub_cat_id IN (11,13)", 3,
                new MCQCallback.OnDownload() {
                    public void onDownload(List<MCQBaseMockTestBean> list, MCQResultDataBean data) {
                        play.set(list);
                    }

                    public void onError(Exception e) {
                    }

                    public void openMCQ(boolean isOpen, String query) {
                    }
                });
        await(() -> play.get() != null);
        assertEquals(3, play.get().size());
    }

    @Test
    public void rankAndLeaderboardComeFromStoredResultsOfEachMonth() throws Exception {
        LoginSharedPrefUtil.setString("auto_id", "7007");
        AtomicReference<MCQTestRankBean> rank = new AtomicReference<>();
        net.uploadResult(result(102, 3, 0, 3), 45_000, syncCallback(rank::set, () -> {
        }));
        await(() -> rank.get() != null);
        assertEquals("1/2", rank.get().getUserTestRank() + "/" + rank.get().getTotalCount());

        assertEquals("2/3", leaderboard(true));
        assertEquals("0/1", leaderboard(false));
    }

    /**
     * Fetches one leaderboard page for user 7007 and this app's package, and returns it as
     * rank/total. thisMonth picks the current-month board or the other one.
     */
    private String leaderboard(boolean thisMonth) throws Exception {
        AtomicReference<MCQLeaderBoardDataBean> board = new AtomicReference<>();
        net.fetchLeaderBoardDataFromServer(0, thisMonth, 7007, app.getPackageName(), new callback.ResponseCallback<MCQLeaderBoardDataBean>() {
            public void onSuccess(MCQLeaderBoardDataBean response) {
                board.set(response);
            }

            public void onFailure(Exception e) {
            }
        });
        await(() -> board.get() != null);
        return board.get().getRank() + "/" + board.get().getTotal_count();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> results() {
        return (List<Map<String, Object>>) backend.store.get("mcq_results");
    }

    /**
     * Chains the whole download for one test. It fetches the category 1 list, stores it as home
     * rows, then downloads the test's questions with the given statistics JSON, which may be null.
     * It fails the calling test unless the download reports success.
     */
    private void download(int testId, String statistics) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        net.fetchMockTests(1, "gk_main_host", 999999999L, new MCQNetworkUtil.MockTest() {
            public void onFetchedMockTest(List<MCQMockBean> list, boolean isTestCategory) {
                repo.loadMockTestList(list, 1, "cat_id=1", false, l ->
                        net.downloadNormalMockTest(testId, 1, 11, null, "gk_main_host", statistics, instructionPresenter(done)));
            }

            public void onFetchedMockTestException(Exception e) {
            }

            public void onRetry(com.helper.callback.NetworkListener.Retry retry) {
            }
        });
        await(() -> done.get() != null);
        assertTrue(done.get());
    }

    /**
     * Creates an in-progress result row for test 101 in category 1, subcategory 11, and returns
     * its id from onInsertResult.
     */
    private long insertAttempt() throws Exception {
        AtomicReference<Long> id = new AtomicReference<>();
        repo.insertTestResult("Ancient History", "cat_id=1 AND mock_test_id=101", 1, 11, 101, testPresenter(id::set, () -> {
        }));
        await(() -> id.get() != null);
        return id.get();
    }

    /**
     * Inserts an attempt and completes it with 4 questions. Skipped is derived as 4 − correct −
     * wrong, for example (2, 0) gives 2 skipped. The data JSON is an empty object.
     */
    private void finishAttempt(int correct, int wrong) throws Exception {
        long id = insertAttempt();
        AtomicReference<Long> total = new AtomicReference<>();
        repo.updateTestResult(id, 4, 4 - correct - wrong, correct, wrong, System.currentTimeMillis() + 30_000, "{}",
                resultPresenter((t, text) -> total.set(t)));
        await(() -> total.get() != null);
    }

    /**
     * Asks the repository whether test 101 has an unfinished attempt to resume. It returns the
     * value passed to isResumeAvailable.
     */
    private boolean resumeAvailable() throws Exception {
        AtomicReference<Boolean> resume = new AtomicReference<>();
        repo.fetchTestResumeStatus(101, new MCQResult.Presenter() {
            public void isResumeAvailable(boolean available) {
                resume.set(available);
            }

            public void onUpdateResult(long totalTime, String timeTaken) {
            }
        });
        await(() -> resume.get() != null);
        return resume.get();
    }

    /**
     * Reads the single home row whose id matches. ArrayList.get(0) throws
     * IndexOutOfBoundsException if no such row is stored.
     */
    private MCQMockHomeBean home(int id) {
        ArrayList<MCQMockHomeBean> list = new ArrayList<>();
        inDb(() -> {
            db.fetchMockHomeList(null, list, "id=" + id);
            return null;
        });
        return list.get(0);
    }

    /**
     * Questions of test testId in category 1, read inside a transaction. The two trailing
     * arguments are passed as null.
     */
    private List<MCQBaseMockTestBean> questions(int testId) {
        return inDb(() -> db.fetchQuestions("cat_id=1 AND mock_test_id=" + testId, null, null));
    }

    /**
     * Runs the bookmark toggle task for test 101, category 1, subcategory 11. It returns the
     * result reported to onResponseCallback: true when the toggle was applied, false when it was
     * refused.
     */
    private boolean toggleBookmark(MCQBaseMockTestBean q) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        new TaskBookmarkUpdate(db, q, 101, 1, 11, new MCQResponseCallback<Boolean>() {
            public void onResponseCallback(Boolean result, String message) {
                done.set(result);
            }

            public void onCallback(Boolean result) {
            }
        }).execute();
        await(() -> done.get() != null);
        return done.get();
    }

    /**
     * Runs the bookmark check task for the question in test 101 and category 1, and returns
     * whether it was found.
     */
    private boolean isBookmarked(MCQBaseMockTestBean q) throws Exception {
        AtomicReference<Boolean> found = new AtomicReference<>();
        new TaskBookmarkCheck(db, q, 101, 1, found::set).execute();
        await(() -> found.get() != null);
        return found.get();
    }

    /**
     * Builds a minimal question carrying only an id, question text and answer "a". That is enough
     * for the bookmark tests, which key rows by id.
     */
    private static MCQBaseMockTestBean question(int id) {
        MCQBaseMockTestBean q = new MCQBaseMockTestBean();
        q.setId(id);
        q.setOptionQuestion("Question " + id);
        q.setOptionAns("a");
        return q;
    }

    /**
     * Builds a result for upload with category 1 and the given counts. Only these fields are
     * filled in.
     */
    private static MCQResultBean result(int testId, int correct, int wrong, int total) {
        MCQResultBean r = new MCQResultBean();
        r.setMockTestId(testId);
        r.setCatID(1);
        r.setCorrectAns(correct);
        r.setWrongAns(wrong);
        r.setNumberQue(total);
        return r;
    }

    private void insertCategories(int parentId, String json) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        repo.insertCategory(json, parentId, done::set);
        await(() -> done.get() != null);
    }

    /**
     * Runs the work inside a database transaction and hands its value out through an
     * AtomicReference, because the transaction callback itself returns null.
     */
    private <T> T inDb(Callable<T> work) {
        AtomicReference<T> out = new AtomicReference<>();
        db.runInTransaction(() -> {
            out.set(work.call());
            return null;
        });
        return out.get();
    }

    /**
     * Adapts download callbacks to a single flag: true or false from onTestDownloaded, and false
     * on any error. A waiting test therefore sees a value even when the download fails.
     */
    private static MCQInstruction.Presenter instructionPresenter(AtomicReference<Boolean> done) {
        return new MCQInstruction.Presenter() {
            public void onTestDownloaded(boolean success) {
                done.set(success);
            }

            public void onTestDownloadError(Exception e) {
                done.set(false);
            }
        };
    }

    /**
     * Adapts the test presenter so a caller can receive the inserted result id and learn when an
     * update finished. The loaded-data callback is ignored.
     */
    private static MCQTest.Presenter testPresenter(java.util.function.Consumer<Long> inserted, Runnable updated) {
        return new MCQTest.Presenter() {
            public void onDownloadDataFromDb(ArrayList<MCQBaseMockTestBean> list, MCQResultDataBean data) {
            }

            public void onInsertResult(long resultId) {
                inserted.accept(resultId);
            }

            public void onUpdateResult() {
                updated.run();
            }
        };
    }

    /**
     * Adapts the result presenter so a caller receives the total time and formatted time taken.
     * The resume callback is ignored.
     */
    private static MCQResult.Presenter resultPresenter(java.util.function.BiConsumer<Long, String> updated) {
        return new MCQResult.Presenter() {
            public void isResumeAvailable(boolean available) {
            }

            public void onUpdateResult(long totalTime, String timeTaken) {
                updated.accept(totalTime, timeTaken);
            }
        };
    }

    /**
     * Adapts the upload callback to a rank consumer on success and a Runnable on error.
     */
    private static MCQNetworkUtil.ResultSyncCallback syncCallback(java.util.function.Consumer<MCQTestRankBean> synced, Runnable failed) {
        return new MCQNetworkUtil.ResultSyncCallback() {
            public void onResultSynced(MCQTestRankBean rank) {
                synced.accept(rank);
            }

            public void onResultSyncedError(Exception e) {
                failed.run();
            }
        };
    }

    /**
     * Writes a static field by name, even a private one, through reflection. The null receiver
     * only works because the field is static; getDeclaredField throws NoSuchFieldException if the
     * class declares no such field.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

}

/*
 * End-to-end Robolectric tests of the MCQ screens against the test backend, each starting from the
 * state MCQScreenSupport prepares. Each test builds the intents the app would send, taps views by
 * id and waits with await for backend answers. It then checks visible texts, toasts, started
 * intents or stored rows. The tests cover category listing, bug reports, the rough pad, the
 * leaderboard, performance history online and offline, play and challenge modes, the browser and
 * sample screens, bookmarks, result history, and a full test run that is paused, resumed and
 * submitted.
 */
package com.landelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.config.ConfigProvider;
import com.config.config.ConfigManager;
import com.landelio.activity.MCQBugReportActivity;
import com.landelio.activity.MCQInstructionActivity;
import com.landelio.activity.MCQMockCategoryActivity;
import com.landelio.activity.MCQResultActivity;
import com.landelio.activity.MCQRoughEditorActivity;
import com.landelio.activity.MCQTestActivity;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.fragment.MCQMockCategoryFragment;
import com.landelio.network.MCQNetworkUtil;
import com.login.util.LoginSharedPrefUtil;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.login.session.LoginManager;
import app.mcq.repository.MockTestRepository;
import backend.Backend;
import quiz.QuizManager;
import quiz.ViewIds;
import repository.DatabaseHolder;
import repository.MockTestDatabase;
import support.TestBackend;
import com.landelio.activity.MCQBrowserActivity;
import com.landelio.activity.MCQInstructionActivitySample;
import com.landelio.activity.MCQLeaderBoardActivity;
import com.landelio.activity.MCQPerformanceActivity;
import com.landelio.activity.play.MCQPlayOptionActivity;
import com.landelio.activity.play.MCQSelectCategoryActivity;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQUtil;
import com.landelio.activity.MCQBookmarkListActivity;
import com.landelio.activity.MCQBookmarkViewActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.listeners.MCQTest;
import com.landelio.tasks.TaskBookmarkUpdate;
import quiz.ColorResourceKeys;
import quiz.DrawableResourceKeys;
import java.util.concurrent.atomic.AtomicReference;
import java.time.Duration;
import android.os.Looper;
import repository.MockTestDatabase;

@RunWith(RobolectricTestRunner.class)
public class MCQScreensTest extends MCQScreenSupport {
    @Test
    public void categoryScreenListsTestsAndSubCategoriesFromBackend() throws Exception {
        MCQMockCategoryActivity activity = openCategory();
        assertTrue(texts(activity).contains("Rivers and Mountains"));
        ((ViewPager) activity.findViewById(ViewIds.viewPager)).setCurrentItem(1);
        // Tests appear on the first pager page at once. Sub-category names are awaited only after
        // the pager moves to page 1.
        await(() -> texts(activity).contains("Geography"));
        assertTrue(texts(activity).contains("Science"));
    }

    @Test
    public void bugReportReachesBackendAndEmptyReportIsRefused() throws Exception {
        Intent intent = new Intent(app, MCQBugReportActivity.class).putExtra("question_id", "1001");
        MCQBugReportActivity activity = Robolectric.buildActivity(MCQBugReportActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(ViewIds.etEmail)).setText("user@example.com");
        // With only an email filled in, the submit is refused with a toast.
        activity.findViewById(ViewIds.btnSubmit).performClick();
        assertEquals("Please enter the error details.", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(ViewIds.etBugReport)).setText("Option B is misspelt");
        activity.findViewById(ViewIds.btnSubmit).performClick();
        // The backend keeps posted reports under mcq_errors. The list is fetched once and then
        // polled, because the post and its success toast arrive asynchronously.
        @SuppressWarnings("unchecked") List<Map<String, String>> sent = (List<Map<String, String>>) backend.store.get("mcq_errors");
        await(() -> sent.stream().anyMatch(p -> "Option B is misspelt".equals(p.get("message")) && "1001".equals(p.get("question_id"))));
        await(() -> "Your Report is submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void roughPadTakesStrokesAndClearGivesAFreshPad() {
        MCQRoughEditorActivity activity = Robolectric.buildActivity(MCQRoughEditorActivity.class).setup().visible().get();
        ViewGroup parent = activity.findViewById(ViewIds.rl_parent_view);
        View pad = parent.getChildAt(0);
        // The pad must consume both the down event and the move event that follows it.
        assertTrue(pad.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertTrue(pad.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 50, 50, 0)));
        // Clearing replaces the pad with a new view, so the parent still holds exactly one child,
        // but a different one.
        shadowOf(activity).clickMenuItem(ViewIds.action_clear);
        assertEquals(1, parent.getChildCount());
        assertNotSame(pad, parent.getChildAt(0));
    }


    /**
     * Returns the text of the view with this id, which must be a TextView or the cast throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardAsksForTheTabsMonth() throws Exception {
        // Marks a login as complete with auto id 502 before the leaderboard screen is built.
        LoginSharedPrefUtil.setBoolean("isLogComplete", true);
        LoginSharedPrefUtil.setString("auto_id", "502");
        backend.store.put("mcq_results", new java.util.concurrent.CopyOnWriteArrayList<>());
        // seedResults is private on the backend's McqApi class, so it is called through
        // reflection, and the list it returns replaces the empty one.
        java.lang.reflect.Method seed = backend.McqApi.class.getDeclaredMethod("seedResults", Backend.class);
        seed.setAccessible(true);
        backend.store.put("mcq_results", seed.invoke(null, backend));
        MCQLeaderBoardActivity activity = Robolectric.buildActivity(MCQLeaderBoardActivity.class).setup().visible().get();
        // This month's tab must show the seeded first and second names. The last-month tab must
        // then show a different first name.
        await(() -> "Asha".equals(text(activity, ViewIds.tvUser1)));
        assertEquals("Ravi", text(activity, ViewIds.tvUser2));
        activity.findViewById(ViewIds.tvLastMonth).performClick();
        await(() -> "Meera".equals(text(activity, ViewIds.tvUser1)));
        // A failed fetch leaves the tabs in reach, and tapping the same tab again asks once more.
        Object results = backend.store.remove("mcq_results");
        activity.findViewById(ViewIds.tvThisMonth).performClick();
        // Removing mcq_results makes the fetch fail, and that failure shows up as the error toast.
        await(() -> "Error in fetching data. Please try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(ViewIds.tvThisMonth).isShown());
        backend.store.put("mcq_results", results);
        activity.findViewById(ViewIds.tvThisMonth).performClick();
        await(() -> "Asha".equals(text(activity, ViewIds.tvUser1)));
    }

    @Test
    public void performanceListsTheUsersAttempts() throws Exception {
        // The intent that MCQClassUtil starts from a host activity for user 501 is reused to build
        // the performance screen.
        OneActivity host = Robolectric.buildActivity(OneActivity.class).setup().get();
        MCQClassUtil.openPerformanceActivity(host, "501");
        Intent intent = shadowOf(host).getNextStartedActivity();
        MCQPerformanceActivity activity = Robolectric.buildActivity(MCQPerformanceActivity.class, intent).setup().visible().get();
        await(() -> texts(activity).contains("Test 101"));
    }

    @Test
    public void performanceOpenedOfflineLoadsOnceThoughTheConnectionReturnsTwice() throws Exception {
        // The screen opens with no active network. The connection then comes back through a
        // connectivity broadcast, which must trigger the load.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        OneActivity host = Robolectric.buildActivity(OneActivity.class).setup().get();
        MCQClassUtil.openPerformanceActivity(host, "501");
        MCQPerformanceActivity activity = Robolectric.buildActivity(MCQPerformanceActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> texts(activity).contains("Test 101"));
        RecyclerView list = activity.findViewById(ViewIds.fragment_accuracy_recyclerview);
        int rows = list.getAdapter().getItemCount();
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // After a second broadcast, the shimmer must hide and the row count must stay the same, so
        // a returning connection adds no duplicate rows.
        await(() -> activity.findViewById(ViewIds.shimmer).getVisibility() == View.GONE);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void playByCategoryStartsATimedPlayTest() throws Exception {
        MCQCategoryProperty cat = new MCQCategoryProperty().setCatId(1).setTitle("GK").setHost("gk_main_host");
        Intent intent = new Intent(app, MCQPlayOptionActivity.class).putExtra("cat_property", cat);
        MCQPlayOptionActivity options = Robolectric.buildActivity(MCQPlayOptionActivity.class, intent).setup().visible().get();
        // Runs the option screen's posted work before its buttons are clicked.
        idle();
        options.findViewById(ViewIds.btn_play_by_category).performClick();
        Intent pick = next(MCQSelectCategoryActivity.class);
        MCQSelectCategoryActivity select = Robolectric.buildActivity(MCQSelectCategoryActivity.class, pick).setup().visible().get();
        await(() -> texts(select).contains("Geography"));
        ((RecyclerView) select.findViewById(ViewIds.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the sub-category row at position 1 must start a test whose property is marked as
        // play and has a positive time.
        MCQTestProperty play = (MCQTestProperty) awaitStarted(MCQTestActivity.class).getSerializableExtra("test_property");
        assertTrue(play.isPlay());
        assertTrue(play.getMockBean().getTestTime() > 0);
    }

    @Test
    public void challengeLevelStartsAPlayTestWithItsTime() throws Exception {
        MCQCategoryProperty cat = new MCQCategoryProperty().setCatId(1).setTitle("GK").setHost("gk_main_host");
        Intent intent = new Intent(app, MCQPlayOptionActivity.class).putExtra("cat_property", cat);
        MCQPlayOptionActivity options = Robolectric.buildActivity(MCQPlayOptionActivity.class, intent).setup().visible().get();
        idle();
        options.findViewById(ViewIds.btn_challenge).performClick();
        Intent levels = next(com.landelio.activity.play.MCQIntermediateActivity.class);
        // Choosing option_second on the level screen must start a test with a time of 15.
        Robolectric.buildActivity(com.landelio.activity.play.MCQIntermediateActivity.class, levels).setup().get().findViewById(ViewIds.option_second).performClick();
        Intent started = awaitStarted(MCQTestActivity.class);
        assertEquals(15, ((MCQTestProperty) started.getSerializableExtra("test_property")).getMockBean().getTestTime());
        // The test runs on the questions handed over, not on the database where they never were.
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, started).setup().get();
        WebView question = test.findViewById(ViewIds.wvQue);
        // Loaded question HTML and an activity that has not finished show that the test ran on the
        // questions carried by the intent.
        await(() -> shadowOf(question).getLastLoadDataWithBaseURL() != null);
        assertFalse(test.isFinishing());
    }

    @Test
    public void browserOneActivityAndSampleOpen() {
        Intent intent = new Intent(app, MCQBrowserActivity.class).putExtra("data", backend.url() + "page").putExtra("Title", "Policy");
        MCQBrowserActivity browser = Robolectric.buildActivity(MCQBrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(ViewIds.webView);
        // The browser must load exactly the URL passed under data.
        assertEquals(backend.url() + "page", shadowOf(web).getLastLoadedUrl());
        assertTrue(Robolectric.buildActivity(OneActivity.class).setup().get().findViewById(android.R.id.content) != null);
        MCQInstructionActivitySample sample = Robolectric.buildActivity(MCQInstructionActivitySample.class).setup().get();
        assertTrue(sample.findViewById(ViewIds.webViewInstruction) instanceof WebView);
    }


    /**
     * Saves question 1001, with answer "a", through TaskBookmarkUpdate and waits for
     * onResponseCallback; onCallback is left empty.
     */
    @Test
    public void bookmarkIsListedShownWithItsCorrectOptionAndRemoved() throws Exception {
        MCQBaseMockTestBean q = new MCQBaseMockTestBean();
        q.setId(1001);
        q.setOptionQuestion("Who built the Great Pyramid?");
        q.setOptionA("Khufu");
        q.setOptionB("Ramesses II");
        q.setOptionAns("a");
        AtomicReference<Boolean> saved = new AtomicReference<>();
        new TaskBookmarkUpdate(QuizManager.getInstance().getDbHelper(app), q, 101, 1, 11, new MCQResponseCallback<Boolean>() {
            public void onCallback(Boolean result) {
            }

            public void onResponseCallback(Boolean result, String message) {
                saved.set(result);
            }
        }).execute();
        await(() -> saved.get() != null);
        QuizManager.getInstance().openBookmarks(app);
        MCQBookmarkListActivity list = Robolectric.buildActivity(MCQBookmarkListActivity.class, next(MCQBookmarkListActivity.class)).setup().visible().get();
        await(() -> texts(list).contains("Who built the Great Pyramid?"));
        RecyclerView rows = list.findViewById(ViewIds.recycler_view);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MCQBookmarkViewActivity view = Robolectric.buildActivity(MCQBookmarkViewActivity.class, next(MCQBookmarkViewActivity.class)).setup().get();
        idle();
        // Answer "a" marks option one as correct. Its row must get the correct-option background,
        // and its HTML must contain the correct-answer colour.
        assertEquals(DrawableResourceKeys.correctOptionBg, shadowOf(view.findViewById(ViewIds.llOptionOne).getBackground()).getCreatedFromResId());
        WebView optionA = view.findViewById(ViewIds.wvOptionOne);
        assertTrue(shadowOf(optionA).getLastLoadDataWithBaseURL().data.contains(MCQUtil.getColor(view, ColorResourceKeys.correctAnswer)));
        // Delete is tapped on the list screen's row, which stays live, and the adapter must then
        // become empty.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.iv_delete).performClick();
        await(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void resultHistoryOpensTheResultOfTheMockTest() throws Exception {
        MockTestRepository repo = MockTestRepository.getInstance(app);
        AtomicReference<Long> id = new AtomicReference<>();
        // Inserts a result row for test 101 and, once its id is known, updates that row with the
        // counts 4, 1, 2 and 1 and a finish time 30 seconds ahead. The result screen later has to
        // show "Correct: 2" and "Wrong: 1".
        repo.insertTestResult("Ancient History", "cat_id=1 AND mock_test_id=101", 1, 11, 101, new MCQTest.Presenter() {
            public void onDownloadDataFromDb(ArrayList<MCQBaseMockTestBean> list, MCQResultDataBean data) {
            }

            public void onInsertResult(long resultId) {
                id.set(resultId);
            }

            public void onUpdateResult() {
            }
        });
        await(() -> id.get() != null);
        AtomicReference<String> done = new AtomicReference<>();
        repo.updateTestResult(id.get(), 4, 1, 2, 1, System.currentTimeMillis() + 30_000, "{}", new MCQResult.Presenter() {
            public void isResumeAvailable(boolean available) {
            }

            public void onUpdateResult(long totalTime, String timeTaken) {
                done.set(timeTaken);
            }
        });
        await(() -> done.get() != null);
        MCQMockCategoryActivity category = openCategory();
        ((ViewPager) category.findViewById(ViewIds.viewPager)).setCurrentItem(2);
        // The result list fragment sits on page 2 of the category pager, and its RecyclerView is
        // found through the fragment manager.
        RecyclerView rows = null;
        for (Fragment f : category.getSupportFragmentManager().getFragments())
            if (f instanceof com.landelio.fragment.MCQResultListFragment) rows = f.getView().findViewById(ViewIds.rv_result);
        RecyclerView results = rows;
        // texts is called inside the poll to force a layout, so the first row's holder can exist.
        await(() -> { texts(category); return results.findViewHolderForAdapterPosition(0) != null; });
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = awaitStarted(MCQResultActivity.class);
        // Clicking the row must open MCQResultActivity with the property of test 101.
        assertEquals(101, ((MCQTestProperty) intent.getSerializableExtra("result_property")).getTestId());
        MCQResultActivity result = Robolectric.buildActivity(MCQResultActivity.class, intent).setup().visible().get();
        await(() -> texts(result).contains("Correct: 2"));
        assertTrue(texts(result).contains("Wrong: 1"));
    }

    @Test
    public void testIsTakenFromInstructionsPausedResumedFromTheListAndSubmitted() throws Exception {
        gk.mokerlib.MainApplication.getInstance().getMcqSdk();
        MCQMockCategoryActivity category = openCategory();
        // The test at list position 1 is opened from the instructions screen here, and the same
        // row is tapped again after the pause.
        testList(category).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent instruction = next(MCQInstructionActivity.class);
        MCQInstructionActivity instructions = Robolectric.buildActivity(MCQInstructionActivity.class, instruction).setup().get();
        instructions.findViewById(ViewIds.btnStartTest).performClick();
        Intent testIntent = awaitStarted(MCQTestActivity.class);
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, testIntent).setup().visible().get();
        // The screen draws its own header row, and the question grid its own background.
        assertNull(test.getSupportActionBar());
        assertNotNull(test.findViewById(ViewIds.H0).getBackground());
        WebView question = test.findViewById(ViewIds.wvQue);
        await(() -> shadowOf(question).getLastLoadDataWithBaseURL() != null
                && shadowOf(question).getLastLoadDataWithBaseURL().data.contains("Great Pyramid"));
        test.findViewById(ViewIds.llOne).performClick();
        assertTrue("the bookmark icon shows", test.findViewById(ViewIds.Y).isShown());
        test.findViewById(ViewIds.Y).performClick();
        // Moves the main looper clock forward two minutes, so the test timer runs for two minutes
        // before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("1", ((TextView) test.findViewById(ViewIds.h2)).getText().toString());
        assertNotNull("the pause button shows", ((android.widget.ImageView) test.findViewById(ViewIds.g0)).getDrawable());
        test.findViewById(ViewIds.g0).performClick();
        // Confirming the dialog's positive button must finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(test::isFinishing);

        MCQMockCategoryActivity again = openCategory();
        // When the category is reopened, the row shows Resume, and tapping it starts
        // MCQTestActivity directly, without the instructions screen.
        await(() -> texts(again).contains("Resume"));
        testList(again).findViewHolderForAdapterPosition(1).itemView.performClick();
        MCQTestActivity resumed = Robolectric.buildActivity(MCQTestActivity.class, next(MCQTestActivity.class)).setup().visible().get();
        await(() -> "1".equals(((TextView) resumed.findViewById(ViewIds.h2)).getText().toString()));
        // Ten minutes less the two taken before the pause.
        String time = ((TextView) resumed.findViewById(ViewIds.b3)).getText().toString();
        // Ten minutes less two gives 08:00. A few seconds counted after the resume bring the
        // reading down to 07:5x, so only that prefix is checked.
        assertTrue(time, time.startsWith("07:5"));
        resumed.findViewById(ViewIds.C).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = awaitStarted(MCQResultActivity.class);
        assertEquals(101, ((com.landelio.bean.MCQTestProperty) result.getSerializableExtra("result_property")).getTestId());
        MockTestDatabase db = QuizManager.getInstance().getDbHelper(app);
        AtomicReference<Boolean> completed = new AtomicReference<>();
        // Reads the stored result for test 101 inside runInTransaction. The lambda has to return a
        // value, so it returns null and passes the flag out through completed.
        db.runInTransaction(() -> {
            completed.set(db.getResultByMockTest(101).isCompleted());
            return null;
        });
        assertTrue(completed.get());
        // The question bookmarked during the test is listed under MCQ Bookmarks.
        QuizManager.getInstance().openBookmarks(app);
        MCQBookmarkListActivity bookmarks = Robolectric.buildActivity(MCQBookmarkListActivity.class, next(MCQBookmarkListActivity.class)).setup().visible().get();
        // This title matches the question text loaded during the test, not the shorter one that
        // the other bookmark test saves.
        await(() -> texts(bookmarks).contains("Who built the Great Pyramid of Giza?"));
    }

    /**
     * Returns the list inside the attached MCQMockCategoryFragment. It returns null when no such
     * fragment is attached, and the last one found when there are several.
     */
    private static RecyclerView testList(MCQMockCategoryActivity category) {
        RecyclerView list = null;
        for (Fragment f : category.getSupportFragmentManager().getFragments())
            if (f instanceof MCQMockCategoryFragment) list = f.getView().findViewById(ViewIds.recycler_view);
        return list;
    }
}

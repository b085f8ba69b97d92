/*
 * Robolectric tests that cover the app start, the home screen's sections, the paid mock-test gates
 * and packages, settings, night mode and pushed notifications. Before each test, setUp starts the
 * shared backend and clears the login preferences. After each test, forgetActivities empties
 * AppCompat's static set of tracked delegates and night mode goes back to day. Screens are
 * chained: a click records an Intent on the application shadow, next pops it, and the test builds
 * the next activity from it. settle pumps both the main looper and real time, so background loads
 * can post their results.
 */
package home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.login.activity.LibLoginUserDataActivity;
import com.login.util.LoginSharedPrefUtil;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotification;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.SettingActivity;
import gk.mokerlib.activity.SplashActivity;
import gk.mokerlib.bean.NotificationListBean;
import gk.mokerlib.fragment.GkHomeFragment;
import gk.mokerlib.fragment.NotificationListFragment;
import gk.mokerlib.paid.PaidMCQHomeActivity;
import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.activity.PackageActivity;
import gk.mokerlib.paid.activity.PaidHomeActivity;
import gk.mokerlib.paid.activity.PaidResultActivity;
import gk.mokerlib.paid.activity.ShowFullAdActivity;
import gk.mokerlib.paid.setting.LanguageSettingActivity;
import gk.mokerlib.util.AppPreferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, the home screen's sections, the paid mock-test area, settings and notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application, refreshed for each test.
     */
    private Application app;

    @Before
    public void setUp() {
        support.TestBackend.get();
        // The application is taken again in each setUp, because Robolectric gives every test a
        // fresh one.
        app = RuntimeEnvironment.getApplication();
        // The process-wide LoginManager keeps the first test's preference file, with any login in it.
        LoginSharedPrefUtil.clearPreferences();
    }

    @After
    public void dayModeBack() throws Exception {
        // Tracked activities are cleared before the mode is reset, so the mode change does not try
        // to recreate them.
        forgetActivities();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** AppCompat recreates every activity it tracks when the mode changes; earlier tests' activities can't be. */
    private static void forgetActivities() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The static field is private, so it is opened by reflection.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    private static void settle() throws InterruptedException {
        // Fifteen rounds of 200 ms of looper time and a 40 ms real sleep come to about 3 s of
        // simulated time and 0.6 s of wall time. The sleep lets worker threads post their results,
        // and the following idle runs them.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(40);
        }
    }

    private Intent next() {
        // Pops the oldest Intent started anywhere in the app, or null once none remain; the tests
        // that expect nothing to open rely on that null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String cls(Intent intent) {
        // A missing start becomes null, so assertEquals reports it as a mismatch and no
        // NullPointerException is thrown.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void loggedIn() {
        // The user id 7 matches the user_id sent in the result upload in the package test.
        LoginSharedPrefUtil.setString("auto_id", "7");
        LoginSharedPrefUtil.setBoolean("isLogComplete", true);
        LoginSharedPrefUtil.setBoolean("isRegComplete", true);
    }

    private PaidMCQHomeActivity startHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen decides where to go after its own loading, so the looper and real time
        // are let run before the started Intent is read.
        settle();
        Intent home = next();
        assertEquals(PaidMCQHomeActivity.class.getName(), cls(home));
        // Home is built from the splash Intent so that any extras it carries reach the activity.
        PaidMCQHomeActivity activity = Robolectric.buildActivity(PaidMCQHomeActivity.class, home).setup().get();
        settle();
        return activity;
    }

    private static Fragment shown(PaidMCQHomeActivity home) {
        // Whatever fragment currently sits in the home container, used to tell which tab is
        // showing.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    @Test
    public void startOpensHomeWhoseSectionsOpenTheirFeatures() throws Exception {
        PaidMCQHomeActivity home = startHome();
        assertSame(home, PaidMCQHomeActivity.getInstance());
        assertTrue(shown(home) instanceof GkHomeFragment);
        // Any Intent left over from starting home is discarded, so each click below is paired with
        // its own started screen.
        next();
        home.findViewById(R.id.llTopic).performClick();
        assertEquals("gk.mokerlib.activity.ImpCategoryActivity", cls(next()));
        home.findViewById(R.id.imageItem3).performClick();
        assertEquals("gk.mokerlib.activity.CategoryActivity", cls(next()));
        home.findViewById(R.id.section_categories).performClick();
        assertEquals("gk.mokerlib.activity.CategoryActivity", cls(next()));
        home.findViewById(R.id.section_mcq).performClick();
        assertEquals("gk.mokerlib.activity.CalenderActivity", cls(next()));
        home.findViewById(R.id.section_inbox).performClick();
        // Switching to the inbox is a fragment change, which only commits once the looper runs.
        settle();
        assertTrue(shown(home) instanceof NotificationListFragment);
        shadowOf(home).clickMenuItem(R.id.home_settings);
        assertEquals(SettingActivity.class.getName(), cls(next()));
        shadowOf(home).clickMenuItem(R.id.home_bookmarks);
        assertEquals("com.landelio.activity.MCQBookmarkListActivity", cls(next()));
        shadowOf(home).clickMenuItem(R.id.home_vocabulary);
        assertEquals("gk.mokerlib.editorial.WordsActivity", cls(next()));
        shadowOf(home).clickMenuItem(R.id.home_ncert);
        Intent ncert = next();
        assertEquals("gk.mokerlib.ncert.activity.ClassesActivity", cls(ncert));
        // The NCERT classes screen is built from the menu's Intent, and its tab layout must have
        // three tabs.
        assertEquals(3, ((com.google.android.material.tabs.TabLayout) Robolectric.buildActivity(
                gk.mokerlib.ncert.activity.ClassesActivity.class, ncert).setup().get().findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void paidAreaPassesLoginLanguageAndExamGatesThenListsPackages() throws Exception {
        MainApplication.getInstance().getPaidSdk().open();
        // With no login stored, opening the paid area starts a login screen first.
        assertNotNull("login is asked for first", next());
        loggedIn();
        // Reporting a successful login moves the flow on to the language gate.
        MainApplication.getInstance().notifyLoginSuccess(true);
        Intent language = next();
        assertEquals(LanguageSettingActivity.class.getName(), cls(language));
        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, language).setup().get();
        // Picking the second language row turns English off, and that unlocks the exam gate.
        shadowOf((ListView) languages.findViewById(R.id.lv_paid_items)).performItemClick(1);
        assertFalse(gk.mokerlib.setting.SettingPreference.isLanguageEnglish(app));
        Intent exam = next();
        assertEquals(ExamSelectionActivity.class.getName(), cls(exam));
        ExamSelectionActivity exams = Robolectric.buildActivity(ExamSelectionActivity.class, exam).setup().get();
        settle();
        shadowOf((ListView) exams.findViewById(R.id.lv_paid_items)).performItemClick(0);
        Intent paidHome = next();
        assertEquals(PaidHomeActivity.class.getName(), cls(paidHome));
        PaidHomeActivity packages = Robolectric.buildActivity(PaidHomeActivity.class, paidHome).setup().get();
        settle();
        ListView list = packages.findViewById(R.id.lv_paid_items);
        // The first package title comes from the stub data in the chosen non-English language.
        assertEquals("एसएससी सीजीएल फुल मॉक पैक", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(PackageActivity.class.getName(), cls(next()));

        // A user who skipped the login passes the exam step with no exam chosen: packages still show.
        gk.mokerlib.paid.util.SharedPrefUtil.setInt(app, "exam_id", 0);
        // The same Intent is reused, so the only change from the earlier run is the stored exam id
        // of 0.
        PaidHomeActivity noExam = Robolectric.buildActivity(PaidHomeActivity.class, paidHome).setup().get();
        settle();
        assertTrue(((ListView) noExam.findViewById(R.id.lv_paid_items)).getAdapter().getCount() > 0);
    }

    private RecyclerView openPackage() throws Exception {
        // Package 501 in the stub data holds a free test first and a priced test second.
        Intent intent = new Intent(app, PackageActivity.class).putExtra("cat_id", 501);
        PackageActivity activity = Robolectric.buildActivity(PackageActivity.class, intent).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        list.measure(0, 0);
        // RecyclerView rows only exist as children after a measure and layout; a 1000 by 2000
        // frame leaves room for the rows read here.
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // Reads the text of one view inside a laid-out row; the row must be on screen, or
        // getChildAt returns null.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void packageKeepsPricedTestLockedStartsFreeTestAndOpensAttemptedResult() throws Exception {
        loggedIn();
        RecyclerView list = openPackage();
        assertEquals("SSC Free Mock 1", rowText(list, 0, R.id.tv_mock_title));
        assertEquals("Free", rowText(list, 0, R.id.tv_mock_status));
        assertEquals("Locked", rowText(list, 1, R.id.tv_mock_status));
        // Tapping a locked test opens the premium list instead of the test.
        list.getChildAt(1).performClick();
        assertEquals("com.payment.activity.PMTPremiumListActivity", cls(next()));
        assertNull("a locked test does not start", next());
        list.getChildAt(0).performClick();
        // A free test starts after a background step, so the looper is let run first.
        settle();
        assertEquals("com.landelio.activity.MCQTestActivity", cls(next()));

        // The test's result reaches the backend as the test screen uploads it.
        String base = System.getProperty("gk.config.url").replace("config", "leaderboard_host/save-mcq-result");
        HttpURLConnection post = (HttpURLConnection) new URL(base).openConnection();
        post.setDoOutput(true);
        // One correct and one wrong answer out of two questions, for user 7 and test 9001; the
        // result screen later shows this as "Score: 1/2".
        post.getOutputStream().write("user_id=7&mock_test_id=9001&cat_id=9001&correct_ans=1&wrong_ans=1&total_que=2&time_taken=60"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        // Reopening the package reloads its rows, so the attempted test now shows its result
        // status.
        list = openPackage();
        assertEquals("Result", rowText(list, 0, R.id.tv_mock_status));
        list.getChildAt(0).performClick();
        // An ad screen starts first, and the result Intent follows it as the next started
        // activity.
        assertEquals("the ad screen opens over the result", ShowFullAdActivity.class.getName(), cls(next()));
        Intent result = next();
        assertEquals(PaidResultActivity.class.getName(), cls(result));
        PaidResultActivity screen = Robolectric.buildActivity(PaidResultActivity.class, result).setup().get();
        settle();
        assertEquals("Score: 1/2", ((ListView) screen.findViewById(R.id.lv_paid_items)).getAdapter().getItem(1));
    }

    @Test
    public void languageChangeReloadsHomeAndSettingsRowWorks() throws Exception {
        startHome();
        // The flag is set to true first, so the false checked below proves that the language
        // change reset it.
        GkHomeFragment.isLoaded = true;
        LanguageSettingActivity.open(app);
        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, next()).setup().get();
        shadowOf((ListView) languages.findViewById(R.id.lv_paid_items)).performItemClick(1);
        settle();
        assertFalse("the home tab reloads in the new language", GkHomeFragment.isLoaded);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.activity_recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The first settings row needs a login, and setUp cleared it, so the row only shows a
        // toast.
        rows.getChildAt(0).performClick();
        assertEquals("You are not logged in.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedNightModeIsAppliedAtNextStart() throws Exception {
        // Day mode is stored as false, which marks night mode for the next start.
        AppPreferences.setDayMode(app, false);
        forgetActivities();
        Method attach = MainApplication.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        // Calling attachBaseContext on a fresh application object imitates a new process start
        // that reads the stored mode.
        attach.invoke(new MainApplication(), app.getBaseContext());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                settings.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        TypedValue background = new TypedValue();
        settings.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // A luminance below 0.1 means the theme's resolved background is close to black.
        assertTrue("the screen is dark", Color.luminance(background.data) < 0.1f);
    }

    @Test
    public void pushedNotificationIsStoredOnceAndOpensItsTarget() throws Exception {
        // The payload carries type 5 and target id 502, which later become the package screen's
        // cat_id.
        JSONObject data = new JSONObject().put("type", 5).put("nv_one", 10).put("data", 502);
        INotification pushed = OneSignal.receive("uuid-1", "New pack", "Try the bank pack", data);
        assertNotNull("shown in the tray while no screen is open", pushed);
        // A second delivery with the same id returns null and adds no inbox row.
        assertNull("the same notification again is dropped", OneSignal.receive("uuid-1", "New pack", "again", data));
        List<NotificationListBean> inbox = new ArrayList<>();
        MainApplication.getInstance().getDbHelper().fetchNotificationList(inbox);
        assertEquals(1, inbox.size());
        assertEquals("New pack", inbox.get(0).getTitle());

        OneSignal.click(pushed);
        Intent splash = next();
        assertEquals(SplashActivity.class.getName(), cls(splash));
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        settle();
        Intent home = next();
        // The splash passes the payload's 502 on to home as the data extra.
        assertEquals(502, home.getIntExtra("data", 0));
        Robolectric.buildActivity(PaidMCQHomeActivity.class, home).setup();
        settle();
        Intent target = next();
        assertEquals(PackageActivity.class.getName(), cls(target));
        assertEquals(502, target.getIntExtra("cat_id", 0));
        // Building home with a saved-state Bundle imitates a recreation; the payload must not open
        // its target a second time.
        Robolectric.buildActivity(PaidMCQHomeActivity.class, home).setup(new Bundle());
        settle();
        assertNull("a recreated home does not open the notification again", next());

        PaidMCQHomeActivity activity = startHome();
        activity.findViewById(R.id.section_inbox).performClick();
        settle();
        RecyclerView rows = activity.findViewById(R.id.mRecyclerView);
        rows.measure(0, 0);
        // The inbox rows need a layout before getChildAt can return them.
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        assertEquals("tapping an inbox row opens it through the splash", SplashActivity.class.getName(), cls(next()));
        ((NotificationListFragment) shown(activity)).onCustomClick(0, true);
        MainApplication.getInstance().getDbHelper().fetchNotificationList(inbox);
        assertTrue(inbox.isEmpty());
    }

    @Test
    public void profileBannerShowsAnIncompleteProfileAndOpensItsEditor() throws Exception {
        loggedIn();
        for (String field : new String[]{"name", "email", "city", "gender"}) {
            // Four profile fields are filled here, and five more further down complete the
            // profile.
            LoginSharedPrefUtil.setString("lib_login_metadata_data_" + field, "filled");
        }
        // The controller is kept so the same home can be paused and resumed after the profile
        // changes.
        ActivityController<PaidMCQHomeActivity> home = Robolectric.buildActivity(PaidMCQHomeActivity.class).setup();
        View banner = home.get().findViewById(R.id.lib_profile_status_container);
        assertTrue(banner.isShown());
        assertEquals("Profile Completed : 50%", ((TextView) banner.findViewById(R.id.lib_profile_status_text)).getText().toString());
        banner.performClick();
        assertEquals(LibLoginUserDataActivity.class.getName(), cls(next()));

        for (String field : new String[]{"mobile_number", "class", "stream", "state", "dob"}) {
            LoginSharedPrefUtil.setString("lib_login_metadata_data_" + field, "filled");
        }
        // Pausing and resuming makes home check the profile again, and with all fields filled the
        // banner hides.
        home.pause().resume();
        assertFalse("a complete profile hides it", banner.isShown());
    }
}

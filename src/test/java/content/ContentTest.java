/*
 * Runs the article screens under MainApplication and checks their content against the DbHelper
 * database and the backend from TestBackend.get(). Some tests seed the database from
 * stubs/backend/data/content-articles.json through storeArticles, while others let the screen
 * fetch from the backend. They wait with await until shows finds a title on screen, then read back
 * the database, the last started intent, toasts or dialogs. The rank test also posts results to
 * the backend over HTTP before opening the dialog.
 */
package content;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.AndroidDownloadFileByProgressBarActivity;
import gk.mokerlib.activity.ArticleCalenderActivity;
import gk.mokerlib.activity.BrowserActivity;
import gk.mokerlib.activity.CalenderActivity;
import gk.mokerlib.activity.CategoryActivity;
import gk.mokerlib.activity.ImpCategoryActivity;
import gk.mokerlib.activity.SearchActivity;
import gk.mokerlib.activity.DescActivity;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.editorial.ETVocubModel;
import gk.mokerlib.editorial.WordsActivity;
import gk.mokerlib.ncert.activity.ClassesActivity;
import gk.mokerlib.util.AppData;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.MockTestRankUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.find;

/** Articles from the backend replacement, by category, date and search; PDFs; the reader's favourite and font; the word store; NCERT back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ContentTest {

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string; a
     * match counts only if it isShown, and a hidden match does not stop the search of its
     * siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static DbHelper db() {
        return DbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the stub file by a path relative to the working directory, parses it into ServerBean
     * objects with a TypeToken, and inserts the first five under category 80 with both flags
     * false.
     */
    private static void storeArticles() throws Exception {
        List<ServerBean> articles = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/backend/data/content-articles.json").toPath()), "UTF-8"),
                new TypeToken<List<ServerBean>>() {
                }.getType());
        db().insertArticle(articles.subList(0, 5), 80, false, false);
    }

    @Test
    public void categoryListLoadsArticlesFromBackendAndShowsTitles() throws Exception {
        // The returned backend is unused; the call is made so the backend is ready before the
        // screen fetches.
        support.TestBackend.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("cat_id", 80).putExtra("Title", "Current Affairs").putExtra("data", false);
        Activity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> shows(root, "Parliament passes the new education bill"));
        ArrayList<ListBean> stored = new ArrayList<>();
        // fetchHomeData fills the list using the given WHERE clause, here category 80; the first
        // stored row is expected to be article 1205 with the date the backend sent.
        db().fetchHomeData(stored, DbHelper.COLUMN_CAT_ID + "=80", 80, false);
        assertEquals(1205, stored.get(0).getId());
        assertEquals("2026-12-15", stored.get(0).getDate());
    }

    @Test
    public void favTabShowsNewFavouriteAfterRotation() throws Exception {
        storeArticles();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("cat_id", 80).putExtra("data", false);
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        // recreate tears the activity down and builds it again, as a rotation would.
        controller.recreate();
        // The article is marked as a favourite only after recreation, so the tab has to read it
        // from the database after the rotation.
        db().updateArticle(1204, DbHelper.COLUMN_FAV, 1, 80);
        CategoryActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position; position 1 is the favourite tab.
        View fav = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
        await(() -> shows(fav, "Central bank keeps the repo rate unchanged"));
    }

    @Test
    public void readerSavesFavouriteAndChangesFontSize() throws Exception {
        storeArticles();
        // data is the article id and query the WHERE clause that the reader pages through.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescActivity.class)
                .putExtra("data", 1204).putExtra("query", DbHelper.COLUMN_CAT_ID + "=80").putExtra("cat_id", 80).putExtra("web_view", false);
        DescActivity activity = Robolectric.buildActivity(DescActivity.class, intent).setup().get();
        // Waits until the reader has loaded the list and moved to index 1, where article 1204 is
        // expected.
        await(() -> activity.getPosition() == 1);
        // clickMenuItem returns true only when the menu item was found and handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add_to_fav));
        ArrayList<ListBean> favourites = new ArrayList<>();
        db().fetchHomeData(favourites, DbHelper.COLUMN_FAV + "=1 AND " + DbHelper.COLUMN_CAT_ID + "=80", 80, false);
        assertEquals(1, favourites.size());
        assertEquals(1204, favourites.get(0).getId());

        // One increase and one decrease must bring the stored font size back to where it started.
        int size = AppPreferences.getFontSize(activity);
        activity.onIncreaseFontSize();
        assertEquals(size + 1, AppPreferences.getFontSize(activity));
        activity.onDecreaseFontSize();
        assertEquals(size, AppPreferences.getFontSize(activity));
    }

    @Test
    public void savedWordIsKeptOnceListedAndDeleted() throws Exception {
        // Saving the same word twice keeps a single row, whose meaning is the later one.
        db().insertWord("bill", "draft law");
        db().insertWord("bill", "विधेयक");
        ArrayList<ETVocubModel> words = new ArrayList<>();
        db().fetchVocubData(words);
        assertEquals(1, words.size());
        assertEquals("विधेयक", words.get(0).getMeaning());

        Activity activity = Robolectric.buildActivity(WordsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> shows(root, "bill"));
        await(() -> root.findViewById(R.id.llDelete) != null);
        // Deletion has to remove the word both from the screen and from the database.
        root.findViewById(R.id.llDelete).performClick();
        await(() -> !shows(root, "bill"));
        words.clear();
        db().fetchVocubData(words);
        assertTrue(words.isEmpty());
    }

    @Test
    public void backLeavesNcertClasses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassesActivity.class).putExtra("booktype", "NCERT Books");
        Activity activity = Robolectric.buildActivity(ClassesActivity.class, intent).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dateScreenListsThatDaysArticlesAndKeepsOneDateClause() throws Exception {
        support.TestBackend.get();
        // Registers an empty CategoryProperty for category 80; the search action is expected to
        // pass it on as the "property" extra.
        AppData.getInstance().getCategoryPropertyHashMap().put(80, new CategoryProperty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCalenderActivity.class)
                .putExtra("Title", "Current Affairs").putExtra("date", "2026Dec15").putExtra("is_load", true)
                .putExtra("cat_id", 80).putExtra("query", DbHelper.COLUMN_CAT_ID + "=80");
        Activity activity = Robolectric.buildActivity(ArticleCalenderActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> shows(root, "Central bank keeps the repo rate unchanged"));
        // Only articles from the requested day are listed.
        assertFalse(shows(root, "State elections announced for spring"));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertNotNull(shadowOf(activity).getNextStartedActivity().getSerializableExtra("property"));
        // Taps the same row twice and expects the same query each time: the category clause plus
        // exactly one date clause, so a repeated tap must not append the date again.
        for (int i = 0; i < 2; i++) {
            ((View) find(root, "Central bank keeps the repo rate unchanged").getParent().getParent()).performClick();
            String query = shadowOf(activity).getNextStartedActivity().getStringExtra("query");
            assertEquals(DbHelper.COLUMN_CAT_ID + "=80 AND date = '2026-12-15'", query);
        }
    }

    @Test
    public void pdfDownloadsFromBackendThenOpensInBrowser() throws Exception {
        support.TestBackend.get();
        // The config has to be loaded before the base URL read below is valid.
        MainApplication.getInstance().getConfigManagerInstance().loadConfig();
        await(() -> MainApplication.getInstance().getConfigManagerInstance().isConfigLoaded());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidDownloadFileByProgressBarActivity.class)
                .putExtra("imagename", "capsule-november.pdf").putExtra("bookid", 3102).putExtra("isAdvanced", false)
                .putExtra("host", "download_pdf").putExtra("Category", AppPreferences.getBaseUrl(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(AndroidDownloadFileByProgressBarActivity.class, intent).setup().get();
        await(activity::isFinishing);
        // The file is stored under the book id and name, and the browser gets that as the relative
        // path "3102/capsule-november.pdf".
        assertTrue(AndroidDownloadFileByProgressBarActivity.getFile(activity, 3102, "capsule-november.pdf").exists());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("3102/capsule-november.pdf", browser.getStringExtra("data"));
    }

    @Test
    public void searchListsMatchingTitlesOrSaysNoData() throws Exception {
        storeArticles();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", 80);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // onQueryTextChange is called directly, as the search view would call it while the user
        // types.
        activity.onQueryTextChange("repo");
        await(() -> shows(root, "Central bank keeps the repo rate unchanged"));
        assertFalse(shows(root, "Export figures rise for the third month"));
        activity.onQueryTextChange("no such words");
        // A query that matches no title is expected to end with the "No Data Found" toast.
        await(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void importantUpdatesListAndBookmarkOne() throws Exception {
        support.TestBackend.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImpCategoryActivity.class).putExtra("cat_id", 96).putExtra("Title", "Jobs");
        Activity activity = Robolectric.buildActivity(ImpCategoryActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> shows(root, "Railway recruitment for 5000 posts") && shows(root, "Bank clerk exam dates released"));
        ((View) find(root, "Bank clerk exam dates released").getParent()).findViewById(R.id.ivFavorite).performClick();
        // Moves the main looper clock on by one second so that delayed work from the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A copy of the intent with type true opens the bookmarks view, where only the bookmarked
        // item should appear.
        Intent bookmarks = new Intent(intent).putExtra("type", true);
        Activity saved = Robolectric.buildActivity(ImpCategoryActivity.class, bookmarks).setup().get();
        View savedRoot = saved.getWindow().getDecorView();
        await(() -> shows(savedRoot, "Bank clerk exam dates released"));
        assertFalse(shows(savedRoot, "Railway recruitment for 5000 posts"));
    }

    @Test
    public void bookmarkPullToRefreshStopsSpinning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImpCategoryActivity.class).putExtra("cat_id", 96).putExtra("type", true);
        ImpCategoryActivity activity = Robolectric.buildActivity(ImpCategoryActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        refresh.setRefreshing(true);
        // On the bookmarks view, a refresh has to turn the spinner off before onRefresh returns.
        activity.onRefresh();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void rankDialogShowsRankFromLeaderboard() throws Exception {
        support.TestBackend.get();
        // Results of the day's test: user 8 scored more than user 7, user 9 less.
        for (String result : new String[]{"8&correct_ans=19", "9&correct_ans=10", "7&correct_ans=18"}) {
            // Builds the leaderboard URL from the gk.config.url system property by replacing
            // "config" with "leaderboard_host/save-mcq-result".
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("gk.config.url")
                    .replace("config", "leaderboard_host/save-mcq-result")).openConnection();
            post.setDoOutput(true);
            // A form body; each entry in the loop completes it with the user id and that user's
            // correct answers.
            post.getOutputStream().write(("mock_test_id=20261215&cat_id=95&wrong_ans=0&total_que=20&time_taken=60000&user_id=" + result).getBytes("UTF-8"));
            assertEquals(200, post.getResponseCode());
        }
        // Makes user 7, who has 18 correct answers, the current user.
        com.login.util.LoginSharedPrefUtil.setString("auto_id", "7");
        Activity activity = Robolectric.buildActivity(CategoryActivity.class, new Intent().putExtra("cat_id", 80)).setup().get();
        // The rank dialog shows the score at once and the rank after the leaderboard answers: one
        // user scored higher out of three, which gives "2/3".
        new MockTestRankUtil(activity, 95, 20261215, "18");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("18", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        await(() -> "2/3".contentEquals(((TextView) dialog.findViewById(R.id.tvRank)).getText()));
    }

    @Test
    public void dailyQuizOpensTheTestOfTheDate() throws Exception {
        support.TestBackend.get();
        Activity activity = Robolectric.buildActivity(CalenderActivity.class).setup().get();
        // The test checks only that tapping the test button starts an activity from the
        // com.landelio.activity package.
        activity.findViewById(R.id.bt_test).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().startsWith("com.landelio.activity."));
    }
}

/*
 * Robolectric tests that drive the editorial reader and the screens around it against a local test
 * backend. Most reader tests go through openReader, which seeds the database with two stub
 * articles under category 80 and opens DescActivity, and page, which finds the text view of the
 * page now showing. The tap helper clicks the nearest clickable ancestor of a matching text and
 * returns the Intent that click started. The next step feeds that Intent to
 * Robolectric.buildActivity, so one screen leads to the next. The DbHelper singleton is the shared
 * state: tests read it back to check what the UI stored, and some seed it directly before opening
 * a list.
 */
package gk.mokerlib.editorial;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.AndroidDownloadFileByProgressBarActivity;
import gk.mokerlib.activity.DescActivity;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.ncert.activity.BooksActivity;
import gk.mokerlib.ncert.activity.ClassesActivity;
import gk.mokerlib.ncert.activity.SubjectsActivity;
import gk.mokerlib.util.DbHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.find;

/** The reader (translate, points, related articles, read aloud, share as image), vocabulary, dictionary and NCERT books. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class EditorialTest {

    @BeforeClass
    public static void startBackend() {
        // Only the side effect of TestBackend.get is wanted here; it runs once before any test in
        // the class, and its return value is dropped.
        support.TestBackend.get();
    }

    /**
     * Depth-first search for a TextView whose text contains the given string. A matching but
     * hidden TextView returns false for that branch, and the search goes on with its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Waits for a row with the text, taps it and returns the screen it started. */
    private static Intent tap(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // Rows are filled in asynchronously, so the test waits until the text exists before
        // looking it up.
        await(() -> find(root, text) != null);
        // The lookup is repeated because the await lambda cannot hand back the view it found.
        View row = find(root, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The click goes to the first ancestor with a listener, since the matched view is usually
        // a plain label inside the row.
        row.performClick();
        // This consumes the recorded start, and it is null if the click opened nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static DbHelper db() {
        // The same helper instance is bound to the application context, so data written by one
        // screen is visible to the test and to later screens.
        return DbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores the first backend articles of category 80 and opens the reader at the first. */
    private static DescActivity openReader() throws Exception {
        // The path is relative to the working directory the tests run in, and Gson turns the JSON
        // array into ServerBean objects.
        List<ServerBean> articles = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/backend/data/content-articles.json").toPath()), "UTF-8"),
                new TypeToken<List<ServerBean>>() {
                }.getType());
        // Only the first two articles are stored, so the reader has exactly two pages;
        // relatedArticleTapPagesToIt relies on the second one being position 1.
        db().insertArticle(articles.subList(0, 2), 80, false, false);
        // The query and cat_id both name category 80, the same category used in the insert above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescActivity.class)
                .putExtra("data", 1205).putExtra("query", DbHelper.COLUMN_CAT_ID + "=80").putExtra("cat_id", 80).putExtra("web_view", false);
        // setup takes the activity through create, start and resume, so its pager and fragments
        // exist on return.
        DescActivity activity = Robolectric.buildActivity(DescActivity.class, intent).setup().get();
        // The article text is bound after the activity starts, so the reader only counts as open
        // once the current page's text view is non-empty.
        await(() -> page(activity) != null && page(activity).getText().length() > 0);
        return activity;
    }

    private static TextView page(DescActivity activity) {
        // Pages carry the tag "pager_item" followed by their position, so this finds the page now
        // showing. It returns null until that page has been created.
        View page = ((ViewPager) activity.findViewById(R.id.vp_fragments_home)).findViewWithTag("pager_item" + activity.getPosition());
        return page == null ? null : page.findViewById(R.id.tvEditorial);
    }

    @Test
    public void tappedWordIsTranslatedAndSavedInVocabulary() throws Exception {
        DescActivity activity = openReader();
        // Loading the config and waiting for an API endpoint must come before the tap, because the
        // translation shown in the bottom bar is fetched from that endpoint.
        MainApplication.getInstance().getConfigManagerInstance().loadConfig();
        await(() -> MainApplication.getInstance().getApiEndpoint(activity) != null);
        TextView text = page(activity);
        Spanned spanned = (Spanned) text.getText();
        // The clickable span covering the four characters of "bill" is the one a finger tap on
        // that word would trigger; indexing [0] fails the test if the word has no span.
        int at = spanned.toString().indexOf("bill");
        spanned.getSpans(at, at + 4, ClickableSpan.class)[0].onClick(text);
        TextView bar = activity.findViewById(R.id.tv_bottom_bar_translated_hindi_text);
        // The bar shows the word and its meaning as "word = meaning", filled in once the backend
        // answers.
        await(() -> "bill = विधेयक".contentEquals(bar.getText()));

        // The add button stores the word. The loop below polls the vocabulary table because the
        // write may finish later.
        activity.findViewById(R.id.btn_add_word).performClick();
        ArrayList<ETVocubModel> words = new ArrayList<>();
        await(() -> {
            // The list is cleared on each poll so earlier attempts don't pile up entries.
            words.clear();
            db().fetchVocubData(words);
            return words.stream().anyMatch(w -> "bill".equals(w.getWord()) && "विधेयक".equals(w.getMeaning()));
        });
    }

    @Test
    public void tappedWordShowsTheSheetHeaderOnScreen() throws Exception {
        DescActivity activity = openReader();
        TextView text = page(activity);
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        // Idling the main looper lets the sheet finish showing and laying out before its position
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View speaker = activity.findViewById(R.id.btn_speaker);
        Rect shown = new Rect();
        // A header partly off screen still has a visible rect, but one shorter than the view's own
        // height, so both checks are needed.
        assertTrue("the header's buttons are on screen", speaker.getGlobalVisibleRect(shown) && shown.height() == speaker.getHeight());
    }

    @Test
    public void pointAddedInReaderIsListedAndDeleted() throws Exception {
        DescActivity activity = openReader();
        // Take-note is clicked before add-point; adding a point is reached through note mode.
        shadowOf(activity).clickMenuItem(R.id.menu_take_note);
        shadowOf(activity).clickMenuItem(R.id.menu_add_point);
        ArrayList<HomeBean> points = new ArrayList<>();
        await(() -> {
            points.clear();
            db().fetchPointsData(points);
            // The point is expected to be stored exactly once.
            return points.size() == 1;
        });
        activity.onBackPressed();
        // The first back press after adding a point must leave the reader open.
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.menu_open_bookmark);
        // The bookmark menu item starts the points list, and its Intent is used to build that
        // screen.
        Intent list = shadowOf(activity).getNextStartedActivity();
        Intent viewer = tap(Robolectric.buildActivity(PointsActivity.class, list).setup().get(), "Parliament passes the new education bill");
        DescActivity point = Robolectric.buildActivity(DescActivity.class, viewer).setup().get();
        // The viewer opened from the points list shows the delete item, which the reader hides
        // when first opened.
        assertTrue(((androidx.appcompat.widget.Toolbar) point.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_delete).isVisible());
        shadowOf(point).clickMenuItem(R.id.menu_delete);
        // Deleting closes the viewer, so the test waits for it to finish before it checks the
        // table.
        await(point::isFinishing);
        db().fetchPointsData(points);
        assertTrue(points.isEmpty());
    }

    @Test
    public void twoPointsDeletedAtOnceBothLeaveTheList() throws Exception {
        for (int id = 1; id <= 2; id++) {
            HomeBean article = new HomeBean();
            article.setId(id);
            article.setTitle("Point " + id);
            // Two points with distinct ids 1 and 2, so both become separate rows.
            db().insertPoint("", "Economy", article, "Note " + id, 80);
        }
        RecyclerView list = Robolectric.buildActivity(PointsActivity.class).setup().get().findViewById(R.id.rv_list);
        // The test waits until both rows are bound as children of the list.
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        // Both delete buttons are clicked before the list redraws. The second click uses a view
        // from the layout that existed before the first deletion, and the adapter must still end
        // up empty.
        list.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void relatedArticleTapPagesToIt() throws Exception {
        DescActivity activity = openReader();
        // Page 0 is the first of the two stored articles, and its related list should offer the
        // second.
        View page = ((ViewPager) activity.findViewById(R.id.vp_fragments_home)).findViewWithTag("pager_item0");
        // The related articles load after a delay, so one second of main-looper time is let pass
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> find(page, "Central bank keeps the repo rate unchanged") != null);
        View row = find(page, "Central bank keeps the repo rate unchanged");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Tapping the related row pages the reader to the second stored article instead of
        // starting a new screen.
        await(() -> activity.getPosition() == 1);
    }

    @Test
    public void readAloudSpeaksTheOpenArticle() throws Exception {
        DescActivity activity = openReader();
        ETTextToSpeechUtil.ForceFullyChangeLocate(activity, "");
        shadowOf(activity).clickMenuItem(R.id.menu_read);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // What gets spoken is the open article's own text, so the last utterance begins with that
        // article's opening words.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("The bill sets"));
    }

    @Test
    public void pageIsSharedAsAnImage() throws Exception {
        DescActivity activity = openReader();
        // Writing the image needs this permission; without it, the share flow would not reach the
        // send Intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps its roots statically, from an earlier test's storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is made accessible before the static map is cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // On opening, the menu holds only the items that act in the normal mode.
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The cancel, add-point and delete items exist in the menu but stay hidden outside note
        // mode and the point viewer.
        for (int id : new int[]{R.id.menu_cancel, R.id.menu_add_point, R.id.menu_delete})
            assertFalse(menu.findItem(id).isVisible());
        // This share item id is absent from this menu; the WhatsApp share lives under action_share
        // instead.
        assertNull(menu.findItem(R.id.menu_share_whatsApp));
        assertEquals("Share as image", menu.findItem(R.id.menu_share).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // The image is written in the background, so the test waits until the send Intent is
        // started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared stream points at the written PNG file.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
        assertFalse("the progress dialog goes when the file is written", ShadowDialog.getLatestDialog().isShowing());

        // The menu's share items: each title names what it does.
        assertEquals("Share on WhatsApp", menu.findItem(R.id.action_share).getTitle().toString());
        // This item sends the page straight to one app, so the Intent names that app's package.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void savedWordOpensItsDictionaryPage() throws Exception {
        // The word is stored directly, so the vocabulary screen has exactly this row to show.
        db().insertWord("satellite", "उपग्रह");
        Intent dictionary = tap(Robolectric.buildActivity(WordsActivity.class).setup().get(), "satellite");
        TranslatorActivity page = Robolectric.buildActivity(TranslatorActivity.class, dictionary).setup().get();
        // The dictionary page loads a URL whose query ends with the Hindi target language and the
        // tapped word.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("tl=hi&text=satellite"));
    }

    @Test
    public void pointWithQuoteIsStoredAsWrittenAndOnlyOnce() {
        HomeBean article = new HomeBean();
        article.setId(7);
        article.setTitle("India's budget");
        db().insertPoint("", "Economy", article, "It's the fiscal plan.", 80);
        // The same point is inserted twice; the table keeps one row.
        db().insertPoint("", "Economy", article, "It's the fiscal plan.", 80);
        ArrayList<HomeBean> points = new ArrayList<>();
        db().fetchPointsData(points);
        assertEquals(1, points.size());
        // The apostrophes in the title and the note must come back unchanged, so quotes are
        // escaped or bound instead of breaking the SQL.
        assertEquals("India's budget", points.get(0).getTitle());
        assertEquals("It's the fiscal plan.", points.get(0).getDesc());
    }

    @Test
    public void ncertClassOpensItsSubjectsThenBooksThenTheBookPdf() throws Exception {
        // The booktype extra picks which set of books the classes screen lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassesActivity.class).putExtra("booktype", "NCERT Books");
        ClassesActivity classes = Robolectric.buildActivity(ClassesActivity.class, intent).setup().get();
        RecyclerView grid = classes.findViewById(R.id.class_recycler_view);
        View cell = grid.getChildAt(0);
        // The touch point is one pixel inside the first cell's top-left corner, so it lands on
        // that cell.
        float x = cell.getLeft() + 1, y = cell.getTop() + 1;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sending a down and then an up event 50 ms apart makes a tap the grid's touch handling
        // can recognise; performClick would bypass that path.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent subjects = shadowOf(classes).getNextStartedActivity();
        // Class id 391 is the first class in the stub backend data, and it travels to the subjects
        // screen as an extra.
        assertEquals(391, subjects.getIntExtra("classid", 0));

        Intent books = tap(Robolectric.buildActivity(SubjectsActivity.class, subjects).setup().get(), "Physics");
        // The subject row passes its id on, and the books screen is built from that Intent.
        assertEquals(4001, books.getIntExtra("subjectId", 0));
        Intent pdf = tap(Robolectric.buildActivity(BooksActivity.class, books).setup().get(), "Physics Part 2");
        assertEquals(AndroidDownloadFileByProgressBarActivity.class.getName(), pdf.getComponent().getClassName());
        // The downloader gets the PDF's file name and the book id from the row that was tapped.
        assertEquals("physics-part-2.pdf", pdf.getStringExtra("imagename"));
        assertEquals(5002, pdf.getIntExtra("bookid", 0));
    }
}

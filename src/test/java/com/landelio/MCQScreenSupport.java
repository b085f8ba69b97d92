/*
 * Prepares each MCQ screen test so it starts from a fresh state against the test backend. Before
 * each test, reflection clears the cached singletons and login preferences, and the shared
 * database handle is dropped. The config provider is then pointed at the test application,
 * Picasso's provider is registered, and the config is loaded before the manager is handed to
 * QuizManager. The helpers open the category screen, match or wait for started activities, collect
 * every text an activity shows after a forced layout, set private statics and drain the main
 * looper.
 */
package com.landelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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

import app.login.session.LoginManager;
import app.mcq.repository.MockTestRepository;
import backend.Backend;
import quiz.QuizManager;
import quiz.ViewIds;
import repository.DatabaseHolder;
import repository.MockTestDatabase;
import support.TestBackend;

public abstract class MCQScreenSupport {
    protected Backend backend;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        // Nulls the static instance field of each of these classes, as the next lines do for the
        // login preferences and the database handle, so nothing kept from an earlier test carries
        // over.
        for (Class<?> c : new Class<?>[]{ConfigManager.class, MockTestDatabase.class, MockTestRepository.class, MCQNetworkUtil.class, LoginManager.class})
            setStatic(c, "instance", null);
        setStatic(LoginSharedPrefUtil.class, "sharedPreferences", null);
        DatabaseHolder.database = null;
        ConfigProvider.context = app;
        // Registers Picasso's content provider so Picasso has a context when screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ConfigManager manager = ConfigManager.getInstance(app, "code", "uuid", false);
        manager.loadConfig();
        // Screens build their requests from the loaded host aliases, so setup waits until loading
        // has finished.
        await(manager::isConfigLoaded);
        new QuizManager().setConfigManager(manager);
    }

    protected MCQMockCategoryActivity openCategory() throws Exception {
        // Opens category 1 on gk_main_host. The screen counts as ready once the backend's "Ancient
        // History" test appears among its texts.
        MCQCategoryProperty cat = new MCQCategoryProperty().setCatId(1).setTitle("GK").setHost("gk_main_host").setSubCat(true);
        Intent intent = new Intent(app, MCQMockCategoryActivity.class).putExtra("cat_property", cat);
        MCQMockCategoryActivity activity = Robolectric.buildActivity(MCQMockCategoryActivity.class, intent).setup().visible().get();
        await(() -> texts(activity).contains("Ancient History"));
        return activity;
    }

    /**
     * Takes only the next started activity and does not wait; the assertion fails if that activity
     * belongs to another class.
     */
    protected Intent next(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * On each poll, drains every queued started intent and keeps the last one of the wanted class,
     * so intents of other classes started before or in between are skipped. Polling stops once one
     * is found.
     */
    protected Intent awaitStarted(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null)
                if (cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    protected static List<String> texts(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 1080 by 4000 pixels, so RecyclerView and
        // ViewPager create their child views before the texts are gathered.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Walks the tree depth first, adding a view's text before its children's. Buttons and
     * EditTexts are TextViews, so their text is gathered too.
     */
    protected static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Works on private static fields, but throws if the name is not declared on c itself.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Runs every task due now on the main looper without moving the clock forward.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Central entry point for the quiz feature: a shared instance keeps configuration set through
 * chained setters and starts test, result, bookmark, bug-report and leaderboard screens with
 * new-task intents. It also sends offline results when the network returns. Test launches flow
 * from startTest or startTestWithPlay through launchTest into openTestActivity, which adjusts the
 * property before it goes into the intent. The config manager is created lazily, and setting or
 * creating it registers a user-deleted callback that clears local data on a background task and
 * subscribes this object to connectivity changes. Database, repository, Picasso and activity
 * classes are also fetched lazily and cached in fields.
 */
package quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.login.session.LoginManager;
import repository.MockTestDatabase;

import com.midanix.AdsPrefs;
import com.config.ConfigProvider;
import com.config.config.ConfigManager;
import com.config.network.ConnectivityListener;
import com.helper.task.TaskRunner;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.listeners.ConfigHandler;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.listeners.MCQRatingListener;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class QuizManager implements ConnectivityListener {

    /**
     * Set by every constructor call, so the most recently built QuizManager, not only the first,
     * is what getInstance returns.
     */
    private static QuizManager instance;
    private ConfigHandler configHandler;
    private ConfigManager configManager;
    private QuizRepository repository;
    private AdsPrefs adsHelper;
    private Picasso picasso;
    private LayoutOptions options;
    private MockTestDatabase dbHelper;
    private MCQLoginCallback loginCallback;
    private MCQRatingListener ratingListener;
    private SparseArray<String> statusLabels;

    private boolean adsEnabled = false;
    private boolean autoSync = true;
    /**
     * Activity classes resolved when the object is built; the getters look them up again if a
     * field is null.
     */
    private Class<?> bugReportClass = MCQClassUtil.getBugReportActivity();
    private Class<?> resultClass = MCQClassUtil.getResultActivity();
    private boolean loginRequired = true;
    private boolean showSolutions = false;

    private boolean sharing = false;
    private boolean rankingEnabled = false;

    private final ArrayList<MCQCallback.StatsListener> statsListeners = new ArrayList<>();

    private int pageLimit = 500;
    private boolean premium = false;

    public QuizManager() {
        instance = this;
    }

    public static QuizManager getInstance() {
        // Creates an instance only when none exists yet.
        if (instance == null) instance = new QuizManager();
        return instance;
    }


    /**
     * Runs inside the transaction opened by clearUserDataTask and returns Void so it fits the
     * lambda that calls it.
     */
    private Void clearUserData() throws Exception {
        dbHelper.markAllUnsynced();
        Log.e("MCQ SDk", "clearUserData : user data is clear");
        return null;
    }


    private Void clearUserDataTask() throws Exception {
        // dbHelper is only set by getDbHelper, so if that was never called the clear is skipped
        // with a log instead of failing.
        if (dbHelper == null) {
            Log.e("MCQ SDk", "Error clearUserData : db helper is null");
            return null;
        }
        dbHelper.runInTransaction(() -> clearUserData());
        return null;
    }


    private void onUserDeleted() {
        // Both user-deleted callbacks, the one from setConfigManager and the one from
        // getConfigManager, end in the same background clear.
        clearUserDataInBackground();
    }

    private void onUserDeletedFromConfig() {
        clearUserDataInBackground();
    }

    private void launchTest(Context
                                    context, MCQMockHomeBean bean, @NonNull MCQCategoryProperty catProperty,
                            String query, boolean result_maintain, boolean isPlay) {
        // Does nothing for a null bean; otherwise copies id, title, time and cache flag from the
        // bean and builds the category property from catProperty's id and the query, so
        // catProperty must be non-null.
        if (bean != null) {
            openTestActivity(context, new MCQTestProperty()
                    .setTestId(bean.getId())
                    .setTestTitle(bean.getTitle())
                    .setMockBean(bean)
                    .setResultMaintain(result_maintain)
                    .setTime(bean.getTestTime())
                    .setPlay(isPlay)
                    .setFetchFromCache(bean.isFetchFromCache())
                    .setCategoryProperty(MCQUtil.getCatProperty(catProperty, catProperty.getCatId(), query))
            );
        }
    }

    private void prepareTestProperty(MCQTestProperty property) {
        // Needs a category property whenever a mock bean is present, since its see-answer flag is
        // copied to the bean.
        if (property != null && property.getMockBean() != null) {
            property.getMockBean().setSeeAnswer(property.getCategoryProperty().isSeeAnswer());
            try {
                // Clamps a non-positive time to 0, so -5 becomes 0, and an exception while reading
                // it also leaves 0; positive times are kept.
                if (property.getMockBean().getTestTime() <= 0)
                    property.getMockBean().setTestTime(0);
            } catch (Exception e) {
                property.getMockBean().setTestTime(0);
            }
            // Every launch forces the rough option off and the pause option on, whatever the bean
            // had before.
            property.getMockBean().setRoughOption(false);
            property.getMockBean().setPauseOption(true);
        }
    }

    private ConfigHandler getConfigHandler() {
        return configHandler;
    }

    public boolean isStatisticsEnabled() {
        // Returns false instead of throwing when no config manager is available; the first
        // getConfigManager call creates one, so this check can trigger that setup.
        return getConfigManager() != null &&
                getConfigManager().isEnableStatistics();
    }

    /**
     * Open Bookmarks available
     *
     * @param context context used to start the activity
     */

    public void openBookmarks(Context context) {
        Intent intent = new Intent(context, MCQClassUtil.getBookmarkActivity());
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen; each launcher in
        // this class adds the same flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openBugReport(Context context, String question, int question_id) {
        // Any failure building or starting the intent is printed and swallowed; the question id
        // travels as a string extra.
        try {
            Intent intent = new Intent(context, getBugReportClass());
            intent.putExtra("question", question);
            intent.putExtra("question_id", String.valueOf(question_id));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openLeaderBoard(Activity activity) {
        openLeaderBoardWithLogin(activity, true);
    }

    public void openLeaderBoardWithLogin(Activity activity, boolean onLoginNeeded) {
        // Opens the leaderboard only when login details are valid and login is complete.
        // Otherwise, if allowed, it opens login and on success retries once with onLoginNeeded
        // false, so a still-incomplete login cannot lead to a second prompt.
        if (MCQNetworkApi.isValidLoginDetails() &&
                LoginManager.getInstance().isLogComplete()) {
            MCQClassUtil.openMockLeaderBoard(activity);
        } else if (onLoginNeeded) {
            MCQUtil.openLoginPage(activity, new MCQLoginCallback.LoginSuccessful() {
                @Override
                public void onLoginSuccessful(boolean isSuccessful) {
                    if (isSuccessful && activity != null) {
                        openLeaderBoardWithLogin(activity, false);
                    }
                }
            });
        }
    }

    public void startTest(Context context, MCQMockHomeBean bean, @NonNull MCQCategoryProperty catProperty
            , boolean result_maintain) {
        // Both starters pass catProperty's own query; startTest always passes isPlay as false.
        launchTest(context, bean, catProperty, catProperty.getQuery(), result_maintain, false);
    }

    public void startTestWithPlay(Context context, MCQMockHomeBean bean, @NonNull MCQCategoryProperty catProperty
            , boolean result_maintain, boolean isPlay) {
        launchTest(context, bean, catProperty, catProperty.getQuery(), result_maintain, isPlay);
    }


    public void openTestActivity(Context context, MCQTestProperty property) {
        // prepareTestProperty runs before the property goes into the intent, so the test screen
        // receives the adjusted mock bean.
        prepareTestProperty(property);
        Intent intent = new Intent(context, MCQClassUtil.getTestActivity());
        intent.putExtra("test_property", property);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a test of a list as launchTest opens one: the attempt kept, with the test's time
     * unless the list runs its tests with the timer flag (time 0).
     */
    public void openMcqActivity(Context context, MCQTestProperty property) {
        // Copies the bean's test time onto the property only when the category's timer flag is
        // off; with the flag on, the property keeps whatever time it already had.
        if (!property.getCategoryProperty().isTimer())
            property.setTime(property.getMockBean().getTestTime());
        openTestActivity(context, property.setResultMaintain(true));
    }

    public void openResultActivity(Context context, Intent intent) {
        // Copies all extras of the given intent onto a new intent for the result class, so callers
        // choose the payload and this method picks the target.
        Intent Iresult = new Intent(context, getResultClass());
        Iresult.putExtras(intent);
        Iresult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Iresult);
    }

    public void openResult(Context context, MCQTestProperty property) {
        Intent mIntent = new Intent();
        mIntent.putExtra("result_property", property);
        openResultActivity(context, mIntent);
    }

    public void registerNetworkListener() {
        // Called from getConfigManager after the field is assigned, so the getConfigManager calls
        // here return that field instead of recursing. The listener is keyed by this object's
        // hashCode.
        if (getConfigManager().isConfigLoaded()) {
            // Passing null is harmless because syncResultOffline ignores a null context.
            syncResultOffline(ConfigProvider.context);
        }
        getConfigManager().getNetworkMonitor().setConnectivityListener(hashCode(), this);
    }

    public QuizManager setAdsHelper(AdsPrefs adsHelper) {
        this.adsHelper = adsHelper;
        return this;
    }

    public QuizManager setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
        return this;
    }

    /**
     * Before a new test opens, results taken offline are sent, so they count before the new one.
     */
    public void prepareTest(Activity activity) {
        // Sends results only when the offline-sync preference is on for this activity.
        syncResultOffline(activity);
    }

    public QuizManager setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        return this;
    }

    public QuizManager setConfigManager(ConfigManager getConfigManager) {
        this.configManager = getConfigManager;
        // Registers the user-deleted callback under the MCQ_SDK key and subscribes to the
        // manager's network monitor, so the manager passed in must be non-null.
        configManager.addOnUserDeletedCallBack("MCQ_SDK", () -> onUserDeletedFromConfig());
        registerNetworkListener();
        return this;
    }

    public QuizManager setShowSolutions(Boolean seeAnswer) {
        this.showSolutions = seeAnswer;
        return this;
    }

    public QuizManager setLoginCallback(MCQLoginCallback loginListener) {
        // Supplying a login callback also turns off loginRequired.
        this.loginRequired = false;
        this.loginCallback = loginListener;
        return this;
    }

    public QuizManager setOptions(LayoutOptions options) {
        this.options = options;
        return this;
    }

    public QuizManager setRatingListener(MCQRatingListener ratingListener) {
        this.ratingListener = ratingListener;
        return this;
    }

    public void setRatingView(RelativeLayout layout) {
        // Without a rating listener the layout is ignored.
        if (ratingListener != null) {
            ratingListener.setRatingView(layout);
        }
    }

    public void clearUserDataInBackground() {
        // Runs the clear through TaskRunner off the calling path; the caller gets no result or
        // error back.
        TaskRunner.getInstance().executeAsync(() -> clearUserDataTask());
    }

    public void notifyStatsListeners() {
        // Listeners are called in list order, on the calling thread.
        for (MCQCallback.StatsListener listener : statsListeners) {
            listener.onStatsUpdated();
        }
    }

    public Class<?> getBugReportClass() {
        // Looks the class up again if the field is null, then caches it.
        if (bugReportClass == null)
            bugReportClass = MCQClassUtil.getBugReportActivity();
        return bugReportClass;
    }

    /**
     * will auto initiated ConfigManager <p>
     * This will NONNUll
     */

    public ConfigManager getConfigManager() {
        // Lazily takes the shared ConfigManager and assigns the field before
        // registerNetworkListener runs, so that method's own getConfigManager calls see the field
        // and don't re-enter this block. The handler is told to reinitialise only when one is set.
        if (configManager == null) {
            configManager = ConfigManager.getInstance();
            if (getConfigHandler() != null) {
                getConfigHandler().onReInitializeConfigManager();
            }
            configManager.addOnUserDeletedCallBack("MCQ_SDK", () -> onUserDeleted());
            registerNetworkListener();
        }
        return configManager;
    }


    public MockTestDatabase getDbHelper(Context context) {
        // The first context passed creates the database helper; later contexts are ignored once it
        // is cached.
        if (dbHelper == null) {
            dbHelper = MockTestDatabase.getInstance(context);
        }
        return dbHelper;
    }

    public MCQLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public QuizRepository getRepository(@Nullable Context context) {
        // The first call builds the repository with its context, even a null one. Each later
        // non-null context replaces the stored one, and null keeps the previous context.
        if (repository == null) repository = new QuizRepository(context);
        if (context != null) {
            repository.setContext(context);
        }
        return repository;
    }

    public LayoutOptions getOptions() {
        return options;
    }


    /**
     * Catches exceptions thrown while getting the Picasso instance.
     *
     * @return Picasso
     * @throws Exception if Picasso not initiated properly.
     */
    public Picasso getPicasso() throws Exception {
        // Tries Picasso.get on each call while nothing is cached and prints any exception from it;
        // if no instance results, the method throws instead of returning null.
        if (picasso == null) {
            try {
                picasso = Picasso.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (picasso == null)
            throw new Exception("");
        return picasso;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected, boolean isNetworkAvailable) {
        // Sends offline results only when connected, with a network available and the provider
        // context set.
        if (isConnected && isNetworkAvailable && ConfigProvider.context != null) {
            syncResultOffline(ConfigProvider.context);
        }
    }

    public Class<?> getResultClass() {
        if (resultClass == null)
            resultClass = MCQClassUtil.getResultActivity();
        return resultClass;
    }


    public SparseArray<String> getStatusLabels() {
        return statusLabels;
    }

    public void syncResultOffline(Context context) {
        // Does nothing for a null context or when the offline-sync preference is off; both
        // callbacks are empty, so success and failure go unreported.
        if (context != null && MCQPreferences.isOfflineResultSync(context)) {
            MCQNetworkUtil.getInstance(context).syncResultOffline(context, new MCQNetworkUtil.ResultSyncCallback() {
                @Override
                public void onResultSynced(MCQTestRankBean value) {
                }

                @Override
                public void onResultSyncedError(Exception e) {
                }
            });
        }
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isDayMode() {
        return MCQUtil.isDayMode();
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isSeeAnswer2() {
        // Returns the value set through setShowSolutions, false by default.
        return showSolutions;
    }

    public boolean isRankingEnabled() {
        return rankingEnabled;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isSharing() {
        return sharing;
    }
}

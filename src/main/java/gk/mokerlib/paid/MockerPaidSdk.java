/*
 * Process-wide singleton that sets up the paid MCQ module's shared services (database helper,
 * analytics, typeface, Picasso, config manager and network helper) and routes users into the
 * module. get and the getInstance overloads create it once and run init before publishing it,
 * while newInstance and setInstance replace it outright. Host code configures it through chained
 * setters, then calls open, which stores parent_id and runs openClassForStatus. That method steps
 * through login, language and exam selection, re-entering itself through callbacks kept in
 * callBackHashMap and fired by refreshOnActionCallBacks. When the config manager's network monitor
 * reports a connection, waiting offline results are submitted.
 */
package gk.mokerlib.paid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.midanix.AdsPrefs;
import com.midanix.util.AdsPreferences;
import com.config.ConfigProvider;
import com.config.config.ConfigManager;
import com.config.network.ConnectivityListener;
import com.config.network.NetworkMonitor;
import com.config.util.ConfigUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import app.login.session.LoginManager;
import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.activity.PackageActivity;
import gk.mokerlib.paid.activity.PaidHomeActivity;
import gk.mokerlib.paid.analytics.AnalyticsUtil;
import gk.mokerlib.paid.bean.AdvanceMCQProperty;
import gk.mokerlib.paid.listeners.MCQPaidLoginCallback;
import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.network.BroadcastListener;
import gk.mokerlib.paid.setting.LanguageCallback;
import gk.mokerlib.paid.setting.LanguageSettingActivity;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.util.AdMCQHomePageType;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.Logger;
import gk.mokerlib.paid.util.OnActionCallBack;
import gk.mokerlib.paid.util.SharedPrefUtil;
import gk.mokerlib.paid.util.SupportNetworkUtil;
import gk.mokerlib.paid.util.SupportUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import appconfig.AppConfig;

public class MockerPaidSdk {
    /**
     * Default parent id: open() with no argument passes it, and it is the initial value of
     * parentId.
     */
    private static final int MOCK_ID = 0;
    /**
     * Exposed only through getPYP_ID; nothing else in this class reads it.
     */
    private static final int PYP_ID = 1413;
    /**
     * get and getInstance(Context) read this outside the lock. volatile makes a thread that sees
     * it non-null also see the fields init filled in.
     */
    private static volatile MockerPaidSdk mInstance = null;

    /**
     * Fixed at construction. getInstance(Activity) passes the Application, so the held context is
     * not tied to one activity.
     */
    private final Context context;
    /**
     * Created lazily by initAds and only when AdsPreferences reports ads enabled, so it can stay
     * null.
     */
    private AdsPrefs adsSDK = null;
    private Gson gson;
    private AnalyticsUtil analyticsUtil;
    private DbHelper dbHelper;

    private Fragment homeFragment;
    /**
     * Cached copy of the JSON stored under AdvanceMCQProperty.getStringKey().
     * open(AdvanceMCQProperty) writes both the preference and this field.
     */
    private AdvanceMCQProperty advanceMCQProperty;
    private InitOperationListener initOperationListener;
    private Picasso picasso;
    private Typeface typeface;
    private ConfigManager configManager;
    private String homePageTitle;
    private String facebookPage;
    private LanguageCallback languageCallback;
    private boolean isExitAlert;
    private String accountName;
    private boolean isProfileBookmarkViewVisible = false;
    private boolean isAvailableOfflineResults = true;

    /**
     * Static, so isSessionAd and setSessionAd need no instance and the value survives newInstance
     * or setInstance.
     */
    private static boolean sessionAd;
    private boolean disableHomeMenu = false;
    /**
     * Starts true. setLoginCallback turns it false, and disableLoginSupport sets it back to true.
     */
    private boolean disableLoginSupport = true;

    /**
     * openClassForStatus needs this to be non-null. Without it, that method only shows a "Login
     * Error." toast.
     */
    private MCQPaidLoginCallback loginCallback;
    private ConnectivityListener connectivityListener;

    /**
     * Read by openClassForStatus. open(int), setParentId and getParentId keep it equal to the
     * stored parent_id.
     */
    private int parentId = MOCK_ID;
    private BroadcastListener broadcastListener;
    /**
     * Assigned in init. While it is null, offlineResultsSubmit does nothing.
     */
    private SupportNetworkUtil networkHandler;

    /**
     * Maps a screen's class name to the callbacks waiting for that screen's outcome.
     * setOnActionCallBacks fills it and refreshOnActionCallBacks drains it.
     */
    private final HashMap<String, List<OnActionCallBack>> callBackHashMap = new HashMap<>();

    private MockerPaidSdk(Context context) {
        this.context = context;
    }

    /**
     * The context from the first successful call is kept, and the contexts passed in later calls
     * are ignored.
     */
    public static MockerPaidSdk get(Context context) {
        if (mInstance == null) {
            synchronized (MockerPaidSdk.class) {
                if (mInstance == null) {
                    MockerPaidSdk instance = new MockerPaidSdk(context);
                    instance.init();
                    mInstance = instance;
                }
                // init() runs on the new instance before it is published. Once mInstance is set,
                // later calls skip init entirely.
            }
        }
        return mInstance;
    }

    public static MockerPaidSdk getInstance() {
        // Falls back to ConfigProvider.context and returns null when neither an instance nor that
        // context exists.
        if (mInstance == null && ConfigProvider.context != null) {
            mInstance = getInstance(ConfigProvider.context);
        }
        return mInstance;
    }

    private void handleOfflineResults() {
        DbHelper dbHelper = getDbHelper();
        // The availability check and the submit both run inside the Callable handed to
        // callDBFunction, and the submit only runs when isOfflineResultAvailable returns true.
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (dbHelper.isOfflineResultAvailable()) {
                    offlineResultsSubmit();
                }
                return null;
            }
        });
    }

    private void handlePaidMcqEnglish() {
        // Acts once: when the device language is English and the settings flag is unset, it stores
        // English as the choice and sets the flag so later inits skip this.
        if (SupportUtil.isEnglish(context) && !SharedPrefUtil.getBoolean(context, "IS_PAID_MCQ_SETTINGS")) {
            SharedPrefUtil.setBoolean(context, "paid_lang_eng", true);
            SharedPrefUtil.setBoolean(context, "IS_PAID_MCQ_SETTINGS", true);
        }
    }

    private void initAds() {
        // Each guard leaves adsSDK null, for example when ads are disabled, so callers of
        // getAdsSDK must handle null.
        if (adsSDK == null && context != null && AdsPreferences.isAdsEnabled(context)) {
            adsSDK = new AdsPrefs(context, AppConfig.getInstance().isEnableDebugMode(), context.getPackageName());
        }
    }

    private boolean isAssetsFileExists(String fileName) {
        try {
            // Lists only the top level of the assets folder, so a file inside a subfolder is not
            // found. An IOException yields false.
            String[] files = context.getResources().getAssets().list("");
            return Arrays.asList(files).contains(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSessionAd() {
        return sessionAd;
    }

    public static boolean isValidLoginDetails() {
        return isValidSdk() && LoginManager.getInstance().isLogComplete();
    }

    public static boolean isValidSdk() {
        // getInstance may create the singleton from ConfigProvider.context as a side effect of
        // this check.
        return getInstance() != null && getInstance().getContext() != null;
    }

    /**
     * Replaces any existing singleton unconditionally and runs init again. Values given to setters
     * on the old instance, such as the login callback or registered action callbacks, are not
     * carried over.
     */
    public static synchronized MockerPaidSdk newInstance(Context context) {
        mInstance = new MockerPaidSdk(context);
        mInstance.init();
        return mInstance;
    }

    private void offlineResultsSubmit() {
        // Success and failure are only logged. Nothing is retried here, and the next connected
        // event starts another pass.
        if (networkHandler != null) {
            networkHandler.sendAllWaitingTestOnServer(new PaidResponse.Callback<Boolean>() {
                @Override
                public void onError(Exception e) {
                    Logger.d("OfflineResults", e.getMessage());
                }

                @Override
                public void onSuccess(Boolean response) {
                    Logger.d("OfflineResults", "success");
                }

            });
        }
    }

    // Walks through login, language and exam selection before opening the home screen.
    private void openClassForStatus() {
        // Each step that needs user input registers a callback that re-enters this method, so the
        // chain moves on once that step reports success. The onFailure bodies are empty, so a
        // failure ends the chain. Example: a new user with no auto id gets the login window; after
        // login the chain opens the language screen, then exam selection if none is stored for
        // parentId, and finally PaidHomeActivity.
        if (loginCallback != null) {
            if (TextUtils.isEmpty(LoginManager.getInstance().getAutoId()) && !SettingPreference.isProfileOpened(context)) {
                // The flag is set before the window opens, so the login prompt appears once. If
                // the user never logs in, the next call falls through to the language step.
                SettingPreference.setProfileOpened(context, true);
                loginCallback.openLoginWindow(context, new MCQPaidLoginCallback.LoginSuccessful() {
                    @Override
                    public void onLoginSuccessful() {
                        openClassForStatus();
                    }
                });
            } else if (!SettingPreference.isLanguageSettingOpened(context)) {
                // This callback runs when refreshOnActionCallBacks is called with
                // LanguageSettingActivity's class name and success.
                setOnActionCallBacks(LanguageSettingActivity.class.getName(), new OnActionCallBack() {
                    @Override
                    public void onSuccess() {
                        openClassForStatus();
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
                LanguageSettingActivity.open(context);
            } else if (!SettingPreference.isExamSubjectSelected(context, parentId) && !TextUtils.isEmpty(LoginManager.getInstance().getAutoId()) && !MockerPaidSdk.getInstance().isExamDisable()) {
                setOnActionCallBacks(ExamSelectionActivity.class.getName(), new OnActionCallBack() {
                    @Override
                    public void onSuccess() {
                        openClassForStatus();
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
                SupportUtil.openExamPageWithoutResult(context, true);
            } else {
                Intent intent = new Intent(context, PaidHomeActivity.class);
                // The context may be the Application rather than an activity, and starting an
                // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, "Login Error.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void setInstance(MockerPaidSdk mInstance) {
        // Replaces the singleton without running init. Passing null makes the next getInstance
        // build and init a fresh one.
        MockerPaidSdk.mInstance = mInstance;
    }

    private void setLanguage(Context context) {
        // Runs on every init and rewrites the setting language from paid_lang_eng: "1" when it is
        // true, otherwise "2".
        if (SharedPrefUtil.getBoolean(context, "paid_lang_eng")) {
            SharedPrefUtil.setString(context, context.getString(R.string.key_setting_language), "1");
        } else {
            SharedPrefUtil.setString(context, context.getString(R.string.key_setting_language), "2");
        }
    }

    public static void setSessionAd(boolean sessionAd) {
        MockerPaidSdk.sessionAd = sessionAd;
    }

    private void syncOfflineServer() {
        // Only registers when the config manager and its network monitor exist at the time init
        // runs.
        if (configManager != null && configManager.getNetworkMonitor() != null) {
            configManager.getNetworkMonitor().setOnConfigLoadedList(new NetworkMonitor.OnConfigLoadedCallback() {
                @Override
                public boolean onConfigLoaded(boolean isConnected) {
                    if (isConnected) {
                        Logger.d("OnConfigLoaded", "connected");
                        handleOfflineResults();
                    }
                    return false;
                }
            });
        }
    }

    public MockerPaidSdk addBroadcastListener(BroadcastListener broadcastListener) {
        this.broadcastListener = broadcastListener;
        return this;
    }

    public MockerPaidSdk disableLoginSupport() {
        this.disableLoginSupport = true;
        return this;
    }

    public String getAccountName() {
        return accountName;
    }

    public AdsPrefs getAdsSDK() {
        // Retries initAds on each call while adsSDK is still null.
        if (adsSDK == null) {
            initAds();
        }
        return adsSDK;
    }

    public AdvanceMCQProperty getAdvanceMCQProperty() {
        // The stored JSON is decoded once and cached. If decoding yields null, the next call reads
        // the preference again.
        if (this.advanceMCQProperty == null && context != null) {
            this.advanceMCQProperty = getGson().fromJson(SharedPrefUtil.getString(context, AdvanceMCQProperty.getStringKey()), AdvanceMCQProperty.class);
        }
        return this.advanceMCQProperty;
    }

    public AnalyticsUtil getAnalyticsUtil() {
        if (analyticsUtil == null) {
            analyticsUtil = AnalyticsUtil.get(context);
        }
        return analyticsUtil;
    }

    public BroadcastListener getBroadcastListener() {
        return broadcastListener;
    }

    public ConfigManager getConfigManager() {
        if (configManager == null) {
            // Lazily created from the security code and debug flag. setConfigManager can supply
            // one in its place.
            configManager = ConfigManager.getInstance(context, ConfigUtil.getSecurityCode(context), AppConfig.getInstance().isEnableDebugMode());
        }
        return configManager;
    }

    public ConnectivityListener getConnectivityListener() {
        return connectivityListener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Same body as getDbHelper; both fill and return the same field.
     */
    public DbHelper getDBObject() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(context);
        }
        return dbHelper;
    }

    public DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(context);
        }
        return dbHelper;
    }

    public SharedPreferences getDefaultSharedPref() {
        // A separate preferences file named after the package with "_advance_mcq" appended.
        return context.getSharedPreferences(context.getPackageName() + "_advance_mcq", Context.MODE_PRIVATE);
    }

    public String getFacebookPage() {
        return facebookPage;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public Fragment getHomeFragment() {
        return homeFragment;
    }

    public String getHomePageTitle() {
        return homePageTitle;
    }

    public LanguageCallback getLanguageCallback() {
        return languageCallback;
    }

    public MCQPaidLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public int getParentId() {
        // Reads the stored parent_id on every call and copies it into the field, so the field
        // follows the stored value.
        return parentId = SharedPrefUtil.getInt(context, "parent_id");
    }

    public Picasso getPicasso() {
        // If Picasso.get throws, the exception is printed and null is returned, and the next call
        // tries again.
        try {
            if (picasso == null) {
                picasso = Picasso.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picasso;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public MockerPaidSdk init() {
        // Order matters here. handlePaidMcqEnglish runs before setLanguage so a first-run English
        // choice is applied during this same init. The config manager and networkHandler exist
        // before syncOfflineServer registers a callback that depends on them.
        dbHelper = DbHelper.getInstance(context);
        analyticsUtil = AnalyticsUtil.get(context);
        // Uses the rr.ttf asset when it is at the assets root, otherwise Typeface.DEFAULT.
        if (isAssetsFileExists("rr.ttf")) {
            typeface = Typeface.createFromAsset(context.getAssets(), "rr.ttf");
        } else {
            typeface = Typeface.DEFAULT;
        }
        try {
            picasso = Picasso.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlePaidMcqEnglish();
        setLanguage(context);
        if (configManager == null) {
            getConfigManager();
        }
        networkHandler = new SupportNetworkUtil(context);
        syncOfflineServer();
        return this;
    }

    public void initOperations() {
        // Does nothing until setInitOperationListener has supplied a listener.
        if (initOperationListener != null) {
            initOperationListener.onInitOperations();
        }
    }

    public boolean isConfigSync() {
        // Unlike getConfigManager, this never creates a manager, so it reports false until one
        // exists.
        if (configManager == null) {
            return false;
        }
        return configManager.isConfigLoaded();
    }

    public boolean isDayMode() {
        // Anything other than MODE_NIGHT_YES counts as day mode, including follow-system and
        // unspecified.
        return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES;
    }

    public boolean isDisableHomeMenu() {
        return disableHomeMenu;
    }

    public boolean isDisableLoginSupport() {
        return disableLoginSupport;
    }

    public boolean isExamDisable() {
        // False when no AdvanceMCQProperty is stored or cached.
        if (getAdvanceMCQProperty() != null) {
            return getAdvanceMCQProperty().isExamDisable();
        }
        return false;
    }

    public boolean isExitAlert() {
        return isExitAlert;
    }

    public boolean isProfileBookmarkViewVisible() {
        return isProfileBookmarkViewVisible;
    }

    public boolean isViewsCountEnabled() {
        // getConfigManager creates a manager when missing, so false only follows if
        // ConfigManager.getInstance returned null.
        return getConfigManager() != null ? getConfigManager().isEnableStatistics() : false;
    }

    public void open() {
        // Opens with parent id MOCK_ID (0).
        open(MOCK_ID);
    }

    public void openExamDetail(Context context, int parentId, boolean isMockTestPaper) {
        SupportUtil.openExamDetail(context, parentId, isMockTestPaper);
    }

    public void openExamPage(Activity activity) {
        SupportUtil.openExamPage(activity);
    }

    public void openMockTest(Activity activity, int mockId, int i, String sectionName, boolean isExam) {
        SupportUtil.openMock(i, activity, sectionName, mockId, isExam);
    }

    public void openPackageActivity(Context context, String i, int price) {
        // The string argument goes into the "image" extra and the int argument into "cat_id".
        Intent intent = new Intent(context, PackageActivity.class);
        intent.putExtra("image", i);
        intent.putExtra("cat_id", price);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openPackageActivityWithData(Context context, String i, gk.mokerlib.paid.model.Package categoryItem) {
        Intent intent = new Intent(context, PackageActivity.class);
        intent.putExtra("image", i);
        // The Package object is attached whole under "data" next to the image string.
        intent.putExtra("data", categoryItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openSubscriptionPlan(Context context) {
        SupportUtil.openSubscriptionPlan(context);
    }

    public void openSubscriptionPlanDesc(Context context, String id, int price) {
        SupportUtil.openSubscriptionPlanDesc(context, id, price);
    }

    public void refreshOnActionCallBacks(String className, boolean isSuccess, String errorMessage) {
        // Every callback stored for className fires once, either onSuccess or onFailure with an
        // Exception carrying errorMessage. The list is then cleared, so callbacks are one-shot and
        // the map keeps an empty list for that name.
        if (callBackHashMap != null && callBackHashMap.get(className) != null) {
            List<OnActionCallBack> callBackList = callBackHashMap.get(className);
            if (callBackList != null) {
                if (callBackList.size() > 0) {
                    for (OnActionCallBack callback : callBackList) {
                        if (isSuccess) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(new Exception(errorMessage));
                        }
                    }
                }
                callBackList.clear();
                if (callBackHashMap.get(className) != null) {
                    callBackHashMap.get(className).clear();
                }
            }
        }
    }

    public MockerPaidSdk setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public MockerPaidSdk setAdsSDK(AdsPrefs adsSDK) {
        this.adsSDK = adsSDK;
        return this;
    }

    public MockerPaidSdk setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
        return this;
    }

    public void setConnectivityListener(int connectivityPolicy, ConnectivityListener connectivityListener) {
        // getConfigManager creates the manager if needed. The listener is registered with its
        // network monitor and also kept locally for getConnectivityListener.
        getConfigManager().getNetworkMonitor().setConnectivityListener(connectivityPolicy, connectivityListener);
        this.connectivityListener = connectivityListener;
    }

    public MockerPaidSdk setDisableHomeMenu(boolean disableHomeMenu) {
        this.disableHomeMenu = disableHomeMenu;
        return this;
    }

    public MockerPaidSdk setExitAlert(boolean exitAlert) {
        isExitAlert = exitAlert;
        return this;
    }

    public MockerPaidSdk setFacebookPage(String facebookPage) {
        this.facebookPage = facebookPage;
        return this;
    }

    public MockerPaidSdk setHomeFragment(Fragment homeFragment) {
        this.homeFragment = homeFragment;
        return this;
    }

    public MockerPaidSdk setHomePageTitle(String homePageTitle) {
        this.homePageTitle = homePageTitle;
        return this;
    }

    public MockerPaidSdk setInitOperationListener(InitOperationListener initOpListener) {
        this.initOperationListener = initOpListener;
        return this;
    }

    public MockerPaidSdk setLanguageCallback(LanguageCallback languageCallback) {
        this.languageCallback = languageCallback;
        return this;
    }

    public MockerPaidSdk setLoginCallback(MCQPaidLoginCallback loginCallback) {
        // Supplying a login callback turns login support back on.
        this.disableLoginSupport = false;
        this.loginCallback = loginCallback;
        return this;
    }

    public void setOnActionCallBacks(String className, OnActionCallBack onActionCallBack) {
        if (callBackHashMap != null) {
            // Callbacks are appended. Registering twice for the same class before a refresh makes
            // both run.
            if (callBackHashMap.get(className) == null) {
                callBackHashMap.put(className, new ArrayList<>());
            }
            callBackHashMap.get(className).add(onActionCallBack);
        }
    }

    public MockerPaidSdk setParentId(Context context, int parentId) {
        // Writes the preference with the given context and updates the field, so getParentId
        // returns the same value.
        SharedPrefUtil.setInt(context, "parent_id", parentId);
        this.parentId = parentId;
        return this;
    }

    public void setPicasso(Picasso picasso) {
        this.picasso = picasso;
    }

    public MockerPaidSdk setProfileBookmarkViewVisible(boolean profileBookmarkViewVisible) {
        isProfileBookmarkViewVisible = profileBookmarkViewVisible;
        return this;
    }

    public void open(AdvanceMCQProperty advanceMCQProperty) {
        if (context != null && advanceMCQProperty != null) {
            // Persisted as JSON and cached, so getAdvanceMCQProperty returns it after a restart as
            // well.
            SharedPrefUtil.setString(context, AdvanceMCQProperty.getStringKey(), getGson().toJson(advanceMCQProperty));
            this.advanceMCQProperty = advanceMCQProperty;
            // For a CATEGORY home page with non-empty exam ids, exam selection is marked done for
            // the stored parent id, so openClassForStatus skips that screen.
            if (this.advanceMCQProperty.getAdMCQHomePageType() == AdMCQHomePageType.CATEGORY) {
                if (!TextUtils.isEmpty(advanceMCQProperty.getExamIds())) {
                    SettingPreference.setExamSubjectSelected(this.context, true, getParentId());
                }
            }
            openClassForStatus();
        } else if (context != null) {
            // A null property only shows this toast; nothing is stored and no screen opens.
            SupportUtil.showToastCentre(context, "Something went wrong, Please restart the Application");
        }
    }

    public void openExamPage(Activity activity, int requestCode) {
        SupportUtil.openExamPage(activity, requestCode);
    }

    public MockerPaidSdk setLanguage(boolean isEnglish) {
        if (context != null) {
            // Also marks the language setting as opened, so openClassForStatus skips the language
            // screen.
            SettingPreference.setLanguage(context, isEnglish);
            SettingPreference.setLanguageSettingOpened(context, true);
        }
        return this;
    }

    public static MockerPaidSdk getInstance(Activity activity) {
        if (mInstance == null && activity != null) {
            // Uses the activity's Application as the context, and passes a null activity through
            // as a null result when there is no instance.
            mInstance = getInstance(activity.getApplication());
        }
        return mInstance;
    }

    public static void openPackageActivity(Context context, int categoryId) {
        // A null context or a category id of 0 or below, for example 0, opens nothing.
        if (context != null && categoryId > 0) {
            Intent intent = new Intent(context, PackageActivity.class);
            intent.putExtra("cat_id", categoryId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static MockerPaidSdk getInstance(Context context) {
        // Same double-checked creation as get: init runs before the instance is published.
        if (mInstance == null) {
            synchronized (MockerPaidSdk.class) {
                if (mInstance == null) {
                    MockerPaidSdk instance = new MockerPaidSdk(context);
                    instance.init();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    public void open(int parentId) {
        if (context != null) {
            // The parent id is stored before routing because openClassForStatus checks exam
            // selection against it. A null context makes the call do nothing.
            SharedPrefUtil.setInt(context, "parent_id", parentId);
            this.parentId = parentId;
            openClassForStatus();
        }
    }

    public static int getMOCK_ID() {
        return MOCK_ID;
    }

    public static int getPYP_ID() {
        return PYP_ID;
    }

    /**
     * Hook run by initOperations when a listener has been set.
     */
    public interface InitOperationListener {
        void onInitOperations();
    }
}

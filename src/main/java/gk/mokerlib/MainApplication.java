/*
 * Acts as the Android Application object that creates, wires and caches the app's shared services:
 * remote config, login, ads, notifications, the paid module and the quiz module. onCreate stores
 * the singleton before init() runs, and init() and most getters read it through instance or
 * getInstance(). Most collaborators are built lazily on the first getter call. initSdks() creates
 * config, the paid module and the quiz module in that order. The paid module's callbacks lead back
 * into onPaidSdkInit(), registerBroadcasts() and the login flow. Login results reach callers
 * through one persistent callback and two one-shot pending callbacks that notifyLoginSuccess()
 * consumes.
 */
package gk.mokerlib;

import inappupdate.InAppUpdateManager;

import updatelistener.UpdateListener;
import updatelistener.UpdateResultListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.midanix.AdsPrefs;
import com.midanix.util.AdsPreferences;
import com.config.config.ConfigManager;
import com.config.config.RetrofitGenerator;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.helper.application.ActivityLifecycleObserver;
import com.helper.application.BaseApplication;
import com.helper.callback.ActivityLifecycleListener;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.OnLoginCallback;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.listeners.MCQRatingListener;
import com.landelio.util.MCQUtil;
import com.notification.AppFCMUtil;
import com.notification.ConfigNotificationManager;
import com.notification.ConfigNotificationUtil;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotificationClickEvent;
import com.squareup.picasso.Picasso;
import com.util.UtilExtensionFunctionKt;

import gk.mokerlib.activity.SplashActivity;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.editorial.ETTextToSpeechUtil;
import gk.mokerlib.fragment.GkHomeFragment;
import gk.mokerlib.network.ApiEndpointInterface;
import gk.mokerlib.network.BroadcastManager;
import gk.mokerlib.notification.NotificationIdManager;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.listeners.MCQPaidLoginCallback;
import gk.mokerlib.paid.network.BroadcastListener;
import gk.mokerlib.paid.setting.LanguageCallback;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.Logger;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

import app.login.session.LoginManager;

import quiz.LayoutOptions;
import quiz.QuizManager;
import quiz.QuizRepository;

public class MainApplication extends BaseApplication {

    /**
     * Set in onCreate, so static callers such as isConfigAvailable() and getInstance() see null
     * until the application has been created.
     */
    private static MainApplication instance;
    String fallbackText = "robin";
    private AppFCMUtil fcmUtil;
    private ETTextToSpeechUtil textToSpeechUtil;
    private ConfigManager configManager;
    private InAppUpdateManager inAppUpdateManager;
    private DbHelper dbHelper;
    private Typeface appTypeface;
    private Picasso picasso;

    private OnLoginCallback loginCallback;
    private ApiEndpointInterface apiEndpoint;
    private BroadcastManager broadcastManager;
    /**
     * Never set by the code shown here.
     */
    private boolean loginInProgress = false;
    private NotificationIdManager notificationIdManager;

    /**
     * Holds ids waiting to be handled; removePendingId() takes them off again.
     */
    private final List<String> pendingIds = new ArrayList<>();
    /**
     * Ids already handled. addProcessedId() refuses duplicates, so each id appears at most once.
     */
    private final List<String> processedIds = new ArrayList<>();

    private QuizManager mcqSdk;
    private MockerPaidSdk paidSdk;
    /**
     * Kept in step with isForeground by the lifecycle listener: true between an activity's resume
     * and its pause.
     */
    private boolean isActivityResumed = false;

    boolean isForeground = false;


    // References to Objects and Listeners
    private MCQPaidLoginCallback.LoginSuccessful pendingPaidLoginCallback;
    /**
     * Handed in by the quiz module when it asks for login. notifyLoginSuccess() runs it once, then
     * clears it.
     */
    private MCQLoginCallback.LoginSuccessful pendingLoginCallback;


    private QuizRepository secondarySdk;
    private LoginManager loginManager = null;
    private AdsPrefs adsManager = null;
    private Activity currentActivity;

    private ConfigNotificationManager configNotificationManager;

    /**
     * Flag that lets configLoadedReceiver react once. onPaidSdkInit() resets it to false so the
     * next config-loaded broadcast is handled again.
     */
    private boolean isConfigReceiverActive = false;
    // Handles the first "config loaded" broadcast only
    BroadcastReceiver configLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Later broadcasts are ignored until the flag is reset, so onConfigLoadedEvent() runs
            // at most once per reset.
            if (!isConfigReceiverActive) {
                onConfigLoadedEvent();
                isConfigReceiverActive = true;
            }
        }
    };


    /**
     * Turns a bare file name into a full URL by prefixing the user image base URL, for example
     * "abc.jpg" becomes that base plus "abc.jpg". Values starting with "http" (which also covers
     * https) or "file:" pass through unchanged, and so does null.
     */
    private String resolveImageUrl(String photoUrl) {
        if (photoUrl != null && !photoUrl.startsWith("http") && !photoUrl.startsWith("file:"))
            return SupportUtil.getUserImageUrl() + photoUrl;

        return photoUrl;
    }

    /**
     * Removes the cached "api_url" preference one time only. The hostname-flush flag is stored in
     * preferences, so both init() and initSdks() call this, but only the first call on an install
     * does anything.
     */
    private void clearCachedApiUrl() {
        if (!AppPreferences.isHostnameFlush(instance)) {
            AppPreferences.getSharedPreferenceObj(instance).edit().remove("api_url").apply();
            AppPreferences.setHostnameFlush(instance, true);
        }
    }

    /**
     * Creates the config manager first, because checkConfigLoaded() and the remote-config callback
     * both work on it. The remote config load is then started on every call.
     */
    private void initConfig() {
        getConfigManagerInstance();
        checkConfigLoaded();
        loadRemoteConfig();
    }

    private void initNotifications() {
        getFcmUtil();
        getNotificationManager();
    }

    /**
     * Builds the login manager once. It reads the configManager field directly, so the config
     * manager should already exist; getMcqSdk() ensures this by creating it before savePhotoUrl()
     * reaches here.
     */
    private void initLoginSdk() {
        if (loginManager == null) {
            loginManager = LoginManager.init(this, configManager).setProfileAndPhoneFlags(true, true).addSuccessCallback(new OnLoginCallback() {
                @Override
                public void onLoginSuccess() {
                    // On success the photo URL is saved first, then waiting callers are notified,
                    // then the FCM token is sent for the now-known user.
                    savePhotoUrl();
                    notifyLoginSuccess(true);
                    getFcmUtil().sendFCMTokenUserToServer();
                }

                @Override
                public void onLoginFailure(Exception exception) {

                }
            });
            LoginManager.getInstance().setAccountId(SupportUtil.getUserImageUrl());
        }
    }

    private void loadRemoteConfig() {
        // Once remote config arrives, the encrypted UUID becomes the config manager's security
        // code. If config still isn't loaded, checkConfigLoaded() runs again, which may start
        // another remote load when the UUID is still empty.
        CryptoUtil.initRemoteConfig(getInstance(), new CryptoUtil.onRemoteConfigLoad() {
            @Override
            public void onRemoteConfigLoad() {
                if (configManager != null) {
                    configManager.setSecurityCodeEnc(CryptoUtil.getUuidEncrypt(getInstance()));
                    if (!configManager.isConfigLoaded()) {
                        checkConfigLoaded();
                    }
                }
            }
        });
    }

    private static void handleInHouseClick(ConfigNotificationUtil.NotificationData data) {
        SupportUtil.handleInHouseNotificationClick(data);
    }

    private static void handleOneSignalClick(INotificationClickEvent oneSignalEvent) {
        SupportUtil.handleNotificationClick(oneSignalEvent.getNotification());
    }

    /**
     * Three cases. If the encrypted UUID is empty and encryption is required, remote config is
     * requested. If config is already loaded, nothing is reloaded (a remote load still starts when
     * the UUID is empty). Otherwise config is loaded now. Ad metadata is registered in every case.
     */
    private void checkConfigLoaded() {
        if ((TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(this))
                && getConfigManagerInstance().isSecurityCodeEnc) || getConfigManagerInstance().isConfigLoaded()) {
            if (TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(this))) {
                loadRemoteConfig();
            }
        } else {
            getConfigManagerInstance().loadConfig();
        }
        getConfigManagerInstance().registerAdsMetadata();
    }

    private void savePhotoUrl() {
        // Goes through getLoginManager(), so the first call also builds the login SDK. The stored
        // value is the resolved photo URL.
        LoginSharedPrefUtil.setString("photoUrl", resolveImageUrl(getLoginManager().getPhotoUrl()));
    }


    public static boolean isConfigAvailable() {
        // Calling getConfigManagerInstance() creates the config manager if it is missing, so this
        // check has that side effect.
        return (((MainApplication.getInstance() != null) && (MainApplication.getInstance().getConfigManagerInstance() != null)));
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls build a single repository. initSdks() replaces this
     * instance with a fresh one without going through this method.
     */
    public synchronized QuizRepository getSecondarySdk() {
        if (secondarySdk == null)
            secondarySdk = new QuizRepository(this);
        return secondarySdk;
    }

    public MockerPaidSdk getPaidSdk() {
        if (paidSdk == null) {
            // createPaidSdk() assigns the field itself; this assignment stores the same object
            // again.
            paidSdk = createPaidSdk();
        }
        return paidSdk;
    }

    public NotificationIdManager getNotificationIdManager() {
        if (notificationIdManager == null) {
            notificationIdManager = new NotificationIdManager(this);
        }
        return notificationIdManager;
    }

    public Picasso getPicasso() {
        if (picasso == null) {
            picasso = Picasso.get();
        }
        return picasso;
    }

    /**
     * The context is used only on the first call. Later calls return the cached helper whatever
     * context they pass.
     */
    public ETTextToSpeechUtil getTextToSpeechUtil(Context context) {
        if (textToSpeechUtil == null) {
            textToSpeechUtil = ETTextToSpeechUtil.getInstance(context);
        }
        return textToSpeechUtil;
    }

    public Typeface getAppTypeface() {
        return appTypeface;
    }

    /**
     * Builds the Retrofit client only when the config manager has a host alias map containing
     * "host_word_translate". Otherwise it returns null and tries again on the next call. Once
     * built, the endpoint is cached and the host is never re-read.
     */
    public ApiEndpointInterface getApiEndpoint(Context context) {
        if (apiEndpoint == null && MainApplication.getInstance().getConfigManagerInstance() != null && MainApplication.getInstance().getConfigManagerInstance().getHostAlias() != null) {
            String hostword_name = MainApplication.getInstance().getConfigManagerInstance().getHostAlias().get("host_word_translate");
            if (hostword_name != null) {
                apiEndpoint = RetrofitGenerator.getClient(hostword_name, SupportUtil.getSecurityCode(context), CryptoUtil.getUuidEncrypt(context)).create(ApiEndpointInterface.class);
            }
        }
        return apiEndpoint;
    }

    public void showLogin(Context context, boolean isFollowMode) {
        // Passes the stored callback back in, so the persistent login callback stays as it is.
        showLoginWithCallback(context, isFollowMode, loginCallback);
    }

    public void showLoginWithCallback(Context context, boolean isFollowMode, OnLoginCallback loginCallback) {
        // The callback is stored even if login can't start; notifyLoginSuccess() calls it after
        // later successful logins and never clears it.
        this.loginCallback = loginCallback;
        // getLoginManager() builds the manager on first use, so this check also starts the login
        // SDK.
        if (getInstance().getLoginManager() != null)
            getLoginManager().startLoginFlow(context, false, isFollowMode);
    }

    public void initAdsSdk() {
        // Ads are switched on at every call, while the ads manager is built and its config pushed
        // to the AdsPrefs singleton only the first time.
        AdsPrefs.setAdsEnabled(getInstance(), true);
        if (adsManager == null) {
            adsManager = new AdsPrefs(instance, false, instance.getPackageName());
            AdsPrefs.setAdsEnabled(getInstance(), true);
            AdsPrefs.getInstance().setConfig(adsManager.getConfig());
        }
    }

    public void initInAppUpdate(Activity activity) {
        // Only the first non-null activity creates the update manager. It is registered as the
        // update listener and result listener if it implements those interfaces, with its hashCode
        // as the result-listener key.
        if (inAppUpdateManager == null && activity != null) {
            inAppUpdateManager = InAppUpdateManager.getInstance(activity, 81);
            if (activity instanceof UpdateListener)
                inAppUpdateManager.setUpdateListener((UpdateListener) activity);

            if (activity instanceof UpdateResultListener) {
                inAppUpdateManager.addResultListener(activity.hashCode(), ((UpdateResultListener) activity));
            }
            inAppUpdateManager.checkForUpdate();
        }
    }

    /**
     * Order matters: clearing the stale API URL and setting up config come before the paid module,
     * whose builder reads the config manager and ads SDK. The quiz module is created last, and the
     * secondary repository is always replaced with a new one.
     */
    public void initSdks() {
        clearCachedApiUrl();
        getNotificationIdManager();
        initConfig();
        paidSdk = getPaidSdk();
        paidSdk.initOperations();
        mcqSdk = getMcqSdk();
        secondarySdk = new QuizRepository(this);
    }

    public void initOneSignal() {
        final String oneSignalId = getString(R.string.oneSignalId);
        // Fails fast on startup: init() calls this from onCreate, so a flavour without the id
        // resource crashes at launch.
        if (TextUtils.isEmpty(oneSignalId)) {
            throw new NullPointerException("oneSignalId is Null in String resource. Please add the one signal id for the current Flavour");
        }
        Log.e("initOneSignal", oneSignalId);
        OneSignal.initWithContext(this, oneSignalId);
        // Notification taps go to SupportUtil through a static handler, so no activity is held by
        // the listener.
        OneSignal.getNotifications().addClickListener(MainApplication::handleOneSignalClick);
    }

    /**
     * Called through the paid module's init-operation listener. It re-arms the config-loaded
     * receiver, re-checks config, then starts ads and login.
     */
    public void onPaidSdkInit() {
        isConfigReceiverActive = false;
        checkConfigLoaded();
        initAdsSdk();
        initLoginSdk();
    }

    public void applyDayNightMode(Context baseContext) {
        // Night mode is the default when no day-mode preference is stored as true.
        if (!AppPreferences.isDayMode(baseContext)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public boolean isActivityResumedState() {
        return isActivityResumed;
    }

    /**
     * Returns true only when the id was not pending; a pending id is removed and false is
     * returned. For example, after addPendingId("7"), removePendingId("7") gives false and a
     * second call gives true.
     */
    public boolean removePendingId(String id) {
        boolean present = pendingIds.contains(id);
        if (present) {
            pendingIds.remove(id);
        }
        return !present;
    }

    /**
     * Returns true when the id is newly recorded and false for a duplicate, which is not added
     * again.
     */
    public boolean addProcessedId(String id) {
        boolean present = processedIds.contains(id);
        if (!present) processedIds.add(id);
        return !present;
    }


    @Override
    protected void attachBaseContext(Context baseContext) {
        // Sets the night mode before the base context attaches, so activities created afterwards
        // start with the stored theme.
        applyDayNightMode(baseContext);
        super.attachBaseContext(baseContext);
    }

    public void notifyLoginSuccess(boolean isLoggedIn) {
        // Nothing is called unless registration is complete and the caller reports a login. The
        // two pending callbacks are cleared after use, so each login request is answered once.
        if (getLoginManager().isRegComplete() && isLoggedIn) {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }

            if (pendingPaidLoginCallback != null) {
                pendingPaidLoginCallback.onLoginSuccessful();
                pendingPaidLoginCallback = null;
            }

            if (pendingLoginCallback != null) {
                pendingLoginCallback.onLoginSuccessful(isLoggedIn);
                pendingLoginCallback = null;
            }
        }
    }

    /**
     * Builds a new paid module each time and stores it in paidSdk. Its login callbacks keep the
     * pending callback and open login, its language callback clears GkHomeFragment.isLoaded on a
     * real change, and its broadcast and init listeners call back into this class.
     */
    public MockerPaidSdk createPaidSdk() {
        paidSdk = MockerPaidSdk.newInstance(instance)
                .setConfigManager(getConfigManagerInstance())
                .setAdsSDK(getAdsSdk())
                .setLoginCallback(new MCQPaidLoginCallback() {
                    @Override
                    public void openLoginWindow(Context context, MCQPaidLoginCallback.LoginSuccessful loginSuccessful) {
                        pendingPaidLoginCallback = loginSuccessful;
                        showLogin(context, false);
                    }

                    @Override
                    public void openProfileWindow(Context context, boolean isFollowMode) {
                        showLogin(context, isFollowMode);
                    }
                })
                .setLanguageCallback(new LanguageCallback() {
                    @Override
                    public void onLanguageChange(boolean isLanguageChange) {
                        if (isLanguageChange) {
                            GkHomeFragment.isLoaded = false;
                        }
                    }
                })
                .addBroadcastListener(new BroadcastListener() {
                    @Override
                    public void onRegister() {
                        MainApplication.this.registerBroadcasts();
                    }

                    @Override
                    public void onUnregister() {
                        unregisterBroadcasts();
                    }
                })
                .setInitOperationListener(new MockerPaidSdk.InitOperationListener() {
                    @Override
                    public void onInitOperations() {
                        MainApplication.this.onPaidSdkInit();
                    }
                });
        paidSdk.setProfileBookmarkViewVisible(true);
        paidSdk.setFacebookPage("https://social.example/app-page");
        // The account name comes from the setting_name string resource.
        paidSdk.setAccountName(getString(R.string.setting_name));
        return paidSdk;
    }

    public void openAdvancedMcq(int selectedTab) {
        // Without a network connection only a toast is shown and no screen opens.
        if (SupportUtil.isConnected(this)) {
            SupportUtil.openAdvanceMCQ(selectedTab);
        } else {
            SupportUtil.showToastInternet(this);
        }
    }

    public void openMcqDialog(Context context) {
        getMcqSdk().openBookmarks(context);
    }

    public void openCategoryMcq(CategoryProperty categoryProperty, int openPosition, String imagePath, MCQMockHomeBean bean) {
        openCategoryMcqWithFlag(categoryProperty, openPosition, imagePath, bean, true);
    }

    /**
     * Converts the app's category data into the quiz module's category property and starts the
     * test with the application as context.
     */
    public void openCategoryMcqWithFlag(CategoryProperty categoryProperty, int openPosition, String imagePath, MCQMockHomeBean bean, boolean isCustomUiEnabled) {
        MCQCategoryProperty property = MCQUtil.getCatProperty(categoryProperty, openPosition, imagePath);
        getMcqSdk().startTest(instance, bean, property, isCustomUiEnabled);
    }

    public void openDefaultMcq() {
        // Tab 0 is the default tab.
        openAdvancedMcq(0);
    }

    public void showLoginFromContext(final Context context, final boolean isProfileView) {
        this.showLogin(context, isProfileView);
    }

    @Override
    public void initLibs() {
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void init() {
        // DbHelper and the typeface are loaded from instance, which onCreate sets before calling
        // this.
        dbHelper = DbHelper.getInstance(instance);
        appTypeface = Typeface.createFromAsset(instance.getAssets(), "rr.ttf");
        clearCachedApiUrl();
        initOneSignal();
        initNotifications();
        picasso = getPicasso();
    }

    public void reinitializePaidSdk() {
        Logger.e("@Test", "reInitializePaidMocker");
        // The new instance is not sent initOperations() here, unlike in initSdks().
        paidSdk = createPaidSdk();
    }

    public void registerBroadcasts() {
        // Each call creates a new BroadcastManager and overwrites the previous reference.
        // Receiving "ACTION_NAME_UNIQUE" rebuilds the paid module.
        broadcastManager = new BroadcastManager(instance, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reinitializePaidSdk();
            }
        });
        broadcastManager.register("ACTION_NAME_UNIQUE");
        // The config-loaded action is scoped by package name, for example
        // "<package>_config_loaded".
        UtilExtensionFunctionKt.registerReceiverCompat(this, configLoadedReceiver, new IntentFilter(getPackageName() + "_config_loaded"));
    }

    public void removeProcessedId(String id) {
        try {
            // Removes the single stored copy; addProcessedId() never stores duplicates.
            if (processedIds != null && processedIds.contains(id))
                processedIds.remove(processedIds.indexOf(id));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    public void onConfigLoadedEvent() {
    }

    public AdsPrefs getAdsSdk() {
        // initAdsSdk() also switches ads on, so asking for the ads SDK enables ads.
        if (adsManager == null) {
            initAdsSdk();
        }
        return adsManager;
    }

    public void unregisterBroadcasts() {
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered; the catch absorbs this so it can be called before registerBroadcasts().
        try {
            if (broadcastManager != null) {
                broadcastManager.unregister();
            }
            if (configLoadedReceiver != null) {
                MainApplication.this.unregisterReceiver(configLoadedReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("MainApplication.onCreate");
        // Must come before init(), which reads instance to build the database helper and typeface.
        MainApplication.instance = this;
        init();
        ActivityLifecycleObserver.getInstance().register(instance);
        addActivityLifecycleListener(hashCode(), new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A paused activity stays in currentActivity, so getCurrentActivity() can return
                // an activity that is no longer in front.
                currentActivity = activity;
                isActivityResumed = true;
                setForeground(true);
                // Lets the notification manager show in-app notifications on the activity that is
                // now in front.
                getNotificationManager().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifecycleListener.super.onActivityPaused(activity);
                // Clears both flags on pause; the resume of the next activity sets them again.
                setForeground(false);
                isActivityResumed = false;
            }
        });
    }

    public AppFCMUtil getFcmUtil() {
        if (fcmUtil == null) {
            fcmUtil = AppFCMUtil.getInstance(this, 5);
        }
        return fcmUtil;
    }

    public void addPendingId(String id) {
        pendingIds.add(id);
    }

    public InAppUpdateManager getActivityHelper(Activity activity) {
        // If the first call passes a null activity, nothing is created and null is returned.
        if (inAppUpdateManager == null) {
            initInAppUpdate(activity);
        }
        return inAppUpdateManager;
    }

    public ConfigManager getConfigManagerInstance() {
        if (configManager == null) {
            // Built with the encrypted UUID available at the time (possibly empty).
            // loadRemoteConfig() later replaces the security code with the decrypted-config UUID.
            configManager = ConfigManager.getInstance(this, ConfigUtil.getSecurityCode(this),
                    CryptoUtil.getUuidEncrypt(this), false).setEnableStatistics(true).setSecurityCodeEnc(true);
        }
        return configManager;
    }

    public ConfigNotificationManager getNotificationManager() {
        if (configNotificationManager == null) {
            configNotificationManager = ConfigNotificationManager.getInstance(this);
            // Tapping an in-house notification opens SplashActivity and also reaches the static
            // click handler.
            configNotificationManager.setNotificationClickClass(SplashActivity.class);
            configNotificationManager.addClickListner(MainApplication::handleInHouseClick);
        }
        return configNotificationManager;
    }

    public Context getAppContext() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
    }

    public DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(instance);
        }
        return dbHelper;
    }

    public SharedPreferences getSharedPrefs() {
        // Not cached, so each call asks PreferenceManager again.
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public LoginManager getLoginManager() {
        // May return null if LoginManager.init does; callers such as showLoginWithCallback check
        // for that.
        if (loginManager == null) initLoginSdk();
        return loginManager;
    }

    public QuizManager getMcqSdk() {
        if (mcqSdk == null) {
            // Wires the quiz module to the shared ads helper, current ad state and config manager.
            // Its login callback keeps the pending callback for notifyLoginSuccess() and opens the
            // login screen.
            mcqSdk = QuizManager.getInstance()
                    .setAdsHelper(AdsPrefs.getInstance())
                    .setAdsEnabled(AdsPreferences.isAdsEnabled(this))
                    .setAutoSync(true)
                    .setShowSolutions(Boolean.FALSE)
                    .setOptions(new LayoutOptions().setPageSize(10003))
                    .setConfigManager(getConfigManagerInstance())
                    .setLoginCallback(new MCQLoginCallback() {
                        @Override
                        public void openLoginWindow(Context context, MCQLoginCallback.LoginSuccessful callback) {
                            pendingLoginCallback = callback;
                            showLogin(context, false);
                        }
                    })
                    .setRatingListener(new MCQRatingListener() {
                        @Override
                        public void setRatingView(RelativeLayout view) {
                        }
                    });
            // Runs after the config manager exists, so building the login SDK through
            // savePhotoUrl() gets a non-null config.
            savePhotoUrl();
        }
        return mcqSdk;
    }
}

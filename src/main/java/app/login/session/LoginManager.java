/*
 * Coordinates user login for the app as a process-wide singleton: it reads login progress flags
 * from shared preferences to decide which screen to open or which callbacks to fire, and it
 * manages a Firebase session and ID token. startLoginFlow and launchLoginOrProfile branch on two
 * stored flags, isLogComplete and isRegComplete. Depending on them they open login or profile
 * activities, or call the login server and then re-enter themselves. fetchIdToken queues
 * AuthCallbacks by request code, signs in anonymously when no Firebase user exists, and refreshes
 * the cached token when it is near expiry. The instance must be created through init or
 * getInstance before instance-only helpers such as getAccountId are used.
 */
package app.login.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.config.ConfigProvider;
import com.config.config.ConfigManager;
import com.config.util.ConfigHelper;
import com.config.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.login.activity.LibLoginUserDeleteActivity;
import com.login.activity.LoginActivity;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LoginProperty;
import com.login.util.LoginClassUtil;
import com.login.util.LoginNetworkManager;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginToast;
import com.login.util.OnLoginCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The constructor is private, so the one instance lives in the static field instance and is
 * reached through init or getInstance.
 */
public class LoginManager {

    /**
     * Reads the Firebase user id saved by the login flow; openDeleteAccount treats an empty result
     * as not logged in.
     */
    public static String getFirebaseUserId(Context context) {
        return LoginSharedPrefUtil.getUserFirebaseId(context);
    }

    /**
     * Reads the static instance directly, so init or getInstance must have run first.
     */
    public static String getAccountId() {
        return instance.accountId;
    }

    public static String getUserPhone(Context context) {
        return LoginSharedPrefUtil.getUserPhoneNumber(context);
    }

    /**
     * getLoginProperty never returns null, so this reduces to the sync flag of the stored
     * property, or of a default one when none is set.
     */
    public static boolean isFastResultUserReady() {
        return ((getInstance().getLoginProperty() != null) && getInstance().getLoginProperty().isFastResultUserIdSync());
    }


    public static Gson getGson() {
        return gson;
    }

    /**
     * A null activity is ignored; with no stored Firebase user id, a centred toast is shown
     * instead of opening the delete screen.
     */
    public static void openDeleteAccount(Activity activity) {
        if (activity != null) {
            if (TextUtils.isEmpty(getFirebaseUserId(activity))) {
                BaseUtil.showToastCentre(activity, "You are not logged in.");
            } else {
                activity.startActivity(new Intent(activity, LibLoginUserDeleteActivity.class));
            }
        }
    }

    public ConfigHelper.InitializationCallback getInitCallback() {
        return initCallback;
    }

    /**
     * Writes to the singleton and returns this, so setters can be chained after init.
     */
    public LoginManager setAccountId(String accountId) {
        instance.accountId = accountId;
        return this;
    }

    /**
     * Lazily creates the singleton from ConfigProvider.context and ConfigManager.getInstance();
     * throws IllegalStateException if that context has not been set yet.
     */
    public static LoginManager getInstance() {
        if (null == instance) {
            if (null != ConfigProvider.context) {
                instance = new LoginManager(ConfigProvider.context, ConfigManager.getInstance());
            } else {
                throw new IllegalStateException("ConfigProvider.context == null");
            }

        }
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls return the existing one and ignore
     * their arguments.
     */
    public static LoginManager init(Context context, ConfigManager configManager) {
        if (null == instance) {
            instance = new LoginManager(context, configManager);
        }
        return instance;
    }

    /**
     * A login activity supplied by the app through the custom callback takes priority over the
     * library LoginActivity.
     */
    private Class<?> getLoginActivityClass() {
        if (customCallback != null && customCallback.getAppLoginActivity() != null) {
            return customCallback.getAppLoginActivity();
        } else {
            return LoginActivity.class;
        }
    }

    public Picasso getPicasso() {
        return picasso;
    }

    /**
     * These getters read values saved in LoginSharedPrefUtil under fixed keys, so they reflect
     * whatever the login flow last stored rather than querying Firebase.
     */
    public String getUserUid() {
        return LoginSharedPrefUtil.getString("userUid");
    }

    public String getAutoId() {
        return LoginSharedPrefUtil.getString("auto_id");
    }

    public String getPhotoUrl() {
        return LoginSharedPrefUtil.getString("photoUrl");
    }

    public String getUserName() {
        return LoginSharedPrefUtil.getString("userName");
    }

    public boolean isPhoneRequired() {
        return instance.phoneRequired;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isProfileRequired() {
        return instance.profileRequired;
    }

    /**
     * isLogComplete and isRegComplete are the two persisted flags that startLoginFlow and
     * launchLoginOrProfile branch on; setLogComplete and setRegComplete write them.
     */
    public boolean isLogComplete() {
        return LoginSharedPrefUtil.getBoolean("isLogComplete");
    }

    public boolean isMobileVerified() {
        return LoginSharedPrefUtil.getBoolean("is_mobile_verify");
    }

    public boolean isRegComplete() {
        return LoginSharedPrefUtil.getBoolean("isRegComplete");
    }

    public boolean isFullyRegistered() {
        return isLogComplete() && isRegComplete();
    }

    /**
     * Checks only the log flag, so a user can be logged in yet unregistered; isFullyRegistered
     * requires both flags.
     */
    public boolean isLoggedIn() {
        return isLogComplete();
    }

    /** The profile counts once the user is registered with the login server. */
    public boolean isProfileDataReady() {
        return isRegComplete();
    }

    /**
     * Both the stored email and the stored phone number must be non-empty.
     */
    public boolean isUserDataComplete(Activity activity) {
        return !TextUtils.isEmpty(getUserEmail()) && !TextUtils.isEmpty(getUserPhone(activity));
    }

    // resultCode: 1 = success, 2 = failure, 3 = skipped
    public void handleLoginResult(int resultCode, Exception exception) {
        if (loginCallback != null) {
            switch (resultCode) {
                case 1:
                    loginCallback.onLoginSuccess();
                    break;
                case 2:
                    loginCallback.onLoginFailure(exception);
                    break;
                case 3:
                    loginCallback.onLoginSkipped();
                    break;
            }
            // Cleared after any code, including unrecognised ones, so a callback set with
            // setLoginCallback receives at most one result.
            loginCallback = null;
        }
    }

    public void requireLogin(Context context) {
        startLoginFlow(context, false, false);
    }

    /**
     * Branches on the stored flags. Both set and not forced reports success. Registered only
     * reports success on reLogin and otherwise opens the profile. Logged in only tries fast-result
     * registration. Neither opens mobile login. Example: log true, reg false, fast-result user
     * ready leads to registerFastResultUser, then this method runs again with the same flags.
     */
    public void startLoginFlow(Context context, boolean reLogin, boolean forceLogin) {
        boolean isRegComplete = isRegComplete();
        boolean isLogComplete = isLogComplete();

        // With forceLogin, a fully set up user skips this shortcut and lands in the registered
        // branch below.
        if (isLogComplete && isRegComplete && !forceLogin) {
            notifyLoginCallbacks(true, new Exception());
        } else {
            if (isRegComplete) {
                if (reLogin) {
                    notifyLoginCallbacks(true, new Exception());
                } else {
                    LoginClassUtil.openProfileActivity(context, false);
                }
            } else {
                if (isLogComplete) {
                    // If the user is not ready here, no screen opens and callbacks are notified of failure.
                    if (isFastResultUserReady()) {
                        registerFastResultUser(context, new Response.Callback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                // Re-entry re-reads both stored flags, so whatever the
                                // registration stored decides the next branch.
                                startLoginFlow(context, reLogin, forceLogin);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                BaseUtil.showToast(context, "Error, please try later.");
                                notifyLoginCallbacks(false, e);
                            }
                        });
                    } else {
                        notifyLoginCallbacks(false, new Exception("Fast result user not ready"));
                    }

                } else {
                    // A relogin with no network connection reports success instead of opening the
                    // mobile login screen.
                    if (reLogin && !BaseUtil.isConnected(context)) {
                        notifyLoginCallbacks(true, new Exception());
                    } else {
                        LoginClassUtil.openLoginMobileActivity(context, reLogin, forceLogin);
                    }
                }
            }
        }
    }

    /**
     * Passes the activity as both context and result target, but with request code 0, so no result
     * is requested.
     */
    public void openLogin(Activity activity, boolean isOpenEditProfile) {
        launchLoginOrProfile(activity, activity, isOpenEditProfile, 0);
    }

    public void openLoginFromContext(Context context, boolean isOpenEditProfile) {
        launchLogin(context, isOpenEditProfile, 0);
    }

    /**
     * Registered users go to the profile, logged-in but unregistered users trigger a signup
     * request, and everyone else gets the login activity.
     */
    public void launchLoginOrProfile(Context context, Activity activity, boolean isOpenEditProfile, int requestCode) {
        boolean isRegComplete = isRegComplete();
        boolean isLogComplete = isLogComplete();

        if (isRegComplete) {
            LoginClassUtil.openProfileActivity(context, false);
        } else if (isLogComplete) {
            LoginNetworkManager.requestLoginSignup(context, true, new Response.Callback<LibLoginModelLoginUser>() {
                @Override
                public void onSuccess(LibLoginModelLoginUser result) {
                    LoginToast.success(context, "Account Creation Successful.");
                    if (result != null) {
                        // Re-enters through launchLogin with request code 0 and no activity, so
                        // the branch is chosen again from the stored flags.
                        openLoginFromContext(context, isOpenEditProfile);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Failures without a message are silent: there is no toast and no callback.
                    if (e != null && e.getMessage() != null) {
                        LoginToast.failure(context, e.getMessage());
                    }
                }
            });
        } else {
            final Intent loginIntent = new Intent(context, getLoginActivityClass())
                    .putExtra("isOpenEditProfile", isOpenEditProfile);
            // NEW_TASK allows starting from a non-Activity context such as the application
            // context.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 means no result is wanted; a non-zero code uses
            // startActivityForResult only when an activity is present, otherwise it falls back to
            // a plain start.
            if (requestCode == 0) {
                context.startActivity(loginIntent);
            } else if (activity != null) {
                activity.startActivityForResult(loginIntent, requestCode);
            } else {
                context.startActivity(loginIntent);
            }
        }
    }

    public void launchLogin(Context context, boolean isOpenEditProfile, int requestCode) {
        launchLoginOrProfile(context, null, isOpenEditProfile, requestCode);
    }

    /**
     * Dropping the cached token makes the next fetchIdToken request a fresh one, and
     * getFirebaseUser re-reads the current user from FirebaseAuth.
     */
    public void resetFirebaseUser() {
        Logger.d("Login reInitFirebaseUser");
        firebaseUser = null;
        idToken = null;
        getFirebaseUser();
    }

    public LoginManager setProfileAndPhoneFlags(boolean profileRequired, boolean phoneRequired) {
        this.profileRequired = profileRequired;
        this.phoneRequired = phoneRequired;
        return this;
    }

    /**
     * Callbacks added here fire on the next notifyLoginCallbacks and are then cleared.
     */
    public LoginManager addLoginCallback(OnLoginCallback callback) {
        successCallbacks.add(callback);
        return this;
    }

    /**
     * A second put with the same request code replaces the earlier callback, which then never
     * fires.
     */
    public void putPendingCallback(int requestCode, AuthCallback callback) {
        this.getPendingCallbacks().put(requestCode, callback);
    }

    /**
     * Adds to failureCallbacks, which notifyLoginCallbacks calls on both success and failure and
     * never clears, so these callbacks fire on every notification.
     */
    public LoginManager addSuccessCallback(OnLoginCallback callback) {
        failureCallbacks.add(callback);
        return this;
    }

    public void setLogComplete(boolean isLogComplete) {
        LoginSharedPrefUtil.setBoolean("isLogComplete", isLogComplete);
    }

    private void dispatchTokenResult(boolean success, String token) {
        notifyPendingCallbacks(success, token);
    }

    /**
     * Every caller is queued first and answered through notifyPendingCallbacks, so one token
     * result serves all callbacks waiting at that moment.
     */
    public void fetchIdToken(LoginManager.AuthCallback callback, int requestCode) {


        putPendingCallback(requestCode, callback);


        FirebaseUser user = getFirebaseUser();

        if (user == null) {
            // With no Firebase user, an anonymous sign-in starts and its token is broadcast to all
            // queued callbacks; if a sign-in is already running, this call does nothing and the
            // callback waits for that result.
            signInAnonymously((success, token) ->
            {
                dispatchTokenResult(success, token);
            });
            return;
        }

        // Refreshes only when no refresh is running and the cached token is missing or within five
        // minutes of expiry; getIdToken(true) forces a server refresh.
        if (!tokenRefreshing && (idToken == null || isTokenExpired())) {
            tokenRefreshing = true;
            user.getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                idToken = task.getResult();
                                if (idToken != null) {
                                    notifyPendingCallbacks(true, idToken.getToken());
                                } else {
                                    Logger.d("AccessToken - null");
                                    notifyPendingCallbacks(false, "");
                                }
                            } else {
                                Logger.d("AccessToken - getIdToken failed");
                                notifyPendingCallbacks(false, "");
                            }
                            // While this flag is set, new fetchIdToken calls skip starting a
                            // refresh and are answered by this completion, or at once if the
                            // cached token is still valid.
                            tokenRefreshing = false;
                        }
                    });

        } else {
            // Reached when a refresh is already running or the cached token is valid; only the
            // valid case answers now, otherwise the callback stays queued for the running refresh.
            if (idToken != null && !isTokenExpired()) {
                notifyPendingCallbacks(true, idToken.getToken());
            }
        }

    }

    public void setMobileVerified(boolean isMobileVerify) {
        LoginSharedPrefUtil.setBoolean("is_mobile_verify", isMobileVerify);
    }

    public String getAppPackageName() {
        return this.appContext.getPackageName();
    }

    public void setRegComplete(boolean isRegComplete) {
        LoginSharedPrefUtil.setBoolean("isRegComplete", isRegComplete);
    }

    public LoginManager setLoginCallback(OnLoginCallback callback) {
        loginCallback = callback;
        return this;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Context getAppContext() {
        if (appContext == null) {
            this.appContext = ConfigProvider.context;
        }
        return appContext;
    }

    /**
     * signingIn blocks overlapping sign-ins and is reset in handleAnonymousSignIn when the task
     * completes.
     */
    public void signInAnonymously(AuthCallback callback) {
        if (!signingIn) {
            signingIn = true;
            getFirebaseAuth().signInAnonymously()
                    .addOnCompleteListener(task -> handleAnonymousSignIn(callback, task));
        }
    }

    public void registerFastResultUser(Context context, Response.Callback<Boolean> callback) {
        LoginNetworkManager.registerFastResultUser(context, callback);
    }

    public OnLoginCallback.Custom getCustomCallback() {
        return customCallback;
    }

    /**
     * A skip is signalled by an exception whose message is exactly "User Action : Skipped"; any
     * other failure, including a null exception, goes to onLoginFailure. Exceptions thrown by
     * callbacks are caught and printed here, so they never reach the caller.
     */
    public void notifyLoginCallbacks(boolean isSuccess, Exception exception) {
        try {
            if (successCallbacks != null && successCallbacks.size() > 0) {
                for (OnLoginCallback callback : successCallbacks) {
                    if (isSuccess) {
                        callback.onLoginSuccess();
                    } else if (exception != null && exception.getMessage() != null && exception.getMessage().equals("User Action : Skipped")) {
                        callback.onLoginSkipped();
                    } else {
                        callback.onLoginFailure(exception);
                    }
                }
                // Only this list is cleared; failureCallbacks keeps its entries.
                successCallbacks.clear();
            }

            if (failureCallbacks != null && failureCallbacks.size() > 0) {
                for (OnLoginCallback callback : failureCallbacks) {
                    if (isSuccess) {
                        callback.onLoginSuccess();
                    } else if (exception != null && exception.getMessage() != null && exception.getMessage().equals("User Action : Skipped")) {
                        callback.onLoginSkipped();
                    } else {
                        callback.onLoginFailure(exception);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Current time in seconds plus five minutes, so tokens are refreshed before they actually expire
    private long getTokenExpiryThreshold() {
        return (System.currentTimeMillis() / 1000L) + 60L * 5;
    }

    /**
     * Example: at now = 1,000,000 s the threshold is 1,000,300, so a token expiring at 1,000,200
     * counts as expired and one at 1,000,400 does not. With no cached token the result is true.
     */
    private boolean isTokenExpired() {
        boolean expired = true;
        if (idToken != null) {
            expired = idToken.getExpirationTimestamp() < getTokenExpiryThreshold();
            Logger.d("Login Token Expired : " + expired);
            Logger.d("Login Token Expired time : " + idToken.getExpirationTimestamp());
            Logger.d("Login Token Expired time thresh: " + getTokenExpiryThreshold());
        }
        return expired;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUserEmail() {
        return LoginSharedPrefUtil.getString("userEmail");
    }

    /**
     * Every pending callback receives the same result, and each is removed as it is answered, so
     * each registration fires at most once.
     */
    private void notifyPendingCallbacks(boolean isSuccess, String token) {
        // ConcurrentHashMap iterators tolerate removal during iteration, so removing inside this
        // loop throws no ConcurrentModificationException.
        if (getPendingCallbacks() != null && getPendingCallbacks().size() > 0) {
            for (Integer i : getPendingCallbacks().keySet()) {
                AuthCallback callback = getPendingCallbacks().remove(i);
                if (callback != null) {
                    callback.onComplete(isSuccess, token);
                }
            }
        }
    }

    public FirebaseAuth getFirebaseAuth() {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        return firebaseAuth;
    }

    /**
     * The project id is cached in shared preferences after the first lookup from the default
     * FirebaseApp options; FirebaseApp.getInstance() throws if the default app is not initialized.
     */
    public String getFirebaseProjectId() {
        String projectId = LoginSharedPrefUtil.getString("firebase_project_id");
        if (TextUtils.isEmpty(projectId)) {
            projectId = FirebaseApp.getInstance().getOptions().getProjectId();
            LoginSharedPrefUtil.setString("firebase_project_id", projectId);
        }
        return projectId;
    }

    /**
     * On success the token is fetched without forcing a refresh and delivered through
     * TokenFetchListener, which also caches it; on failure the callback gets false and an empty
     * token.
     */
    private void handleAnonymousSignIn(AuthCallback callback, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Logger.d("signInAnonymously:success");
            firebaseUser = getFirebaseAuth().getCurrentUser();
            firebaseUser.getIdToken(false).addOnCompleteListener(new TokenFetchListener(this, callback));
        } else {
            if (callback != null) {
                callback.onComplete(false, "");
            }
            try {
                if (task.getException() != null) {
                    Logger.d("signInAnonymously:failure - " + task.getException().getMessage());
                } else {
                    Logger.d("signInAnonymously:failure - Exception is null");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Reset as soon as the token fetch has been started, not when it finishes.
        signingIn = false;
    }

    /**
     * Never returns null: gives a default LoginProperty when none is stored, otherwise getClone()
     * of the stored one.
     */
    public LoginProperty getLoginProperty() {
        if (loginProperty == null) {
            return new LoginProperty();
        } else {
            return loginProperty.getClone();
        }
    }

    /**
     * Created lazily; the keys are the request codes passed to fetchIdToken.
     */
    public ConcurrentHashMap<Integer, AuthCallback> getPendingCallbacks() {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ConcurrentHashMap<>();
        }
        return pendingCallbacks;
    }

    public interface AuthCallback {
        void onComplete(boolean success, String data);
    }

    /**
     * Holds the single instance created by init or getInstance.
     */
    private static LoginManager instance;
    private static final Gson gson = new Gson();
    private final ConfigManager configManager;
    private final Picasso picasso;
    private int statusCode = 0;
    private boolean busy = false;
    private boolean enabled = true;
    private OnLoginCallback loginCallback;
    private final ArrayList<OnLoginCallback> successCallbacks = new ArrayList<>();
    private final ArrayList<OnLoginCallback> failureCallbacks = new ArrayList<>();
    private Context appContext;
    private OnLoginCallback.Custom customCallback;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    /**
     * Cached token; isTokenExpired compares its expiration timestamp, in seconds, against now plus
     * five minutes.
     */
    private GetTokenResult idToken;
    private ConfigHelper.InitializationCallback initCallback;
    private String accountId;
    private LoginProperty loginProperty;
    /**
     * Guard flags: tokenRefreshing stops overlapping forced refreshes, and signingIn stops
     * overlapping anonymous sign-ins.
     */
    private boolean tokenRefreshing = false;
    private boolean signingIn = false;
    private ConcurrentHashMap<Integer, LoginManager.AuthCallback> pendingCallbacks = null;
    private boolean autoInitEnabled = true;
    private boolean profileRequired = true;
    private boolean phoneRequired = true;

    /**
     * Private, so init and getInstance are the only ways to create an instance; the Picasso and
     * FirebaseAuth singletons are captured once here.
     */
    private LoginManager(Context context, ConfigManager configManager) {
        this.appContext = context;
        this.configManager = configManager;
        this.picasso = Picasso.get();
        this.firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Caches the current Firebase user; a null result is not cached, so later calls query
     * FirebaseAuth again.
     */
    private FirebaseUser getFirebaseUser() {
        if (null == firebaseUser) {
            firebaseUser = getFirebaseAuth().getCurrentUser();
        }
        return firebaseUser;
    }

    /**
     * Package-private so TokenFetchListener can store the token from the anonymous sign-in path.
     */
    void setIdToken(GetTokenResult idToken) {
        this.idToken = idToken;
    }
}

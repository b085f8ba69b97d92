/*
 * Routes the app's HTTP calls through host aliases read from a remote config. One shared instance
 * holds the alias map, the headers and a queue. getData wraps the caller's callback so it is
 * skipped for a finishing or destroyed activity. If the config is not loaded yet, it queues the
 * call and starts loadConfig; otherwise it sends at once. loadConfig and send run OkHttp calls on
 * a cached pool and post results to the main thread, where onConfigLoadFinished drains the queue,
 * broadcasts and notifies NetworkMonitor.
 */
package com.config.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.config.ConfigProvider;
import com.config.network.NetworkMonitor;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.config.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payment.util.ResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's way to its servers. The config (fetched from the config address, see
 * {@link ConfigUtil#getConfigUrl}) maps each host alias to a base URL; {@code getData} sends an
 * endpoint with its parameters to the alias's base URL off the main thread and hands the body to
 * the callback on the main thread.
 */
public class ConfigManager {

    public interface OnNetworkCall {
        void onComplete(boolean isSuccess, String response);
    }

    public interface OnUserDeletedCallBack {
        void onUserDeleted();
    }

    /** Request type that is sent as a GET; every other type is sent as a POST form. */
    private static final int CALL_TYPE_GET = 1;
    /**
     * Header names that buildRequest adds to each request; a header whose value is empty is left
     * out.
     */
    private static final String HEADER_SECURITY_CODE = "security-code";
    private static final String HEADER_UUID = "uuid";

    private static final Gson GSON = new Gson();
    /**
     * One shared client so connections are pooled across calls; connecting may take up to 15 s and
     * each read up to 30 s.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * A cached pool starts a thread for each concurrent task and reuses idle ones, so requests
     * never wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile ConfigManager instance;

    public boolean isSecurityCodeEnc;

    private final Context context;
    private final NetworkMonitor networkMonitor;
    private String securityCode;
    private String uuidEnc;
    private boolean isEnableStatistics;
    private boolean isRegisterAdsMetadata;
    /**
     * Replaced as a whole unmodifiable map on each load, so readers on other threads see either
     * the old map or the new one, never a half-filled one.
     */
    private volatile Map<String, String> hostAlias = Collections.emptyMap();
    /**
     * Once true it stays true; a later failed load does not clear it (see onConfigLoadFinished).
     */
    private volatile boolean isConfigLoaded;
    /**
     * Guarded by this; it keeps two config fetches from running at once and is cleared only in
     * onConfigLoadFinished.
     */
    private boolean isLoading;
    /**
     * Guarded by this; getData calls made before the config loaded, run in order on the main
     * thread when a load finishes.
     */
    private final List<Runnable> pendingCalls = new ArrayList<>();
    private final Map<String, OnUserDeletedCallBack> userDeletedCallBacks = new HashMap<>();
    private ResultListener pmtInstamojoPaymentCallback = new billing.PaymentGateway();

    private ConfigManager(Context context, String securityCode, String uuidEnc, boolean isDebug) {
        // ConfigProvider.context is filled when the provider has not set it, so the no-argument
        // getInstance has a context later.
        this.context = context.getApplicationContext();
        if (ConfigProvider.context == null) {
            ConfigProvider.context = this.context;
        }
        this.securityCode = securityCode;
        this.uuidEnc = uuidEnc;
        this.isEnableStatistics = ConfigPreferences.isEnableStatistics(this.context);
        this.networkMonitor = new NetworkMonitor(this.context, this);
    }

    /**
     * Double-checked locking on the volatile field: the arguments of the first call build the
     * instance, and later calls get that instance whatever they pass.
     */
    public static ConfigManager getInstance(Context context, String securityCode, String uuidEnc, boolean isDebug) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context, securityCode, uuidEnc, isDebug);
                }
            }
        }
        return instance;
    }

    public static ConfigManager getInstance(Context context, String securityCode, boolean isDebug) {
        return getInstance(context, securityCode, CryptoUtil.getUuidEncrypt(context), isDebug);
    }

    /**
     * The one instance; built from the provider's context when nothing built it yet, and null only
     * when no context is known.
     */
    public static ConfigManager getInstance() {
        if (instance == null && ConfigProvider.context != null) {
            Context ctx = ConfigProvider.context;
            return getInstance(ctx, ConfigUtil.getSecurityCode(ctx), CryptoUtil.getUuidEncrypt(ctx), false);
        }
        return instance;
    }

    public static ConfigManager getConfigManager() {
        return getInstance();
    }

    public static Gson getGson() {
        return GSON;
    }

    public ConfigManager setEnableStatistics(boolean enableStatistics) {
        this.isEnableStatistics = enableStatistics;
        ConfigPreferences.setEnableStatistics(context, enableStatistics);
        return this;
    }

    public boolean isEnableStatistics() {
        return isEnableStatistics;
    }

    /** Whether requests need the encrypted uuid before the config is loaded. */
    public ConfigManager setSecurityCodeEnc(boolean securityCodeEnc) {
        this.isSecurityCodeEnc = securityCodeEnc;
        return this;
    }

    /** The encrypted uuid, sent with each request as it is given. */
    public ConfigManager setSecurityCodeEnc(String uuidEnc) {
        this.uuidEnc = uuidEnc;
        return this;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public boolean isConfigLoaded() {
        return isConfigLoaded;
    }

    /** Host alias to base URL, from the loaded config (empty until it is loaded). */
    public Map<String, String> getHostAlias() {
        return hostAlias;
    }

    /**
     * Keeps the config's "ads_metadata" in ConfigPreferences for the ads library, now if the
     * config is loaded and after each later load.
     */
    public void registerAdsMetadata() {
        // The flag is set first so that any later load stores the metadata; when the config is
        // already loaded, a fresh load is started to store it now.
        isRegisterAdsMetadata = true;
        if (isConfigLoaded) {
            loadConfig();
        }
    }

    public void addOnUserDeletedCallBack(String key, OnUserDeletedCallBack callBack) {
        synchronized (userDeletedCallBacks) {
            userDeletedCallBacks.put(key, callBack);
        }
    }

    /** Tells every registered part that the signed-in user was deleted. */
    public void userDeleted() {
        List<OnUserDeletedCallBack> callBacks;
        synchronized (userDeletedCallBacks) {
            // The callbacks are copied under the lock and called outside it, so a callback may add
            // or replace entries without deadlock or concurrent modification.
            callBacks = new ArrayList<>(userDeletedCallBacks.values());
        }
        for (OnUserDeletedCallBack callBack : callBacks) {
            callBack.onUserDeleted();
        }
    }

    /** The payment flow's result listener: the payment gateway. */
    public ResultListener getPmtInstamojoPaymentCallback() {
        return pmtInstamojoPaymentCallback;
    }

    /** Fetches the config; a load already running is not started twice. */
    public void loadConfig() {
        // Check and set happen together under the lock so two callers cannot both start a fetch.
        synchronized (this) {
            if (isLoading) {
                return;
            }
            isLoading = true;
        }
        final String url = ConfigUtil.getConfigUrl(context);
        EXECUTOR.execute(() -> {
            boolean loaded = false;
            try {
                String body = execute(new Request.Builder().url(url).get());
                JsonObject config = JsonParser.parseString(body).getAsJsonObject();
                Map<String, String> aliases = new HashMap<>();
                // A config without host_alias still counts as loaded, with an empty alias map; an
                // alias value that is not a plain string throws and the load fails.
                JsonObject hosts = config.getAsJsonObject("host_alias");
                if (hosts != null) {
                    for (Map.Entry<String, JsonElement> entry : hosts.entrySet()) {
                        aliases.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                hostAlias = Collections.unmodifiableMap(aliases);
                if (isRegisterAdsMetadata && config.has("ads_metadata")) {
                    ConfigPreferences.setAdsMetadata(context, config.get("ads_metadata").toString());
                }
                loaded = true;
            } catch (Exception e) {
                // Any failure (network, non-2xx status, bad JSON) is only logged; loaded stays
                // false, and the queue is still drained.
                Logger.d("loadConfig " + url + ": " + e);
            }
            final boolean success = loaded;
            MAIN.post(() -> onConfigLoadFinished(success));
        });
    }

    private void onConfigLoadFinished(boolean success) {
        List<Runnable> calls;
        synchronized (this) {
            isLoading = false;
            // Sticky: a failed reload after a good one leaves isConfigLoaded true.
            isConfigLoaded = isConfigLoaded || success;
            // The queue is copied and cleared under the lock and run outside it, so a getData made
            // from inside a queued callback is queued for the next load rather than this loop.
            calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
        }
        if (success) {
            // The broadcast action is the package name plus _config_loaded, delivered only within
            // this package because of setPackage.
            context.sendBroadcast(new Intent(context.getPackageName() + "_config_loaded")
                    .setPackage(context.getPackageName()));
            networkMonitor.onConfigLoaded();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }

    public void getData(int type, String hostAlias, String endpoint, Map<String, String> params, OnNetworkCall callback) {
        getData(type, hostAlias, endpoint, params, false, callback);
    }

    /**
     * With isEnableCache, each good body is stored, and the stored body answers (as a success)
     * when the network call fails.
     */
    public void getData(int type, String hostAlias, String endpoint, Map<String, String> params,
                        boolean isEnableCache, OnNetworkCall callback) {
        getData(null, 0, type, hostAlias, endpoint, params, isEnableCache, false, callback);
    }

    /**
     * The activity form answers only while the activity is alive; the timer and last flag are
     * taken as the callers pass them and change nothing here.
     */
    public void getData(Activity activity, int timer, int type, String hostAlias, String endpoint,
                        Map<String, String> params, boolean isEnableCache, boolean flag, OnNetworkCall callback) {
        // Both send and the queued runnable answer through this wrapper, which drops the result
        // when callback is null or the activity is finishing or destroyed.
        final OnNetworkCall answer = (isSuccess, response) -> {
            if (callback == null || (activity != null && (activity.isFinishing() || activity.isDestroyed()))) {
                return;
            }
            callback.onComplete(isSuccess, response);
        };
        Runnable call = () -> send(type, hostAlias, endpoint, params, isEnableCache, answer);
        synchronized (this) {
            if (!isConfigLoaded) {
                // The queued runnable checks isConfigLoaded again when it runs, because the load
                // it waited for may have failed; it then answers false with Config not loaded
                // instead of waiting for another load.
                pendingCalls.add(() -> {
                    if (isConfigLoaded) {
                        call.run();
                    } else {
                        answer.onComplete(false, "Config not loaded");
                    }
                });
                if (!isLoading) {
                    loadConfig();
                }
                return;
            }
        }
        call.run();
    }

    private void send(int type, String alias, String endpoint, Map<String, String> params,
                      boolean isEnableCache, OnNetworkCall answer) {
        final String baseUrl = hostAlias.get(alias);
        // Params are sorted by TreeMap so the same params in any order share one cache entry; for
        // example, alias api, endpoint list and params {b=2, a=1} give api/list?{a=1, b=2}, and
        // null params give api/list?.
        final String cacheKey = alias + "/" + endpoint + "?" + (params == null ? "" : new TreeMap<>(params));
        // An alias missing from the loaded config is answered at once on the calling thread, with
        // no request and no cache lookup.
        if (TextUtils.isEmpty(baseUrl)) {
            answer.onComplete(false, "No host for " + alias);
            return;
        }
        EXECUTOR.execute(() -> {
            boolean success = false;
            String body;
            try {
                body = execute(buildRequest(type, baseUrl, endpoint, params));
                success = true;
                if (isEnableCache) {
                    ConfigPreferences.setCache(context, cacheKey, body);
                }
            } catch (Exception e) {
                Logger.d(alias + "/" + endpoint + ": " + e);
                // On failure the body is the exception message (for a bad status, execute's HTTP
                // code and body), or empty when it has none; a cached body replaces it and turns
                // the answer into a success.
                body = e.getMessage() == null ? "" : e.getMessage();
                String cached = isEnableCache ? ConfigPreferences.getCache(context, cacheKey) : null;
                if (cached != null) {
                    success = true;
                    body = cached;
                }
            }
            final boolean isSuccess = success;
            final String response = body;
            MAIN.post(() -> answer.onComplete(isSuccess, response));
        });
    }

    private Request.Builder buildRequest(int type, String baseUrl, String endpoint, Map<String, String> params) {
        // resolve follows relative URL rules: a base path ending in api/ plus list gives api/list,
        // but a base ending in api without a slash drops that segment, and an endpoint starting
        // with a slash replaces the whole path.
        HttpUrl url = HttpUrl.get(baseUrl).resolve(endpoint);
        if (url == null) {
            throw new IllegalArgumentException("Bad endpoint " + baseUrl + endpoint);
        }
        Request.Builder builder = new Request.Builder();
        // Only CALL_TYPE_GET (1) puts params in the query string; every other type sends a POST
        // form, which skips entries whose key or value is null.
        if (type == CALL_TYPE_GET) {
            HttpUrl.Builder query = url.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(query.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(url).post(form.build());
        }
        if (!TextUtils.isEmpty(securityCode)) {
            builder.header(HEADER_SECURITY_CODE, securityCode);
        }
        if (!TextUtils.isEmpty(uuidEnc)) {
            builder.header(HEADER_UUID, uuidEnc);
        }
        return builder;
    }

    /** Runs the request on the calling thread; the body of a 2xx answer, else an exception. */
    public static String execute(Request.Builder request) throws java.io.IOException {
        // try-with-resources closes the response and frees the connection whether the call returns
        // or throws; the body is read before the status check so the error message carries it.
        try (Response response = HTTP.newCall(request.build()).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " " + body);
            }
            return body;
        }
    }

    /** Runs work off the main thread, on the library's pool. */
    public static void runInBackground(Runnable work) {
        EXECUTOR.execute(work);
    }

    /** Runs work on the main thread. */
    public static void runOnMain(Runnable work) {
        MAIN.post(work);
    }
}

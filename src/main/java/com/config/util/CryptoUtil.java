package com.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Request;

/**
 * The remote values the app needs before its config: the encrypted uuid, an opaque value that
 * the config address serves as "uuid_encrypt", kept in ConfigPreferences and sent as it is.
 */
public class CryptoUtil {

    public interface onRemoteConfigLoad {
        void onRemoteConfigLoad();
    }

    /**
     * Fetches the remote values off the main thread; the callback runs on the main thread, and
     * only when a value was stored (a failed load tells no one, so callers do not retry in a loop).
     */
    public static void initRemoteConfig(Context context, onRemoteConfigLoad callback) {
        final Context appContext = context.getApplicationContext();
        final String url = ConfigUtil.getConfigUrl(appContext);
        ConfigManager.runInBackground(() -> {
            try {
                JsonObject remote = JsonParser.parseString(ConfigManager.execute(new Request.Builder().url(url).get()))
                        .getAsJsonObject();
                JsonElement value = remote.get("uuid_encrypt");
                if (value != null && !value.isJsonNull() && !TextUtils.isEmpty(value.getAsString())) {
                    ConfigPreferences.setUuidEncrypt(appContext, value.getAsString());
                    if (callback != null) {
                        ConfigManager.runOnMain(callback::onRemoteConfigLoad);
                    }
                }
            } catch (Exception e) {
                Logger.d("initRemoteConfig " + url + ": " + e);
            }
        });
    }

    /** The stored encrypted uuid, or "" before the remote values were loaded. */
    public static String getUuidEncrypt(Context context) {
        return ConfigPreferences.getUuidEncrypt(context);
    }
}

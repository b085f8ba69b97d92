/*
 * Fetches IP-location JSON from a given URL on a new worker thread and parses it into
 * ConfigIpLocationModel with the shared Gson. It stores the raw JSON in login preferences and
 * posts the outcome to the callback on the activity's UI thread. The class is a lazily created
 * singleton. FetchIPLocationCallback folds the success and error paths into a single onResult that
 * receives null on any failure.
 */
package com.config.util

import android.app.Activity
import com.config.config.ConfigManager
import com.google.gson.Gson
import com.login.util.LoginSharedPrefUtil
import iplocation.ConfigIpLocationModel
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.concurrent.thread

class ConfigNetworkApiKt {

    companion object{

        @Volatile
        private var instance: ConfigNetworkApiKt? = null

        @JvmStatic
        fun getInstance() =
            instance ?: synchronized(this) {
                // Double-checked locking: the @Volatile field lets the unlocked first read see an
                // instance published by another thread, and the second check stops two threads
                // from both creating one.
                instance ?: ConfigNetworkApiKt().also { instance = it }
            }
    }

    /** Hands the lookup's result to onResult: the location, or null when the lookup failed. */
    abstract class FetchIPLocationCallback : ConfigNetworkCallback<ConfigIpLocationModel> {
        abstract fun onResult(locationModel: ConfigIpLocationModel?)

        override fun onSuccess(result: ConfigIpLocationModel) {
            onResult(result)
        }

        override fun onError(error: Exception) {
            // The interface's default onError runs first, and only then does the subclass see
            // null.
            super.onError(error)
            onResult(null)
        }
    }

    private val gson: Gson = ConfigManager.getGson()

    fun<T> callIPLocationAPI(activity: Activity, url: String, callback: ConfigNetworkCallback<T>) {
        // Callers start this on the main thread: the request runs on a worker thread and the
        // callback on the activity's UI thread.
        thread {
            try {
                val client = OkHttpClient()

                val request = Request.Builder()
                    .url(url)
                    .build()

                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    response.body()?.string()?.let { responseData->
                        var model = gson.fromJson(responseData,ConfigIpLocationModel::class.java)
                        // The raw response text is stored, not the parsed model, and this happens
                        // before the callback is posted.
                        LoginSharedPrefUtil.setDataProfileMetadataIP(responseData)
                        activity.runOnUiThread { callback.onSuccess(model as T) }
                    } ?: activity.runOnUiThread { callback.onError(Exception("Null response body")) }
                } else {
                    // This branch closes the response explicitly, while the success branch reads
                    // the body to the end with string().
                    response.close()
                    activity.runOnUiThread { callback.onError(Exception("Unsuccessful network response")) }
                }
            } catch (e: Exception) {
                // Network, parse and preference failures all end here and reach onError on the UI
                // thread.
                activity.runOnUiThread { callback.onError(e) }
            }
        }
    }
}

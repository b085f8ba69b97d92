/*
 * Keeps a persisted set of notification ID strings in private SharedPreferences, stored as one
 * JSON array under a single key, so that each ID can be recorded once and checked later. No list
 * is cached between calls. Every public call reads and decodes the whole list with Gson. An
 * addition then re-encodes and writes the whole list back.
 */
package gk.mokerlib.notification

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class NotificationIdManager(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("NotificationIds", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val key = "notification_ids"

    private fun getNotificationIds(): MutableList<String> {
        val json = sharedPreferences.getString(key, null)
        // When the key is absent, as on first use, an empty list is returned, so every ID then
        // counts as unique.
        return if (json != null) {
            val type = object : TypeToken<MutableList<String>>() {}.type
            gson.fromJson(json, type)
        } else {
            mutableListOf()
        }
    }

    private fun saveNotificationIds(ids: MutableList<String>) {
        val json = gson.toJson(ids)
        // commit writes synchronously, so a later read in the same process sees the new list.
        sharedPreferences.edit().putString(key, json).commit()
    }

    /**
     * Returns false and writes nothing if the ID is already stored. Otherwise it appends the ID,
     * saves, and returns true.
     */
    fun addNotificationId(id: String): Boolean {
        val ids = getNotificationIds()
        // Check if the ID already exists
        if (ids.contains(id)) {
            // ID already exists, return false to indicate no update
            return false
        }
        // ID doesn't exist, add it
        ids.add(id)
        saveNotificationIds(ids)
        return true // ID was added, indicating an update
    }
    fun isNotificationIdUnique(id: String): Boolean {
        val ids = getNotificationIds()
        return !ids.contains(id)
    }

}

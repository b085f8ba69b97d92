package json

import org.json.JSONObject

/**
 * JSON validation utilities.
 * Provides helper function to validate JSON strings.
 */
class JsonValidator {
    companion object {
        /**
         * Validate whether a string is JSON and convertible to JSONObject.
         *
         * @param jsonString The string to validate
         * @return True if the string can be parsed as JSONObject, false otherwise
         */
        fun isValidJson(jsonString: String): Boolean {
            // An empty string is rejected before any parsing is attempted.
            if (jsonString.isEmpty()) {
                return false
            }
            // Only a top-level object passes: a JSON array or any other parse failure is caught
            // and yields false.
            return try {
                JSONObject(jsonString)
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}

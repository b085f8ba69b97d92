/*
 * Reads flags from the context's default shared preferences and maps category ids by language. The
 * wrapper keeps only the context and that preference store. The language check is handed to the
 * same-named method in the paid setting package, and the Context overload of getCategoryId passes
 * its answer on to the boolean overload.
 */
package gk.mokerlib.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingPreference {

    private SharedPreferences sharedPreferences;
    private final Context context;

    public SettingPreference(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a fresh object on every call rather than a shared one.
     */
    public static SettingPreference getInstance(Context mContext) {
        return new SettingPreference(mContext);
    }

    /**
     * A key that was never stored reads as false.
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean isLanguageEnglish(Context mContext) {

        return gk.mokerlib.paid.setting.SettingPreference.isLanguageEnglish(mContext);
    }


    public static int getCategoryId(int id, Context mContext) {
        return getCategoryId(id, isLanguageEnglish(mContext));
    }

    // Maps a category id to its English or Hindi counterpart
    public static int getCategoryId(int id, boolean isLanguageEnglish) {
        // Only six ids are recognised, and any other id gives 0 whatever the language, including a
        // Hindi one such as 730. For example, 80 gives 80 for English and 3 otherwise.
        if (id == 731) {
            if (isLanguageEnglish)
                return 731;
            return 730;
        }
        if (id == 80) {
            if (isLanguageEnglish)
                return 80;
            return 3;
        }

        if (id == 96) {
            if (isLanguageEnglish)
                return 96;
            return 17;
        }

        if (id == 95) {
            if (isLanguageEnglish)
                return 95;
            return 16;
        }
        if (id == 226) {
            if (isLanguageEnglish)
                return 226;
            return 218;
        }
        if (id == 702) {
            if (isLanguageEnglish)
                return 702;
            return 701;
        }
        return 0;
    }
}

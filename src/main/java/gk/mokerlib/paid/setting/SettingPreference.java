/*
 * Reads and writes booleans through SharedPrefUtil under fixed keys. PaidHomeActivity reads the
 * language to send en or hi, and ExamSelectionActivity sets the exam flag.
 */
package gk.mokerlib.paid.setting;

import android.content.Context;

import gk.mokerlib.paid.util.SharedPrefUtil;

/**
 * The paid module's user choices: language and which opening steps are done.
 */
public class SettingPreference {
    public static boolean isLanguageEnglish(Context context) {
        return SharedPrefUtil.getBoolean(context, "paid_lang_eng");
    }

    public static void setLanguage(Context context, boolean isEnglish) {
        SharedPrefUtil.setBoolean(context, "paid_lang_eng", isEnglish);
    }

    /**
     * The profile and language-setting flags use global keys shared across all parents.
     */
    public static boolean isProfileOpened(Context context) {
        return SharedPrefUtil.getBoolean(context, "profile_opened");
    }

    public static void setProfileOpened(Context context, boolean opened) {
        SharedPrefUtil.setBoolean(context, "profile_opened", opened);
    }

    public static boolean isLanguageSettingOpened(Context context) {
        return SharedPrefUtil.getBoolean(context, "language_setting_opened");
    }

    public static void setLanguageSettingOpened(Context context, boolean opened) {
        SharedPrefUtil.setBoolean(context, "language_setting_opened", opened);
    }

    /**
     * The key carries the parent id, so each parent keeps its own flag: parent 5 uses
     * exam_subject_selected_5 and leaves parent 6 unaffected.
     */
    public static boolean isExamSubjectSelected(Context context, int parentId) {
        return SharedPrefUtil.getBoolean(context, "exam_subject_selected_" + parentId);
    }

    public static void setExamSubjectSelected(Context context, boolean selected, int parentId) {
        SharedPrefUtil.setBoolean(context, "exam_subject_selected_" + parentId, selected);
    }
}

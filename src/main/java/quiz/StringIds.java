/*
 * Gives string resource ids of the library's R class under the names the calling code uses; each
 * field copies the matching R.string id. Code that needs a string looks it up through these
 * fields, so renaming a resource means changing only the matching line here. Every field is a
 * plain id copy with no other logic.
 */
package quiz;

import gk.mokerlib.R;

/**
 * String ids by the names the code uses.
 */
public final class StringIds {
    public static final int app_name = R.string.app_name;
    public static final int average_chart_label_format = R.string.average_chart_label_format;
    public static final int average_percentage_format = R.string.average_percentage_format;
    public static final int b = R.string.b;
    public static final int c = R.string.c;
    public static final int crossed_tests_format = R.string.crossed_tests_format;
    public static final int d = R.string.d;
    public static final int fp_list_title = R.string.fp_list_title;
    public static final int fp_title = R.string.fp_title;
    public static final int guest_user = R.string.guest_user;
    public static final int highest_percentage_format = R.string.highest_percentage_format;
    public static final int loadingMessage = R.string.loadingMessage;
    public static final int lowest_percentage_format = R.string.lowest_percentage_format;
    public static final int re_attempt = R.string.re_attempt;
    public static final int reform_effect_message = R.string.reform_effect_message;
    public static final int reform_effect_title = R.string.reform_effect_title;
    public static final int resume_test = R.string.resume_test;
    public static final int score_chart_title_format = R.string.score_chart_title_format;
    public static final int view_less = R.string.view_less;
    public static final int view_more = R.string.view_more;
    public static final int views_count_format = R.string.views_count_format;
}

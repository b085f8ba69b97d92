/*
 * Names the library's colour resource ids for calling code, with each constant holding the R.color
 * id of the same name. The values are ids, not ARGB colours: they must be resolved through
 * ContextCompat.getColor or Resources.getColor before being painted. Passing one straight to a
 * method such as setTextColor would use the id number as a colour. Resolution happens at lookup
 * time against the current configuration, so one constant can yield different colours under
 * different resource qualifiers.
 */
package quiz;

import gk.mokerlib.R;

/**
 * Colour ids by the names the code uses.
 */
public final class ColorResourceKeys {
    /**
     * The base, _alt and _variant names here and below are separate resources, so editing one
     * colour in XML leaves its siblings unchanged.
     */
    public static final int action_bar = R.color.action_bar;
    public static final int action_bar_alt = R.color.action_bar_alt;
    public static final int attempt = R.color.attempt;
    public static final int attempt_alt = R.color.attempt_alt;
    public static final int attempt_variant = R.color.attempt_variant;
    public static final int background_alt = R.color.background_alt;
    public static final int card_background = R.color.card_background;
    public static final int card_view_alt = R.color.card_view_alt;
    public static final int card_view_bookmark = R.color.card_view_bookmark;
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorPrimaryDark = R.color.colorPrimaryDark;
    public static final int color_primary = R.color.color_primary;
    /**
     * correct, correctAnswer, correctTextColor, correct_tag and correct_variant each point at
     * their own resource. Changing the colour of correct answers everywhere means changing each of
     * them.
     */
    public static final int correct = R.color.correct;
    public static final int correctAnswer = R.color.correctAnswer;
    public static final int correctTextColor = R.color.correctTextColor;
    public static final int correct_tag = R.color.correct_tag;
    public static final int correct_variant = R.color.correct_variant;
    public static final int directionBackground = R.color.directionBackground;
    /**
     * evenSlotColor and oddSlotColor are separate ids, so code alternating by position must pick
     * between them itself.
     */
    public static final int evenSlotColor = R.color.evenSlotColor;
    public static final int gray09 = R.color.gray09;
    public static final int green = R.color.green;
    public static final int leaderboard_selection = R.color.leaderboard_selection;
    public static final int leaderboard_selection_alt = R.color.leaderboard_selection_alt;
    public static final int leaderboard_selection_variant = R.color.leaderboard_selection_variant;
    public static final int markedTextColor = R.color.markedTextColor;
    public static final int mcq_bg_self_study = R.color.mcq_bg_self_study;
    public static final int mcq_text = R.color.mcq_text;
    public static final int not_attempt = R.color.not_attempt;
    public static final int not_attempt_alt = R.color.not_attempt_alt;
    public static final int not_attempt_variant = R.color.not_attempt_variant;
    public static final int oddSlotColor = R.color.oddSlotColor;
    /**
     * The option_ ids hold colours for option states, while the label text ids hold text colours.
     * Which one a view uses is chosen by the caller.
     */
    public static final int option_correct = R.color.option_correct;
    public static final int option_label_text = R.color.option_label_text;
    public static final int option_label_text_tertiary = R.color.option_label_text_tertiary;
    public static final int option_selected = R.color.option_selected;
    public static final int option_wrong = R.color.option_wrong;
    public static final int que_count_background_alt = R.color.que_count_background_alt;
    public static final int que_count_card = R.color.que_count_card;
    public static final int que_tag = R.color.que_tag;
    public static final int red = R.color.red;
    public static final int result = R.color.result;
    public static final int result_variant = R.color.result_variant;
    public static final int resume = R.color.resume;
    public static final int resume_variant = R.color.resume_variant;
    /**
     * This id and t keep the resource names they copy.
     */
    public static final int s = R.color.s;
    public static final int selectedTextColor = R.color.selectedTextColor;
    public static final int skipped = R.color.skipped;
    public static final int skipped_variant = R.color.skipped_variant;
    public static final int t = R.color.t;
    public static final int tabIndicator = R.color.tabIndicator;
    public static final int tabTextSelectedAlt = R.color.tabTextSelectedAlt;
    public static final int tabTextUnselected = R.color.tabTextUnselected;
    /**
     * The test_ ids here are separate from card_background and background_alt above, so themed
     * screens must be changed in both places.
     */
    public static final int test_background = R.color.test_background;
    public static final int test_list_category = R.color.test_list_category;
    public static final int test_list_category_variant = R.color.test_list_category_variant;
    public static final int test_question = R.color.test_question;
    public static final int test_question_background = R.color.test_question_background;
    /**
     * textColor, textColorDefault and textColorSecondary are three separate resources, even where
     * they resolve to the same colour.
     */
    public static final int textColor = R.color.textColor;
    public static final int textColorDefault = R.color.textColorDefault;
    public static final int textColorSecondary = R.color.textColorSecondary;
    public static final int unselectedTextColor = R.color.unselectedTextColor;
    public static final int visitedOptionText = R.color.visitedOptionText;
    public static final int visitedOptionTextDark = R.color.visitedOptionTextDark;
    public static final int webViewBackground = R.color.webViewBackground;
    public static final int webViewText = R.color.webViewText;
    /**
     * Like the correct family, wrong, wrong_tag and wrong_variant must be changed together to
     * change the colour of wrong answers consistently.
     */
    public static final int wrong = R.color.wrong;
    public static final int wrong_tag = R.color.wrong_tag;
    public static final int wrong_variant = R.color.wrong_variant;
}

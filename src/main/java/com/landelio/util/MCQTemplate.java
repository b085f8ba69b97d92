/*
 * Maps the quiz design theme onto colors, drawables, layout ids, titles and small pieces of screen
 * setup. Most getters fill the margin-right, padding and margin-left slots of a LayoutOptions, and
 * once the margin-top slot, with alternative resource ids. They pass it to getColor, getDrawable,
 * getLayout or getResource from MCQBaseTemplate, which resolve the returned value from those
 * slots. The remaining methods branch on the inherited selectedTheme field, where 10003 is self
 * study and 10002 is GK. MCQUtil calls getProfileDrawable for default profile images, and
 * setStatusBarColor here calls back into MCQUtil.
 */
package com.landelio.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.util.DayNightPreference;
import com.helper.widget.ItemDecorationCardMargin;
import com.landelio.adapter.MCQQueAdapter;

import quiz.ColorResourceKeys;
import quiz.DrawableResourceKeys;
import quiz.LayoutIds;
import quiz.LayoutOptions;

public class MCQTemplate extends MCQBaseTemplate {

    /**
     * Returns a fresh instance on every call, with nothing cached, so each call such as
     * MCQTemplate.get().getProfileDrawable() in MCQUtil builds a new template before reading one
     * value.
     */
    public static MCQTemplate get() {
        return new MCQTemplate();
    }

    // Design type 10002 is the GK theme
    public static boolean isGKTheme() {
        // Asks MCQClassUtil for the design type on every call, with the argument 7 as it stands.
        // The answer can therefore differ from the selectedTheme held by an existing instance,
        // which isGKThemeSelected reads instead.
        return MCQClassUtil.getMCQDesignType(7) == 10002;
    }

    // Design type 10003 is the self study theme
    public static boolean isSelfStudyTheme() {
        return MCQClassUtil.getMCQDesignType(7) == 10003;
    }

    public MCQTemplate() {
        super();
    }

    @Override
    public int getColorNotAttempt(Context c) {
        // Puts one color key in each of the three slots and lets the context-taking getColor of
        // the base class turn them into a color. getColorAttempt repeats this with the attempt
        // keys.
        return getColor(c, LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.not_attempt_alt)
                .setPadding(ColorResourceKeys.not_attempt_variant)
                .setMarginLeft(ColorResourceKeys.not_attempt)
        );
    }

    @Override
    public int getColorAttempt(Context c) {
        return getColor(c, LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.attempt_alt)
                .setPadding(ColorResourceKeys.attempt_variant)
                .setMarginLeft(ColorResourceKeys.attempt)
        );
    }

    /**
     * Fills only the padding and margin-left slots. The margin-right slot keeps whatever
     * LayoutOptions.create() gives it, and getColorResume does the same.
     */
    public int getColorResult(Context c) {
        return getColor(c, LayoutOptions.create()
                .setPadding(ColorResourceKeys.result_variant)
                .setMarginLeft(ColorResourceKeys.result)
        );
    }

    public int getColorResume(Context c) {
        return getColor(c, LayoutOptions.create()
                .setPadding(ColorResourceKeys.resume_variant)
                .setMarginLeft(ColorResourceKeys.resume)
        );
    }


    @Override
    public void setBackgroundQueCountBubble(View v, int i, boolean isSelected, boolean isVisited) {
        // A null view returns at once, so a caller may pass the result of a view lookup that found
        // nothing.
        if (v == null) return;

        // Every branch applies the same visibility rule, VISIBLE when isVisited is true and GONE
        // otherwise. Only the background drawable depends on the theme, and any theme other than
        // 10002 and 10003 gets the default bubble.
        switch (selectedTheme) {

            // Self study theme
            case 10003:
                v.setBackgroundResource(DrawableResourceKeys.que_count_bubble_self_study);
                v.setVisibility(isVisited ? View.VISIBLE : View.GONE);
                break;

            // GK theme
            case 10002:
                v.setBackgroundResource(DrawableResourceKeys.que_count_bubble_gk);
                v.setVisibility(isVisited ? View.VISIBLE : View.GONE);
                break;
            default:
                v.setBackgroundResource(DrawableResourceKeys.que_count_bubble);
                v.setVisibility(isVisited ? View.VISIBLE : View.GONE);
                break;

        }
    }

    @Override
    public int getDownloadIcon() {
        // Same three-slot pattern as the color getters, but with drawable keys resolved through
        // getDrawable. getProfileDrawable below follows it with the profile keys.
        return getDrawable(LayoutOptions.create()
                .setMarginRight(DrawableResourceKeys.download_alt)
                .setPadding(DrawableResourceKeys.download_variant)
                .setMarginLeft(DrawableResourceKeys.download)
        );
    }

    public int getProfileDrawable() {
        return getDrawable(LayoutOptions.create()
                .setMarginRight(DrawableResourceKeys.profile_alt)
                .setPadding(DrawableResourceKeys.profile_variant)
                .setMarginLeft(DrawableResourceKeys.profile)
        );
    }

    @Override
    public float getChartSliceSpace() {
        // The slots hold plain numbers here, 3 in padding and 1 in margin-left, instead of
        // resource keys. getResource returns the chosen one as a float.
        return getResource(LayoutOptions.create()
                .setPadding(3)
                .setMarginLeft(1)
        );
    }

    @Override
    public boolean isChartHoleEnable() {
        // True only under the self study theme. Under every other theme, including GK, the chart
        // hole is off.
        return selectedTheme == 10003;
    }

    @Override
    public String getTitleChart(String title, String label) {
        // Self study shows the label alone. Every other theme joins title and label with no
        // separator, so title "Score" and label "80%" give "Score80%".
        switch (selectedTheme) {
            // Self study theme
            case 10003:
                return label;
        }

        return title + label;
    }

    @Override
    public String getTitleRanking(String categoryTitle, String rank, int rankValue) {
        // Self study ignores categoryTitle and rank, so rankValue 5 gives "Total User Ranking -
        // 5". Other themes concatenate all three, so "Maths", "Rank " and 3 give "MathsRank 3".
        switch (selectedTheme) {
            // Self study theme
            case 10003:
                return "Total User Ranking - " + rankValue;
        }

        return categoryTitle + rank + rankValue;

    }


    @Override
    public void setStatusBarColor(Activity activity) {
        // Only the self study theme touches the status bar. MCQUtil.setStatusBarColor acts only
        // when day mode is passed, so in night mode, or under any other theme, the window is left
        // unchanged.
        switch (selectedTheme) {
            // Self study theme
            case 10003:
                MCQUtil.setStatusBarColor(activity, DayNightPreference.isDayMode());
                break;
        }

    }

    @Override
    public void addItemDecoration(RecyclerView list) {
        // RecyclerView keeps every decoration added to it, so calling this twice on the same list
        // under self study adds the card margin twice. Other themes add nothing.
        switch (selectedTheme) {
            // Self study theme
            case 10003:
                list.addItemDecoration(new ItemDecorationCardMargin(list.getContext()));
                break;
        }
    }

    @Override
    public int getWrongColor() {
        // The switch has only a default branch, so every theme resolves the same pair of wrong
        // keys. The context-free getColor overload of the base class does the lookup, as it also
        // does for the correct and skipped colors below.
        switch (selectedTheme) {
            default:
                return getColor(LayoutOptions.create()
                        .setPadding(ColorResourceKeys.wrong_variant)
                        .setMarginLeft(ColorResourceKeys.wrong)
                );
        }
    }

    @Override
    public int getCorrectColor() {
        switch (selectedTheme) {
            default:
                return getColor(LayoutOptions.create()
                        .setPadding(ColorResourceKeys.correct_variant)
                        .setMarginLeft(ColorResourceKeys.correct)
                );
        }
    }

    @Override
    public int getSkippedColor() {
        switch (selectedTheme) {
            default:
                return getColor(LayoutOptions.create()
                        .setPadding(ColorResourceKeys.skipped_variant)
                        .setMarginLeft(ColorResourceKeys.skipped)
                );
        }
    }

    /**
     * Reads this instance's selectedTheme field, whereas the static isSelfStudyTheme asks
     * MCQClassUtil each time.
     */
    public boolean isSelfStudyThemeSelected() {
        return selectedTheme == 10003;
    }

    public boolean isGKThemeSelected() {
        return selectedTheme == 10002;
    }

    /**
     * ######################## Layout ########################
     */

    public int getFragmentLayoutResult() {
        // Margin-right and margin-left both carry fragment_result, so those two slots yield the
        // same layout. Only the padding slot holds a different id.
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.fragment_result)
                .setPadding(LayoutIds.fragment_result_variant)
                .setMarginLeft(LayoutIds.fragment_result)
        );
    }

    public int getActivityLayoutCategory() {
        // Fills only margin-right and margin-left. The padding slot is left unset, as in
        // getActivityLayoutBookmark and getAdapterLayoutBookmark.
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.activity_category_alt)
                .setMarginLeft(LayoutIds.activity_category)
        );
    }

    public int getActivityLayoutBookmark() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.activity_bookmark_alt)
                .setMarginLeft(LayoutIds.activity_bookmark)
        );
    }

    public int getActivityLayoutTestBookmark() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.activity_test_bookmark_alt)
                .setPadding(LayoutIds.activity_test_bookmark_variant)
                .setMarginLeft(LayoutIds.activity_test_bookmark)
        );
    }

    public int getActivityLayoutBrowser() {
        return getLayout(LayoutOptions.create()
                .setPadding(LayoutIds.activity_browser_variant)
                .setMarginLeft(LayoutIds.activity_browser)
        );
    }

    public int getActivityLayoutInstruction() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.activity_instruction_alt)
                .setPadding(LayoutIds.activity_instruction_variant)
                .setMarginLeft(LayoutIds.activity_instruction)
        );
    }

    public int getActivityLayoutSelectCategory() {
        return getLayout(LayoutOptions.create()
                .setPadding(LayoutIds.activity_select_category_variant)
                .setMarginLeft(LayoutIds.activity_select_category)
        );
    }

    public int getActivityLayoutIntermediate() {
        return getLayout(LayoutOptions.create()
                .setPadding(LayoutIds.activity_intermediate_variant)
                .setMarginLeft(LayoutIds.activity_intermediate)
        );
    }

    public int getActivityLayoutTest() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.activity_test_alt)
                .setPadding(LayoutIds.activity_test_variant)
                .setMarginLeft(LayoutIds.activity_test)
        );
    }

    public int getActivityLayoutResult() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.activity_result_alt)
                .setPadding(LayoutIds.activity_result_variant)
                .setMarginLeft(LayoutIds.activity_result)
        );
    }

    public int getActivityLayoutSpeedTest() {
        return getLayout(LayoutOptions.create()
                .setPadding(LayoutIds.activity_speed_test_variant)
                .setMarginLeft(LayoutIds.activity_speed_test)
        );
    }

    public int getActivityLayoutLeaderBoard() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.activity_leader_board_alt)
                .setPadding(LayoutIds.activity_leader_board_variant)
                .setMarginLeft(LayoutIds.activity_leader_board)
        );
    }

    public int getFragmentPlayOption() {
        return getLayout(LayoutOptions.create()
                .setPadding(LayoutIds.fragment_play_option_variant)
                .setMarginLeft(LayoutIds.fragment_play_option)
        );
    }

    public int getAdapterHeaderCategory() {
        // The only lookup that fills margin-top, using the same alt id it puts in margin-right.
        // Margin-left holds the header layout.
        return getLayout(LayoutOptions.create()
                .setMarginTop(LayoutIds.adapter_category_alt)
                .setMarginRight(LayoutIds.adapter_category_alt)
                .setMarginLeft(LayoutIds.adapter_category_header)
        );
    }

    public int getAdapterLayoutCategoryList() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.adapter_category_list_alt)
                .setPadding(LayoutIds.adapter_category_list_variant)
                .setMarginLeft(LayoutIds.adapter_category_list)
        );
    }

    public int getAdapterLayoutCategory() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.adapter_category_alt)
                .setPadding(LayoutIds.adapter_category_variant)
                .setMarginLeft(LayoutIds.adapter_category)
        );
    }

    public int getAdapterLayoutLeaderBoard() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.adapter_leader_board_alt)
                .setPadding(LayoutIds.adapter_leader_board_variant)
                .setMarginLeft(LayoutIds.adapter_leader_board)
        );
    }


    public int getAdapterLayoutBookmark() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.adapter_bookmark_alt)
                .setMarginLeft(LayoutIds.adapter_bookmark)
        );
    }

    public int getAdapterLayoutResult() {
        return getLayout(LayoutOptions.create()
                .setMarginRight(LayoutIds.adapter_result_alt)
                .setPadding(LayoutIds.adapter_result_variant)
                .setMarginLeft(LayoutIds.adapter_result)
        );
    }

    public int getAdapterLayoutPerformanceList() {
        return getLayout(LayoutOptions.create()
                .setPadding(LayoutIds.adapter_performance_list_variant)
                .setMarginLeft(LayoutIds.adapter_performance_list)
        );

    }

    public int getAdapterLayoutQueCount(Boolean isResult) {
        // isResult is a Boolean that the ternary unboxes, so passing null throws
        // NullPointerException. True puts the result id in the padding slot and false the variant
        // id, while the other two slots stay the same either way.
        return getLayout(LayoutOptions.create()
                        .setMarginRight(LayoutIds.adapter_que_count_alt)
                        .setPadding(isResult ? LayoutIds.adapter_que_count_result : LayoutIds.adapter_que_count_variant)
                        .setMarginLeft(LayoutIds.adapter_que_count)
        );

    }

    public int getAdapterLayoutSelectCategory() {
        return getLayout(LayoutOptions.create()
                .setPadding(LayoutIds.adapter_select_category_variant)
                .setMarginLeft(LayoutIds.adapter_select_category)
        );

    }


    /**
     * ######################## Colors ########################
     */


    /**
     * General actionBar color
     */
    public int getActionBarColor(Context context) {
        // Takes a context like the status-colored getters above. The card-view getters below use
        // the context-free overload instead.
        return getColor(context, LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.action_bar_alt)
                .setMarginLeft(ColorResourceKeys.action_bar)
        );
    }

    /**
     * Card-view background
     */
    public int getCardViewColor() {
        return getColor(LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.card_view_alt)
                .setMarginLeft(ColorResourceKeys.card_background)
        );
    }

    /**
     * Card-view background of bookmark
     */
    public int getCardViewBookmarkColor() {
        // Shares the card_view_alt key with getCardViewColor in the margin-right slot. Only the
        // margin-left key differs.
        return getColor(LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.card_view_alt)
                .setMarginLeft(ColorResourceKeys.card_view_bookmark)

        );
    }

    public int getTestListCategoryColor(Context context) {
        return getColor(context, LayoutOptions.create()
                .setPadding(ColorResourceKeys.test_list_category_variant)
                .setMarginLeft(ColorResourceKeys.test_list_category)
        );
    }


    /**
     * status must not be null. Only an exact, case-sensitive match of "Not Attempted" puts
     * IGNORE_DESIGN in the padding slot. Any other status puts color there.
     */
    public int getTestListDownloadColor(String status, int color) {
        // Whatever status holds, margin-right is always IGNORE_DESIGN and margin-left always the
        // caller's color. A status such as "Completed" therefore puts color in both padding and
        // margin-left.
        return getColor(LayoutOptions.create()
                        .setMarginRight(IGNORE_DESIGN)
                        .setPadding(!status.equals("Not Attempted") ? color : IGNORE_DESIGN)
                        .setMarginLeft(color)
        );
    }

    public int getTestListAttemptColor(int color) {
        // Fills padding and margin-right with the same caller color and leaves margin-left unset,
        // the reverse of most lookups in this class.
        return getColor(LayoutOptions.create()
                .setPadding(color)
                .setMarginRight(color)
        );
    }


    public int getLeaderboardBackgroundColorUserSelection() {
        return getColor(LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.leaderboard_selection_alt)
                .setPadding(ColorResourceKeys.leaderboard_selection_variant)
                .setMarginLeft(ColorResourceKeys.leaderboard_selection)
        );
    }

    public int getBgColorQueCount() {
        // Padding holds the platform's transparent color id rather than a ColorResourceKeys entry.
        // getBgColorQueCountResult passes exactly the same options.
        return getColor(LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.que_count_background_alt)
                .setPadding(android.R.color.transparent)
                .setMarginLeft(ColorResourceKeys.test_background)
        );

    }


    public int getBgColorQueCountResult() {
        return getColor(LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.que_count_background_alt)
                .setPadding(android.R.color.transparent)
                .setMarginLeft(ColorResourceKeys.test_background)
        );

    }

    public int getBgCardColorQueCount(Context c) {
        // Passes the same three keys as getBgCardColorQueCountResult, and unlike the non-card pair
        // it goes through the context-taking getColor.
        return getColor(c, LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.background_alt)
                .setPadding(ColorResourceKeys.card_background)
                .setMarginLeft(ColorResourceKeys.que_count_card)
        );

    }

    public int getBgCardColorQueCountResult(Context c) {
        return getColor(c, LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.background_alt)
                .setPadding(ColorResourceKeys.card_background)
                .setMarginLeft(ColorResourceKeys.que_count_card)
        );

    }

    public int getTestBackgroundColorDirection() {
        // Padding and margin-left both carry test_background. getTestBackgroundColorQue differs
        // only in its margin-left key.
        return getColor(LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.background_alt)
                .setPadding(ColorResourceKeys.test_background)
                .setMarginLeft(ColorResourceKeys.test_background)
        );


    }

    public int getTestBackgroundColorQue() {
        return getColor(LayoutOptions.create()
                .setMarginRight(ColorResourceKeys.background_alt)
                .setPadding(ColorResourceKeys.test_background)
                .setMarginLeft(ColorResourceKeys.test_question_background)
        );


    }

    public int getTestColorQue(int colorRes) {
        // Only margin-left is filled, with the caller's resource id, so the other slots keep their
        // defaults from create().
        return getColor(LayoutOptions.create()
                .setMarginLeft(colorRes)
        );
    }

    public int getTestColorQueTag(MCQQueAdapter.AnswerType type) {
        // type must not be null, because switching on a null enum throws NullPointerException.
        // CORRECT and WRONG pick their own tag key plus a variant. Any other answer type uses
        // que_tag in both slots.
        switch (type) {
            case CORRECT:
                return getColor(LayoutOptions.create()
                        .setPadding(ColorResourceKeys.correct_variant)
                        .setMarginLeft(ColorResourceKeys.correct_tag)
                );
            case WRONG:
                return getColor(LayoutOptions.create()
                        .setPadding(ColorResourceKeys.wrong_variant)
                        .setMarginLeft(ColorResourceKeys.wrong_tag)
                );
            default:
                return getColor(LayoutOptions.create()
                        .setPadding(ColorResourceKeys.que_tag)
                        .setMarginLeft(ColorResourceKeys.que_tag)
                );
        }
    }
}

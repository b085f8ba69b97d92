/*
 * Static helpers used by the editorial screens: show or hide a view with null checks, detect
 * Devanagari text, build a translation URL, and start the article, translator, words and points
 * activities with their extras.
 */
package gk.mokerlib.editorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import gk.mokerlib.activity.DescActivity;
import gk.mokerlib.bean.HomeBean;

public class EditorialUtil {

    /**
     * The language flag picks the target language only: true gives "tl=en", false gives "tl=hi";
     * the word is appended as given.
     */
    public static String getDictWebUrl(String word, boolean isForEnglish) {
        return "https://translate.google.co.in/#view=home&op=translate&sl=auto&tl=" + (isForEnglish ? "en" : "hi") + "&text=" + word;
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first Devanagari character; "abc" and "" both give false.
     */
    public static boolean isWordInHindiLanguage(String value) {
        boolean isWordInHindiLanguage = false;
        for (char c : value.toCharArray()) {
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.DEVANAGARI) {
                isWordInHindiLanguage = true;
                break;
            }
        }
        return isWordInHindiLanguage;
    }

    /**
     * DescActivity receives the bean, the query and the category id, with web_view forced to
     * false.
     */
    public static void openArticleActivity(Activity activity, final HomeBean homeBean, int catId, String query) {
        final Intent intent = new Intent(activity, DescActivity.class);
        intent.putExtra("item", homeBean);
        intent.putExtra("query", query);
        intent.putExtra("cat_id", catId);
        intent.putExtra("web_view", false);
        activity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows this to be started from a non-Activity context; the same
     * applies to openWordsActivity.
     */
    public static void openTranslatorActivity(Context context, String word) {
        Intent intent = new Intent(context, TranslatorActivity.class);
        intent.putExtra("trans_word", word);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWordsActivity(Context context) {
        Intent intent = new Intent(context, WordsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPointsActivity(Activity activity) {
        Intent i = new Intent(activity, PointsActivity.class);
        activity.startActivity(i);
    }
}

/*
 * openArticle starts DescActivity for one article. It sends the article id both as data and as a
 * where clause on the id column, together with the category and the web-view flag. getPrefixUrl
 * joins AppConstant.HOST_DOMAIN and the package name.
 */
package gk.mokerlib.util;

import android.app.Activity;
import android.content.Intent;

import gk.mokerlib.activity.DescActivity;

/** Opens an article from a link or notification and builds the app's share-link prefix. */
public class AppUrlHandler {

    public static void openArticle(Activity activity, int articleId, int catId, boolean isWebView) {
        // A null activity opens nothing.
        if (activity == null) return;
        Intent intent = new Intent(activity, DescActivity.class);
        intent.putExtra(AppConstant.DATA, articleId);
        intent.putExtra(AppConstant.QUERY, DbHelper.COLUMN_ID + "=" + articleId);
        intent.putExtra(AppConstant.CAT_ID, catId);
        intent.putExtra(AppConstant.WEB_VIEW, isWebView);
        intent.putExtra(AppConstant.CATEGORY, true);
        activity.startActivity(intent);
    }

    public static String getPrefixUrl(Activity activity) {
        return AppConstant.HOST_DOMAIN + activity.getPackageName();
    }
}

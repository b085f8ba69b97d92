/*
 * Picks up to five related articles from a list on a TaskRunner worker and hands the result to the
 * listener's onSuccess; in viewer mode the result is an empty list.
 */
package gk.mokerlib.editorial;

import com.helper.task.TaskRunner;

import gk.mokerlib.bean.HomeBean;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TaskRelatedArticle {

    private final boolean isViewerMode;
    private final ArrayList<HomeBean> articleBeans;
    private final EditorialCallback.Status<ArrayList<HomeBean>> listener;

    public TaskRelatedArticle(boolean isViewerMode, ArrayList<HomeBean> articleBeans, EditorialCallback.Status<ArrayList<HomeBean>> listener) {
        this.isViewerMode = isViewerMode;
        this.articleBeans = articleBeans;
        this.listener = listener;
    }

    /**
     * Walks articleBeans in order, skipping an id of 0 and read articles, and keeps the first five
     * that remain. It writes each kept bean's index in articleBeans into it with setPos, and these
     * are the same objects as in the source list. For example, ids 0,7,8(read),9,10,11,12,13 give
     * 7,9,10,11,12 with positions 1,3,4,5,6.
     */
    private ArrayList<HomeBean> getTopFiveUnreadArticles() {

        final ArrayList<HomeBean> relatedArticleBeans = new ArrayList<>(5);
        int count = 0;

        if (!isViewerMode) {
            for (int i = 0; i < articleBeans.size(); i++) {
                if (articleBeans.get(i).getId() == 0) {
                    continue;
                }
                if (articleBeans.get(i).isRead()) {
                    continue;
                }
                // Checked after the skips, so the loop stops at the first eligible article found
                // once five are kept.
                if (count >= 5) {
                    break;
                }
                final HomeBean relatedArticleBean = articleBeans.get(i);
                relatedArticleBean.setPos(i);
                relatedArticleBeans.add(relatedArticleBean);
                count++;

            }
        }

        return relatedArticleBeans;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<ArrayList<HomeBean>>() {
            @Override
            public ArrayList<HomeBean> call() throws Exception {

                return getTopFiveUnreadArticles();
            }
        }, new TaskRunner.Callback<ArrayList<HomeBean>>() {
            @Override
            public void onComplete(ArrayList<HomeBean> result) {
                listener.onSuccess(result);
            }
        });
    }
}

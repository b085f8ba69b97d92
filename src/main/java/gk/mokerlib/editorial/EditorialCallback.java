/*
 * Groups the listener contracts used across the editorial screens. Here, WordListener receives
 * progress visibility and the results of word taps, and SelectionCallback receives WebView
 * selections and long-press requests. FontListener must be implemented by the activity that opens
 * the font dialog, and Response carries the outcome of deleting a point.
 */
package gk.mokerlib.editorial;

import android.util.SparseArray;
import android.view.ActionMode;

import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.bean.ServerBean;

import java.util.ArrayList;

public interface EditorialCallback
{
    interface Response<T>
    {
        void onSuccess(T obj);

        void onFailure(Exception e);
    }

    interface ProgressListener
    {
        public void onShowProgress();

        public void onHideProgress();
    }

    interface NetworkListListener<T>
    {
        void onSuccess(ArrayList<T> responses);

        void onFailure(Exception e);

        void onDataRefresh(boolean isRefresh);
    }

    interface Status<T>
    {
        void onSuccess(T response);
    }

    interface CategoryCallback
    {
        void onCategoryLoaded(ArrayList<CategoryBean> catIds, SparseArray<String> catNames, SparseArray<String> catColors);

        void onFailure(Exception e);
    }

    interface OnArticleResponse
    {
        void onCustomResponse(boolean isSave, ServerBean baseBean);
    }

    interface OnCustomResponse
    {
        void onCustomResponse(boolean isSave);
    }

    interface FontListener
    {
        void onIncreaseFontSize();

        void onDecreaseFontSize();
    }

    interface SelectionCallback
    {
        void onAddPointClick(CharSequence charSequence);

        void onCreateActionMode(ActionMode actionMode);

        void enableEditorMode();

        void onCopyClick(CharSequence charSequence);
    }

    interface WordListener
    {
        /**
         * The status is a View visibility constant: VISIBLE while a translation is pending and
         * GONE once it ends.
         */
        void onProgressUpdate(int status);

        void onTranslate(String actualWord, String translatedWord);

        void onWordClicked(String word);

        void onError(Exception e);
    }
}

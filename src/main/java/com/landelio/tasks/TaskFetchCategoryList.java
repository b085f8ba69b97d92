/*
 * Loads the categories stored under one parent category id on a background task and hands them to
 * a repository listener, along with id-to-name and id-to-image-URL maps. The background callable
 * does all the work inside one database transaction: it fetches, merges in shared custom sub
 * categories, fills missing image URLs and builds both maps. The completion callback then reads
 * those same fields and passes them on. The maps stay null on a fresh instance when nothing is
 * found.
 */
package com.landelio.tasks;

import android.text.TextUtils;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.util.MCQCustomData;

import repository.MockTestDatabase;
import app.mcq.repository.MockTestRepository;
import quiz.QuizManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class TaskFetchCategoryList {
    private final MockTestDatabase dbHelper;
    /**
     * Default image resource passed to fetchCategories along with the per-category image array.
     */
    private final int image;
    /**
     * Fallback URL for any bean that has neither an image URL nor an image resource; null turns
     * the fallback off.
     */
    private final String imageUrl;
    private final MCQCategoryProperty categoryProperty;
    private final MockTestRepository.CategoryListener categoryCallback;
    /**
     * Written by the background callable and read by the completion callback, which passes it on
     * unchanged.
     */
    private ArrayList<MCQCategoryBean> categoryBeen;
    private HashMap<Integer, String> hashMapCategoryNames;
    private HashMap<Integer, String> hashMapCategoryImages;

    public TaskFetchCategoryList(MockTestDatabase dbHelper, MCQCategoryProperty
            categoryProperty, int image, String imageUrl, MockTestRepository.CategoryListener listener) {
        this.dbHelper = dbHelper;
        this.categoryProperty = categoryProperty;
        this.image = image;
        this.imageUrl = imageUrl;
        this.categoryCallback = listener;
    }


    // Appends custom sub categories for this category when sharing is enabled.
    private void updateCategoryListForCustomData() {
        // Each lookup is null-checked before it is used, so missing sharing state or no entry for
        // this category id leaves the list as it is. addAll appends the custom entries after the
        // fetched ones and does not check for repeated ids.
        if (categoryBeen != null && QuizManager.getInstance() != null && QuizManager
                .getInstance().isSharing() && MCQCustomData.getInstance()
                .getCatSubCatListHashMap() != null && MCQCustomData.getInstance().
                getCatSubCatListHashMap().get(categoryProperty
                        .getCatId()) != null && MCQCustomData.getInstance()
                .getCatSubCatListHashMap().get(categoryProperty.getCatId()).size() > 0) {
            categoryBeen.addAll(MCQCustomData.getInstance().getCatSubCatListHashMap()
                    .get(categoryProperty.getCatId()));
        }
    }


    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Without a database or category property nothing is fetched, yet the listener
                // still runs and receives null for the list and both maps.
                if (dbHelper != null && categoryProperty != null) {
                    dbHelper.runInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Picks the image resource array registered for this category id, or
                            // null when there is no map or no entry for the id.
                            int[] categoryImages = categoryProperty.getImageRes() != null
                                    && categoryProperty.getImageRes().get(categoryProperty
                                    .getCatId()) != null ? categoryProperty.getImageRes()
                                    .get(categoryProperty.getCatId()) : null;

                            // The filter is built by string concatenation, e.g. category id 5
                            // gives "cat_id=5".
                            categoryBeen = dbHelper.fetchCategories("cat_id=" + categoryProperty.getCatId(),
                                    categoryImages, image);
                            if (categoryBeen != null && categoryBeen.size() > 0) {
                                // Custom entries are merged before the maps are built, so they
                                // also get the URL fallback and appear in both maps.
                                updateCategoryListForCustomData();
                                hashMapCategoryNames = new HashMap<>(categoryBeen.size());
                                hashMapCategoryImages = new HashMap<>(categoryBeen.size());
                                for (MCQCategoryBean bean : categoryBeen) {
                                    // A bean keeps its own URL or drawable. Only a bean with an
                                    // empty URL and image resource 0 takes the fallback, e.g. URL
                                    // "" with resource 0 becomes imageUrl.
                                    if (imageUrl != null && TextUtils.isEmpty(bean.getImageUrl()) &&
                                            bean.getCategoryImage() == 0) {
                                        bean.setImageUrl(imageUrl);
                                    }
                                    // Both maps are keyed by category id, so a later bean with the
                                    // same id replaces the earlier name and URL.
                                    hashMapCategoryNames.put(bean.getCategoryId(), bean.getCategoryName());
                                    hashMapCategoryImages.put(bean.getCategoryId(), bean.getImageUrl());
                                }
                            }
                            return null;
                        }
                    });
                }
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (categoryCallback != null)
                    categoryCallback.onCategoryLoaded(categoryBeen, hashMapCategoryNames, hashMapCategoryImages);
            }
        });
    }
}

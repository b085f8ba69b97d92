/*
 * Builds a fixed list of three CategoryProperty entries for the main screen and opens the page for
 * a tapped entry. The constructor picks the English or Hindi id set from SettingPreference.
 * updateCategoryList then fills one property per title from parallel arrays. getCategoryProperties
 * exposes that list, and openPage reads the type and property at a position to start the next
 * activity.
 */
package gk.mokerlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.setting.SettingPreference;

import java.util.ArrayList;

public class DataHandler {

    /**
     * The titles, classType, images, isSubCat and isWebView arrays and both id arrays are
     * parallel: index i of each describes one entry. They must all keep the same length as titles,
     * or the fill loop throws.
     */
    private static final String[] titles = new String[]{
            "Current Affairs Article",
            "Current Affairs Quiz",
            "Government Jobs"};

    private static final int[] classType = new int[]{
            8,
            12,
            8};

    private static final int[] images = new int[]{
            2131231298,
            2131231155,
            2131231321};

    private static final boolean[] isSubCat = new boolean[]{
            true, false, true};

    private static final boolean[] isWebView = new boolean[]{
            false, true, true};

    private final int[] langEngIds = new int[]{
            80, 95, 96};

    private final int[] langHindiIds = new int[]{
            3, 16, 17};

    private final ArrayList<CategoryProperty> categoryProperties;

    public DataHandler(Context context) {
        categoryProperties = new ArrayList<>(langEngIds.length);
        int[] langIds = getIds(context);
        // With English selected, entry 1 becomes "Current Affairs Quiz" with id 95, type 12, no
        // sub-categories and web view on; with Hindi the same entry gets id 16.
        updateCategoryList(titles, langIds, images, classType, isSubCat, isWebView, false);
    }

    private int[] getIds(Context context) {
        if (SettingPreference.isLanguageEnglish(context)) {
            return langEngIds;
        }
        return langHindiIds;
    }

    private void updateCategoryList(String[] categoryTitles, int[] catIds, int[] images, int[] classType, boolean[] isSubCat, boolean[] isWebView, boolean seeAnswer) {
        // Clearing first makes a repeated call replace the entries instead of appending
        // duplicates.
        categoryProperties.clear();
        for (int i = 0; i < categoryTitles.length; i++) {
            CategoryProperty property = new CategoryProperty();
            property.setTitle(categoryTitles[i]);
            property.setPosition(i);
            property.setDate(true);
            property.setId(catIds[i]);
            property.setImageResId(images[i]);
            property.setType(classType[i]);
            property.setSubCat(isSubCat[i]);
            property.setWebView(isWebView[i]);
            property.setHost("gk_main_host");
            property.setSeeAnswer(seeAnswer);
            categoryProperties.add(property);
        }
    }

    public ArrayList<CategoryProperty> getCategoryProperties() {
        return categoryProperties;
    }

    /**
     * With no connection a toast is shown but the page still opens; a bad position or any launch
     * failure is caught and only printed.
     */
    public void openPage(final Activity activity, int pos) {
        try {
            if (SupportUtil.isNotConnected(activity)) {
                SupportUtil.showToastInternet(activity);
            }
            Intent intent = new Intent(activity, SupportUtil.getCatClass(categoryProperties.get(pos).getType()));
            intent.putExtra("cat_property", categoryProperties.get(pos));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

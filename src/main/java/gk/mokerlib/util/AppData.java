/*
 * Holds one process-wide set of maps and lists that screens fill and read in place. Each getter
 * hands out the live collection, not a copy, so changes are seen by every holder. The constructor
 * seeds images for four category ids, and refreshCatData reloads the id-to-name map from the
 * database.
 */
package gk.mokerlib.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gk.mokerlib.MainApplication;
import gk.mokerlib.bean.CategoryProperty;

/** Category data the screens share while the app runs. */
public class AppData {
    private static AppData instance;
    private final HashMap<Integer, CategoryProperty> categoryPropertyHashMap = new HashMap<>();
    private final HashMap<Integer, Boolean> networkQue = new HashMap<>();
    private final HashMap<Integer, int[]> imageRes = new HashMap<>();
    private final HashMap<Integer, List<CategoryProperty>> homePageDataMap = new HashMap<>();
    private final List<Integer> rankList = new ArrayList<>();
    private final HashMap<Integer, String> categoryNames = new HashMap<>();

    private AppData() {
        // Ids 80 and 3 share one image set, and 96 and 17 share another.
        imageRes.put(80, ImageRes.CAA_SUB_CAT);
        imageRes.put(3, ImageRes.CAA_SUB_CAT);
        imageRes.put(96, ImageRes.GOVT_JOBS_SUB_CAT);
        imageRes.put(17, ImageRes.GOVT_JOBS_SUB_CAT);
    }

    /**
     * synchronized so that two first calls can't build two instances.
     */
    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public Map<Integer, CategoryProperty> getCategoryPropertyHashMap() {
        return categoryPropertyHashMap;
    }

    /** catId to "a load of its ids is already running". */
    public Map<Integer, Boolean> getNetworkQue() {
        return networkQue;
    }

    public Map<Integer, int[]> getImageRes() {
        return imageRes;
    }

    public Map<Integer, List<CategoryProperty>> getHomePageDataMap() {
        return homePageDataMap;
    }

    public List<Integer> getRankList() {
        return rankList;
    }

    public HashMap<Integer, String> getCategoryNames() {
        return categoryNames;
    }

    /** Reloads the sub-category names from the database. */
    public void refreshCatData() {
        HashMap<Integer, String> names = MainApplication.getInstance().getDbHelper().fetchCategoryNames();
        // The map is cleared only after the fetch has returned, and the same map is refilled.
        // Holders of getCategoryNames therefore see the new names, and a failing fetch leaves the
        // old ones.
        categoryNames.clear();
        categoryNames.putAll(names);
    }
}

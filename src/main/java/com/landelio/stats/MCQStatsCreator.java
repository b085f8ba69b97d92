/*
 * Keeps a JSON list of mock tests in MCQPreferences and builds a statistics report from it.
 * saveStatsData adds one entry per mock test id and notifies QuizManager's stats listeners.
 * getFinalStatsData reads the list back, fetches and decodes each test's stored stats from the
 * quiz database, and serializes the surviving entries into a StatsLevelsModel with content mode 1.
 * The report is returned as JSON or as a list on the calling thread, or delivered to a callback
 * after a TaskRunner worker builds it.
 */
package com.landelio.stats;

import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.statistics.model.StatisticsModel;
import com.config.statistics.model.StatsLevelsModel;
import com.config.statistics.util.StatsJsonCreator;
import com.config.util.EncryptData;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.helper.util.GsonParser;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import quiz.QuizManager;

public class MCQStatsCreator {

    /**
     * Empties the stored list only when ConfigPreferences reports statistics enabled, while saving
     * reads the switch from ConfigManager, so the two paths read the setting from different
     * places.
     */
    public static void clear(Context context) {
        if (ConfigPreferences.isEnableStatistics(context)) {
            MCQPreferences.setMCQStatsData(context, "");
        }
    }

    /**
     * Returns null and leaves model untouched when the stored list is missing or empty, or when no
     * entry has decodable stats in the database. Otherwise it fills model in place and returns its
     * JSON. Filling in place is how getStatsListData and the async callback get the levels.
     */
    private static String getFinalStatsData(Context context, StatsLevelsModel<MCQStatsModel> model) {
        List<MCQStatsModel> statsModel = mergeWithDatabase(context, getMCQListData(context));
        if (statsModel != null && statsModel.size() != 0) {
            model.setContentMode(1);
            model.setLevels(statsModel);
            return GsonParser.toJson(model, new TypeToken<StatsLevelsModel<MCQStatsModel>>() {
            });
        }
        return null;
    }

    public static List<MCQStatsModel> getMCQListData(Context context) {
        return GsonParser.fromJson(MCQPreferences.getMCQStatsData(context), new TypeToken<List<MCQStatsModel>>() {
        });
    }

    /**
     * Returns the raw stored list, not the merged report; isDataAvailable treats an empty or null
     * value as no data.
     */
    public static String getMcqStatsJsonData(Context context) {
        return MCQPreferences.getMCQStatsData(context);
    }

    public static void getStatsJsonData(final Context context, final MCQCallback.Statistics callback) {
        // Raw type. The same instance is filled on the worker by getFinalStatsData and then handed
        // to the callback with the JSON, which is null when there was nothing to report.
        final StatsLevelsModel model = new StatsLevelsModel<>();
        TaskRunner.getInstance().executeAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getFinalStatsData(context, model);
            }
        }, new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String statsData) {
                callback.onStatsUpdate(model, statsData);
            }
        });
    }

    /**
     * Runs the database merge on the calling thread; with nothing to report, setLevels is never
     * called, so the result is whatever a fresh model holds.
     */
    public static List<MCQStatsModel> getStatsListData(Context context) {
        StatsLevelsModel<MCQStatsModel> model = new StatsLevelsModel<>();
        getFinalStatsData(context, model);
        return model.getLevels();
    }

    public static StatsLevelsModel<MCQStatsModel> getStatsResponseFromJson(String statsJson) {
        return GsonParser.fromJson(statsJson, new TypeToken<StatsLevelsModel<MCQStatsModel>>() {
        });
    }

    public static boolean isDataAvailable(Context context) {
        return !TextUtils.isEmpty(getMcqStatsJsonData(context));
    }

    /**
     * Keeps only entries whose database stats row exists, has non-empty stats JSON and parses
     * after EncryptData.decode. Each kept entry is the same object from listOfIds with its levels
     * replaced. Example: if ids 7 and 9 are stored and only 7 has stats, the result holds just 7.
     */
    private static List<MCQStatsModel> mergeWithDatabase(final Context context, final List<MCQStatsModel> listOfIds) {
        if (listOfIds == null || listOfIds.size() == 0) {
            return null;
        }
        ArrayList<MCQStatsModel> finalList = new ArrayList<>();

        // All lookups share one transaction; finalList is returned after runInTransaction returns
        // and holds whatever the callable added.
        QuizManager.getInstance().getDbHelper(context).runInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (MCQStatsModel id : listOfIds) {
                    MCQStatsModel mcqStatsModel = QuizManager.getInstance().getDbHelper(context).fetchStats(id.getMockTestId());
                    if (mcqStatsModel != null && !TextUtils.isEmpty(mcqStatsModel.getStatsJson())) {
                        StatisticsModel model = StatsJsonCreator.fromJson(EncryptData.decode(mcqStatsModel.getStatsJson()));
                        if (model != null) {
                            id.setLevels(model.getLevels());
                            finalList.add(id);
                        }
                    }
                }
                return null;
            }
        });

        return finalList;
    }

    public static void saveStatsData(Context context, int mTestId, int categoryId, int subCatId) {
        saveStatsData(context, new MCQStatsModel(mTestId, categoryId, subCatId));
    }

    /**
     * Duplicates are found by mock test id alone, so saving test 12 again under another category
     * keeps the first entry's category ids. New entries copy only the three ids.
     */
    private static String updatePreviousList(Context context, MCQStatsModel model) {
        List<MCQStatsModel> previousList = GsonParser.fromJson(MCQPreferences.getMCQStatsData(context), new TypeToken<List<MCQStatsModel>>() {
        });
        if (previousList == null) {
            previousList = new ArrayList<>();
        }
        boolean sameModelNotFound = true;
        for (MCQStatsModel model1 : previousList) {
            if (model1.getMockTestId() == model.getMockTestId()) {
                sameModelNotFound = false;
            }
        }

        if (sameModelNotFound) {
            previousList.add(new MCQStatsModel(model.getMockTestId(), model.getCatId(), model.getSubCatId()));
        }
        if (previousList.size() == 0) {
            return "";
        } else {
            return GsonParser.toJson(previousList, new TypeToken<List<MCQStatsModel>>() {
            });
        }
    }

    /**
     * Writes and notifies listeners only when ConfigManager has statistics enabled and the rebuilt
     * list is non-empty. Listeners are notified even when the test id was already listed.
     */
    public static void saveStatsData(Context context, MCQStatsModel model) {
        if (ConfigManager.getInstance().isEnableStatistics()) {

            String previousDataList = updatePreviousList(context, model);
            if (!TextUtils.isEmpty(previousDataList)) {
                MCQPreferences.setMCQStatsData(context, previousDataList);
                QuizManager.getInstance().notifyStatsListeners();
            }
        }
    }

    /**
     * Synchronous counterpart of the callback version; returns null when there is nothing to
     * report.
     */
    public static String getStatsJsonData(Context context) {
        StatsLevelsModel<MCQStatsModel> model = new StatsLevelsModel<>();
        return getFinalStatsData(context, model);
    }
}

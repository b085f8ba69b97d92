/*
 * Wraps a local test store and a network helper behind one context to load, download, check and
 * open quiz tests. Download paths either check the local store first or fall back to it when
 * offline, and report through the caller's callback. Opening a stored test can record statistics
 * before handing the property to the shared QuizManager. The context given at construction builds
 * both helpers, and setContext swaps it for later calls that read the field.
 */
package quiz;

import android.content.Context;

import app.mcq.repository.MockTestRepository;

import com.helper.callback.NetworkListener;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQTestPropertyResponse;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQInstruction;
import com.landelio.listeners.MCQNetworkListListener;
import com.landelio.listeners.MCQTest;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.util.MCQUtil;

public class QuizRepository {

    private Context context;
    private MockTestRepository dataSource;
    private MCQNetworkUtil networkUtil;

    public QuizRepository(Context context) {
        this.context = context;
        dataSource = new MockTestRepository(context);
        networkUtil = new MCQNetworkUtil(context);
    }

    private void loadOfflineTest(int test_id) {
        dataSource.deleteTest(test_id);
    }

    private void loadOfflineTestForCategory(int cat_id, int test_id) {
        dataSource.setTestStatus(cat_id, test_id);
    }

    public void loadTest(int cat_id, int test_id, boolean isOfflineTest) {
        // An offline test is deleted from the store by its id; otherwise the status is set for the
        // given category and test ids.
        if (isOfflineTest) {
            loadOfflineTest(test_id);
        } else {
            loadOfflineTestForCategory(cat_id, test_id);
        }
    }

    public void downloadRandomTest(String base_link, boolean deleteOldTest, String instruction, String test_name, int test_time, MCQCallback.OnDownload callback) {
        // Online, the random test is downloaded with the given options. Offline, the store is
        // searched by test_name and the test opens only if found; otherwise the callback gets an
        // error.
        if (MCQUtil.isConnected(context))
            networkUtil.downloadRandomMcqQue(context, base_link, deleteOldTest, instruction, callback, test_time);
        else checkTestAvailability(test_name, new MCQCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean isFound) {
                        if (isFound) {
                            callback.openMCQ(isFound, test_name);
                        } else callback.onError(new Exception("No internet connection. "));
                    }
                }, test_time);
    }

    public void fetchMockCategories(MCQCategoryProperty property, int page, int numberOfItem, String cat_ids, String exam_types, String search, MCQNetworkListListener<MCQCategoryBean> callback) {
        networkUtil.fetchMockCategoryList(property, page, numberOfItem, cat_ids, exam_types, search, callback);
    }

    public void fetchCalendarDays(int date, MockTestRepository.CalendarListener callback) {
        dataSource.fetchCalendarTests(date, callback);
    }

    public MockTestRepository getDataSource() {
        // Rebuilds the data source with the current context if the field is null.
        if (dataSource == null) {
            dataSource = new MockTestRepository(context);
        }
        return dataSource;
    }

    public void checkTestAvailability(String testId, MCQCallback<Boolean> callback, int testTime) {
        dataSource.fetchMockTestCatId(testId, callback, testTime);
    }

    public void checkTest(String testId, MCQCallback<Boolean> callback) {
        dataSource.fetchMockTestTitle(testId, callback);
    }

    public void downloadMockTest(String link, int id, String test_id, String category_cache, MCQTest.Download callback) {
        // A test already stored opens at once. Otherwise it is downloaded for the given id and
        // cache key, retries go to the caller, and a download error or a failed download both
        // reach openMCQ as false.
        checkTest(test_id, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean isFound) {
                if (isFound) {
                    callback.openMCQ(isFound);
                } else {
                    networkUtil.downloadNormalMockTestForDate(link, id, category_cache, new MCQInstruction.Presenter() {
                        @Override
                        public void onRetry(NetworkListener.Retry retry) {
                            callback.onRetry(retry);
                        }

                        @Override
                        public void onTestDownloadError(Exception e) {
                            callback.openMCQ(false);
                        }

                        @Override
                        public void onTestDownloaded(boolean success) {
                            callback.openMCQ(success);
                        }
                    });
                }
            }
        });
    }

    public void openTestProperty(int testId, boolean isSeeAnswer, boolean isStatistics) {
        // Reads the property with false as the second argument. With data, statistics are saved
        // first when asked, then the solution flag is set to isSeeAnswer and the test opens with
        // this repository's current context; missing data shows a centred No Data toast instead.
        dataSource.fetchTestProperty(testId, false, new MCQCallback<MCQTestPropertyResponse>() {
            @Override
            public void onCallback(MCQTestPropertyResponse data) {
                if (data != null) {
                    if (isStatistics) {
                        new TaskSaveStatistics(context,
                                data.getTestId(),
                                data.getCatId(),
                                data.getSubCatId()).execute();
                    }
                    QuizManager.getInstance().openTestActivity(context, data.getTestProperty().setSolution(isSeeAnswer));
                } else MCQUtil.showToastCentre(context, "No Data");
            }
        });
    }
    public void setContext(Context context) {
        this.context = context;
    }
}

/*
 * Shows the mock tests of one package as a list and turns row taps into opening a test, showing
 * its result or downloading it again. onCreateView reads the package and image values from the
 * arguments. initObjects then takes the user's attempted-test ids, and fetchDataFromDB runs a
 * database pass on the mock list before setupList binds the adapter. Taps come back through
 * onCustomClick after a login check. testAttemptLists is shared state: it is filled from the
 * package or from the server in fetchData, and isTestAttempted reads it to choose between the
 * result screen and opening the test.
 */
package gk.mokerlib.paid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.util.AdsPreferences;
import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.widget.RecyclerViewCardMargin;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.PaidResultActivity;
import gk.mokerlib.paid.activity.ShowFullAdActivity;
import gk.mokerlib.paid.adapter.PaidMockAdapter;
import gk.mokerlib.paid.model.MockInfo;
import gk.mokerlib.paid.model.PackageInfo;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.ServerMockTestList;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.Login;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.login.session.LoginManager;

public class PackageMockFragment extends BaseFragment implements PaidMockAdapter.OnCustomClick {
    private PackageInfo packageInfo;
    private Activity activity;
    private View view;
    private String mImage;
    private String mImageUrl = null;
    private DbHelper dbHelper;
    /**
     * Ids of tests the user has already attempted. It stays null until the package or the server
     * supplies ids, and while it is null no test counts as attempted.
     */
    private ArrayList<Integer> testAttemptLists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);
        view = inflater.inflate(R.layout.paid_frag_package_mock, viewGroup, false);
        activity = getActivity();
        initViews();
        return view;
    }

    private void initViews() {
        // Without a package there is nothing to list, so a missing "data" argument closes the host
        // activity after a toast.
        if (getArguments() == null || getArguments().getSerializable("data") == null) {
            Toast.makeText(activity, "Error, Please try Again", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        packageInfo = (PackageInfo) getArguments().getSerializable("data");
        mImageUrl = getArguments().getString("image");
        mImage = getArguments().getString("image_name");
        dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();
        initObjects();
    }

    private void initObjects() {
        // A null or empty mock list shows the no-data view and skips the database pass, so no
        // adapter is ever set.
        if (packageInfo == null || packageInfo.getMockInfoList() == null
                || packageInfo.getMockInfoList().size() <= 0) {
            showNoData();
            return;
        }
        // Only a non-empty list replaces the field. Because onRefreshFragment calls this again, an
        // earlier value stays in place when the package reports none.
        if (packageInfo.getUserAttemptedTests() != null && packageInfo.getUserAttemptedTests().size() > 0) {
            testAttemptLists = packageInfo.getUserAttemptedTests();
        }
        fetchDataFromDB();
    }

    private void setupList() {
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // setupList runs again after every refresh on the same RecyclerView. Without this check
        // the card margins would be added once more each time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerViewCardMargin(activity, 12, 4));
        }
        recyclerView.setAdapter(new PaidMockAdapter(getActivity(), mImageUrl, mImage,
                dbHelper, getChildWithAds(), this));
        BaseUtil.showNoData(view.findViewById(R.id.ll_no_data), View.GONE);
    }

    private List<MockInfo> getChildWithAds() {
        List<MockInfo> mockInfoList = new ArrayList<>();
        // Each item is stamped with its index before any sorting, so it keeps its original
        // position. For example, rankings 3, 0, 1 at indexes 0, 1, 2 sort to 0, 1, 3, giving the
        // items stamped 1, 2, 0.
        int count = packageInfo.getMockInfoList().size();
        for (int i = 0; i < count; i++) {
            // The ads state is queried but no ad item is inserted
            if (i == 0 && activity != null) {
                AdsPreferences.isAdsEnabled(activity);
            }
            packageInfo.getMockInfoList().get(i).setPosition(i);
            mockInfoList.add(packageInfo.getMockInfoList().get(i));
        }
        // Sorting happens only when at least one ranking is above zero; otherwise the package
        // order is kept. Collections.sort is stable, so equal rankings keep their relative order.
        if (mockInfoList.size() > 0 && isSortingNeeded(mockInfoList)) {
            sortSubArrayList(mockInfoList);
        }
        return mockInfoList;
    }

    private boolean isSortingNeeded(List<MockInfo> mockInfoList) {
        for (MockInfo mockInfo : mockInfoList) {
            if (mockInfo.getRanking() > 0) {
                return true;
            }
        }
        return false;
    }

    private void sortSubArrayList(List<MockInfo> mockInfoList) {
        // Orders by ranking ascending using Integer.compareTo, which avoids the overflow that
        // subtracting the two rankings could cause.
        Collections.sort(mockInfoList, (mockInfo1, mockInfo2) -> Integer.valueOf(mockInfo1.getRanking())
                .compareTo(mockInfo2.getRanking()));
    }

    private void showNoData() {
        if (view != null) {
            BaseUtil.showNoData(view.findViewById(R.id.ll_no_data), View.VISIBLE);
        }
    }

    private void showNoDataInList() {
        Toast.makeText(activity, "No Data", Toast.LENGTH_SHORT).show();
    }

    public void fetchDataFromDB() {
        // The database work runs through TaskRunner, and setupList is called only in onComplete.
        // This way the adapter binds items after the stored state has been applied to them.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        List<Integer> testResumeList = dbHelper.fetchPaidTestResume();
                        // Combines the stored resume ids with this package's mock list and
                        // attempted ids before the list is shown.
                        dbHelper.updateDownloadedTestList(testResumeList,
                                packageInfo.getMockInfoList(), packageInfo.getUserAttemptedTests());
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                setupList();
            }
        });
    }

    public void handleFreeMock() {
        // Only the first mock is checked. If its price is zero, it goes through the same path as
        // tapping row 0 without refresh.
        if (packageInfo.getMockInfoList().get(0).getPrice() == 0) {
            onCustomClick(0, false);
        } else {
            SupportUtil.showToastCentre(activity, "Sorry, No free test.");
        }
    }

    @Override
    public void onCustomClick(int position, boolean isRefresh) {
        // Connectivity is checked before login. When offline, only the internet toast is shown.
        if (SupportUtil.isConnected(activity)) {
            Login.handleLogin(activity, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // A refresh tap re-downloads the test and sends no analytics event.
                    if (isRefresh) {
                        refreshMock(position);
                    } else {
                        // An attempted test goes to its result through fetchData. Any other test
                        // is opened directly, with isAttemptedTest false on that branch.
                        boolean isAttemptedTest = isTestAttempted(packageInfo.getMockInfoList().get(position).getId());
                        if (isAttemptedTest) {
                            fetchData(packageInfo.getMockInfoList().get(position).getId());
                        } else {
                            SupportUtil.openMock(packageInfo.getMockInfoList().get(position).getId(),
                                    activity, packageInfo.getTitle(), packageInfo.getId(), isAttemptedTest);
                        }
                        Integer id = packageInfo.getMockInfoList().get(position).getId();
                        String title = packageInfo.getMockInfoList().get(position).getTitle();
                        // Logs the tapped mock's id and title as a category event.
                        MockerPaidSdk.getInstance(activity).getAnalyticsUtil().setCategoryEvent(String.valueOf(id), title);
                    }
                    return null;
                }
            });
        } else {
            SupportUtil.showToastInternet(activity);
        }
    }

    private void downloadMockTest(int position, boolean isAttemptedTest) {
        // The download callback is empty, so success or failure is not acted on here.
        SupportUtil.downloadMockTest(packageInfo.getMockInfoList().get(position).getId(), new SupportUtil.DownloadMCQ() {
            @Override
            public void onResult(boolean isSuccess, PaidMockTest paidMockTest) {

            }
        }, activity);
    }

    private void handleResult(int id) {
        // Builds the result request from the mock id plus the package id and title, with "type"
        // set to true. The full-screen ad activity is started right after the result activity.
        Intent intent = new Intent(activity, PaidResultActivity.class);
        PaidResult paidResult = new PaidResult();
        paidResult.setMockId(id);
        paidResult.setPackageId(packageInfo.getId());
        paidResult.setPackageTitle(packageInfo.getTitle());
        intent.putExtra("data", paidResult);
        intent.putExtra("type", true);
        activity.startActivity(intent);
        activity.startActivity(new Intent(activity, ShowFullAdActivity.class));
    }

    private void fetchData(Integer id) {
        // With the attempted ids already known, the result is opened without a network call.
        if (testAttemptLists != null) {
            handleResultData(id);
            return;
        }
        // The server request needs valid login details. It sends the user id, this app's package
        // name and the SDK parent id.
        if (MockerPaidSdk.isValidLoginDetails()) {
            Map<String, String> data = new HashMap<>(2);
            data.put("user_id", LoginManager.getInstance().getAutoId());
            data.put("application_id", activity.getPackageName());
            data.put("parent_id", MockerPaidSdk.getInstance().getParentId() + "");
            MockerPaidSdk.getInstance(activity).getConfigManager().getData(0, "gk_paid",
                    "get-my-mocktest", data, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String response) {
                            // A failed call, an empty body, malformed JSON or an empty list all
                            // end in the "No Data" toast.
                            if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                                try {
                                    List<ServerMockTestList> dataList = ConfigManager.getGson().fromJson(response,
                                            new TypeToken<List<ServerMockTestList>>() {
                                            }.getType());
                                    if (dataList != null && dataList.size() > 0) {
                                        // Caches the server's ids so later taps on attempted tests
                                        // skip the request.
                                        testAttemptLists = getIntegerList(dataList);
                                        handleResultData(id);
                                    } else {
                                        showNoDataInList();
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    showNoDataInList();
                                }
                            } else {
                                showNoDataInList();
                            }
                        }
                    });
        } else {
            showNoDataInList();
        }
    }

    /**
     * Maps each server entry to its id, keeping the server's order.
     */
    private ArrayList<Integer> getIntegerList(List<ServerMockTestList> serverMockTestLists) {
        ArrayList<Integer> integers = new ArrayList<>();
        for (ServerMockTestList obj : serverMockTestLists) {
            integers.add(obj.getId());
        }
        return integers;
    }

    private boolean isTestAttempted(Integer id) {
        // A null or empty list means false for every id.
        return testAttemptLists != null && testAttemptLists.size() > 0 && testAttemptLists.contains(id);
    }

    private void handleResultData(Integer id) {
        // Opens the result only when the id is in the attempted list; otherwise nothing happens.
        boolean isAttempted = isTestAttempted(id);
        if (isAttempted) {
            handleResult(id);
        }
    }

    private void refreshMock(int position) {
        // Inside the database call, the stored copy of the mock is deleted before a fresh download
        // starts.
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.deletePaidMock(packageInfo.getMockInfoList().get(position).getId());
                downloadMockTest(position, false);
                return null;
            }
        });
    }

    @Override
    public void onRefreshFragment() {
        // Re-runs initObjects, which rereads the attempted ids and rebinds the list after a new
        // database pass.
        initObjects();
    }
}

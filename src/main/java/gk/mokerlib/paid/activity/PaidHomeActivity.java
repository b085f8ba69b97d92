/*
 * Requests the package list for the SDK's parent id, the stored exam, the user and the content
 * language, and shows each package title as a row. A tap opens that package through the SDK,
 * passing its image.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.login.session.LoginManager;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.Package;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.util.SharedPrefUtil;

/**
 * The paid area's home: the mock-test packages of the chosen exam; a package opens its tests.
 */
public class PaidHomeActivity extends PaidListActivity {
    private List<Package> packages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MockerPaidSdk sdk = MockerPaidSdk.getInstance(this);
        setScreenTitle(sdk.getHomePageTitle() != null ? sdk.getHomePageTitle() : getString(R.string.paid_home_title));
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", String.valueOf(sdk.getParentId()));
        // exam_id is the value ExamSelectionActivity stores when the user picks an exam.
        params.put("exam_id", String.valueOf(SharedPrefUtil.getInt(this, "exam_id")));
        params.put("user_id", LoginManager.getInstance().getAutoId());
        // The language is sent as en when English is chosen and as hi otherwise.
        params.put("language", SettingPreference.isLanguageEnglish(this) ? "en" : "hi");
        load("get-package-list", params);
    }

    @Override
    protected void onLoaded(String response) {
        // Replaces the list in server order so that row positions index it directly in onRowClick.
        // A body Gson cannot read throws, and load then shows the error.
        packages = MockerPaidSdk.getInstance(this).getGson().fromJson(response, new TypeToken<List<Package>>() {
        }.getType());
        List<String> rows = new ArrayList<>();
        for (Package item : packages) {
            rows.add(item.getTitle());
        }
        showRows(rows);
    }

    @Override
    protected void onRowClick(int position) {
        Package item = packages.get(position);
        MockerPaidSdk.getInstance(this).openPackageActivityWithData(this, item.getImage(), item);
    }
}

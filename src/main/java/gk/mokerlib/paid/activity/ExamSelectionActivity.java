/*
 * Loads the exam list for the SDK's parent id into the shared list screen. On a tap it stores the
 * chosen exam id, marks exam selection done for that parent and reports success to the SDK's
 * action callbacks. Leaving without a choice reports failure instead.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.util.SharedPrefUtil;

/**
 * The user picks the exam the paid area is for; the choice completes the exam-selection step.
 */
public class ExamSelectionActivity extends PaidListActivity {
    /**
     * Filled in server order alongside the row titles, so a row's list position is also its index
     * here.
     */
    private final List<Integer> examIds = new ArrayList<>();
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getString(R.string.select_exam));
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", String.valueOf(MockerPaidSdk.getInstance(this).getParentId()));
        load("get-exam-list", params);
    }

    @Override
    protected void onLoaded(String response) {
        JsonArray exams = JsonParser.parseString(response).getAsJsonArray();
        List<String> rows = new ArrayList<>();
        for (JsonElement exam : exams) {
            examIds.add(exam.getAsJsonObject().get("id").getAsInt());
            rows.add(exam.getAsJsonObject().get("title").getAsString());
        }
        showRows(rows);
    }

    @Override
    protected void onRowClick(int position) {
        MockerPaidSdk sdk = MockerPaidSdk.getInstance(this);
        SharedPrefUtil.setInt(this, "exam_id", examIds.get(position));
        SettingPreference.setExamSubjectSelected(this, true, sdk.getParentId());
        setResult(RESULT_OK);
        // Set before finish so that onDestroy, which follows, does not also report failure.
        done = true;
        finish();
        sdk.refreshOnActionCallBacks(ExamSelectionActivity.class.getName(), true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing rules out a destroy caused by a configuration change, while a back press
        // without a choice reaches here with done still false.
        if (!done && isFinishing()) {
            MockerPaidSdk.getInstance(this).refreshOnActionCallBacks(ExamSelectionActivity.class.getName(), false, "Exam not selected");
        }
    }
}

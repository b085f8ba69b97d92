/*
 * Reads which test to show from the data extra and asks the paid server for the user's result of
 * that mock in that package. It lists the result's title, score and answer counts as rows.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.login.session.LoginManager;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.PaidResult;

/**
 * The user's result of one paid mock test ("data": which test), from the paid server.
 */
public class PaidResultActivity extends PaidListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaidResult result = (PaidResult) getIntent().getSerializableExtra("data");
        // Without the extra there is nothing to ask for, so the screen closes before any request
        // is made.
        if (result == null) {
            finish();
            return;
        }
        setScreenTitle(result.getPackageTitle() != null ? result.getPackageTitle() : getString(R.string.paid_result_title));
        Map<String, String> params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getAutoId());
        params.put("mock_id", String.valueOf(result.getMockId()));
        params.put("package_id", String.valueOf(result.getPackageId()));
        load("get-paid-result", params);
    }

    @Override
    protected void onLoaded(String response) {
        // A missing field makes get return null and the next call throw, and load turns that into
        // the error message.
        JsonObject json = JsonParser.parseString(response).getAsJsonObject();
        List<String> rows = new ArrayList<>();
        rows.add(json.get("title").getAsString());
        rows.add("Score: " + json.get("score").getAsString());
        rows.add("Correct: " + json.get("correct").getAsInt());
        rows.add("Wrong: " + json.get("wrong").getAsInt());
        rows.add("Unattempted: " + json.get("unattempted").getAsInt());
        showRows(rows);
    }
}

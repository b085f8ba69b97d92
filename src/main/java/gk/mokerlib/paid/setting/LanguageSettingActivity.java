/*
 * Shows two fixed rows, English then Hindi, with no server load. A tap saves the language through
 * the SDK, tells the SDK's language callback whether it changed, and reports success to the action
 * callbacks. Leaving without a choice reports failure.
 */
package gk.mokerlib.paid.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.PaidListActivity;

/**
 * The user picks the content language (English or Hindi); the choice completes the language step.
 */
public class LanguageSettingActivity extends PaidListActivity {
    private boolean done;

    public static void open(Context context) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        // Needed because the context may not be an activity, and starting an activity from such a
        // context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getString(R.string.select_language));
        showRows(Arrays.asList(getString(R.string.language_english), getString(R.string.language_hindi)));
    }

    @Override
    protected void onLoaded(String response) {
    }

    @Override
    protected void onRowClick(int position) {
        boolean isEnglish = position == 0;
        // Compared before the new value is saved: choosing English while English is stored gives
        // false, and choosing Hindi gives true.
        boolean isChanged = isEnglish != SettingPreference.isLanguageEnglish(this);
        MockerPaidSdk sdk = MockerPaidSdk.getInstance(this);
        sdk.setLanguage(isEnglish);
        if (sdk.getLanguageCallback() != null) {
            sdk.getLanguageCallback().onLanguageChange(isChanged);
        }
        // Set before finish so that onDestroy does not report a failure too.
        done = true;
        finish();
        sdk.refreshOnActionCallBacks(LanguageSettingActivity.class.getName(), true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!done && isFinishing()) {
            MockerPaidSdk.getInstance(this).refreshOnActionCallBacks(LanguageSettingActivity.class.getName(), false, "Language not selected");
        }
    }
}

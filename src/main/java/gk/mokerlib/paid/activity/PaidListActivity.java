/*
 * Gives subclasses one layout with a title, a ListView and an empty/error text. It also provides
 * load, which calls the paid server and hands a usable answer to the subclass's onLoaded.
 * Subclasses fill rows with showRows and receive taps by list position in onRowClick.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * A paid-module screen that shows a title and a list of rows, loaded from the paid server.
 */
public abstract class PaidListActivity extends AppCompatActivity {
    protected ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_list);
        listView = findViewById(R.id.lv_paid_items);
        emptyView = findViewById(R.id.tv_paid_empty);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
    }

    protected void setScreenTitle(String title) {
        ((TextView) findViewById(R.id.tv_paid_title)).setText(title);
    }

    protected void showRows(List<String> rows) {
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The same text view serves as the empty notice and, through showError, as the error
        // message.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void showError(String message) {
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** Asks the paid server; the answer reaches onLoaded only when the call succeeded. */
    protected void load(String endpoint, Map<String, String> params) {
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, SupportUtil.HOST, endpoint, params,
                (isSuccess, response) -> {
                    // Stops a late answer from touching a screen that is closing.
                    if (isFinishing()) return;
                    // An exception thrown by onLoaded, such as a subclass's parse failure, falls
                    // through to the same error as a failed or empty answer.
                    if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            onLoaded(response);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    showError("Error, Please try Again");
                });
    }

    protected abstract void onLoaded(String response) throws Exception;

    /**
     * Does nothing by default, for screens whose rows are not clickable.
     */
    protected void onRowClick(int position) {
    }
}

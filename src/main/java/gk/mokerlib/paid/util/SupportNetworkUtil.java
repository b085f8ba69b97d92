/*
 * Posts every locally stored result not yet synced as its own request, all started together. A
 * success marks that mock's row synced. After the last reply the callback fires with success if no
 * request failed, else with the first failure's message.
 */
package gk.mokerlib.paid.util;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.login.session.LoginManager;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.listeners.PaidResponse;

/**
 * Sends the paid results taken offline to the server.
 */
public class SupportNetworkUtil {
    private final Context context;

    public SupportNetworkUtil(Context context) {
        this.context = context;
    }

    public void sendAllWaitingTestOnServer(PaidResponse.Callback<Boolean> callback) {
        DbHelper dbHelper = MockerPaidSdk.getInstance(context).getDbHelper();
        List<String[]> results = dbHelper.fetchUnsyncedResults();
        // Nothing to send counts as success, reported without making a request.
        if (results.isEmpty()) {
            callback.onSuccess(true);
            return;
        }
        // Counts the replies still owed: three results count 3, 2, 1, 0, and only the reply that
        // reaches 0 calls back. Atomics are used because replies may arrive on different threads.
        AtomicInteger remaining = new AtomicInteger(results.size());
        AtomicReference<Exception> firstError = new AtomicReference<>();
        for (String[] result : results) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", LoginManager.getInstance().getAutoId());
            params.put("mock_id", result[0]);
            params.put("result", result[1]);
            MockerPaidSdk.getInstance(context).getConfigManager().getData(0, "gk_paid", "submit-paid-result", params,
                    (isSuccess, response) -> {
                        if (isSuccess) {
                            dbHelper.markSynced(Integer.parseInt(result[0]));
                        } else {
                            // compareAndSet keeps only the first failure; later ones are dropped.
                            firstError.compareAndSet(null, new Exception(response));
                        }
                        if (remaining.decrementAndGet() == 0) {
                            if (firstError.get() == null) {
                                callback.onSuccess(true);
                            } else {
                                callback.onError(firstError.get());
                            }
                        }
                    });
        }
    }
}

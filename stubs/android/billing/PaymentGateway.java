/*
 * Stand-in for the payment gateway SDK, which is not served: it takes no payment and answers every
 * order unpaid, unless a test's own call to setPaidForTest says otherwise. It receives the order as
 * the payment screen's ResultListener.
 */
package billing;

import android.app.Activity;

import com.payment.util.PaymentHelper;
import com.payment.util.ResultListener;

public class PaymentGateway implements ResultListener {
    private static boolean paidForTest;
    private Activity host;

    /** For tests only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    @Override
    public void onNext(ResultListener listener) {
        host = listener instanceof Activity ? (Activity) listener : null;
    }

    @Override
    public void onResult(String orderId) {
        if (host != null) {
            PaymentHelper.onPaymentResult(host, orderId, paidForTest);
        }
    }
}

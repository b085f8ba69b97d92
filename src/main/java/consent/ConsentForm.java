/*
 * Declares a form that is shown on an activity and reports load failures through a nested callback
 * carrying a FormError.
 */
package consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ConsentForm {
    void show(@RecentlyNonNull Activity activity, @RecentlyNonNull LoadCallback loadCallback);

    public interface LoadCallback {
        void onConsentFormLoadFailure(FormError formError);
    }
}

/*
 * Callback interface that receives a FormError when a consent info update fails.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdateFailure(@RecentlyNonNull FormError formError);
}

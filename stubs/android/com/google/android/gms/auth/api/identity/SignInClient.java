/*
 * Stand-in for Google's SignInClient (play-services-auth), whose phone-number hint needs Google Play
 * services. getPhoneNumberHintIntent answers at once with a pending intent for the picker; nothing
 * here resolves it, so the caller's launcher waits for the picker's result. A run hands the picked
 * number back as that result, in the extra "phone_number", which getPhoneNumberFromIntent reads.
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    private final Context context;

    SignInClient(Context context) {
        this.context = context;
    }

    public Task<PendingIntent> getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest request) {
        Intent picker = new Intent("com.google.android.gms.auth.api.identity.PHONE_NUMBER_HINT");
        return Tasks.forResult(PendingIntent.getActivity(context, 0, picker, PendingIntent.FLAG_IMMUTABLE));
    }

    /** Throws, as the real one does, when the picker gave no number (dismissed). */
    public String getPhoneNumberFromIntent(Intent data) throws ApiException {
        String number = data == null ? null : data.getStringExtra("phone_number");
        if (TextUtils.isEmpty(number)) {
            throw new ApiException(Status.RESULT_CANCELED);
        }
        return number;
    }
}

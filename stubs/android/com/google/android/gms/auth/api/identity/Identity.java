/*
 * Stand-in for Google's Identity API (play-services-auth), whose sign-in service needs Google Play
 * services, which the app's host lacks. It hands out the phone-number hint client (SignInClient).
 */
package com.google.android.gms.auth.api.identity;

import android.content.Context;

public final class Identity {

    public static SignInClient getSignInClient(Context context) {
        return new SignInClient(context);
    }
}

/*
 * Stand-in for Google's GetPhoneNumberHintIntentRequest (play-services-auth): the phone-number hint
 * request, which asks for nothing more.
 */
package com.google.android.gms.auth.api.identity;

public class GetPhoneNumberHintIntentRequest {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public GetPhoneNumberHintIntentRequest build() {
            return new GetPhoneNumberHintIntentRequest();
        }
    }
}

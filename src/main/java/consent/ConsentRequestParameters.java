/*
 * Immutable request parameters (under-age tag, policy URL, debug settings) made by a builder.
 * build hands the builder to the private constructor, which copies its three fields at that
 * moment.
 */
package consent;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class ConsentRequestParameters {

    private final ConsentDebugSettings debugSettings;
    private final boolean tagged;
    private final String policyUrl;

    private ConsentRequestParameters(RequestParametersBuilder builder) {
        this.tagged = builder.tagged;
        this.policyUrl = builder.policyUrl;
        this.debugSettings = builder.debugSettings;
    }


    @RecentlyNullable
    public ConsentDebugSettings getDebugSettings() {
        return debugSettings;
    }


    public boolean isTaggedForUnderAge() {
        return tagged;
    }

    @RecentlyNullable
    public final String getPolicyUrl() {
        return policyUrl;
    }

    public static final class RequestParametersBuilder {
        /**
         * Defaults are not tagged, no policy URL and no debug settings, so the nullable getters
         * return null unless these fields change before build.
         */
        private boolean tagged = false;
        private String policyUrl = null;
        private ConsentDebugSettings debugSettings = null;

        public RequestParametersBuilder() {
        }

        @RecentlyNonNull
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}

/*
 * Value pair of an error code and a message; only the message has a getter, and neither can change
 * after construction.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public class FormError {
    private final int code;
    private final String message;

    public FormError(int errorCode, @RecentlyNonNull String message) {
        this.code = errorCode;
        this.message = message;
    }

    
    @RecentlyNonNull
    public String getMessage() {
        return message;
    }
}

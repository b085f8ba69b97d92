package review;

/**
 * How an in-app update ended: installed or not, with Play's install status.
 */
public class UpdateResult {
    private final boolean success;
    private final int installStatus;

    public UpdateResult(boolean success, int installStatus) {
        this.success = success;
        this.installStatus = installStatus;
    }

    public boolean isSuccess() {
        return success;
    }

    /** One of com.google.android.play.core.install.model.InstallStatus. */
    public int getInstallStatus() {
        return installStatus;
    }
}

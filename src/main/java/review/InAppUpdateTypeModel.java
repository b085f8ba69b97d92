package review;

import com.google.android.play.core.install.model.AppUpdateType;

/**
 * An update that Play offers: how it is to be installed, the version offered and its priority.
 */
public class InAppUpdateTypeModel {
    private final int updateType;
    private final int availableVersionCode;
    private final int priority;

    public InAppUpdateTypeModel(int updateType, int availableVersionCode, int priority) {
        this.updateType = updateType;
        this.availableVersionCode = availableVersionCode;
        this.priority = priority;
    }

    public boolean isImmediate() {
        return updateType == AppUpdateType.IMMEDIATE;
    }

    public int getAvailableVersionCode() {
        return availableVersionCode;
    }

    public int getPriority() {
        return priority;
    }
}

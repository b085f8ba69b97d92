package updatelistener;

import review.InAppUpdateTypeModel;

/**
 * Told when Play offers an update; forcefully is true when only an immediate update is allowed.
 */
public interface UpdateListener {
    void showVersionDialog(Boolean forcefully, InAppUpdateTypeModel inAppUpdateTypeModel);
}

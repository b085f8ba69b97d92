/*
 * Runs an in-app update through Play's app-update library in two steps: checkForUpdate asks Play
 * asynchronously and, if an update is available, keeps its info and type and offers it to the
 * update listener; startUpdate then launches Play's flow with that kept info. The shared install
 * listener completes a finished download and, once the install ends, reports the outcome to every
 * result listener. startUpdate returns false until a check has found an update, so the check must
 * complete first. Failures of the check or of the flow launch reach the result listeners as
 * errors.
 */
package inappupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import review.InAppUpdateTypeModel;
import review.UpdateResult;
import updatelistener.UpdateListener;
import updatelistener.UpdateResultListener;

/**
 * In-app update on Play's app-update library: asks Play for an update, offers it to the update
 * listener, runs the update flow on request and tells the result listeners how it ended.
 */
public class InAppUpdateManager {

    /** Makes Play's update manager; a test may hand in Play's FakeAppUpdateManager. */
    public interface ManagerFactory {
        AppUpdateManager create(Context context);
    }

    /**
     * Read once per instance in the constructor, so a replacement must be set before getInstance.
     */
    public static ManagerFactory managerFactory = AppUpdateManagerFactory::create;

    private final AppUpdateManager appUpdateManager;
    private final int requestCode;
    private UpdateListener updateListener;
    /**
     * Listeners are kept by key in insertion order. Adding under an existing key replaces the
     * listener but keeps the key's original place.
     */
    private final Map<Integer, UpdateResultListener> resultListeners = new LinkedHashMap<>();
    private AppUpdateInfo updateInfo;
    /**
     * Stays FLEXIBLE until a check finds an update. It picks both the flow options and the
     * "immediate" or "flexible" label sent with results.
     */
    private int updateType = AppUpdateType.FLEXIBLE;

    private final InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            onInstallState(state.installStatus());
        }
    };

    private InAppUpdateManager(Activity activity, int requestCode) {
        this.appUpdateManager = managerFactory.create(activity);
        this.requestCode = requestCode;
    }

    public static InAppUpdateManager getInstance(Activity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void addResultListener(int key, UpdateResultListener listener) {
        resultListeners.put(key, listener);
    }

    public void removeActivity(int key) {
        resultListeners.remove(key);
    }

    public void checkForUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                notifyError("Update check failed: " + task.getException());
                return;
            }
            AppUpdateInfo info = task.getResult();
            // A download that already finished is installed now rather than offered again. The
            // listener is registered first so the final install status still reaches the result
            // listeners.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.registerListener(installListener);
                appUpdateManager.completeUpdate();
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    || info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updateInfo = info;
                // Immediate is chosen only when Play disallows flexible. For example, an update
                // allowing only IMMEDIATE gives forcefully true and type IMMEDIATE.
                boolean forcefully = !info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
                updateType = forcefully ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
                if (updateListener != null) {
                    updateListener.showVersionDialog(forcefully,
                            new InAppUpdateTypeModel(updateType, info.availableVersionCode(), info.updatePriority()));
                }
            }
        });
    }

    /**
     * Starts Play's update flow for the update last offered. Returns false when there is none.
     */
    public boolean startUpdate(Activity activity) {
        if (updateInfo == null) return false;
        try {
            // Registered before the flow starts so that no install status is missed.
            appUpdateManager.registerListener(installListener);
            return appUpdateManager.startUpdateFlowForResult(updateInfo, activity,
                    AppUpdateOptions.defaultOptions(updateType), requestCode);
        } catch (Exception e) {
            notifyError("Update flow failed: " + e);
            return false;
        }
    }

    private void onInstallState(int status) {
        // DOWNLOADED keeps the listener registered, so the later INSTALLED or FAILED status is
        // still seen.
        if (status == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate();
        } else if (status == InstallStatus.INSTALLED || status == InstallStatus.FAILED
                || status == InstallStatus.CANCELED) {
            appUpdateManager.unregisterListener(installListener);
            UpdateResult result = new UpdateResult(status == InstallStatus.INSTALLED, status);
            String type = updateType == AppUpdateType.IMMEDIATE ? "immediate" : "flexible";
            // Iterates over a copy so a listener may add or remove listeners during its callback
            // without breaking the loop.
            for (UpdateResultListener listener : new ArrayList<>(resultListeners.values())) {
                listener.onComplete(type, result);
            }
        }
    }

    private void notifyError(String error) {
        for (UpdateResultListener listener : new ArrayList<>(resultListeners.values())) {
            listener.onError(error);
        }
    }
}

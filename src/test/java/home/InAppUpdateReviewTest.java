/*
 * Drives the app's in-app update and review managers against Play Core's FakeAppUpdateManager and
 * FakeReviewManager under Robolectric. The manager() helper swaps the static manager factory
 * before getInstance, so the manager talks to the given fake. It also records every update offer
 * and every completion result in the test's two lists. Each test then steps the fake and idles the
 * main looper before asserting, so callbacks queued there have run.
 */
package home;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import inappupdate.InAppUpdateManager;
import review.InAppReviewManager;
import review.InAppUpdateTypeModel;
import review.UpdateResult;
import reviewclient.ReviewClientFactory;
import storage.ReviewStorage;
import updatelistener.UpdateListener;
import updatelistener.UpdateResultListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The in-app update and review flows on Play's own fakes. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateReviewTest {
    /**
     * Each update offer is stored as Object[]{forcefully, model} and read back by index in the
     * tests.
     */
    private final List<Object> offers = new ArrayList<>();
    private final List<UpdateResult> results = new ArrayList<>();

    /**
     * The factory must be set before getInstance, or the manager would not use this fake. The
     * result listener is registered under key 1, and any onError fails the running test.
     */
    private InAppUpdateManager manager(Activity activity, FakeAppUpdateManager fake) {
        InAppUpdateManager.managerFactory = context -> fake;
        InAppUpdateManager manager = InAppUpdateManager.getInstance(activity, 81);
        manager.setUpdateListener((UpdateListener) (forcefully, model) -> offers.add(new Object[]{forcefully, model}));
        manager.addResultListener(1, new UpdateResultListener() {
            @Override
            public void onComplete(String type, UpdateResult result) {
                results.add(result);
            }

            @Override
            public void onError(String error) {
                fail(error);
            }
        });
        return manager;
    }

    /**
     * Runs the tasks queued on Robolectric's main looper, so callbacks posted there arrive before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flexibleUpdateIsOfferedDownloadedInstalledAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(activity);
        // A flexible update with version code 5 should be offered once, with forcefully false and
        // the model reporting code 5.
        fake.setUpdateAvailable(5, AppUpdateType.FLEXIBLE);
        InAppUpdateManager manager = manager(activity, fake);
        manager.checkForUpdate();
        idle();
        assertEquals(1, offers.size());
        Object[] offer = (Object[]) offers.get(0);
        assertEquals(false, offer[0]);
        assertEquals(5, ((InAppUpdateTypeModel) offer[1]).getAvailableVersionCode());

        // startUpdate returns true because an update was offered; the no-update case below shows
        // it returns false.
        assertTrue(manager.startUpdate(activity));
        assertTrue(fake.isConfirmationDialogVisible());
        // These calls step the fake through accept, download and finish. The splash check then
        // proves the manager reacted to the finished download by asking the fake to install.
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        idle();
        assertTrue("the downloaded update is installed", fake.isInstallSplashScreenVisible());
        // After install completes, the listener should receive exactly one successful UpdateResult
        // whose install status is INSTALLED.
        fake.installCompletes();
        idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals(InstallStatus.INSTALLED, results.get(0).getInstallStatus());
    }

    @Test
    public void onlyImmediateUpdateIsForcefulAndNoUpdateOffersNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(activity);
        // An immediate update is the one offered with forcefully true, and its model reports
        // isImmediate.
        fake.setUpdateAvailable(7, AppUpdateType.IMMEDIATE);
        InAppUpdateManager manager = manager(activity, fake);
        manager.checkForUpdate();
        idle();
        Object[] offer = (Object[]) offers.get(0);
        assertEquals(true, offer[0]);
        assertTrue(((InAppUpdateTypeModel) offer[1]).isImmediate());
        assertTrue(manager.startUpdate(activity));
        assertTrue(fake.isImmediateFlowVisible());

        // The offers list is cleared first, so the emptiness check sees only what the no-update
        // fake produced.
        offers.clear();
        FakeAppUpdateManager none = new FakeAppUpdateManager(activity);
        none.setUpdateNotAvailable();
        InAppUpdateManager quiet = manager(activity, none);
        quiet.checkForUpdate();
        idle();
        assertTrue(offers.isEmpty());
        assertFalse(quiet.startUpdate(activity));
    }

    @Test
    public void reviewFlowCompletesAndIsRemembered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The review client factory is pointed at FakeReviewManager, whose flow completes without
        // showing anything. The callback should get exactly one success message, and ReviewStorage
        // should then hold "true".
        ReviewClientFactory.setManagerFactory(context -> new FakeReviewManager(context));
        List<String> messages = new ArrayList<>();
        new InAppReviewManager(activity).requestReviewWithCallback(messages::add);
        idle();
        assertEquals(List.of("In-app review launchReviewFlow completed successfully"), messages);
        assertEquals("true", ReviewStorage.getInstance(activity).get());
    }
}

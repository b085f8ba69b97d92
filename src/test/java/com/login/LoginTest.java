/*
 * Drives the login, profile, OTP, account-deletion, prime and payment screens under Robolectric
 * against the backend from TestBackend.get(), and reads that backend's store to check what the
 * server kept. setUp sets the cached LoginManager instance and LoginSharedPrefUtil preferences to
 * null by reflection and signs out of FirebaseAuth, so each test starts signed out with its
 * singletons rebuilt. Most tests first call signIn, which signs into FirebaseAuth, saves a local
 * profile and waits for requestLoginSignup to succeed. They then open a screen and poll with await
 * until an asynchronous result shows up. The users and LoginApiCodes helpers expose the backend's
 * stored users by uid and its issued OTP codes by phone number.
 */
package com.login;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.login.activity.LibLoginUserDeleteActivity;
import com.login.activity.LibPrimeUsersActivity;
import com.login.fragment.LibLoginProfileCompleteStatusFragment;
import com.login.prime.LibPrimeUtil;
import com.login.util.LibLoginUIUtil;
import com.otpview.OTPTextView;
import com.payment.activity.PMTMySubscriptionActivity;
import com.payment.activity.PMTPremiumListActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.config.ConfigProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.helper.callback.Response;
import com.login.activity.LibLoginUserDataActivity;
import com.login.activity.LoginActivity;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.UserProfile;
import com.login.util.LoginNetworkManager;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.OnLoginCallback;
import com.payment.activity.PMTStartPaymentActivity;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.PMTSubscribePlanModel;
import com.payment.util.PMTNetworkApi;
import com.payment.util.PaymentPrefs;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.login.session.LoginManager;
import backend.Backend;
import iplocation.Ids;
import support.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Backend returned by TestBackend.get(); tests read its store map, and one test swaps a route
     * on it for a while.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        // ConfigProvider takes its context from this static field, so it is set here before any
        // screen is built.
        ConfigProvider.context = app;
        // Registers PicassoProvider with Robolectric so that screens loading images through
        // Picasso find it set up.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Nulls the cached singleton and the preferences handle, so their next use has to rebuild
        // them for this test's application.
        clear(LoginManager.class, "instance");
        clear(LoginSharedPrefUtil.class, "sharedPreferences");
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signInThroughLoginManagerRegistersTheUserAndTellsBothCallbackKinds() throws Exception {
        // Each callback appends "name:kind" here, so the list records both which callback fired
        // and in what order.
        List<String> events = new ArrayList<>();
        // One callback is added as a success callback and one as a login callback; the test
        // expects the login callback to fire once and the success callback on every later success.
        LoginManager.getInstance().addSuccessCallback(callback("persistent", events)).addLoginCallback(callback("once", events));
        // With no user signed in, the flow has to start LoginActivity, which the next assertion
        // checks.
        LoginManager.getInstance().startLoginFlow(app, false, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) activity.findViewById(Ids.login_et_user_name)).setText("Mira");
        ((EditText) activity.findViewById(Ids.login_et_email)).setText("mira@example.com");
        ((EditText) activity.findViewById(Ids.login_et_password)).setText("secret");
        activity.findViewById(Ids.login_btn_sign_in).performClick();
        // A successful sign-in closes LoginActivity, so waiting for isFinishing waits for the
        // whole registration round trip.
        await(activity::isFinishing);

        // The backend keys users by Firebase uid; the leaderboardId of the stored record must
        // match the auto id that the manager cached.
        JsonObject stored = users().get(LoginManager.getFirebaseUserId(app));
        assertEquals("Mira", stored.get("name").getAsString());
        assertEquals(stored.get("leaderboardId").getAsString(), LoginManager.getInstance().getAutoId());
        assertTrue(LoginManager.getInstance().isFullyRegistered());
        // The once callback is expected to be told before the persistent one.
        assertEquals(List.of("once:success", "persistent:success"), events);

        // A second flow for a registered user reports success at once, and only the persistent
        // callback hears it, which shows the once callback was dropped after its first use.
        LoginManager.getInstance().startLoginFlow(app, false, false);
        assertEquals(List.of("once:success", "persistent:success", "persistent:success"), events);
    }

    @Test
    public void skippingTheLoginScreenReportsSkipped() {
        List<String> events = new ArrayList<>();
        LoginManager.getInstance().addLoginCallback(callback("once", events));
        LoginManager.getInstance().startLoginFlow(app, false, false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Skip has to reach onLoginSkipped on the waiting callback and leave the log-complete flag
        // false.
        activity.findViewById(Ids.login_btn_skip).performClick();
        assertEquals(List.of("once:skipped"), events);
        assertFalse(LoginManager.getInstance().isLogComplete());
    }

    @Test
    public void failedRegistrationOfALoggedInUserIsReportedToTheWaitingCallback() throws Exception {
        List<String> events = new ArrayList<>();
        // Marks login as complete while nobody is signed into FirebaseAuth, so the flow goes
        // straight to registration; the test expects that attempt to fail and onLoginFailure to
        // reach the once callback.
        LoginManager.getInstance().setLogComplete(true);
        LoginManager.getInstance().addLoginCallback(callback("once", events)).startLoginFlow(app, false, false);
        // The failure arrives asynchronously, so the test polls until an event is recorded before
        // it checks which one.
        await(() -> !events.isEmpty());
        assertEquals(List.of("once:failure"), events);
    }

    @Test
    public void profileFormIsPrefilledFromIpLocationAndSavesOnlyWithTermsAccepted() throws Exception {
        String uid = signIn("ravi@example.com");
        // isOpenEditProfile true opens the editable form rather than the read-only profile view.
        LibLoginUserDataActivity activity = Robolectric.buildActivity(LibLoginUserDataActivity.class,
                new Intent(app, LibLoginUserDataActivity.class).putExtra("isOpenEditProfile", true)).setup().get();
        // City and state are filled asynchronously from the IP location lookup; once the city is
        // there, the state is already expected to be set.
        await(() -> "New Delhi".equals(text(activity, Ids.login_et_select_city)));
        assertEquals("Delhi", text(activity, Ids.login_et_select_state));

        // With the terms checkbox unticked, save must neither write stateId to the stored user nor
        // close the screen.
        activity.findViewById(Ids.save_button).performClick();
        assertFalse(users().get(uid).has("stateId"));
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(Ids.lib_login_cb_accept)).setChecked(true);
        activity.findViewById(Ids.save_button).performClick();
        await(activity::isFinishing);
        // With the terms accepted, the prefilled state and city are stored as stateId 7 and cityId
        // 701.
        assertEquals(7, users().get(uid).get("stateId").getAsInt());
        assertEquals(701, users().get(uid).get("cityId").getAsInt());
    }

    /**
     * Signs in with a fixed address and puts name, email and phone into PaymentPrefs, then opens
     * the payment screen for plan id 2 with medium "card". Only the PaymentPrefs email varies, so
     * a test can feed an invalid one.
     */
    private PMTStartPaymentActivity startPayment(String email) throws Exception {
        signIn("asha@example.com");
        PaymentPrefs.setName(app, "Asha");
        PaymentPrefs.setEmail(app, email);
        PaymentPrefs.setPhone(app, "9876543210");
        // The plan is built from JSON through Gson, giving a model with only id and title set.
        PMTSubscribePlanModel plan = new Gson().fromJson("{\"id\":2,\"title\":\"Yearly\"}", PMTSubscribePlanModel.class);
        return Robolectric.buildActivity(PMTStartPaymentActivity.class,
                new Intent(app, PMTStartPaymentActivity.class).putExtra("data", plan).putExtra("medium", "card")).setup().get();
    }

    @Test
    public void paymentAnsweredUnpaidLeavesTheUserNonPremiumAndSaysSo() throws Exception {
        PMTStartPaymentActivity activity = startPayment("asha@example.com");
        // The payment comes back unpaid, and the screen is expected to close with the
        // not-subscribed toast.
        await(activity::isFinishing);
        assertEquals("Payment not completed. You are not subscribed.", ShadowToast.getTextOfLatestToast());

        AtomicReference<PMTSubscribePlanDataModel> plans = new AtomicReference<>();
        // Asks the plans API afterwards; the user must still not count as subscribed.
        PMTNetworkApi.getInstance().getAdsFreePlans(activity, plans::set);
        await(() -> plans.get() != null);
        assertFalse(plans.get().isUserSubscribed());

        // My subscriptions is expected to list exactly one entry in the expired list.
        PMTMySubscriptionActivity mine = Robolectric.buildActivity(PMTMySubscriptionActivity.class).setup().get();
        RecyclerView expired = mine.findViewById(Ids.rv_expired_subscriptions);
        await(() -> expired.getAdapter() != null);
        assertEquals(1, expired.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paymentStatusTheServerCannotRecordIsReportedAndClosesTheScreen() throws Exception {
        // Reads the private routes map by reflection to keep the current update-payment-status
        // handler, whose key is host and path joined by a slash, so it can be put back later.
        Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        Backend.Handler recorder = ((Map<String, Backend.Handler>) routes.get(backend)).get("host_pmt_subscribe/update-payment-status");
        // The replacement handler answers every status update with an error body.
        backend.route("host_pmt_subscribe", "update-payment-status", p -> "{\"error\":\"Try again later\"}");
        try {
            PMTStartPaymentActivity activity = startPayment("asha@example.com");
            await(activity::isFinishing);
            assertEquals("Something went wrong, please try later.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even if an assertion fails, so later tests that use this backend get the
            // original handler back.
            backend.route("host_pmt_subscribe", "update-payment-status", recorder);
        }
    }

    @Test
    public void paymentRefusedForAnInvalidEmailClearsTheEmailAndSaysWhy() throws Exception {
        // "asha" has no domain part, so the screen has to refuse it, clear the stored email and
        // keep the phone.
        startPayment("asha");
        await(() -> "Please enter a valid email address".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PaymentPrefs.getEmail(app));
        assertEquals("9876543210", PaymentPrefs.getPhone(app));
    }

    @Test
    public void idTokenIsFetchedForTheSignedInUser() throws Exception {
        String uid = signIn("lena@example.com");
        AtomicReference<String> token = new AtomicReference<>();
        // The callback joins success and data into one string so a single assertion covers both;
        // the expected token is "token-" followed by the uid.
        LoginManager.getInstance().fetchIdToken((success, data) -> token.set(success + ":" + data), 1);
        await(() -> token.get() != null);
        assertEquals("true:token-" + uid, token.get());
    }

    @Test
    public void profileViewShowsTheUserAndTheCompletionComputedFromTheStoredProfile() throws Exception {
        signIn("omar@example.com");
        LibLoginUserDataActivity activity = Robolectric.buildActivity(LibLoginUserDataActivity.class,
                new Intent(app, LibLoginUserDataActivity.class).putExtra("isOpenEditProfile", false)).setup().get();
        // The title shows the email because signIn saved the email as the user name too.
        await(() -> activity.findViewById(Ids.titleText) != null);
        assertEquals("omar@example.com", ((TextView) activity.findViewById(Ids.titleText)).getText().toString());
        // name 15 + email 25 + gender 5 of the server's profile fields
        assertEquals("45%", ((TextView) activity.findViewById(Ids.profileProgressText)).getText().toString());
    }

    @Test
    public void otpSheetMarksAWrongCodeAndVerifiesTheRightOne() throws Exception {
        signIn("kiran@example.com");
        // Stores the phone under the key userPhoneVerified; the test then expects the backend to
        // issue a code for this same number.
        LoginSharedPrefUtil.setString("userPhoneVerified", "9876543210");
        // LibLoginUserDeleteActivity serves here only as a host activity for the sheet.
        LibLoginUserDeleteActivity host = Robolectric.buildActivity(LibLoginUserDeleteActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        new LibLoginUIUtil(host).handleBottomSheetVerifyOtp(results::add);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Waits until the backend has issued a code for the number, then reads that code from its
        // store.
        await(() -> LoginApiCodes().containsKey("9876543210"));
        String code = LoginApiCodes().get("9876543210");
        OTPTextView otp = sheet.findViewById(Ids.otp_view);

        // Picks a code that always differs from the issued one: "1111" if the issued code is
        // "0000", otherwise "0000".
        otp.setOTP(code.equals("0000") ? "1111" : "0000");
        sheet.findViewById(Ids.progress_button_text).performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
        // A wrong code must report false and turn the OTP text red.
        assertEquals(Color.RED, otp.getCurrentTextColor());

        otp.setOTP(code);
        sheet.findViewById(Ids.progress_button_text).performClick();
        await(() -> results.size() == 2);
        assertEquals(List.of(false, true), results);
        // The right code reports true, marks the mobile as verified and stores the number as the
        // user's phone.
        assertTrue(LoginManager.getInstance().isMobileVerified());
        assertEquals("9876543210", LoginManager.getUserPhone(app));
    }

    @Test
    public void phonePickedThroughTheHintReachesTheProfileAndTheOtpSheet() throws Exception {
        signIn("ira@example.com");
        // Puts class metadata JSON under the preference key the form reads, so the class field is
        // prefilled with its title.
        LoginSharedPrefUtil.setString("lib_login_metadata_data_class", "{\"id\":11,\"title\":\"Class 11\"}");
        LibLoginUserDataActivity activity = Robolectric.buildActivity(LibLoginUserDataActivity.class,
                new Intent(app, LibLoginUserDataActivity.class).putExtra("isOpenEditProfile", true)).setup().get();
        await(() -> "Class 11".equals(text(activity, Ids.login_et_select_class)));
        // This click launches the phone-number hint request.
        activity.findViewById(Ids.login_select_second).performClick();
        // Idles the main looper so the request started by the click is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the last IntentSender request through the activity result registry, as the
        // system picker would, with a number in international form.
        activity.getActivityResultRegistry().dispatchResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, new Intent().putExtra("phone_number", "+919876543210"));
        // "+919876543210" loses its "+91" prefix and leaves the ten digits.
        assertEquals("9876543210", text(activity, Ids.login_et_second));

        View verify = activity.findViewById(Ids.lib_login_cv_profile_verify_number);
        // Once a number is in the field, the verify button has to be visible.
        assertTrue(verify.isShown());
        verify.performClick();
        // Tapping verify sends a code to that number and opens the OTP sheet.
        await(() -> LoginApiCodes().containsKey("9876543210"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(Ids.otp_view));

        // A second answer with "+65" and eight digits checks how a country code of a different
        // length is stripped.
        activity.getActivityResultRegistry().dispatchResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, new Intent().putExtra("phone_number", "+6581234567"));
        assertEquals("a country code of another length is dropped whole", "81234567", text(activity, Ids.login_et_second));
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndLogsOut() throws Exception {
        String uid = signIn("noor@example.com");
        LibLoginUserDeleteActivity activity = Robolectric.buildActivity(LibLoginUserDeleteActivity.class).setup().get();
        // This opens the delete confirmation dialog, and its positive button confirms it.
        activity.findViewById(Ids.btnShowPopup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        // After deletion the user is gone from the backend, the stored uid is empty and
        // FirebaseAuth has no current user.
        assertFalse(users().containsKey(uid));
        assertEquals("", LoginManager.getFirebaseUserId(app));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void completionChecklistShowsTheProgressAndEachFieldsState() throws Exception {
        signIn("ella@example.com");
        LibLoginUserDeleteActivity host = Robolectric.buildActivity(LibLoginUserDeleteActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist before findViewById runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LibLoginProfileCompleteStatusFragment()).commitNow();
        RecyclerView fields = host.findViewById(Ids.rv_profile_complete_status);
        await(() -> fields.getAdapter() != null);
        // The same stored profile that gives "45%" in the profile view is shown here as a float
        // with one decimal.
        assertEquals("Profile Completed: 45.0%", ((TextView) host.findViewById(Ids.tv_profile_complete_status)).getText().toString());
        // The checklist is expected to have nine rows, one per profile field.
        assertEquals(9, fields.getAdapter().getItemCount());
    }

    @Test
    public void primeMembersScreenListsTheServersMembers() throws Exception {
        signIn("tara@example.com");
        LibPrimeUsersActivity activity = Robolectric.buildActivity(LibPrimeUsersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(Ids.recycler_view);
        await(() -> list.getAdapter() != null);
        // The backend's member list has two entries and its member count is 137.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("137", ((TextView) activity.findViewById(Ids.lib_prime_tv_member_count)).getText().toString());
        assertEquals("APPLY PRIME NOW", ((TextView) activity.findViewById(Ids.lib_prime_tv_button)).getText().toString());
    }

    @Test
    public void downloadGateSendsAGuestToLoginAndANonPrimeUserToPrime() throws Exception {
        // LibPrimeUtil is built while the activity is only created, and the activity is started
        // and resumed afterwards.
        ActivityController<LibLoginUserDeleteActivity> controller = Robolectric.buildActivity(LibLoginUserDeleteActivity.class).create();
        LibPrimeUtil primeUtil = new LibPrimeUtil(controller.get());
        controller.start().resume();
        List<Boolean> continued = new ArrayList<>();
        // The lambda returns kotlin.Unit because handleMCQDownload takes a Kotlin function type.
        primeUtil.handleMCQDownload(b -> { continued.add(b); return kotlin.Unit.INSTANCE; });
        // A guest gets the dialog with the login button, and the continuation is not called.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(Ids.lib_prime_btn_login));
        assertTrue(continued.isEmpty());

        signIn("uma@example.com");
        primeUtil.handleMCQDownload(b -> { continued.add(b); return kotlin.Unit.INSTANCE; });
        // After signing in, a non-prime user gets the dialog with the prime progress button
        // instead, and the continuation is still not called.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(Ids.lib_prime_btn_progress));
        assertTrue(continued.isEmpty());
    }

    @Test
    public void premiumListShowsTheServersPlans() throws Exception {
        PMTPremiumListActivity activity = Robolectric.buildActivity(PMTPremiumListActivity.class,
                new Intent(app, PMTPremiumListActivity.class).putExtra("source", "test")).setup().get();
        // Ids.R2 is the plan list and Ids.a3 the heading; the backend serves two plans.
        RecyclerView plans = activity.findViewById(Ids.R2);
        await(() -> plans.getAdapter() != null);
        assertEquals(2, plans.getAdapter().getItemCount());
        assertEquals("Go Premium", ((TextView) activity.findViewById(Ids.a3)).getText().toString());
    }

    /**
     * Signs into FirebaseAuth with the given email, saves a profile with that uid and the email as
     * both name and email, then registers through requestLoginSignup and waits for its success. It
     * returns the uid so tests can look the user up in the backend store.
     */
    private String signIn(String email) throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        // The current user is read right after the sign-in call, so this relies on that call
        // finishing synchronously in the test setup.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        LoginSharedPrefUtil.setUserDetail(UserProfile.Builder().setUserFirebaseId(uid).setUserName(email).setEmailId(email));
        AtomicReference<LibLoginModelLoginUser> user = new AtomicReference<>();
        LoginNetworkManager.requestLoginSignup(app, true, new Response.Callback<LibLoginModelLoginUser>() {
            @Override
            public void onSuccess(LibLoginModelLoginUser result) {
                user.set(result);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed registration throws AssertionError from the callback instead of quietly
                // leaving user unset.
                throw new AssertionError(e);
            }
        });
        await(() -> user.get() != null);
        return uid;
    }

    /**
     * Unchecked cast of the backend's login_users store, which maps uid to the stored JSON user
     * record.
     */
    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> users() {
        return (Map<String, JsonObject>) backend.store.get("login_users");
    }

    /**
     * Unchecked cast of the backend's login_otp store, which maps phone number to the last code
     * issued for it.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> LoginApiCodes() {
        return (Map<String, String>) backend.store.get("login_otp");
    }

    /**
     * Assumes the view with the given id is an EditText.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a callback that appends name plus ":success", ":failure" or ":skipped" for each event
     * it gets.
     */
    private static OnLoginCallback callback(String name, List<String> events) {
        return new OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                events.add(name + ":success");
            }

            @Override
            public void onLoginFailure(Exception e) {
                events.add(name + ":failure");
            }

            @Override
            public void onLoginSkipped() {
                events.add(name + ":skipped");
            }
        };
    }

    /**
     * Sets a static field to null by reflection; the null receiver works only because the field is
     * static.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

}

package com.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.config.ConfigProvider;
import com.config.config.ConfigManager;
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
import java.util.function.BooleanSupplier;

import app.login.session.LoginManager;
import backend.Backend;
import billing.PaymentGateway;
import iplocation.Ids;
import support.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        ConfigProvider.context = app;
        Robolectric.setupContentProvider(PicassoProvider.class);
        clear(LoginManager.class, "instance");
        clear(LoginSharedPrefUtil.class, "sharedPreferences");
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signInThroughLoginManagerRegistersTheUserAndTellsBothCallbackKinds() throws Exception {
        List<String> events = new ArrayList<>();
        LoginManager.getInstance().addSuccessCallback(callback("persistent", events)).addLoginCallback(callback("once", events));
        LoginManager.getInstance().startLoginFlow(app, false, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) activity.findViewById(Ids.login_et_user_name)).setText("Mira");
        ((EditText) activity.findViewById(Ids.login_et_email)).setText("mira@example.com");
        ((EditText) activity.findViewById(Ids.login_et_password)).setText("secret");
        activity.findViewById(Ids.login_btn_sign_in).performClick();
        await(activity::isFinishing);

        JsonObject stored = users().get(LoginManager.getFirebaseUserId(app));
        assertEquals("Mira", stored.get("name").getAsString());
        assertEquals(stored.get("leaderboardId").getAsString(), LoginManager.getInstance().getAutoId());
        assertTrue(LoginManager.getInstance().isFullyRegistered());
        assertEquals(List.of("once:success", "persistent:success"), events);

        LoginManager.getInstance().startLoginFlow(app, false, false);
        assertEquals(List.of("once:success", "persistent:success", "persistent:success"), events);
    }

    @Test
    public void skippingTheLoginScreenReportsSkipped() {
        List<String> events = new ArrayList<>();
        LoginManager.getInstance().addLoginCallback(callback("once", events));
        LoginManager.getInstance().startLoginFlow(app, false, false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        activity.findViewById(Ids.login_btn_skip).performClick();
        assertEquals(List.of("once:skipped"), events);
        assertFalse(LoginManager.getInstance().isLogComplete());
    }

    @Test
    public void profileFormIsPrefilledFromIpLocationAndSavesOnlyWithTermsAccepted() throws Exception {
        String uid = signIn("ravi@example.com");
        LibLoginUserDataActivity activity = Robolectric.buildActivity(LibLoginUserDataActivity.class,
                new Intent(app, LibLoginUserDataActivity.class).putExtra("isOpenEditProfile", true)).setup().get();
        await(() -> "New Delhi".equals(text(activity, Ids.login_et_select_city)));
        assertEquals("Delhi", text(activity, Ids.login_et_select_state));

        activity.findViewById(Ids.save_button).performClick();
        assertFalse(users().get(uid).has("stateId"));
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(Ids.lib_login_cb_accept)).setChecked(true);
        activity.findViewById(Ids.save_button).performClick();
        await(activity::isFinishing);
        assertEquals(7, users().get(uid).get("stateId").getAsInt());
        assertEquals(701, users().get(uid).get("cityId").getAsInt());
    }

    @Test
    public void paymentAnsweredUnpaidLeavesTheUserNonPremiumAndSaysSo() throws Exception {
        signIn("asha@example.com");
        PaymentPrefs.setName(app, "Asha");
        PaymentPrefs.setEmail(app, "asha@example.com");
        PaymentPrefs.setPhone(app, "9876543210");
        ConfigManager.getInstance().setPmtInstamojoPaymentCallback(new PaymentGateway());
        PMTSubscribePlanModel plan = new Gson().fromJson("{\"id\":2,\"title\":\"Yearly\"}", PMTSubscribePlanModel.class);
        PMTStartPaymentActivity activity = Robolectric.buildActivity(PMTStartPaymentActivity.class,
                new Intent(app, PMTStartPaymentActivity.class).putExtra("data", plan).putExtra("medium", "card")).setup().get();
        await(activity::isFinishing);
        assertEquals("Payment not completed. You are not subscribed.", ShadowToast.getTextOfLatestToast());

        AtomicReference<PMTSubscribePlanDataModel> plans = new AtomicReference<>();
        PMTNetworkApi.getInstance().getAdsFreePlans(activity, plans::set);
        await(() -> plans.get() != null);
        assertFalse(plans.get().isUserSubscribed());
    }

    private String signIn(String email) throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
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
                throw new AssertionError(e);
            }
        });
        await(() -> user.get() != null);
        return uid;
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> users() {
        return (Map<String, JsonObject>) backend.store.get("login_users");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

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

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}

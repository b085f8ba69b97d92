package gk.mokerlib.paid.util;

import android.app.Activity;

import java.util.concurrent.Callable;

import app.login.session.LoginManager;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.listeners.MCQPaidLoginCallback;

/**
 * The login gate: runs the work when the user is signed in, else asks the app to sign in first.
 */
public class Login {
    public static void handleLogin(Activity activity, Callable<Void> onLoggedIn) {
        if (LoginManager.getInstance().isLogComplete()) {
            call(onLoggedIn);
            return;
        }
        MCQPaidLoginCallback loginCallback = MockerPaidSdk.getInstance(activity).getLoginCallback();
        if (loginCallback != null) {
            loginCallback.openLoginWindow(activity, () -> call(onLoggedIn));
        } else {
            SupportUtil.showToastCentre(activity, "Please login first.");
        }
    }

    private static void call(Callable<Void> callable) {
        try {
            callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

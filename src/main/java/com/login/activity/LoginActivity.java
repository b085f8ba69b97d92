/*
 * Shows the login form and turns its outcome into a result code for LoginManager. Sign-in checks
 * the email and password fields, signs in with Firebase, stores a local profile and marks the
 * login complete. It then registers the user with the login server through LoginNetworkManager.
 * Every exit path goes through finishWith, so LoginManager is told once and the screen closes:
 * skip, a failed Firebase sign-in, and the server's success or failure.
 */
package com.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.helper.callback.Response;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.UserProfile;
import com.login.util.LoginNetworkManager;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginToast;

import app.login.session.LoginManager;
import iplocation.Ids;
import iplocation.Layouts;

/**
 * The default login screen: signs in, registers the user with the login server and reports the
 * outcome through LoginManager's callbacks.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_login);
        findViewById(Ids.login_btn_sign_in).setOnClickListener(v -> signIn());
        // Skipping reports code 3 with an exception naming the user action, so the login callbacks
        // receive a failure, not a success.
        findViewById(Ids.login_btn_skip).setOnClickListener(v -> finishWith(3, new Exception("User Action : Skipped")));
    }

    /**
     * Reads an EditText by id and trims it, so input made only of spaces counts as empty in
     * signIn's checks.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void signIn() {
        String name = text(Ids.login_et_user_name);
        String email = text(Ids.login_et_email);
        // The name is optional. Only a blank email or password stops the sign-in, with a toast and
        // no request sent.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(text(Ids.login_et_password))) {
            LoginToast.failure(this, "Please enter your email and password");
            return;
        }
        LoginManager.getInstance().getFirebaseAuth().signInWithEmailAndPassword(email, text(Ids.login_et_password))
                .addOnCompleteListener(task -> {
                    // The current user is read once the task completes. A task that succeeded but
                    // left no current user is still treated as a failure.
                    FirebaseUser user = LoginManager.getInstance().getFirebaseAuth().getCurrentUser();
                    if (!task.isSuccessful() || user == null) {
                        finishWith(2, task.getException());
                        return;
                    }
                    // requestLoginSignup reads the uid, name and email from LoginSharedPrefUtil
                    // rather than taking them as arguments, so the profile is saved before it is
                    // called. A blank name field stores the email as the user name.
                    LoginSharedPrefUtil.setUserDetail(UserProfile.Builder().setUserFirebaseId(user.getUid())
                            .setUserName(TextUtils.isEmpty(name) ? email : name).setEmailId(user.getEmail()));
                    LoginManager.getInstance().setLogComplete(true);
                    // Passing true sends signup=1 to the login server.
                    LoginNetworkManager.requestLoginSignup(this, true, new Response.Callback<LibLoginModelLoginUser>() {
                        @Override
                        public void onSuccess(LibLoginModelLoginUser result) {
                            finishWith(1, null);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A server failure is both shown as a toast and passed on as the
                            // failure exception.
                            LoginToast.failure(LoginActivity.this, e.getMessage());
                            finishWith(2, e);
                        }
                    });
                });
    }

    // resultCode: 1 = success, 2 = failure, 3 = skipped, as LoginManager.handleLoginResult reads it
    private void finishWith(int resultCode, Exception exception) {
        // LoginManager first gets the raw code, then the callbacks get a plain flag that is true
        // only for code 1; finish then closes the screen on every path.
        LoginManager.getInstance().handleLoginResult(resultCode, exception);
        LoginManager.getInstance().notifyLoginCallbacks(resultCode == 1, exception);
        finish();
    }
}

package app.web.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appyet.activity.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in through Firebase Auth; one for the process.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Opens the sign-in screen; its result comes back to the activity under the request code.
     */
    public void login(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }
}

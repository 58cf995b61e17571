package cynelia.com.occasio.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cynelia.com.occasio.BaseOccasioApplication;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one Facebook login for the permissions in EXTRA_FB_PERMISSIONS, hands the result to the
 * callbacks registered in callbackHolder, then finishes.
 */
public class FacebookLoginActivity extends AppCompatActivity {
    public static final CallbackHolder callbackHolder = new CallbackHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; a recreated activity is still waiting for the first login's result.
        if (savedInstanceState == null) {
            LoginManager.getInstance().registerCallback(BaseOccasioApplication.getCallbackManager(), callbackHolder.getRegistry());
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(getIntent().getStringArrayExtra("EXTRA_FB_PERMISSIONS")));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseOccasioApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        finish();
    }

    public static class CallbackHolder {
        private final CallbackRegistry registry = new CallbackRegistry();

        public CallbackRegistry getRegistry() {
            return registry;
        }
    }

    /**
     * Passes each login result on to every callback registered at that time. Callbacks may
     * unregister themselves while they are told.
     */
    public static class CallbackRegistry implements FacebookCallback<LoginResult> {
        private final List<FacebookCallback<LoginResult>> callbacks = new ArrayList<>();

        public void register(FacebookCallback<LoginResult> callback) {
            callbacks.add(callback);
        }

        public void unregister(FacebookCallback<LoginResult> callback) {
            callbacks.remove(callback);
        }

        @Override
        public void onSuccess(LoginResult result) {
            for (FacebookCallback<LoginResult> callback : new ArrayList<>(callbacks))
                callback.onSuccess(result);
        }

        @Override
        public void onCancel() {
            for (FacebookCallback<LoginResult> callback : new ArrayList<>(callbacks))
                callback.onCancel();
        }

        @Override
        public void onError(FacebookException error) {
            for (FacebookCallback<LoginResult> callback : new ArrayList<>(callbacks))
                callback.onError(error);
        }
    }
}

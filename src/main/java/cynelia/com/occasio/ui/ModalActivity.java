/*
 * Hosts one modal level of navigation, keeping a single PushFragment that manages the storyboard
 * interfaces pushed inside it. Each instance takes an id from its intent and registers with
 * ModalActivityRegistry under that id. It also tags its PushFragment with "PUSH_FRAGMENT_TAG" plus
 * that id, so getPushFragment finds the fragment again after recreation. Back presses go to the
 * PushFragment first, and only when it cannot handle them is the activity popped from the registry
 * and closed. On creation it also presents any pending notification and fetches the Firebase
 * instance token to store, send and announce to scripts.
 */
package cynelia.com.occasio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.actions.segue.modal.ModalActivityRegistry;
import cynelia.com.occasio.api.retrofit.requests.APIPushToken;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.PendingNotificationHolder;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.utils.ConnectionTypes;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class ModalActivity extends DelegateActivity implements Parent {

    /**
     * Resolved on first use rather than at construction, because the intent is only set once the
     * activity is attached. A missing extra yields -1.
     */
    private final LazyLoader<Integer> activityIdLoader = new LazyLoader<Integer>() {
        @Override
        protected Integer getInstanceOf() {
            return getIntent().getIntExtra("MODAL_ACTIVITY_EXTRA_MODAL_ACTIVITY_ID", -1);
        }
    };

    private void registerNotificationListener() {
        PendingNotificationHolder.getInstance().presentPending(this);
    }

    private void handlePushToken(Task<InstanceIdResult> task) {
        // Nothing is done while offline. Any exception, including the one getResult() throws for a
        // failed task, is logged and skips the remaining steps.
        if (ConnectionTypes.isConnected()) try {
            String token = task.getResult().getToken();

            Log.d("InterfaceActivity", "Refreshed token: " + token);

            // The new token is stored with its sent flag reset to false, so it counts as not yet
            // sent.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .putString("SP_GCM_ID", token)
                    .putBoolean("SP_SENT_GCM_TOKEN", false)
                    .apply();

            Runnable pushToken = new Runnable() {
                public void run() {
                    APIPushToken.sendPushToken();
                }
            };

            // Sending is posted to the main looper instead of being run inline in the completion
            // listener.
            new Handler(Looper.getMainLooper()).post(pushToken);

            // The token reaches the script event as the DeviceToken variable of a fresh scope.
            VariableScope variableScope = new VariableScope();

            variableScope.setVariableValueForName("DeviceToken", new Text(token));

            JavaScriptEnvironment.getInstance().run("didRegisterPushNotificationToken", new EventContext(this, variableScope));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * An activity launched without the initial flag counts as non-initial. PushFragment.canPop
     * uses this to allow back navigation even when its own back stack is empty.
     */
    public boolean isNotInitial() {
        return !getIntent().getBooleanExtra("MODAL_ACTIVITY_EXTRA_IS_INITIAL", false);
    }

    public int getModalActivityId() {
        return activityIdLoader.get();
    }

    @Override
    public PushFragment getPushFragment() {
        return (PushFragment) getSupportFragmentManager().findFragmentByTag("PUSH_FRAGMENT_TAG" + getModalActivityId());
    }

    /**
     * A request is made only when the permission is not yet granted. The result comes back through
     * onRequestPermissionsResult, which DelegateActivity forwards.
     */
    public void requestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result's connections, or null when the child returned no data, are passed to the
        // registry before the superclass and the lifecycle dispatcher see the result.
        SegueConnections target = data != null ?
                data.getParcelableExtra("MODAL_ACTIVITY_EXTRA_RESULT_CONNECTIONS") : null;

        ModalActivityRegistry.getInstance().notifyListener(this, requestCode, target);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        PushFragment pushFragment = getPushFragment();

        // When there is no push fragment, or it has nothing left to go back to, this level is
        // removed from the registry and the default back handling closes the activity.
        if (pushFragment == null || !pushFragment.handleBack()) {
            ModalActivityRegistry.getInstance().popActivity();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_interface);

        registerNotificationListener();

        // Registration runs on every creation, including recreation, under the id read from the
        // intent.
        ModalActivityRegistry.getInstance().registerActivity(this, activityIdLoader.get());

        // Because the listener is bound to this activity, Play services removes it when the
        // activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(this, this::handlePushToken);

        // The PushFragment is created only on first creation. After recreation the fragment
        // manager restores the existing one under the same tag.
        if (savedInstanceState == null) {
            int target = getIntent().getIntExtra("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID", -1);
            SegueConnections connections = getIntent().getParcelableExtra("MODAL_ACTIVITY_EXTRA_CONNECTIONS");

            PushFragment pushFragment = PushFragment.newInstance("PUSH_FRAGMENT_TAG" + getModalActivityId(), target, connections);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.base_container, pushFragment, "PUSH_FRAGMENT_TAG" + getModalActivityId())
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may carry a notification parked by the launch screen, so pending
        // notifications are presented again.
        registerNotificationListener();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return null;
    }

    @Override
    public ModalActivity getModalActivity() {
        return this;
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return null;
    }
}

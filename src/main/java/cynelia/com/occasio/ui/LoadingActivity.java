/*
 * Launch screen that gates entry into the storyboard. On a fresh launch it either requests
 * permissions that must be granted immediately or decides how to load. If an update on launch is
 * configured, it asks UpdateCoordinator for an update and also schedules a timeout. Update
 * success, update failure and the timeout all call proceedToStoryboard, which finishes the
 * activity, so only the first of them presents the initial interface. A notification carried by
 * the launch intent is parked in PendingNotificationHolder before that presentation.
 */
package cynelia.com.occasio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.data_management.UpdateCoordinator;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.notification.NotificationPresenter;
import cynelia.com.occasio.notification.PendingNotificationHolder;
import cynelia.com.occasio.permissions.RequirementType;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.utils.WeakRunnable;

public class LoadingActivity extends AppCompatActivity implements UpdateCoordinator.UpdateListener, Parent {

    /**
     * Called on a fresh launch when no immediate permission is missing, and again after a
     * permission result. The update and the timeout run at the same time, and whichever reports
     * first moves on.
     */
    private void decideLoadApproach() {
        if (BaseOccasioApplication.getGlobalProperties().shouldUpdateOnLaunch()) {
            Log.d("LoadingActivity", "decideLoadApproach - DataUpdateTask");
            UpdateCoordinator.getInstance().requestUpdate(this, false);

            // Continue loading after the timeout even if the update has not finished
            new Handler().postDelayed(
                    timeoutRunnable(this),
                    BaseOccasioApplication.getGlobalProperties().getLoadingTimeout());
        } else {
            Log.d("LoadingActivity", "decideLoadApproach - DataLoadTask");
            proceedToStoryboard();
        }
    }

    /**
     * Built in a static method so that the runnable captures no implicit reference to the activity
     * beyond the target handed to WeakRunnable.
     */
    private static WeakRunnable<LoadingActivity> timeoutRunnable(LoadingActivity target) {
        return new WeakRunnable<LoadingActivity>(target) {
            @Override
            public void run(LoadingActivity activity) {
                Log.d("LoadingActivity", "ListeningRunnable - DataLoadTask");
                activity.proceedToStoryboard();
            }
        };
    }

    private void proceedToStoryboard() {
        // Needed because the timeout and an update callback can both arrive. After the first call
        // runs finish(), isFinishing() is true and any later call stops here.
        if (isFinishing()) return;

        Intent source = getIntent();

        // The notification is only stored here for the next screen to present; this activity
        // finishes right after.
        if (source.hasExtra(NotificationPresenter.EXTRA_NOTIFICATION))
            PendingNotificationHolder
                    .getInstance()
                    .setPending((Notification) getIntent().getParcelableExtra(NotificationPresenter.EXTRA_NOTIFICATION));

        BaseOccasioApplication.getStoryboard().presentInitialInterface(this);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permission requests and loading start only on a fresh launch. After recreation they are
        // not started again, but the intent data below is handled every time.
        if (savedInstanceState == null) {
            if (BaseOccasioApplication.getPermissionsManager().hasUnmetRequirement(this, RequirementType.IMMEDIATELY))
                BaseOccasioApplication.getPermissionsManager().requestPermissions(this, RequirementType.IMMEDIATELY);
            else decideLoadApproach();
        }

        // The launch intent's data URI is handed to the application context; onNewIntent does the
        // same for later intents.
        BaseOccasioApplication.getContext().handleData(getIntent().getData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        BaseOccasioApplication.getContext().handleData(intent.getData());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Loading proceeds whatever the user granted or denied.
        decideLoadApproach();
    }

    @Override
    public void onUpdateFailure(DataBundleResult.Unsuccessful unsuccessful) {
        // The failure's cause is wrapped and always written to logcat, but it goes to Logger only
        // when it should be reported. Loading continues in either case.
        UpdateFailureException e = new UpdateFailureException(unsuccessful.getThrowable());
        if (unsuccessful.shouldReport()) Logger.logException(e);
        Log.d(getClass().getSimpleName(), "onUpdateFailure", e);
        proceedToStoryboard();
    }

    @Override
    public void onUpdateSuccess() {
        Log.d(getClass().getSimpleName(), "onUpdateSuccess");
        proceedToStoryboard();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only the activity and context roles of Parent are available here, so the fragment, modal and
     * storyboard roles return null.
     */
    @Override
    public InterfaceFragment getInterfaceFragment() {
        return null;
    }

    @Override
    public ModalActivity getModalActivity() {
        return null;
    }

    @Override
    public PushFragment getPushFragment() {
        return null;
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return null;
    }

    public static class UpdateFailureException extends Exception {
        public UpdateFailureException(Throwable throwable) {
            super(throwable);
        }
    }
}

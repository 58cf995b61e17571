/*
 * Forwards each lifecycle callback of an activity to the shared LifecycleDispatcher singleton so
 * that other code can follow the activity's state. Creation, resume, activity results and
 * permission results are reported after the superclass handles them. Start, pause, stop and
 * destroy are reported before it. Permission results are forwarded as a bare notification, without
 * the request code, permissions or grant results.
 */
package cynelia.com.occasio.ui;

import android.content.Intent;
import android.os.Bundle;

public abstract class DelegateActivity extends ThemedActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifecycleDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().activityCreated(this);
    }

    @Override
    protected void onDestroy() {
        LifecycleDispatcher.getInstance().activityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LifecycleDispatcher.getInstance().activityPaused(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LifecycleDispatcher.getInstance().notifyPermissionsResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().activityResumed(this);
    }

    @Override
    protected void onStart() {
        LifecycleDispatcher.getInstance().activityStarted(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LifecycleDispatcher.getInstance().activityStopped(this);
        super.onStop();
    }
}

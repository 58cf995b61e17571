// Stand-in for com.google.android.gms:play-services-wallet (Google Pay): not served by Maven Central.
// Only the members the app calls; on this build Google Pay is never available, so it cannot pay.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    /**
     * Hands the task's outcome to the activity's onActivityResult under requestCode. Here the
     * task only ever fails, which arrives as RESULT_ERROR without payment data.
     */
    public static <TResult> void resolveTask(Task<TResult> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, completed -> {
            PendingIntent result = activity.createPendingResult(requestCode, new Intent(),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            try {
                result.send(completed.isSuccessful() ? Activity.RESULT_OK : RESULT_ERROR);
            } catch (PendingIntent.CanceledException e) {
                // The activity is gone; nobody waits for the result.
            }
        });
    }
}

/*
 * Reacts to app-wide activity lifecycle events and to data update results. On create it sends the
 * device status at once and then every two minutes, and offers to turn on Bluetooth. On start it
 * requests a data update and starts the beacon and geofence scans. On stop it flushes analytics,
 * and on destroy it stops the polling. Update success is logged, and a failure is logged and
 * sometimes reported.
 */
package cynelia.com.occasio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.api.retrofit.requests.APIDevice;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.data_management.UpdateCoordinator;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.beacon.client.BeaconClient;
import cynelia.com.occasio.geofence.client.GeofenceClient;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogPresenter;
import cynelia.com.occasio.utils.AnalyticsManager;

import java.util.concurrent.TimeUnit;

public class GlobalListener implements LifecycleDispatcher.ActivityListener, UpdateCoordinator.UpdateListener
{
	/**
	 * Shared by every instance; only an OK event acts, asking the beacon client to turn on
	 * Bluetooth, and other event types are ignored.
	 */
	private static final DialogListener dialogListener = new DialogListener.CallbackDialogListener()
	{
		@Override
		public void onEvent(DialogEvent event)
		{
			switch (event.type)
			{
				case OK:
					BeaconClient.BeaconClientFactory.getInstance().turnOnBluetoothIfNecessary();
					break;
				default:
					break;
			}
		}
	};

	private final static long refreshIntervalMs = TimeUnit.MINUTES.toMillis(2);

	private Handler handler;
	private Runnable refreshTask;

	private void showBluetoothDialog(Context activity)
	{
		// The dialog appears only when a message is configured and Bluetooth is off; an empty or
		// null message suppresses it.
		if (!TextUtils.isEmpty(BaseOccasioApplication.getGlobalProperties().getBluetoothDialogMessage()) && !BeaconClient.BeaconClientFactory.getInstance().isBluetoothEnabled())
			DialogPresenter.showDialog(activity, dialogListener, null, BaseOccasioApplication.getGlobalProperties().getBluetoothDialogMessage(),
					new DialogAction(activity.getString(StringResourceIds.native_misc_bluetoothPowerDialog_options_enable)),
							new DialogAction(activity.getString(android.R.string.cancel)));
	}
	
	private void startStatusPolling()
	{
		// A Handler built with no arguments posts to the Looper of the calling thread, so polling
		// repeats on that thread.
		handler = new Handler();
		(refreshTask = new Runnable()
		{
			@Override
			public void run()
			{
				APIDevice.sendDeviceStatus();
				// The null checks stop the task from rescheduling itself once stopStatusPolling
				// has cleared both fields.
				if (handler != null && refreshTask != null)
					handler.postDelayed(refreshTask, refreshIntervalMs);
			}
		}).run();
	}

	private void stopStatusPolling()
	{
		if (handler != null)
		{
			if (refreshTask != null)
			{
				// Removing pending posts and then nulling both fields ends the cycle, even if the
				// task is running at this moment.
				handler.removeCallbacks(refreshTask);
				handler = null;
				refreshTask = null;
			}
		}
	}

	@Override
	public void onCreate(DelegateActivity activity)
	{
		JavaScriptEnvironment.getInstance();
		startStatusPolling();
		showBluetoothDialog(activity);
	}

	@Override
	public void onStart(DelegateActivity activity)
	{
		UpdateCoordinator.getInstance().requestUpdate(this, false);
		BeaconClient.BeaconClientFactory.getInstance().startScan();
		GeofenceClient.GeofenceClientFactory.getInstance().startScan();
	}
	
	@Override
	public void onStop(DelegateActivity activity)
	{
		AnalyticsManager.getInstance().flushEvents();
	}

	@Override
	public void onPause(DelegateActivity activity)
	{

	}

	@Override
	public void onResume(DelegateActivity activity)
	{

	}

	@Override
	public void onDestroy(DelegateActivity activity)
	{
		stopStatusPolling();
	}

	@Override
	public void onRequestPermissionsResult() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onUpdateFailure(DataBundleResult.Unsuccessful failure)
	{
		LoadingActivity.UpdateFailureException exception = new LoadingActivity.UpdateFailureException(failure.getThrowable());
		Log.d("GlobalApplicationLD", "onUpdateFailure", exception);
		// The failure is always logged at debug level but is reported only when it asks to be.
		if (failure.shouldReport())
			Logger.logException(exception);
	}
	
	@Override
	public void onUpdateSuccess()
	{
		Log.d("GlobalApplicationLD", "onUpdateSuccess");
	}
}

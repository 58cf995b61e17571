package cynelia.com.occasio.scream.functions.permission_availability_checking;

import android.content.Context;
import android.location.LocationManager;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LocationStatus implements Function {

	public static final String TYPE = "locationStatus";

	/**
	 * Return the status of location access, which is a Text value that is "available", "unavailable" or "denied".
	 *
	 * Location is available if location services is enabled (GPS or network provider) and permission to access location was granted by the user.
	 *
	 * @param arguments The arguments passed to the function.
	 * @param internalScope Base scope in relation to the function calling this function.
	 * @param updatables Element that requested a dynamic value.
	 *
	 * @return "unavailable" if neither provider is enabled, "available" if permission was granted, "denied" otherwise.
	 */
	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope internalScope, IUpdatables updatables) {
		// The context comes from the application, not from the arguments or scope, which this
		// function never reads.
		LocationManager locationManager = (LocationManager) BaseOccasioApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Providers are checked before permission, so with both GPS and network off the result is
		// "unavailable" even when permission is granted. Either provider is enough. Permission is
		// read on every call, so a grant or revoke shows on the next evaluation.
		return !isGPSProviderEnabled && !isNetworkProviderEnabled ? new Text("unavailable") : PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext()) ? new Text("available") : new Text("denied");
	}

	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}
}

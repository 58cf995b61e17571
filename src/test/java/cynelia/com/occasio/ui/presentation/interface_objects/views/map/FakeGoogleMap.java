/*
 * Replaces the maps library classes with Robolectric shadows that answer without Play services.
 * ShadowMapView hands out one GoogleMap built over a proxy delegate. ShadowGoogleMap then
 * intercepts the map calls, records markers, polylines, overlays, settings and camera moves in
 * public fields, and calls the camera listeners. Camera updates must come from
 * ShadowCameraUpdateFactory, which tags each update with a Move in a shared identity map for
 * animateCamera to look up. Markers, polylines and overlays are real model objects built by
 * reflection around stub delegates, with marker state kept on ShadowMarker.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric cannot run Google Play services, so the map never loads: these shadows give the
 * project's map view a GoogleMap that records what it is asked to build (tile overlays, markers,
 * polylines, camera moves) and answers like a map would (a projection of one pixel per 0.00001
 * degree, camera listeners called as an animation runs). Use with
 * {@code @Config(instrumentedPackages = "com.google.android.gms.maps", shadows = {FakeGoogleMap.ShadowMapView.class, ...})}.
 */
public final class FakeGoogleMap {

    /**
     * Only static helpers and nested shadows, so the class is never instantiated.
     */
    private FakeGoogleMap() {
    }

    /** Screen point of a location: x grows east from 4.0, y grows south from 52.02. */
    public static Point toScreen(LatLng latLng) {
        // Example: (52.01, 4.001) gives x = round(0.001 × 100000) = 100 and y = round(0.01 ×
        // 100000) = 1000. Math.round yields a long, which is cast to int.
        return new Point((int) Math.round((latLng.longitude - 4.0) * 100000), (int) Math.round((52.02 - latLng.latitude) * 100000));
    }

    /**
     * Inverse of toScreen without rounding: Point(100, 1000) gives back (52.01, 4.001), so a round
     * trip can only lose what toScreen rounded off.
     */
    static LatLng fromScreen(Point point) {
        return new LatLng(52.02 - point.y / 100000.0, 4.0 + point.x / 100000.0);
    }

    /** An object of a Play services interface whose calls do nothing, but give the projection above. */
    @SuppressWarnings("unchecked")
    static <T> T stub(Class<T> type) {
        // A dynamic proxy over one interface that dispatches on the method name alone, so every
        // overload sharing a name gets the same answer.
        return (T) Proxy.newProxyInstance(FakeGoogleMap.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "toScreenLocation":
                    // Projection arguments and results travel wrapped in ObjectWrapper, so points
                    // are wrapped on the way out and unwrapped on the way in.
                    return ObjectWrapper.wrap(toScreen((LatLng) args[0]));
                case "fromScreenLocation":
                    return fromScreen((Point) ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]));
                // Identity hashCode and equals let proxies be compared and used as keys. Without
                // them, the default branch would return 0 and false for every proxy.
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    return zero(method);
            }
        });
    }

    /**
     * boolean, int, float, double and long returns get their zero. A return type that is an
     * interface gets a further stub, whose calls also do nothing. Other return types, void
     * included, get null.
     */
    private static Object zero(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type.isInterface()) return stub(type);
        return null;
    }

    /** A maps model object (Marker, Polyline, TileOverlay) over a delegate that does nothing. */
    private static <T> T model(Class<T> type) {
        // Finds the constructor taking a single interface argument, the model's delegate type, and
        // passes a stub of that interface, so calls on the model reach a proxy instead of Play
        // services.
        Class<?> delegate = null;
        for (Constructor<?> constructor : type.getDeclaredConstructors())
            if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInterface())
                delegate = constructor.getParameterTypes()[0];
        return ReflectionHelpers.callConstructor(type, ReflectionHelpers.ClassParameter.from(delegate, stub(delegate)));
    }

    /** What a camera update asks for: a target and zoom, or bounds to fit. */
    public static class Move {
        public final String kind;
        public final LatLng target;
        public final LatLngBounds bounds;

        Move(String kind, LatLng target, LatLngBounds bounds) {
            this.kind = kind;
            // A bounds move has no target, so it takes the centre of the bounds, and animateCamera
            // can always build a position. Bounds from (52.00, 4.00) to (52.02, 4.02) give (52.01,
            // 4.01).
            this.target = target != null ? target : bounds.getCenter();
            this.bounds = bounds;
        }
    }

    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class ShadowMapView extends ShadowViewGroup {
        /**
         * Created on the first getMapAsync and reused afterwards, so every ready callback receives
         * the same GoogleMap and the same recording shadow.
         */
        public GoogleMap map;

        /** The map is ready on the next turn of the main looper, as with a real MapView. */
        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            if (map == null)
                map = new GoogleMap(stub(IGoogleMapDelegate.class));
            // Posted rather than called, so onMapReady runs only when the test idles the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }

        /**
         * The MapView lifecycle calls through onSaveInstanceState are replaced with methods that
         * do nothing.
         */
        @Implementation
        public void onCreate(android.os.Bundle bundle) {
        }

        @Implementation
        public void onStart() {
        }

        @Implementation
        public void onResume() {
        }

        @Implementation
        public void onPause() {
        }

        @Implementation
        public void onStop() {
        }

        @Implementation
        public void onDestroy() {
        }

        @Implementation
        public void onSaveInstanceState(android.os.Bundle bundle) {
        }
    }

    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class ShadowGoogleMap {
        /**
         * Markers are kept as the created objects, to reach their shadows; polylines and tile
         * overlays are kept as the options they were asked for.
         */
        public final List<Marker> markers = new ArrayList<>();
        public final List<PolylineOptions> polylines = new ArrayList<>();
        public final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
        public final List<Move> cameraMoves = new ArrayList<>();
        public LatLngBounds cameraTargetBounds;
        public float minZoom, maxZoom;
        public boolean myLocationEnabled;
        /**
         * Stays at (0, 0), zoom 0, until an animateCamera call moves the target.
         */
        public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
        public GoogleMap.OnCameraMoveListener cameraMoveListener;
        public GoogleMap.OnCameraIdleListener cameraIdleListener;
        public GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

        @Implementation
        public Marker addMarker(MarkerOptions options) {
            // The marker's position and title are stored on its shadow, which the ShadowMarker
            // getters then return.
            Marker marker = model(Marker.class);
            ShadowMarker shadow = Shadow.extract(marker);
            shadow.position = options.getPosition();
            shadow.title = options.getTitle();
            markers.add(marker);
            return marker;
        }

        @Implementation
        public Polyline addPolyline(PolylineOptions options) {
            polylines.add(options);
            return model(Polyline.class);
        }

        @Implementation
        public TileOverlay addTileOverlay(TileOverlayOptions options) {
            tileOverlays.add(options);
            return model(TileOverlay.class);
        }

        /** Moves at once: the move listener sees the new target, then the callback and the idle listener run. */
        @Implementation
        public void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
            // The update must come from the shadowed factory. Otherwise the identity lookup
            // returns null and reading move.target throws.
            Move move = ShadowCameraUpdateFactory.moves.get(update);
            cameraMoves.add(move);
            // Only the target changes: the previous zoom is kept even for a zoom or bounds update,
            // and tilt and bearing become 0.
            cameraPosition = new CameraPosition(move.target, cameraPosition.zoom, 0, 0);
            // Fixed order: the move listener sees the new position, then the callback's onFinish,
            // then the idle listener; a null listener or callback is skipped.
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        }

        @Implementation
        public void animateCamera(CameraUpdate update) {
            // Both shorter overloads forward with duration 0, so every animation is recorded and
            // finishes at once.
            animateCamera(update, 0, null);
        }

        @Implementation
        public void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
            animateCamera(update, 0, callback);
        }

        @Implementation
        public CameraPosition getCameraPosition() {
            return cameraPosition;
        }

        @Implementation
        public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
            cameraTargetBounds = bounds;
        }

        @Implementation
        public void setMinZoomPreference(float zoom) {
            minZoom = zoom;
        }

        @Implementation
        public void setMaxZoomPreference(float zoom) {
            maxZoom = zoom;
        }

        @Implementation
        public void setMyLocationEnabled(boolean enabled) {
            myLocationEnabled = enabled;
        }

        @Implementation
        public void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener) {
            cameraMoveListener = listener;
        }

        @Implementation
        public void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
            cameraIdleListener = listener;
        }

        @Implementation
        public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            infoWindowClickListener = listener;
        }

        @Implementation
        public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        }
    }

    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class ShadowMarker {
        /**
         * The real Marker this shadow belongs to, which gives equals and hashCode their identity
         * semantics.
         */
        @RealObject
        private Marker marker;
        public LatLng position;
        public String title;
        public Object tag;
        public float zIndex;
        /**
         * Markers start visible, matching the default of MarkerOptions.
         */
        public boolean visible = true;
        public boolean infoWindowShown;
        public boolean removed;
        public BitmapDescriptor icon;

        @Implementation
        public LatLng getPosition() {
            return position;
        }

        @Implementation
        public void setPosition(LatLng position) {
            this.position = position;
        }

        @Implementation
        public String getTitle() {
            return title;
        }

        @Implementation
        public void setTitle(String title) {
            this.title = title;
        }

        @Implementation
        public Object getTag() {
            return tag;
        }

        @Implementation
        public void setTag(Object tag) {
            this.tag = tag;
        }

        @Implementation
        public void setZIndex(float zIndex) {
            this.zIndex = zIndex;
        }

        @Implementation
        public boolean isVisible() {
            return visible;
        }

        @Implementation
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Implementation
        public boolean isInfoWindowShown() {
            return infoWindowShown;
        }

        @Implementation
        public void showInfoWindow() {
            infoWindowShown = true;
        }

        @Implementation
        public void hideInfoWindow() {
            infoWindowShown = false;
        }

        @Implementation
        public void setIcon(BitmapDescriptor icon) {
            this.icon = icon;
        }

        @Implementation
        public void remove() {
            // Only sets a flag: the marker stays in ShadowGoogleMap.markers, so tests check
            // removed instead of the list size.
            removed = true;
        }

        @Implementation
        public boolean equals(Object other) {
            // Equal only to the very same Marker object, with a matching identity hash below.
            return other == marker;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(marker);
        }
    }

    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class ShadowCameraUpdateFactory {
        /**
         * Keyed by object identity, so the lookup in animateCamera works whatever CameraUpdate's
         * own equals does. The map is static and shared by every map in the process.
         */
        static final Map<CameraUpdate, Move> moves = new IdentityHashMap<>();

        private static CameraUpdate update(Move move) {
            // CameraUpdate's constructor takes a wrapped object, so the Move itself is wrapped
            // into it as well as being recorded in the map.
            CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ReflectionHelpers.ClassParameter.from(com.google.android.gms.dynamic.IObjectWrapper.class, ObjectWrapper.wrap(move)));
            moves.put(update, move);
            return update;
        }

        @Implementation
        public static CameraUpdate newCameraPosition(CameraPosition position) {
            // The kind string records which factory built the update; zoom, tilt and bearing of
            // the position are not kept.
            return update(new Move("position", position.target, null));
        }

        @Implementation
        public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            return update(new Move("point", latLng, null));
        }

        @Implementation
        public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
            // Width, height and padding are dropped; only the bounds are recorded.
            return update(new Move("bounds", null, bounds));
        }

        @Implementation
        public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            return update(new Move("bounds", null, bounds));
        }
    }

    @Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        public static BitmapDescriptor defaultMarker() {
            // Descriptors wrap a plain value, a string here or the bitmap below, so they can be
            // built without Play services being initialised.
            return new BitmapDescriptor(ObjectWrapper.wrap("default"));
        }

        @Implementation
        public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
            return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
        }
    }
}

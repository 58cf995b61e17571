/*
 * Shows a map drawn only from custom asset tiles, with annotation markers, an optional walking
 * route and a category filter, all driven by the properties in MapViewProperties. The constructor
 * inflates the layout, receives the GoogleMap asynchronously into a container, and registers
 * appliers that read those containers and properties through updatables. The largest applier
 * configures the map once both the map and a bounded map type exist, then nests appliers for
 * location, routes, markers and the directions polyline. Routes pass from the path network through
 * drawPath and drawRoute into the directions container, which the polyline applier draws. Camera
 * moves go through applyCamera, and taps are resolved to markers in onMapTouch.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.scream.functions.environment.ScreenHeight;
import cynelia.com.occasio.scream.functions.string_formatters.FormatDistance;
import cynelia.com.occasio.scream.functions.string_formatters.FormatTimeInterval;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.FragmentHooks;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogPresenter;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotation;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationDrawableIconGenerator;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.google.CustomAssetsTileProvider;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.google.CustomLocationSource;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.MapManager;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AnalyticsManager;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.utils.LocationManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.SphericalUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to host fragment lifecycle calls so it can forward them to the embedded map view, and
 * receives raw map touches from that view to do its own marker hit testing.
 */
public class MapView extends FrameLayout<MapViewProperties> implements IOccasioCompatible<MapViewProperties>, DelegateFragment.FragmentListener, OnMapTouchListener {

	public static final String TAG = "MapView";

	/**
	 * Sentinel category meaning "show every marker". applyCategoryFilter compares identifiers with
	 * ==, so only this exact instance matches, not another identifier built with the same values.
	 */
	public final static RecordIdentifier EVERYTHING_CATEGORY_ID = new RecordIdentifier(-1, RecordIdentifier.Source.Global);

	private final OccasioMapView baseMapView;
	private final ImageView unevenTerrainBtn;

	// whether the uneven terrain button is controlled by the available routes (route mode not fixed)
	private boolean askUserForTerrainOption = true;

	/**
	 * Category list for the selector dialog, built on first get(). Index 0 is always the
	 * "everything" entry, which selectedCategory's default of 0 and the category-button applier
	 * rely on. The other entries are the distinct non-null categories of the annotations,
	 * deduplicated through a HashSet, so their order follows HashSet iteration rather than
	 * annotation order.
	 */
	private final LazyLoader<List<NamedCategory>> namedCategories = new LazyLoader<List<NamedCategory>>() {
		@Override
		protected List<NamedCategory> getInstanceOf() {
			List<NamedCategory> ret = new ArrayList<>();
			NamedCategory everythingCategory = new NamedCategory(getContext().getString(StringResourceIds.native_objects_mapView_categorySelectorDialog_options_everything), EVERYTHING_CATEGORY_ID);
			ret.add(everythingCategory);
			Set<NamedCategory> categories = new HashSet<>();
			for (int i = 0, e = getProperties().mAnnotations.getNumberOfItems(); i < e; i++) {
				NamedCategory namedCategory = getProperties().mAnnotations.viewAtIndex(i).getNamedCategory();
				if (namedCategory != null) {
					categories.add(namedCategory);
				}
			}
			ret.addAll(categories);
			return ret;
		}
	};

	/**
	 * Turns each location fix into a LatLng in currentLocation, which feeds the in-bounds check
	 * and the my-location button.
	 */
	private final DetailedObserver<Location, LocationManager.Condition> mLocationObserver = new DetailedObserver<Location, LocationManager.Condition>() {
		@Override
		protected void update(Location location) {
			currentLocation.setValue(new LatLng(location.getLatitude(), location.getLongitude()));
		}
	};

	private final cynelia.com.occasio.update_notifications.Observer centerMapLocationObserver = new cynelia.com.occasio.update_notifications.Observer() {
		@Override
		protected void update() {
			// Centres at a fixed zoom of 20, with no tilt or bearing. A centre written by the
			// camera's own move is where the camera already is, so it does not move the camera.
			GoogleMap map = googleMap.getOptionalValueIgnoringUpdates();
			LatLng center = new LatLng(getProperties().mapCenterLocation.getOptionalValueIgnoringUpdates().getLat(), getProperties().mapCenterLocation.getOptionalValueIgnoringUpdates().getLng());
			if (map == null || center.equals(map.getCameraPosition().target)) {
				return;
			}
			CameraPosition cameraPosition = new CameraPosition(center, 20 /* zoom */, 0 /* tilt */, 0  /* bearing */);
			animateToCameraUpdate(map, CameraUpdateFactory.newCameraPosition(cameraPosition), null, "location_button");
		}
	};

	/**
	 * Holds the uneven-terrain route choice (Allow, Avoid or Asking), which drawPath reads to pick
	 * between route variants.
	 */
	private final UnevenWarning unevenWarning = new UnevenWarning();

	/**
	 * Each of these three flags is cleared right after its dialog is first shown and is not set
	 * back anywhere, so each dialog appears at most once per view instance.
	 */
	private boolean canShowRouteError = true;
	private boolean canShowNoDisabledRouteError = true;
	private boolean canShowTerrainDialog = true;

	/**
	 * OK in the terrain dialog means avoid uneven terrain and CANCEL means allow it; either choice
	 * is also sent to analytics. Other event types leave the state as it is.
	 */
	private final DialogListener routeUnevenWarningListener = new DialogListener.CallbackDialogListener() {
		@Override
		public void onEvent(DialogEvent event) {
			switch (event.type) {
				case OK:
					unevenWarning.setState(UnevenWarning.State.Avoid);
					AnalyticsManager.getInstance().trackEvent("wayfinding", "changed_route_preferences",
							new AnalyticsManager.EventProperty("avoid_uneven_terrain",
									new PrimitiveWrapper.Boolean(true)));
					break;
				case CANCEL:
					unevenWarning.setState(UnevenWarning.State.Allow);
					AnalyticsManager.getInstance().trackEvent("wayfinding", "changed_route_preferences",
							new AnalyticsManager.EventProperty("avoid_uneven_terrain",
									new PrimitiveWrapper.Boolean(false)));
					break;
			}
		}
	};

	/**
	 * Markers currently on the map, each carrying its MapAnnotation as its tag. Hit testing,
	 * category filtering, zoom-driven bound updates and camera fitting all iterate this set.
	 */
	private final Set<Marker> markers = new HashSet<>();

	/**
	 * Weak so that a selection does not keep an annotation alive after its marker has been
	 * removed; deselectCurrentSelectedMapMarker tolerates a cleared reference.
	 */
	private WeakReference<MapAnnotation> lastSelectedMapAnnotation;

	/**
	 * Null until onMapReady delivers the map. Two maps count as equal only when they are the same
	 * instance.
	 */
	private final Container<GoogleMap> googleMap = new Container<GoogleMap>(null) {
		@Override
		public boolean equals(GoogleMap lhs, GoogleMap rhs) {
			return lhs == rhs;
		}
	};

	private final DialogListener categoryListener;
	/**
	 * Index into namedCategories of the currently chosen category; passed to the selection dialog
	 * so it opens with that entry checked.
	 */
	private int selectedCategory = 0;

	private final DirectionInfoTextView directionsInfoTv;

	/**
	 * Laid-out height of this view in pixels, set in onLayout and used by applyCamera to compute
	 * bottom padding.
	 */
	private final Container<Integer> height = new Container<Integer>(0) {

		@Override
		public boolean equals(Integer lhs, Integer rhs) {
			return (lhs==null && rhs==null) || (lhs!=null && lhs.equals(rhs));
		}
	};

	private final Container<LatLng> currentLocation = new Container<LatLng>(null) {

		@Override
		public boolean equals(LatLng lhs, LatLng rhs) {
			return (lhs==null && rhs==null) || (lhs!=null && lhs.equals(rhs));

		}
	};

	/**
	 * True when currentLocation lies inside the map type's bounds. It controls the my-location
	 * button, the map's location layer and whether applyCamera centres on the user.
	 */
	private final Container<Boolean> currentLocationInBounds = new Container<Boolean>(false) {
		@Override
		public boolean equals(Boolean lhs, Boolean rhs) {
			return (lhs==null && rhs==null) || (lhs!=null && lhs.equals(rhs));

		}
	};

	private final cynelia.com.occasio.scream.schema.Container<MapManager.Directions> directions = new cynelia.com.occasio.scream.schema.Container<MapManager.Directions>(null) {

		@Override
		public boolean equals(MapManager.Directions lhs, MapManager.Directions rhs) {
			return (lhs==null && rhs==null) || (lhs!=null && lhs.equals(rhs));
		}
	};

	/**
	 * Limits the route-fitting camera move to the first set of directions; later route changes
	 * leave the camera where it is.
	 */
	private boolean firstRouteBoundsZoomCompleted = false;

	public MapView(Parent parent, MapViewProperties viewProperties) {
		super(parent, viewProperties);

		inflate(getContext(), LayoutIds.google_map_v, this);

		baseMapView = (OccasioMapView) findViewById(ViewIds.base_map_view);
		baseMapView.setMapTouchListener(this);

		// The map arrives later on the main thread; storing it in the container is what lets the
		// map-configuring applier below proceed past its null check.
		baseMapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				MapView.this.googleMap.setValue(googleMap);
			}
		});

		unevenTerrainBtn = (ImageView) findViewById(ViewIds.uneven_terrain_btn);
		unevenTerrainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowUnevenTerrainMsg();
			}
		});

		getProperties().mapCenterLocation.addObserver(centerMapLocationObserver);

		directionsInfoTv = (DirectionInfoTextView) findViewById(ViewIds.directions_info_label_tv);

		final ImageView myLocationButton = (ImageView) findViewById(ViewIds.my_location_button);
		myLocationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until both a cached location and the map exist, then animates to
				// the location at the map type's maximum zoom.
				LatLng cachedLatLng = currentLocation.getOptionalValueIgnoringUpdates();
				if (cachedLatLng != null) {
					GoogleMap googleMap = MapView.this.googleMap.getOptionalValueIgnoringUpdates();
					if (googleMap != null) {
						AnalyticsManager.getInstance().trackEvent("map", "centered_location");
						animateToCurrentLocation(googleMap, getProperties().mMap.getOptionalValueIgnoringUpdates(), DefaultUpdatables.INSTANCE, "myLocationButton");
					}
				}
			}
		});

		apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, IUpdatables updatables) {
				// The my-location button is shown only while the user is inside the map's bounds.
				int visibility = currentLocationInBounds.getOptionalValue(updatables) ? View.VISIBLE : View.GONE;
				myLocationButton.setVisibility(visibility);
			}
		});

		apply(new SingleApplier<Enumeration>() {
			@Override
			public void apply(Enumeration enumeration) {
				// "normal" and "disabled" fix the route choice to Allow and Avoid and stop
				// drawRoute from showing the terrain button; any other value starts from Allow and
				// lets the user choose. A null value leaves the current choice untouched.
				if (enumeration != null) {
					String value = enumeration.toString();
					Log.e("ROUTE_MODE", value);
					if (value.equalsIgnoreCase("normal")) {
						unevenWarning.setState(UnevenWarning.State.Allow);
						askUserForTerrainOption = false;
					}
					else if (value.equalsIgnoreCase("disabled")) {
						unevenWarning.setState(UnevenWarning.State.Avoid);
						askUserForTerrainOption = false;
					}
					else {
						unevenWarning.setState(UnevenWarning.State.Allow);
						askUserForTerrainOption = true;
					}
				}
			}
		}, getProperties().routeMode);

		final TextView categorySelector = (TextView) findViewById(ViewIds.category_selector_btn);
		categorySelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads categoryListener at click time; that final field is assigned further down
				// in this constructor, before any click can arrive.
				Context context = getContext();
				if (context != null) {
					String[] items = new String[namedCategories.get().size()];
					for (int i = 0; i < namedCategories.get().size(); i++) {
						items[i] = namedCategories.get().get(i).getName();
					}
					DialogPresenter.showSelectionDialog(context, categoryListener,
							context.getString(StringResourceIds.native_objects_mapView_categorySelectorDialog_title),
							items, selectedCategory, true);
				}
			}
		});

		categoryListener = new DialogListener.CallbackDialogListener() {
			@Override
			public void onEvent(DialogEvent event) {
				switch (event.type) {
					case ITEM_SELECTED:
						// Indices outside the category list are ignored; a valid pick updates the
						// label, remembers the index and shows or hides markers to match.
						if (event.index >= 0 && event.index < namedCategories.get().size()) {
							NamedCategory namedCategory = namedCategories.get().get(event.index);
							String text = namedCategory.getName();
							selectedCategory = event.index;
							categorySelector.setText(text);
							applyCategoryFilter(namedCategory.getRecordIdentifier(), DefaultUpdatables.INSTANCE);
						}
						break;
				}
			}
		};

		// Seeding currentLocation from the cached fix before registering the observer lets the
		// in-bounds check and the location button work before the first new fix arrives.
		MapViewLocationCondition condition = new MapViewLocationCondition();
		currentLocation.setValue(condition.getCachedLatLng());
		LocationManager.getInstance().addObserver(mLocationObserver, condition);

		// Registers for fragment lifecycle calls, which the on* methods below forward to the
		// embedded map view.
		parent.getInterfaceFragment().addListener(this);

		final RelativeLayout controlsContainer = (RelativeLayout) findViewById(ViewIds.controls_container);

		apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, IUpdatables updatables) {
				Bool showsControls = getProperties().mShowsControls.getOptionalValue(updatables);
				// A null flag leaves the controls as they are; otherwise the compass follows the
				// same flag once the map exists.
				if (showsControls != null) {
					controlsContainer.setVisibility(showsControls.getValue() ? View.VISIBLE : View.GONE);
					if(googleMap.getOptionalValue(updatables) != null)
						googleMap.getOptionalValue(updatables).getUiSettings().setCompassEnabled(showsControls.getValue());
				}
			}
		});

		apply(new SingleApplier<Bool>() {
			@Override
			public void apply(Bool show) {
				// When shown, the button starts labelled with entry 0, the "everything" category.
				if (show != null && show.getValue()) {
					categorySelector.setVisibility(View.VISIBLE);
					categorySelector.setText(namedCategories.get().get(0).getName());
				} else {
					categorySelector.setVisibility(View.GONE);
					categorySelector.setText(null);
				}
			}
		}, getProperties().mShowTemporaryCategoryButton);

		apply(new AbstractApplier() {

			// Tile overlay added by the previous run of this applier, removed before adding a new
			// one so overlays do not pile up when the applier runs again.
			private TileOverlay existingTileOverlay;

			@Override
			public void apply(ApplierContainer container, final IUpdatables updatables) {
				final GoogleMap googleMap = MapView.this.googleMap.getOptionalValue(updatables);
				final MapType mapType = getProperties().mMap.getOptionalValue(updatables);

				// Nothing is configured until the map is ready and the map type has bounds,
				// because those bounds clamp the camera and feed the in-bounds checks below.
				if (googleMap != null && mapType != null && mapType.getBounds(updatables) != null) {

					googleMap.setLocationSource(new CustomLocationSource());
					// MAP_TYPE_NONE turns off the base map, so only the asset tile overlay added
					// below is visible; indoor, building and traffic layers are switched off for
					// the same reason.
					googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
					googleMap.setIndoorEnabled(false);
					googleMap.setBuildingsEnabled(false);
					googleMap.setTrafficEnabled(false);
					googleMap.setMaxZoomPreference(mapType.getMaxZoom(updatables));
					googleMap.setMinZoomPreference(mapType.getMinZoom(updatables));
					googleMap.setLatLngBoundsForCameraTarget(mapType.getBounds(updatables));

					// Returning true consumes the tap so the map does not run its own default
					// marker handling.
					googleMap.setOnMarkerClickListener(marker -> {
						// marker taps are consumed here; selection is handled in onMapTouch
						return true;
					});

					googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick(final Marker marker) {
							// The popover's select action runs on the view's handler in a later
							// message instead of inside the map's info-window callback.
							getHandler().post(new Runnable() {
								@Override
								public void run() {
									MapAnnotation annotation = (MapAnnotation) marker.getTag();
									annotation.getPopover().performAction(annotation, "select");
								}
							});
						}
					});

					googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
						@Override
						public void onCameraMove() {
							// Writes the camera target back to mapCenterLocation on every move,
							// which wakes centerMapLocationObserver; that observer returns early
							// because the centre equals the camera target.
							getProperties().mapCenterLocation.setValue(new cynelia.com.occasio.io.types.data.individual.Location(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude));
						}
					});
					googleMap.setOnCameraIdleListener(()-> {
						// zoomLevel starts at -1, so the first idle always recomputes. Each
						// marker's icon click bounds are recomputed from the icon size at the new
						// zoom, since a fixed-size icon covers a different ground area at each
						// zoom and onMapTouch tests touches against these bounds.
						if (googleMap.getCameraPosition().zoom != zoomLevel) {
							zoomLevel = googleMap.getCameraPosition().zoom;
							for (Marker marker : markers) {
								((MapAnnotation) marker.getTag()).updateBounds(googleMap, MapAnnotationDrawableIconGenerator.INSTANCE.getMapAnnotationIconSize());
							}
						}
					});

					if (existingTileOverlay != null) {
						existingTileOverlay.remove();
					}

					existingTileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomAssetsTileProvider(mapType, updatables)));

					googleMap.getUiSettings().setMapToolbarEnabled(false);
					googleMap.getUiSettings().setMyLocationButtonEnabled(false);
					googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setTiltGesturesEnabled(false);

					// Recomputes the in-bounds flag from the latest location using the map type's
					// bounds.
					container.apply(new AbstractApplier() {
						@Override
						public void apply(ApplierContainer container, IUpdatables updatables) {
							LatLng currentLatLng = currentLocation.getOptionalValue(updatables);
							currentLocationInBounds.setValue(mapType.isWithinBounds(currentLatLng, updatables));
						}
					});

					container.apply(new AbstractApplier() {
						@Override
						public void apply(ApplierContainer container, final IUpdatables updatables) {
							// setMyLocationEnabled throws SecurityException when location
							// permission is missing; the exception is printed and the location
							// layer stays as it was.
							try {
								googleMap.setMyLocationEnabled(currentLocationInBounds.getOptionalValue(updatables));
							} catch (SecurityException e) {
								e.printStackTrace();
							}
						}
					});

					container.apply(new AbstractApplier() {
						@Override
						public void apply(ApplierContainer container, IUpdatables updatables) {
							// Route computation needs a path network, its graph, a start and a
							// destination list. A start outside the map bounds raises the route
							// error; when no path is found, drawRoute(null, false) clears any
							// drawn route.
							PathNetwork pathNetwork = getProperties().mPathNetwork.getOptionalValue(updatables);
							if (pathNetwork != null) {

								PathNetworkGraph graph = pathNetwork.getGraph(updatables);
								if (graph != null) {
									cynelia.com.occasio.io.types.data.individual.Location mapViewDirectionsFrom;
									if (getProperties().mDirectionsFrom.getOptionalValue(updatables) != null) {
										mapViewDirectionsFrom = getProperties().mDirectionsFrom.getOptionalValue(updatables);
									} else {
										mapViewDirectionsFrom = null;
									}

									StaticDefinedCollection<cynelia.com.occasio.io.types.data.individual.Location> mapViewDirectionsTo;
									if (getProperties().mDirectionsTo.getOptionalValue(updatables) != null) {
										mapViewDirectionsTo = getProperties().mDirectionsTo.getOptionalValue(updatables);
									} else {
										mapViewDirectionsTo = null;
									}

									if (mapViewDirectionsFrom != null && mapViewDirectionsTo != null) {
										List<cynelia.com.occasio.io.types.data.individual.Location> to = mapViewDirectionsTo.getValues();
										if (!mapType.isWithinBounds(mapViewDirectionsFrom.getLatLng(), updatables)) {
											showRouteError();
										} else {
											MapManager.PossiblePaths paths = MapManager.getDirectionsPath(graph, mapViewDirectionsFrom, to);

											if (paths != null) {
												drawPath(paths, updatables);
											} else {
												drawRoute(null, false);
											}
										}
									} else {

										// With start or destination missing, the route error is
										// shown only when either property reports isOptional.
										if (getProperties().mDirectionsFrom.isOptional() || getProperties().mDirectionsTo.isOptional()) {
											showRouteError();
										}
										Log.v(TAG, "drawRoute NOT AVAILABLE, from: " + (mapViewDirectionsFrom == null ? "null" : mapViewDirectionsFrom.toString()) + ", to: " + (mapViewDirectionsTo == null ? "null" : mapViewDirectionsTo.toString()));
									}
								}
							}
						}
					});

					container.apply(new AbstractApplier() {
						@Override
						public void apply(ApplierContainer container, IUpdatables updatables) {
							// Rebuilds every marker from the annotation list. The collection is
							// added to updatables explicitly because its items are read through
							// getNumberOfItems and viewAtIndex rather than getOptionalValue.
							// Annotations whose init returns null or that have no variable scope
							// get no marker.
							removeMapAnnotations();
							updatables.add(getProperties().mAnnotations);
							for (int i = 0, e = getProperties().mAnnotations.getNumberOfItems(); i < e; i++) {
								MapAnnotationProperties annotationProperties = getProperties().mAnnotations.viewAtIndex(i);
								final MapAnnotation annotation = annotationProperties.init(MapView.this, getProperties());
								if (annotation!=null && annotation.getProperties().getVariableScope()!=null) {
									markers.add(annotation.addMapAnnotation(googleMap));
								}
							}
							// Camera placement runs after the markers are rebuilt, since
							// applyCamera fits the camera to the marker set.
							container.apply(new AbstractApplier() {
								@Override
								public void apply(ApplierContainer container, IUpdatables updatables) {
									applyCamera(googleMap, mapType, updatables);
								}
							});
						}
					});

					container.apply(new AbstractApplier() {

						// Polyline from the previous directions, removed first so only one route
						// line is drawn at a time.
						private Polyline existingDirectionsPolyLine;

						@Override
						public void apply(ApplierContainer container, IUpdatables updatables) {
							if (existingDirectionsPolyLine != null) {
								existingDirectionsPolyLine.remove();
							}

							MapManager.Directions directionsValue = directions.getOptionalValue(updatables);
							// Null directions remove the line but leave the labels; drawRoute
							// clears the labels in that case.
							if (directionsValue != null) {
								existingDirectionsPolyLine = googleMap.addPolyline(directionsValue.path);
								directionsInfoTv.setDirectionLabels(new DirectionLabels(FormatDistance.formatDistance(directionsValue.distanceMeters), FormatTimeInterval.formatTimeInterval(directionsValue.walkInSeconds)));
								getProperties().mRouteDestination.setValue(directionsValue.toLocation);
							}
						}
					});


				}
			}
		});
	}

	/**
	 * Centres on currentLocation at the map type's maximum zoom; the caller is expected to have
	 * checked that a location is present.
	 */
	private void animateToCurrentLocation(GoogleMap googleMap, MapType mapViewProperties, IUpdatables updatables, String origin) {
		animateToPoint(googleMap, currentLocation.getOptionalValue(updatables), mapViewProperties.getMaxZoom(updatables), origin);
	}

	/**
	 * Fits the camera to bounds using the view's current size. If the size changes while the
	 * animation runs, onFinish starts another fit for the new size with this same callback, so
	 * fitting repeats until the size stays the same. For example, a fit computed at 1080x1600 that
	 * finishes at 1080x900 triggers a second fit at 1080x900.
	 */
	private void animateToBounds(final GoogleMap googleMap, final LatLngBounds bounds, final String origin) {

		final int originalWidth = getWidth();
		final int originalHeight = getHeight();

		animateToCameraUpdate(googleMap, getBoundsCameraUpdate(bounds, originalWidth, originalHeight), new GoogleMap.CancelableCallback() {

			// size the last camera update was computed for
			int width = originalWidth;
			int height = originalHeight;

			@Override
			public void onFinish() {
				// re-fit the bounds if the view size changed during the animation
				final int width = getWidth();
				final int height = getHeight();
				if (width != this.width || height != this.height) {
					this.width = width;
					this.height = height;
					animateToCameraUpdate(googleMap, getBoundsCameraUpdate(bounds, width, height), this, origin + " 2 " + bounds.toString());
				}
			}

			@Override
			public void onCancel() {
			}
		}, origin + " 1 " + bounds.toString());
	}

	/**
	 * Padding of 30 dp keeps the bounds' edge points away from the view border.
	 */
	private static CameraUpdate getBoundsCameraUpdate(LatLngBounds bounds, int width, int height) {
		return CameraUpdateFactory.newLatLngBounds(bounds, width, height, DensityUtils.dpToPx(30));
	}

	private void animateToPoint(final GoogleMap googleMap, final LatLng latLng, final float zoom, String origin) {
		animateToCameraUpdate(googleMap, CameraUpdateFactory.newLatLngZoom(latLng, zoom), null, origin + " " + latLng + " " + zoom);
	}

	/**
	 * Zoom seen at the last camera idle; -1 means none seen yet.
	 */
	private Float zoomLevel = -1f;

	/**
	 * Animates over 500 ms only when the map view is more than 300 px in both directions. A
	 * smaller view, such as 250x800, instead waits for a global layout of the parent outside a
	 * layout pass, removes that listener, and calls applyCamera with the current map type, so the
	 * requested update and callback are dropped and the camera target is chosen again.
	 */
	private void animateToCameraUpdate(GoogleMap googleMap, CameraUpdate cameraUpdate, final GoogleMap.CancelableCallback callback, final String origin) {
		if (baseMapView.getWidth() != 0 &&
				baseMapView.getHeight() != 0 &&
				baseMapView.getWidth() > 300 &&
				baseMapView.getHeight() > 300) {
			Log.d(TAG, "zoom to bound: " + origin);
			googleMap.animateCamera(cameraUpdate, 500, callback);
		} else {
			final GoogleMap googleMapFinal = googleMap;
			((ViewGroup) getParent()).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
				if (!((ViewGroup) getParent()).isInLayout()) {
					((ViewGroup) getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
					MapType mapViewProperties = getProperties().mMap.getOptionalValue(DefaultUpdatables.INSTANCE);
					DefaultUpdatables updatables = DefaultUpdatables.INSTANCE;
					applyCamera(googleMapFinal, mapViewProperties, updatables);
				}
				}
			});
		}
	}

	/**
	 * Each lifecycle callback is forwarded unchanged to the embedded map view.
	 */
	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		baseMapView.onStart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		baseMapView.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause()");
		baseMapView.onPause();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		baseMapView.onDestroy();
	}

	@Override
	public void onCreate(Bundle bundle) {
		Log.d(TAG, "onCreate()");
		baseMapView.onCreate(bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		baseMapView.onSaveInstanceState(bundle);
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop()");
		baseMapView.onStop();
	}

	@Override
	public void onLowMemory() {
		Log.d(TAG, "onLowMemory()");
		baseMapView.onLowMemory();
	}

	// For layout calculation
	@Override
	protected void onLayout(boolean b, int i, int i2, int i3, int i4) {
		super.onLayout(b, i, i2, i3, i4);
		// Stores the laid-out height as bottom minus top, for example 1700 - 100 = 1600.
		height.setValue(i4 - i2);
	}

	/**
	 * Picks, among markers whose icon click bounds contain the touch, the one whose annotation
	 * location is nearest to the touch. The old selection is cleared first, so a tap on empty map
	 * just deselects. A touch before the map is ready is ignored.
	 */
	@Override
	public void onMapTouch(float x, float y) {
		GoogleMap googleMap = MapView.this.googleMap.getOptionalValue(DefaultUpdatables.INSTANCE);
		if (googleMap == null) {
			return;
		}
		// The touch is converted to a map coordinate through the current projection. Distances are
		// in metres; on equal distances the marker met first in the set is kept. For example, if
		// two icons' click bounds contain the touch and their annotations are 3 m and 8 m away,
		// the 3 m one is selected.
		final LatLng touchedPoint = googleMap.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));

		Marker touchedMarker = null;
		Double shortestDistance = 0d;

		Set<Marker> markers = MapView.this.markers;

		for (Marker marker : markers) {
			MapAnnotation annotation = (MapAnnotation) marker.getTag();

			LatLngBounds bounds = annotation.iconClickBounds;

			if (bounds != null && bounds.contains(touchedPoint)) {
				LatLng latLng = annotation.getLocation(DefaultUpdatables.INSTANCE);
				Double distance = SphericalUtil.computeDistanceBetween(latLng, touchedPoint);
				if (touchedMarker == null || distance < shortestDistance) {
					shortestDistance = distance;
					touchedMarker = marker;
				}
			}
		}

		deselectCurrentSelectedMapMarker();

		if (touchedMarker != null) {
			MapAnnotation annotation = (MapAnnotation) touchedMarker.getTag();
			annotation.setSelected(true);
			lastSelectedMapAnnotation = new WeakReference<>(annotation);
			touchedMarker.showInfoWindow();
		}

	}

	/**
	 * Clears the selected flag on the remembered annotation, if it still exists, and forgets it.
	 */
	private void deselectCurrentSelectedMapMarker() {

		if (lastSelectedMapAnnotation != null) {
			MapAnnotation annotation = lastSelectedMapAnnotation.get();
			if (annotation != null) {
				annotation.setSelected(false);
			}
			lastSelectedMapAnnotation = null;
		}
	}

	/**
	 * Shows markers whose category or parent category is the identifier, or every marker for the
	 * sentinel, and hides the rest; applyCamera then fits the camera to the visible markers.
	 */
	private void applyCategoryFilter(RecordIdentifier identifier, IUpdatables updatables) {

		LatLngBounds.Builder builder = null;

		for (Marker marker : markers) {

			MapAnnotation mapAnnotation = (MapAnnotation) marker.getTag();
			MarkerCategories markerCategories = mapAnnotation.getMarkerCategories();

			if (identifier == EVERYTHING_CATEGORY_ID ||
					identifier == markerCategories.getMarkerCategory() ||
					identifier == markerCategories.getMarkerParentCategory()) {

				marker.setVisible(true);
				if (builder == null) {
					builder = new LatLngBounds.Builder();
				}
				builder.include(marker.getPosition());
			} else {
				marker.setVisible(false);
			}
		}
		applyCamera(googleMap.getOptionalValue(updatables), this.getProperties().mMap.getOptionalValue(updatables), updatables);
	}

	/**
	 * Needs a context and both a title and a message; otherwise nothing is shown and the flag
	 * stays set, so a later call can still show it.
	 */
	private void showRouteError() {
		if (canShowRouteError && getContext() != null && getProperties().mRouteAlertErrorTitle.getOptionalValueIgnoringUpdates()!= null && getProperties().mRouteAlertErrorMessage.getOptionalValueIgnoringUpdates()!= null) {
			DialogPresenter.showDialog(getContext(),
					new DialogListener.CallbackDialogListener.NoOpDialogListener(),
					getProperties().mRouteAlertErrorTitle.getOptionalValueIgnoringUpdates().getText(),
					getProperties().mRouteAlertErrorMessage.getOptionalValueIgnoringUpdates().getText(),
					new DialogAction(getContext().getString(android.R.string.ok)));
			canShowRouteError = false;
		}
	}

	/**
	 * Marks the choice as Asking before showing the dialog; routeUnevenWarningListener sets Allow
	 * or Avoid from the answer. The normal-route action maps to OK and the disabled-route action
	 * to CANCEL in that listener.
	 */
	private void onShowUnevenTerrainMsg() {
		Context context = getContext();
		if (context != null) {
			unevenWarning.setState(UnevenWarning.State.Asking);
			DialogPresenter.showDialog(context, routeUnevenWarningListener,
					getProperties().mRouteAlertDisabledTitle.getOptionalValueIgnoringUpdates().getText(),
					getProperties().mRouteAlertDisabledMessage.getOptionalValueIgnoringUpdates().getText(),
					new DialogAction(getProperties().mRouteAlertUseNormalRoute.getOptionalValueIgnoringUpdates().getText()),
					new DialogAction(getProperties().mRouteAlertUseDisabledRoute.getOptionalValueIgnoringUpdates().getText()));
		}
	}

	private void drawPath(MapManager.PossiblePaths paths, final IUpdatables updatables) {
		// With two route variants, the first call asks the user; the variant drawn then follows
		// the stored choice. Asking matches neither case, so nothing is drawn while the question
		// is open, and a null state asks again.
		if (paths.areMultipleRoutesAvailable()) {
			if (canShowTerrainDialog) {
				onShowUnevenTerrainMsg();
				canShowTerrainDialog = false;
			}
			UnevenWarning.State state = unevenWarning.getState(updatables);
			if (state != null) {
				switch (state) {
					case Allow:
						drawRoute(paths, false);
						break;
					case Avoid:
						drawRoute(paths, true);
						break;
				}
			}
			else {
				onShowUnevenTerrainMsg();
			}
		} else {
			// With a single variant, if it cannot avoid uneven terrain, a one-time notice says no
			// accessible route exists; the normal route is drawn either way.
			if (canShowNoDisabledRouteError && !paths.canAvoidUnevenTerrainDirections()) {
				String message = getProperties().mRouteAlertNoDisabledRouteMessage.getOptionalValueIgnoringUpdates().getText();
				Context context = getContext();
				if (context != null) {
					DialogPresenter.showDialog(getContext(), new DialogListener.CallbackDialogListener.NoOpDialogListener(),
							getProperties().mRouteAlertNoDisabledRouteTitle.getOptionalValueIgnoringUpdates().getText(), message,
							new DialogAction(context.getString(android.R.string.ok)));
				}
				canShowNoDisabledRouteError = false;
			}
			drawRoute(paths, false);
		}
	}

	/**
	 * Setting directions is what makes the polyline applier draw the route. The terrain button
	 * follows the number of variants only when the route mode lets the user choose.
	 */
	private void drawRoute(MapManager.PossiblePaths paths, boolean avoidUnevenTerrain) {
		if (paths != null) {
			if (askUserForTerrainOption) {
				unevenTerrainBtn.setVisibility(paths.areMultipleRoutesAvailable() ? View.VISIBLE : View.GONE);
			}
			directions.setValue(paths.getDirections(avoidUnevenTerrain));
		} else {
			directions.setValue(null);
			directionsInfoTv.setDirectionLabels(null);
		}
	}

	/**
	 * Chooses the camera target in order of priority: the track region, the first route, a single
	 * marker, all visible markers, and finally the map type's bounds.
	 */
	private void applyCamera(GoogleMap googleMap, MapType mapViewProperties, IUpdatables updatables) {
		Region track = getProperties().mLegolandUserTrack.getOptionalValue(updatables);
		if (track!=null) {
			int mapHeight = height.getOptionalValue(updatables);
			int topOffset = DensityUtils.dpToPx(60);
			int bottomOffset = DensityUtils.dpToPx(ScreenHeight.getScreenHeight() * 0.45F);
			// Bottom padding is the map height minus both offsets, so the visible band is exactly
			// bottomOffset tall under a topOffset strip. For example, a 1600 px map with offsets
			// of 150 and 600 gets bottom padding 1600 - 750 = 850.
			googleMap.setPadding(0, topOffset, 0, mapHeight-(topOffset+bottomOffset));
			if(currentLocationInBounds.getOptionalValue(updatables)) {
				animateToCurrentLocation(googleMap, mapViewProperties, updatables, "applyCamera 1");
			} else {
				// Only the first sub-region is used. The points at its radius to the north, east,
				// south and west give a box that encloses its circle.
				Region.SubRegion subRegion = track.subRegions.get(0);
				LatLng latLng = subRegion.getLatLng();

				LatLng north = SphericalUtil.computeOffset(latLng, subRegion.radius, 0);
				LatLng east = SphericalUtil.computeOffset(latLng, subRegion.radius, 90);
				LatLng south = SphericalUtil.computeOffset(latLng, subRegion.radius, 180);
				LatLng west = SphericalUtil.computeOffset(latLng, subRegion.radius, 270);

				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(north)
						.include(east)
						.include(south)
						.include(west)
						.build();

				animateToBounds(googleMap, bounds, "applyCamera 2");
			}
		} else {
			// Without a track region the padding is reset so later fits use the whole view.
			googleMap.setPadding(0,0,0,0);
			final MapManager.Directions directionsValue = directions.getOptionalValue(updatables);
			if (directionsValue != null) {
				if (!firstRouteBoundsZoomCompleted) {
					final LatLngBounds bounds = directionsValue.getLatLngBounds();
					animateToBounds(googleMap, bounds, "draw route");
					firstRouteBoundsZoomCompleted = true;
				}
			} else if (markers.size() == 1) {
				for (Marker marker : markers) {
					zoomToMetres(googleMap, marker.getPosition());
				}
			} else if (!markers.isEmpty()) {

				// Only visible markers are included, so the fit follows the current category
				// filter.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();

				for (Marker marker : markers) {
					if (marker.isVisible()) {
						builder.include(marker.getPosition());
					}
				}

				LatLngBounds bounds = builder.build();

				animateToBounds(googleMap, bounds, "marker annotations");
			} else {
				animateToBounds(googleMap, mapViewProperties.getBounds(updatables), "map bounds");
			}
		}
	}

	/**
	 * Frames a box reaching 100 m north, east, south and west of the point, which is 200 m across.
	 * An unmeasured view falls back to 600x500 for the fit, and padding is 1 percent of the width,
	 * for example 10 px at a width of 1080.
	 */
	private void zoomToMetres(GoogleMap googleMap, LatLng latLng) {

		LatLng north = SphericalUtil.computeOffset(latLng, 100, 0);
		LatLng east = SphericalUtil.computeOffset(latLng, 100, 90);
		LatLng south = SphericalUtil.computeOffset(latLng, 100, 180);
		LatLng west = SphericalUtil.computeOffset(latLng, 100, 270);

		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(north)
				.include(east)
				.include(south)
				.include(west)
				.build();

		int width = getWidth() != 0 ? getWidth() : 600;
		int height = getHeight() != 0 ? getHeight() : 500;

		int padding = (int) (getWidth() * 0.01);
		googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
	}

	/**
	 * Deselects first so the selection does not point at an annotation whose marker is gone, then
	 * removes every marker from the map and empties the set.
	 */
	private void removeMapAnnotations() {
		deselectCurrentSelectedMapMarker();
		if (markers != null && markers.size() > 0) {
			for (Marker marker : markers) {
				marker.remove();
			}
			markers.clear();
		}
	}

	/**
	 * Attach and detach are passed on to FragmentHooks.
	 */
	@Override
	public void onAttach() {
		FragmentHooks.onFragmentAttach(this);
	}

	@Override
	public void onDetach() {
		FragmentHooks.onFragmentDetach(this);
	}
}

/*
 * Builds a Google Maps marker for one annotation and keeps it in step with the annotation's
 * property values. addMapAnnotation adds the marker using values read through DefaultUpdatables,
 * then stores an applier whose callback re-reads location, popover title, z-index, selection and
 * icon each time it runs. Selection lives in the settable IsSelected property: setSelected writes
 * it and fires an action, and the applier shows or hides the info window to match. updateBounds
 * separately computes a lat/lng box around the marker's on-screen position for hit-testing its
 * icon.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation;

import android.graphics.Bitmap;
import android.graphics.Point;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MarkerCategories;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover.MapPopoverProperties;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapAnnotation extends cynelia.com.occasio.ui.presentation.interface_objects.Object<MapAnnotationProperties> {

    private static final String TAG = "MapAnnotation";
    private static final int UNSELECTED_Z_INDEX = 0;
    private static final int SELECTED_Z_INDEX = 1;
    /**
     * Last icon appearance requested. It is compared with equals to skip reloading an unchanged
     * icon, and by identity inside the load callback to drop bitmaps that a newer request has made
     * stale.
     */
    private MapAnnotationDrawableIconProperties mapAnnotationDrawableIconProperties = null;

    /**
     * Assigned by addMapAnnotation and replaced on each call, so it holds the applier for the most
     * recently added marker.
     */
    private AbstractApplier.Holder abstractApplier;
    /**
     * Stays null until updateBounds has been called at least once.
     */
    public LatLngBounds iconClickBounds = null;

    public MapAnnotation(Parent parent, final MapAnnotationProperties properties) {
        super(parent, properties);

    }

    /**
     * Returns null when there is no popover or its text has no value, so the marker gets no title.
     */
    private String getPopoverTitle(IUpdatables iUpdatables) {
        Text title;
        if(getPopover() != null) {
            title = getPopover().mText.getOptionalValue(iUpdatables);
            if(title != null) {
                return title.getText();
            }
        }
        return null;
    }

    public Marker addMapAnnotation(final GoogleMap map) {
        // The anchor of 0.5, 0.5 centres the icon on the position. The marker starts with the
        // default icon, and the applier swaps in a generated bitmap once it loads.
        final Marker marker = map.addMarker(new MarkerOptions()
                .position(getLocation(DefaultUpdatables.INSTANCE))
                .title(getPopoverTitle(DefaultUpdatables.INSTANCE))
                .anchor(0.5f, 0.5f)
                .zIndex(getZindex(DefaultUpdatables.INSTANCE))
                .icon(BitmapDescriptorFactory.defaultMarker()));

        abstractApplier = new AbstractApplier.Holder(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables iUpdatables) {
                marker.setPosition(MapAnnotation.this.getLocation(iUpdatables));
                marker.setTitle(MapAnnotation.this.getPopoverTitle(iUpdatables));
                marker.setZIndex(MapAnnotation.this.getZindex(iUpdatables));
                // The tag lets code that only holds the Marker get back to this annotation through
                // getTag.
                marker.setTag(MapAnnotation.this);

                // A null selection value counts as not selected. The isInfoWindowShown checks mean
                // the info window is only shown or hidden when its state actually changes.
                applierContainer.apply(new SingleApplier<Bool>() {
                    @Override
                    public void apply(Bool isSelected) {
                        if(isSelected != null && isSelected.getValue()) {
                            if (!marker.isInfoWindowShown()) {
                                marker.showInfoWindow();
                            }
                        } else {
                            if (marker.isInfoWindowShown()) {
                                marker.hideInfoWindow();
                            }
                        }
                    }
                }, MapAnnotation.this.getProperties().mIsSelected);

                // A custom icon is built only when both the image and the colour have values.
                // Label and font are optional and become null. If either required value is
                // missing, the marker keeps whatever icon it already has.
                if(MapAnnotation.this.getProperties().mIconImage.getOptionalValue(iUpdatables) != null && MapAnnotation.this.getProperties().mIconColour.getOptionalValue(iUpdatables) != null) {
                    final MapAnnotationDrawableIconProperties valueProperties = new MapAnnotationDrawableIconProperties(MapAnnotation.this.getProperties().mIconImage.getOptionalValue(iUpdatables).getImageDescription(iUpdatables),
                            MapAnnotation.this.getProperties().mIconColour.getOptionalValue(iUpdatables).getArgb(),
                            MapAnnotation.this.getProperties().mIconLabel.getOptionalValue(iUpdatables) != null ? MapAnnotation.this.getProperties().mIconLabel.getOptionalValue(iUpdatables).getText() : null,
                            MapAnnotation.this.getProperties().mIconLabelFont.getOptionalValue(iUpdatables) != null ? MapAnnotation.this.getProperties().mIconLabelFont.getOptionalValue(iUpdatables).getTypeface() : null);

                    // Only regenerate the icon when its appearance has changed
                    if(mapAnnotationDrawableIconProperties == null || !mapAnnotationDrawableIconProperties.equals(valueProperties)) {
                        mapAnnotationDrawableIconProperties = valueProperties;
                        // The callback builds the icon from valueProperties. If a later change
                        // replaces the field before this load finishes, this bitmap is not used.
                        valueProperties.getIconImage().loadBitmap(null, new Request.RequestCallback<Bitmap>() {
                            @Override
                            protected void onSuccess(Bitmap data) {
                                // Identity comparison: if another appearance was requested after
                                // this load began, this bitmap belongs to an older state and is
                                // ignored.
                                if (mapAnnotationDrawableIconProperties != valueProperties) {
                                    return;
                                }
                                BitmapDescriptor bitmapDescriptor = null;
                                // If icon generation or fromBitmap throws
                                // IllegalArgumentException, the trace is printed and the marker
                                // keeps its previous icon.
                                try {
                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MapAnnotationDrawableIconGenerator.INSTANCE.generateIcon(valueProperties, data));
                                    marker.setIcon(bitmapDescriptor);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Failure and cancellation leave the icon unchanged. Because the
                            // cached appearance is already set, the same appearance is not
                            // requested again until it changes.
                            @Override
                            protected void onFailure() {

                            }

                            @Override
                            protected void onCancelled() {

                            }
                        });
                    }
                }

            }
        });

        return marker;
    }

    /**
     * A missing location places the marker at latitude 0, longitude 0.
     */
    public LatLng getLocation(IUpdatables iUpdatables) {
        if (getProperties().mLocation.getOptionalValue(iUpdatables) == null) {
            return new LatLng(0.0,0.0);
        } else {
            return getProperties().mLocation.getOptionalValue(iUpdatables).getLatLng();
        }
    }

    private boolean getSelected(IUpdatables iUpdatables) {
        Bool isSelected = getProperties().mIsSelected.getOptionalValue(iUpdatables);
        if(isSelected != null) {
            return isSelected.getValue();
        }
        return false;
    }

    /**
     * Selected annotations get z-index 1 and unselected ones 0, so a selected marker is drawn
     * above the others.
     */
    private int getZindex(IUpdatables iUpdatables) {
        return getSelected(iUpdatables) ? 1 : 0;
    }

    /**
     * Reads the scope's "Item" record, its "Category" and that category's direct "Parent". For
     * example, item → category C with parent P gives (C, P), and a top-level C gives (C, null).
     * With no item or no category, the result is EVERYTHING_CATEGORY_ID with a null parent.
     */
    public MarkerCategories getMarkerCategories() {
        RecordIdentifier parentId = null;
        RecordIdentifier categoryId = MapView.EVERYTHING_CATEGORY_ID;

        Record item = (Record) getProperties().getVariableScope().getValueForVariableName("Item", DefaultUpdatables.INSTANCE);
        if(item != null) {
            Record category = item.getRelationSingle("Category", DefaultUpdatables.INSTANCE);
            if(category != null) {
                categoryId = category.getIdentifier();

                Record parent = category.getRelationSingle("Parent", DefaultUpdatables.INSTANCE);
                if(parent != null) {
                    parentId = parent.getIdentifier();
                }
            }
        }

        return new MarkerCategories(categoryId, parentId);
    }

    public MapPopoverProperties getPopover() {
        return getProperties().mPopoverDefinition;
    }

    /**
     * Writes the property before performing the "select" or "deselect" action. The info window
     * only follows when the applier next runs.
     */
    public void setSelected(boolean isSelected) {
        getProperties().mIsSelected.setValue(new Bool(isSelected));
        getProperties().performAction(this, isSelected ? "select" : "deselect");
    }

    /**
     * Projects the location to screen pixels, offsets it by ±halfDimension on both axes, and
     * converts the two corners back to lat/lng. For example, point (100, 200) with 24 gives
     * corners (124, 224) and (76, 176).
     */
    public void updateBounds(GoogleMap googleMap, Float halfDimension) {
        Point point = googleMap.getProjection().toScreenLocation(this.getLocation(DefaultUpdatables.INSTANCE));
        iconClickBounds = new LatLngBounds.Builder().include(googleMap.getProjection().fromScreenLocation(new Point(Math.round(point.x + halfDimension), Math.round(point.y + halfDimension))))
                .include(googleMap.getProjection().fromScreenLocation(new Point(Math.round(point.x - halfDimension), Math.round(point.y - halfDimension)))).build();
    }
}

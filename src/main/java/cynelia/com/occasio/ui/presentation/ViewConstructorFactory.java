/*
 * Builds a table once, when the class loads, that maps each view class name to the constructor of
 * that view's properties, and answers lookups from it. createObjectConstructor returns the
 * instance registered under a name or throws InvalidJSON, so a definition that names an
 * unregistered class fails instead of yielding null. The directional layout and the directional
 * container each register one instance under both a horizontal and a vertical name. Entries are
 * put only in the static block, and the lookup only reads the table.
 */
package cynelia.com.occasio.ui.presentation;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener.BeaconListenerConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator.ActivityIndicatorConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode.BarcodeConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button.ButtonConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field.DateFieldConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch.SwitchConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageVConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label.LabelConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control.SegmentedControlConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider.SliderConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv.WebVConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout.DirectionalLayoutConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout.OverlayLayoutViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom.CustomRecyclerViewCellConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard.StandardRecyclerViewCellConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover.MapPopoverConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.qr.CameraQrViewConstructor;
import cynelia.com.occasio.ui.presentation.menu_controls.interface_button.InterfaceButtonConstructor;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a definition's class name to the constructor of its properties. The constructors hold no
 * state, so one instance of each serves every definition.
 */
public class ViewConstructorFactory {

    /**
     * Keyed by the TYPE names the constructors declare. Because this is a HashMap, a later put
     * with an equal name would replace the earlier entry, so every name registered here must be
     * distinct for all of the entries to stay reachable.
     */
    private static final Map<String, ObjectConstructor.Definition<?>> CONSTRUCTORS = new HashMap<>();

    static {
        // Adding a view class takes one put here under its constructor's name. A class left out
        // shows up only at lookup, as an InvalidJSON that names it.
        CONSTRUCTORS.put(LabelConstructor.TYPE, new LabelConstructor());
        CONSTRUCTORS.put(ImageVConstructor.TYPE, new ImageVConstructor());
        CONSTRUCTORS.put(ButtonConstructor.TYPE, new ButtonConstructor());
        CONSTRUCTORS.put(WebVConstructor.TYPE, new WebVConstructor());
        CONSTRUCTORS.put(BarcodeConstructor.TYPE, new BarcodeConstructor());
        CONSTRUCTORS.put(ActivityIndicatorConstructor.TYPE, new ActivityIndicatorConstructor());
        CONSTRUCTORS.put(SliderConstructor.TYPE, new SliderConstructor());
        CONSTRUCTORS.put(SwitchConstructor.TYPE, new SwitchConstructor());
        CONSTRUCTORS.put(TextFieldConstructor.TYPE, new TextFieldConstructor());
        CONSTRUCTORS.put(DateFieldConstructor.TYPE, new DateFieldConstructor());
        CONSTRUCTORS.put(PaymentControlConstructor.TYPE, new PaymentControlConstructor());
        CONSTRUCTORS.put(SegmentedControlConstructor.TYPE, new SegmentedControlConstructor());
        CONSTRUCTORS.put(SegmentedControlItemConstructor.TYPE, new SegmentedControlItemConstructor());
        // One instance serves both orientation names. Since init receives only the view definition
        // and the variable scope, this constructor cannot learn which of the two names selected
        // it, so anything that tells the orientations apart has to come from the definition
        // itself.
        DirectionalLayoutConstructor directionalLayout = new DirectionalLayoutConstructor();
        CONSTRUCTORS.put(DirectionalLayoutConstructor.TYPE_HORIZONTAL, directionalLayout);
        CONSTRUCTORS.put(DirectionalLayoutConstructor.TYPE_VERTICAL, directionalLayout);
        // The directional container shares one instance across its horizontal and vertical names
        // in the same way, with the same consequence for telling them apart.
        DirectionalLayoutContainerViewConstructor directionalContainer = new DirectionalLayoutContainerViewConstructor();
        CONSTRUCTORS.put(DirectionalLayoutContainerViewConstructor.TYPE_HORIZONTAL, directionalContainer);
        CONSTRUCTORS.put(DirectionalLayoutContainerViewConstructor.TYPE_VERTICAL, directionalContainer);
        CONSTRUCTORS.put(OverlayLayoutViewConstructor.TYPE, new OverlayLayoutViewConstructor());
        CONSTRUCTORS.put(OverlayLayoutContainerViewConstructor.TYPE, new OverlayLayoutContainerViewConstructor());
        CONSTRUCTORS.put(RecycleListViewConstructor.TYPE, new RecycleListViewConstructor());
        CONSTRUCTORS.put(RecycleListGroupConstructor.TYPE, new RecycleListGroupConstructor());
        CONSTRUCTORS.put(StandardRecyclerViewCellConstructor.TYPE, new StandardRecyclerViewCellConstructor());
        CONSTRUCTORS.put(CustomRecyclerViewCellConstructor.TYPE, new CustomRecyclerViewCellConstructor());
        CONSTRUCTORS.put(CollectionViewConstructor.TYPE, new CollectionViewConstructor());
        CONSTRUCTORS.put(CollectionViewGroupConstructor.TYPE, new CollectionViewGroupConstructor());
        CONSTRUCTORS.put(CollectionViewCellConstructor.TYPE, new CollectionViewCellConstructor());
        CONSTRUCTORS.put(MapViewConstructor.TYPE, new MapViewConstructor());
        CONSTRUCTORS.put(MapAnnotationConstructor.TYPE, new MapAnnotationConstructor());
        CONSTRUCTORS.put(MapPopoverConstructor.TYPE, new MapPopoverConstructor());
        CONSTRUCTORS.put(CameraQrViewConstructor.TYPE, new CameraQrViewConstructor());
        // The table is not limited to visible widgets: the beacon listener and the interface
        // button are registered and looked up by class name exactly like views.
        CONSTRUCTORS.put(BeaconListenerConstructor.TYPE, new BeaconListenerConstructor());
        CONSTRUCTORS.put(InterfaceButtonConstructor.TYPE, new InterfaceButtonConstructor());
    }

    /**
     * Returns the shared registered instance itself, so every definition naming the same class
     * gets the same object. For example, two calls with LabelConstructor.TYPE return one
     * LabelConstructor, and any state it kept would be seen by every label built from it.
     */
    public static ObjectConstructor.Definition<?> createObjectConstructor(String className) throws PresentationError.InvalidJSON {
        ObjectConstructor.Definition<?> constructor = CONSTRUCTORS.get(className);
        // Any miss lands here, including a null className, since no entry is put under null. The
        // message then reads "Unknown view class: null".
        if (constructor == null) {
            throw new PresentationError.InvalidJSON("Unknown view class: " + className);
        }
        return constructor;
    }
}

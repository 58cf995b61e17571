/*
 * Describes a horizontal or vertical layout: scroll mode, scroll-bar visibility and a replicable
 * collection of child container properties, read either from a view definition or from the
 * Builder. initBaseView builds the view tree: with mode Never it returns just a DirectionalLayout,
 * otherwise a FrameLayout holding a ScrollView or HorizontalScrollView that in turn holds the
 * DirectionalLayout. mChildren and mScrollToTop are package-visible so DirectionalLayout can
 * observe them. scrollToTop notifies the latter, and the layout then scrolls its parent to the
 * origin.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.ScrollMode;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class DirectionalLayoutProperties extends BaseViewV2Properties implements Scroll.Scrollable {

    /**
     * Keys under which the scroll mode and scroll-bar flag are looked up in the definition's
     * properties.
     */
    private static final String SCROLL = "scroll";
    private static final String SCROLL_BAR_VISIBILITY = "scroll_indicator_visible";

    private final Property<ScrollMode> scrollMode;
    /**
     * Either LinearLayout.HORIZONTAL or LinearLayout.VERTICAL, fixed at construction; it also
     * chooses which scroll view wraps the layout.
     */
    private final int orientation;
    private final Property<Bool> scrollBarVisibility;

    /**
     * Watched by DirectionalLayout, which rebuilds its child views on every update.
     */
    final ReplicatableCollection<DirectionalLayoutContainerViewProperties> mChildren;

    /**
     * Carries no value; it serves only as a notification channel from scrollToTop to
     * DirectionalLayout.
     */
    final UpdatingType mScrollToTop;

    public DirectionalLayoutProperties(ViewObjectDefinition data, VariableScope parent) {
        super(data, parent);
        // Only the exact horizontal type name gives horizontal orientation; any other class name
        // falls back to vertical.
        orientation = DirectionalLayoutConstructor.TYPE_HORIZONTAL.equals(data.getClassName()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
        scrollMode = new Property<>(ScrollMode.CREATOR, data.getProperties(), SCROLL, parent);
        scrollBarVisibility = new Property<>(Bool.CREATOR, data.getProperties(), SCROLL_BAR_VISIBILITY, parent);

        // Each child of the definition becomes an entry of the collection.
        mChildren = new ReplicatableCollection<>(parent, new ReplicatableCollectionProperties<>(data.getChildren()));

        // Each properties object gets its own UpdateManager, so scrollToTop reaches only the
        // layouts built from this instance.
        mScrollToTop = new UpdatingType() {
            private final UpdateManager updateManager = new UpdateManager();

            @Override
            public UpdateManager getUpdateManager() {
                return updateManager;
            }
        };

    }

    @Override
    public View initBaseView(Parent parent) {

        // The scroll mode is read once, ignoring updates, so a later change does not rebuild the
        // view hierarchy. An absent mode scrolls automatically.
        ScrollMode mode = scrollMode.getOptionalValueIgnoringUpdates();
        switch (mode != null ? mode : ScrollMode.Automatic) {
            case Never: {
                LinearLayout linearLayout = new DirectionalLayout(parent, this);
                linearLayout.setOrientation(orientation);
                return linearLayout;
            }
            default: {
                // The frame is the returned root, while the scroll view placed inside it is the
                // DirectionalLayout's actual view parent.
                FrameLayout<?> frameLayout = new FrameLayout<>(parent, this);
                LinearLayout linearLayout = new DirectionalLayout(frameLayout, this);
                linearLayout.setOrientation(orientation);
                // Scroll bars are shown unless explicitly hidden
                boolean showScrollBars = scrollBarVisibility.getOptionalValue(DefaultUpdatables.INSTANCE) == null || scrollBarVisibility.getOptionalValue(DefaultUpdatables.INSTANCE).getValue();

                // The orientation decides the scroll direction: horizontal layouts scroll sideways
                // and every other value scrolls vertically.
                if (orientation == android.widget.LinearLayout.HORIZONTAL) {
                    HorizontalScrollView scrollView = new HorizontalScrollView(frameLayout.getContext());
                    // fillViewport stretches content shorter than the scroll view to fill it, so
                    // gravity and weights still apply.
                    scrollView.setFillViewport(true);
                    scrollView.setHorizontalScrollBarEnabled(showScrollBars);
                    scrollView.setVerticalScrollBarEnabled(showScrollBars);
                    frameLayout.addView(scrollView);
                    scrollView.addView(linearLayout);
                } else {
                    ScrollView scrollView = new ScrollView(frameLayout.getContext());
                    scrollView.setFillViewport(true);
                    scrollView.setVerticalScrollBarEnabled(showScrollBars);
                    scrollView.setHorizontalScrollBarEnabled(showScrollBars);
                    frameLayout.addView(scrollView);
                    scrollView.addView(linearLayout);
                }
                // The caller receives the frame; the scroll view and linear layout stay nested
                // inside it.
                return frameLayout;
            }
        }

    }

    @Override
    public void scrollToTop() {
        // Observers registered by DirectionalLayout react by calling scrollTo(0, 0) on the
        // layout's parent.
        mScrollToTop.getUpdateManager().notifyUpdate();
    }

    /**
     * Defaults give no scroll mode (treated as Automatic), vertical orientation and no scroll-bar
     * value (bars shown). children starts null and must be set before init, because the
     * constructor calls construct on it.
     */
    public static class Builder extends BaseViewV2Properties.Builder<DirectionalLayoutProperties, Builder> {

        private PropertyDefinition<ScrollMode> scrollMode = new PropertyDefinition<>(null, SCROLL);
        private int orientation = LinearLayout.VERTICAL;
        private PropertyDefinition<Bool> scrollBarVisibility = new PropertyDefinition<>(null, SCROLL_BAR_VISIBILITY);

        private ReplicatableCollectionProperties<DirectionalLayoutContainerViewProperties> children = null;

        public Builder setScrollBarVisibility(Bool isVisible) {
            this.scrollBarVisibility = new PropertyDefinition<>(isVisible, SCROLL_BAR_VISIBILITY);
            return returnThis();
        }

        @Override
        public DirectionalLayoutProperties init(VariableScope parent) {
            return new DirectionalLayoutProperties(this, parent);
        }

        @Override
        protected Builder returnThis() {
            return this;
        }

        public Builder setScrollMode(ScrollMode scrollMode) {
            this.scrollMode = new PropertyDefinition<>(scrollMode, SCROLL);
            return returnThis();
        }

        /**
         * Expects a LinearLayout orientation constant; only HORIZONTAL selects the horizontal
         * scroll view.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return returnThis();
        }

        /**
         * Required: init dereferences this collection when building the properties.
         */
        public Builder setChildren(ReplicatableCollectionProperties<DirectionalLayoutContainerViewProperties> children) {
            this.children = children;
            return returnThis();
        }
    }

    /**
     * Mirrors the definition constructor, but takes the values from the builder and lets the
     * collection properties construct the children against the given scope.
     */
    public DirectionalLayoutProperties(Builder data, VariableScope parent) {
        super(data, parent);
        scrollMode = new Property<>(data.scrollMode, parent);
        orientation = data.orientation;
        scrollBarVisibility = new Property<>(data.scrollBarVisibility, parent);

        mChildren = data.children.construct(parent);

        mScrollToTop = new UpdatingType() {
            private final UpdateManager updateManager = new UpdateManager();

            @Override
            public UpdateManager getUpdateManager() {
                return updateManager;
            }
        };

    }

}

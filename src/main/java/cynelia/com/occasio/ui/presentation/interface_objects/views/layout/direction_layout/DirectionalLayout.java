/*
 * Keeps a linear layout's child views in step with a replicable collection of container-view
 * properties. The constructor subscribes two observers: one reruns addChildren whenever the
 * collection reports an update, the other scrolls the parent view to the origin when a
 * scroll-to-top notification arrives. It then fills the initial children. addChildren reuses
 * existing child views keyed by their properties object, creates views for new entries, moves
 * misplaced ones into position and removes views whose properties are no longer listed.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.Observer;

import java.util.HashMap;

public class DirectionalLayout extends LinearLayout<DirectionalLayoutProperties> implements IOccasioCompatible<DirectionalLayoutProperties> {

    public static final String TAG = "DirectionalLayout";

    public DirectionalLayout(Parent parent, DirectionalLayoutProperties properties) {
        super(parent, properties);
        // Field initializers run right after super(), so both observer fields are already set when
        // they are registered here.
        getProperties().mChildren.getUpdateManager().addObserver(observer);
        properties.mScrollToTop.getUpdateManager().addObserver(mScrollToTop);
        addChildren();
    }

    private final Observer observer = new Observer() {
        @Override
        protected void update() {
            DirectionalLayout.this.addChildren();
        }
    };

    /**
     * In scrolling modes the parent is the ScrollView or HorizontalScrollView that wraps this
     * layout, so this resets its scroll offset.
     */
    private final Observer mScrollToTop = new Observer() {
        @Override
        protected void update() {
            ((View) DirectionalLayout.this.getParent()).scrollTo(0,0);
        }
    };

    private void addChildren() {

        // Every current child is cast to DirectionalLayoutContainerView, so each child must be
        // one; lookups depend on the properties objects' equals and hashCode.
        HashMap<ViewProperties, DirectionalLayoutContainerView> map = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            DirectionalLayoutContainerView child = (DirectionalLayoutContainerView) getChildAt(i);
            DirectionalLayoutContainerViewProperties childProperties = child.getProperties();
            map.put(childProperties, child);
        }

        // getBaselineAlignedChildIndex is -1 unless set, so the clamp yields 0 and entries 0, 1, 2
        // go to child indexes 0, 1, 2.
        int startIndex = Math.max(getBaselineAlignedChildIndex(), 0);
        for (int i = 0; i < getProperties().mChildren.getNumberOfItems(); i++) {
            DirectionalLayoutContainerViewProperties child = getProperties().mChildren.viewAtIndex(i);
            DirectionalLayoutContainerView existingChild = map.get(child);
            if (existingChild == null) {
                // A null result from init leaves this entry without a view.
                existingChild = child.init(this, getProperties());
            }
            // Removing the entry marks its view as kept; whatever remains in the map afterwards is
            // stale.
            map.remove(child);
            if (existingChild != null) {
                ViewParent currentParent = existingChild.getParent();
                // New, reparented and misplaced views are (re)placed at the computed index; a
                // view of this layout that is already there stays.
                if (currentParent != this || indexOfChild(existingChild) != startIndex + i) {
                    // Android refuses to add a view that still has a parent, so it is detached
                    // first; a view of this layout at index 3 that belongs at 1 is removed and
                    // reinserted at 1.
                    if (currentParent instanceof ViewGroup) {
                        ((ViewGroup) currentParent).removeView(existingChild);
                    }
                    addView(existingChild, startIndex + i);
                }
            }
        }
        // Children no longer present in the collection are removed
        for (DirectionalLayoutContainerView view : map.values()) {
            removeView(view);
        }

    }

}

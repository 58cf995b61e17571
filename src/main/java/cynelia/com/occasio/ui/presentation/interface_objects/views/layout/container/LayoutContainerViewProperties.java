/*
 * Holds the properties of a container view that wraps at most one child object. Both constructors
 * build the child's properties once, against the given variable scope: one takes them from the
 * definition's first child, the other from the constructor stored in a builder. initView asks the
 * subclass for the bare container, then lets the child build its own view inside it and attaches
 * the result.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container;

import android.view.View;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public abstract class LayoutContainerViewProperties<O extends FrameLayout<? extends LayoutContainerViewProperties>> extends ViewProperties<O> {
    /**
     * Properties of the single wrapped child, or null when none was defined, in which case
     * initView leaves the container empty.
     */
    protected final IOccasioCompatibleProperties<?> objectProperties;

    public LayoutContainerViewProperties(ViewObjectDefinition data, VariableScope parent) {
        super(data, parent);
        // Only index 0 is read, so further children of the definition are never built.
        ObjectConstructor.IDefined child = data.getChildAt(0);
        if (child != null) {
            objectProperties = (IOccasioCompatibleProperties<?>) child.init(parent);
        } else {
            objectProperties = null;
        }
    }

    @Override
    public O initView(Parent parent) {
        O view = initLayoutContainerView(parent);

        if(objectProperties != null) {
            // The child receives both the new container and these properties; a null result
            // attaches nothing.
            View frame = (View) objectProperties.init(view, this);
            if(frame != null) {
                view.addView(frame);
            }
        }

        return view;
    }

    /**
     * Subclasses create only the container; initView adds the child afterwards.
     */
    public abstract O initLayoutContainerView(Parent parent);

    public LayoutContainerViewProperties(Builder<? extends LayoutContainerViewProperties, ?> data, VariableScope parent) {
        super(data, parent);

        // Same child setup as the definition constructor, but the child comes from the builder's
        // setViewConstructor value.
        ObjectConstructor.IDefined child = data.objectDefinition;
        if(child != null) {
            objectProperties = (IOccasioCompatibleProperties<?>) child.init(parent);
        } else {
            objectProperties = null;
        }
    }

    public static abstract class Builder<P extends LayoutContainerViewProperties<?>, B extends Builder<P,B>> extends ViewProperties.Builder {

        protected ObjectConstructor.IDefined<? extends IOccasioCompatibleProperties> objectDefinition;

        /**
         * Returns the subclass builder type B so chained calls keep the concrete builder's
         * setters.
         */
        public B setViewConstructor(ObjectConstructor.IDefined<? extends IOccasioCompatibleProperties> objectDefinition) {
            this.objectDefinition = objectDefinition;
            return (B) returnThis();
        }

        @Override
        public abstract P init(VariableScope parent);
    }

}

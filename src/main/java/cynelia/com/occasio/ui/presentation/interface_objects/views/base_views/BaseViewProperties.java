/*
 * Holds the ten layout properties shared by views built through this class (two size modes, two
 * absolute sizes, two anchors and four margins) and turns them into Android layout parameters.
 * Properties come either from an object definition's property map, looked up by the key constants,
 * or from a Builder's property definitions, and both constructors register the same ten. Getters
 * read each property's optional value for a given IUpdatables, fall back to a default when it is
 * absent and pass numeric sizes through DensityUtils.dpToPx. The final initView creates the
 * subclass's view and attaches an applier that rebuilds a Blueprint from these getters and writes
 * it to the view's layout params, consulting the parent for centered anchors.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.DimensionAnchor;
import cynelia.com.occasio.io.types.data.ui.DimensionMode;
import cynelia.com.occasio.io.types.data.ui.SizeMode;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Base ViewProperties class responsible for all Views and Widgets
 */
public abstract class BaseViewProperties<O extends View & IOccasioCompatible<?>> extends ViewProperties<O> {

    /* PROPERTIES */
    private static final String WIDTH_MODE = "width_mode";
    /**
     * These keys serve both as lookup names in the definition's property map and as names of the
     * Builder's definitions, so renaming one changes both construction paths.
     */
    private static final String HEIGHT_MODE = "height_mode";
    private static final String ABSOLUTE_WIDTH = "absolute_width";
    private static final String ABSOLUTE_HEIGHT = "absolute_height";
    private static final String HORIZONTAL_ANCHOR = "horizontal_anchor";
    private static final String VERTICAL_ANCHOR = "vertical_anchor";
    private static final String MARGIN_LEFT = "margin_left";
    private static final String MARGIN_RIGHT = "margin_right";
    private static final String MARGIN_TOP = "margin_top";
    private static final String MARGIN_BOTTOM = "margin_bottom";

    /**
     * One property per key; each is final and assigned once by whichever constructor runs, then
     * handed to register.
     */
    protected final Property<DimensionMode> mWidthMode;
    protected final Property<DimensionMode> mHeightMode;
    protected final Property<Number> mAbsoluteWidth;
    protected final Property<Number> mAbsoluteHeight;
    protected final Property<DimensionAnchor> mHorizontalAnchor;
    protected final Property<DimensionAnchor> mVerticalAnchor;
    protected final Property<Number> mMarginLeft;
    protected final Property<Number> mMarginRight;
    protected final Property<Number> mMarginTop;
    protected final Property<Number> mMarginBottom;

    /**
     * Walks up the ViewParent chain recursively and returns the first ancestor that is an
     * InterfaceView, or null once getParent runs out; a null argument returns null at once.
     * Recursion depth equals the number of ancestors checked.
     */
    protected static InterfaceView getParentInterfaceView(ViewParent view) {
        if (view instanceof InterfaceView) {
            return  (InterfaceView)view;
        } else if (view != null) {
            return getParentInterfaceView(view.getParent());
        } else {
            return null;
        }
    }

    /**
     * Tells getLayoutGravity to drop a Center anchor on one axis. It is true only when the parent
     * is a DirectionalLayoutContainerView whose size mode for o is Derived and whose orientation
     * equals the requested direction; any other parent, including null, gives false. Example: a
     * Horizontal container with Derived size asked about Horizontal returns true, while a Vertical
     * request on that same container returns false.
     */
    private boolean shouldIgnoreGravity(Parent parent, Direction direction, IUpdatables o) {
        boolean should = false;

        if (parent instanceof DirectionalLayoutContainerView) {
            DirectionalLayoutContainerView view = (DirectionalLayoutContainerView)parent;

            // Conditions to check if we should ignore the gravity of the child inside directional layout container

            // If the container size is derived
            if (view.getProperties().getSizeMode(o) == SizeMode.Derived) {
                switch (direction) {

                    // If the direction of the gravity we are applying is same as the orientation of the directional layout
                    case Horizontal:
                        if (view.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Horizontal) {
                            should = true;
                        }
                        break;

                    case Vertical:
                        if (view.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Vertical) {
                            should = true;
                        }
                        break;
                }
            }
        }

        return should;
    }

    /**
     * Builds each property from the definition's property map by key and scope, then registers all
     * ten in the same order the builder-based constructor uses.
     */
    public BaseViewProperties(ViewObjectDefinition objectDefinition, VariableScope scope) {
        super(objectDefinition, scope);

        mWidthMode = new Property<>(DimensionMode.CREATOR, objectDefinition.getProperties(), WIDTH_MODE, scope);
        mHeightMode = new Property<>(DimensionMode.CREATOR, objectDefinition.getProperties(), HEIGHT_MODE, scope);
        mAbsoluteWidth = new Property<>(Number.CREATOR, objectDefinition.getProperties(), ABSOLUTE_WIDTH, scope);
        mAbsoluteHeight = new Property<>(Number.CREATOR, objectDefinition.getProperties(), ABSOLUTE_HEIGHT, scope);
        mHorizontalAnchor = new Property<>(DimensionAnchor.CREATOR, objectDefinition.getProperties(), HORIZONTAL_ANCHOR, scope);
        mVerticalAnchor = new Property<>(DimensionAnchor.CREATOR, objectDefinition.getProperties(), VERTICAL_ANCHOR, scope);
        mMarginLeft = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_LEFT, scope);
        mMarginRight = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_RIGHT, scope);
        mMarginTop = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_TOP, scope);
        mMarginBottom = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_BOTTOM, scope);

        register(mWidthMode, mHeightMode,
                mAbsoluteWidth, mAbsoluteHeight,
                mHorizontalAnchor, mVerticalAnchor,
                mMarginLeft, mMarginRight,
                mMarginTop, mMarginBottom);
    }

    // PROPERTIES

    public DimensionMode getWidthMode(IUpdatables o) {
        // An unset width mode becomes DimensionMode.Unknown, so the applier's switch receives
        // Unknown instead of null and takes its default MATCH_PARENT branch.
        if (mWidthMode.getOptionalValue(o) == null) {
            return DimensionMode.Unknown;
        }

        return mWidthMode.getOptionalValue(o);
    }

    public DimensionMode getHeightMode(IUpdatables o) {
        // Same fallback as the width mode: unset means Unknown, which the applier treats as
        // MATCH_PARENT.
        if (mHeightMode.getOptionalValue(o) == null) {
            return DimensionMode.Unknown;
        }

        return mHeightMode.getOptionalValue(o);
    }

    /**
     * Converts the stored left margin with DensityUtils.dpToPx and returns 0 when unset. Example:
     * margin_left of 8 returns dpToPx(8); with no value the conversion is skipped and 0 comes
     * back.
     */
    protected int getMarginLeft(IUpdatables o) {
        if (mMarginLeft.getOptionalValue(o) != null) {
            return DensityUtils.dpToPx(mMarginLeft.getOptionalValue(o).intValue());
        }

        return 0;
    }

    /**
     * Same rule as the left margin: converted through dpToPx, 0 when unset.
     */
    protected int getMarginRight(IUpdatables o) {
        if (mMarginRight.getOptionalValue(o) != null) {
            return DensityUtils.dpToPx(mMarginRight.getOptionalValue(o).intValue());
        }

        return 0;
    }

    /**
     * Same rule for the top margin: converted through dpToPx, 0 when unset.
     */
    protected int getMarginTop(IUpdatables o) {
        if (mMarginTop.getOptionalValue(o) != null) {
            return DensityUtils.dpToPx(mMarginTop.getOptionalValue(o).intValue());
        }

        return 0;
    }

    /**
     * Same rule for the bottom margin: converted through dpToPx, 0 when unset.
     */
    protected int getMarginBottom(IUpdatables o) {
        if (mMarginBottom.getOptionalValue(o) != null) {
            return DensityUtils.dpToPx(mMarginBottom.getOptionalValue(o).intValue());
        }

        return 0;
    }

    /**
     * Maps each anchor to an Android Gravity flag: Leading to START or TOP, Trailing to END or
     * BOTTOM, Center to the centering flag unless shouldIgnoreGravity drops it. An unset anchor,
     * or a value with no case here, contributes 0 for that axis. Example: horizontal Trailing with
     * vertical Leading gives END | TOP.
     */
    protected int getLayoutGravity(Parent parent, IUpdatables o) {

        int horizontalGravity = 0;
        int verticalGravity = 0;

        // If horizontal anchor is available
        if (mHorizontalAnchor.getOptionalValue(o) != null) {
            // The null check above guards this switch, since switching on a null enum throws
            // NullPointerException.
            switch (mHorizontalAnchor.getOptionalValue(o)) {
                case Leading:
                    horizontalGravity = Gravity.START;
                    break;
                case Trailing:
                    horizontalGravity = Gravity.END;
                    break;
                case Center:
                    // Example: inside a Horizontal directional container with Derived size, a
                    // horizontally centered child gets 0 here, so only its vertical flag survives.
                    if (shouldIgnoreGravity(parent, Direction.Horizontal, o)) {
                        horizontalGravity = 0;
                    } else {
                        horizontalGravity = Gravity.CENTER_HORIZONTAL;
                    }
                    break;
            }
        }

        // If vertical anchor is available
        if (mVerticalAnchor.getOptionalValue(o) != null) {
            // Guarded by the null check for the same reason as the horizontal switch.
            switch (mVerticalAnchor.getOptionalValue(o)) {
                case Leading:
                    verticalGravity = Gravity.TOP;
                    break;
                case Trailing:
                    verticalGravity = Gravity.BOTTOM;
                    break;
                case Center:
                    // Mirrors the horizontal case: a Vertical, Derived directional container
                    // clears vertical centering.
                    if (shouldIgnoreGravity(parent, Direction.Vertical, o)) {
                        verticalGravity = 0;
                    } else {
                        verticalGravity = Gravity.CENTER_VERTICAL;
                    }
                    break;
            }
        }

        // Both axes centered returns Gravity.CENTER, which in Android equals CENTER_HORIZONTAL |
        // CENTER_VERTICAL, so the result matches the OR branch. Every other pair is ORed, and two
        // unset anchors give 0.
        if (horizontalGravity == Gravity.CENTER_HORIZONTAL && verticalGravity == Gravity.CENTER_VERTICAL) {
            return Gravity.CENTER;
        } else {
            return horizontalGravity | verticalGravity;
        }

    }

    /**
     * Returns the converted absolute width, or 0 when absolute_width is unset, regardless of the
     * width mode.
     */
    public int getAbsoluteWidth(IUpdatables o) {
        if (mAbsoluteWidth.getOptionalValue(o) != null)
            return DensityUtils.dpToPx(mAbsoluteWidth.getOptionalValue(o).intValue());

        return 0;
    }

    /**
     * Converted absolute height, or 0 when absolute_height is unset, regardless of the height
     * mode.
     */
    public int getAbsoluteHeight(IUpdatables o) {
        if (mAbsoluteHeight.getOptionalValue(o) != null)
            return DensityUtils.dpToPx(mAbsoluteHeight.getOptionalValue(o).intValue());

        return 0;
    }

    /**
     * Adds both horizontal margins only when includeMargins is true. Example: absolute_width 100
     * with margins 8 and 4 returns dpToPx(100) + dpToPx(8) + dpToPx(4); with absolute_width unset
     * the result is only the margins.
     */
    public int getAbsoluteWidth(IUpdatables o, boolean includeMargins) {
        int marginWidth = 0;

        if (includeMargins) {
            marginWidth = getMarginLeft(o) + getMarginRight(o);
        }

        return getAbsoluteWidth(o) + marginWidth;
    }

    /**
     * Same as the width overload, adding the top and bottom margins when includeMargins is true.
     */
    public int getAbsoluteHeight(IUpdatables o, boolean includeMargins) {
        int marginHeight = 0;

        if (includeMargins) {
            marginHeight = getMarginTop(o) + getMarginBottom(o);
        }

        return getAbsoluteHeight(o) + marginHeight;
    }

    // VIEW
    public abstract O initBaseView(Parent parent);

    /**
     * Final so layout handling always wraps the subclass view: initBaseView runs first and the
     * applier is attached to the view it returns. The applier captures parent and view, and each
     * run re-reads every property for the IUpdatables it receives, so layout follows the current
     * values.
     */
    @Override
    public final O initView(final Parent parent) {

        final O view = initBaseView(parent);
        view.apply(new AbstractApplier() {

            @Override
            public void apply(ApplierContainer container, IUpdatables o) {

                // A new Blueprint per run, so no layout value carries over from an earlier
                // application.
                Blueprint.Builder blueprintBuilder = new Blueprint.Builder();

                // Fixed uses the converted pixel size and Derived wraps content. Everything
                // else, including Unknown from an unset mode, fills the parent.
                switch (getWidthMode(o)) {
                    // Example: Fixed with absolute_width 50 sets a layout width of dpToPx(50)
                    // pixels.
                    case Fixed:
                        blueprintBuilder.setLayoutWidth(getAbsoluteWidth(o));
                        break;
                    case Derived:
                        blueprintBuilder.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        blueprintBuilder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                switch (getHeightMode(o)) {
                    case Fixed:
                        // A Fixed mode with no absolute_height gives a layout height of 0 px,
                        // because getAbsoluteHeight returns 0 when the value is null.
                        blueprintBuilder.setLayoutHeight(getAbsoluteHeight(o));
                        break;
                    case Derived:
                        blueprintBuilder.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        blueprintBuilder.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                // Margins go in already converted to pixels; unset ones are 0.
                blueprintBuilder
                        .setLayoutLeftMargin(getMarginLeft(o))
                        .setLayoutTopMargin(getMarginTop(o))
                        .setLayoutRightMargin(getMarginRight(o))
                        .setLayoutBottomMargin(getMarginBottom(o));

                // Gravity depends on the parent as well as the anchors, because
                // shouldIgnoreGravity inspects the parent container.
                blueprintBuilder.setLayoutGravity(getLayoutGravity(parent, o));

                // The view's current layout params are passed to applyToLayoutParams, and the
                // returned object is set back on the view.
                if (view != null)
                    view.setLayoutParams(blueprintBuilder.build().applyToLayoutParams(view.getLayoutParams()));

            }
        });

        // Returns the same view initBaseView created, now carrying the applier.
        return view;

    }

    // BUILDER
    @SuppressWarnings("unchecked")
    public static abstract class Builder<P extends BaseViewProperties<?>, B extends Builder<P, B>> extends ViewProperties.Builder {

        /**
         * Each field starts as a definition with a null value under its key, so the protected
         * constructor always has a definition to wrap even when no setter was called.
         */
        protected PropertyDefinition<DimensionMode> widthMode = new PropertyDefinition<>(null, WIDTH_MODE);
        protected PropertyDefinition<DimensionMode> heightMode = new PropertyDefinition<>(null, HEIGHT_MODE);
        protected PropertyDefinition<Number> absoluteWidth = new PropertyDefinition<>(null, ABSOLUTE_WIDTH);
        protected PropertyDefinition<Number> absoluteHeight = new PropertyDefinition<>(null, ABSOLUTE_HEIGHT);
        protected PropertyDefinition<DimensionAnchor> horizontalAnchor = new PropertyDefinition<>(null, HORIZONTAL_ANCHOR);
        protected PropertyDefinition<DimensionAnchor> verticalAnchor = new PropertyDefinition<>(null, VERTICAL_ANCHOR);
        protected PropertyDefinition<Number> marginLeft = new PropertyDefinition<>(null, MARGIN_LEFT);
        protected PropertyDefinition<Number> marginRight = new PropertyDefinition<>(null, MARGIN_RIGHT);
        protected PropertyDefinition<Number> marginTop = new PropertyDefinition<>(null, MARGIN_TOP);
        protected PropertyDefinition<Number> marginBottom = new PropertyDefinition<>(null, MARGIN_BOTTOM);

        public Builder() {
            super();
        }

        /**
         * Each setter replaces the whole definition and returns the builder cast to B via
         * returnThis, so subclass builders can keep chaining their own setters; the unchecked cast
         * is why the class suppresses warnings.
         */
        public B setWidthMode(DimensionMode mode) {
            widthMode = new PropertyDefinition<>(mode, WIDTH_MODE);
            return (B)returnThis();
        }

        public B setHeightMode(DimensionMode mode) {
            heightMode = new PropertyDefinition<>(mode, HEIGHT_MODE);
            return (B)returnThis();
        }

        /**
         * Sizes are taken as plain ints wrapped in Number; the getters later pass them through
         * dpToPx, so setAbsoluteWidth(100) ends up as a dpToPx(100) pixel width.
         */
        public B setAbsoluteWidth(int width) {
            absoluteWidth = new PropertyDefinition<>(new Number(width), ABSOLUTE_WIDTH);
            return (B)returnThis();
        }

        public B setAbsoluteHeight(int height) {
            absoluteHeight = new PropertyDefinition<>(new Number(height), ABSOLUTE_HEIGHT);
            return (B)returnThis();
        }

        public B setHorizontalAnchor(DimensionAnchor anchor) {
            horizontalAnchor = new PropertyDefinition<>(anchor, HORIZONTAL_ANCHOR);
            return (B)returnThis();
        }

        public B setVerticalAnchor(DimensionAnchor anchor) {
            verticalAnchor = new PropertyDefinition<>(anchor, VERTICAL_ANCHOR);
            return (B)returnThis();
        }

        /**
         * The parameter shadows the field of the same name, so this. is needed to assign the field
         * rather than the parameter.
         */
        public B setMarginLeft(int marginLeft) {
            this.marginLeft = new PropertyDefinition<>(new Number(marginLeft), MARGIN_LEFT);
            return (B)returnThis();
        }

        public B setMarginRight(int marginRight) {
            this.marginRight = new PropertyDefinition<>(new Number(marginRight), MARGIN_RIGHT);
            return (B)returnThis();
        }

        public B setMarginTop(int marginTop) {
            this.marginTop = new PropertyDefinition<>(new Number(marginTop), MARGIN_TOP);
            return (B)returnThis();
        }

        public B setMarginBottom(int marginBottom) {
            this.marginBottom = new PropertyDefinition<>(new Number(marginBottom), MARGIN_BOTTOM);
            return (B)returnThis();
        }

        /**
         * Left abstract so each concrete builder creates its own properties subclass bound to the
         * given scope.
         */
        @Override
        public abstract P init(VariableScope scope);

    }

    /**
     * Second construction path: wraps each builder definition in a Property bound to scope and
     * registers them in the same order as the definition-based constructor.
     */
    protected BaseViewProperties(BaseViewProperties.Builder<? extends BaseViewProperties, ?> builder, VariableScope scope) {
        super(builder, scope);

        mWidthMode = new Property<>(builder.widthMode, scope);
        mHeightMode = new Property<>(builder.heightMode, scope);
        mAbsoluteWidth = new Property<>(builder.absoluteWidth, scope);
        mAbsoluteHeight = new Property<>(builder.absoluteHeight, scope);
        mHorizontalAnchor = new Property<>(builder.horizontalAnchor, scope);
        mVerticalAnchor = new Property<>(builder.verticalAnchor, scope);
        mMarginLeft = new Property<>(builder.marginLeft, scope);
        mMarginRight = new Property<>(builder.marginRight, scope);
        mMarginTop = new Property<>(builder.marginTop, scope);
        mMarginBottom = new Property<>(builder.marginBottom, scope);

        register(mWidthMode, mHeightMode,
                mAbsoluteWidth, mAbsoluteHeight,
                mHorizontalAnchor, mVerticalAnchor,
                mMarginLeft, mMarginRight,
                mMarginTop, mMarginBottom);
    }

}

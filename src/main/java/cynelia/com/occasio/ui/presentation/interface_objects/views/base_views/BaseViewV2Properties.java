/*
 * Holds the size, anchor and margin properties shared by base views and turns them into Android
 * layout params for a view and for the frame that wraps it. Values come either from a builder or
 * from an object definition's keyed properties, and both constructors register all ten properties.
 * initChild creates the view through the subclass's initBaseView and attaches an applier that sets
 * the view's own size and margins. applyContainer attaches a second applier to the wrapping
 * FrameLayout, sizing it to the view plus its margins and placing it by gravity derived from the
 * anchors. Absent modes fall back to Unknown, and absent sizes and margins to zero.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.Appliable;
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
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * O is the concrete Android view and must also implement IOccasioCompatible; initChild also casts
 * it to Appliable, so any view a subclass returns has to implement that interface too.
 */
public abstract class BaseViewV2Properties<O extends View & IOccasioCompatible> extends ViewV2Properties<O> {

    /**
     * Property keys used both to look values up in an object definition and as names in builder
     * definitions; the builder setters repeat these strings as literals, so renaming a key means
     * changing both places.
     */
    private static final String WIDTH_MODE = "width_mode";
    private static final String HEIGHT_MODE = "height_mode";

    private static final String ABSOLUTE_WIDTH = "absolute_width";
    private static final String ABSOLUTE_HEIGHT = "absolute_height";

    private static final String HORIZONTAL_ANCHOR = "horizontal_anchor";
    private static final String VERTICAL_ANCHOR = "vertical_anchor";

    private static final String MARGIN_LEFT = "margin_left";
    private static final String MARGIN_RIGHT = "margin_right";
    private static final String MARGIN_TOP = "margin_top";
    private static final String MARGIN_BOTTOM = "margin_bottom";


    // PROPERTIES

    protected final Property<DimensionMode> mWidthMode;
    /**
     * Width and height modes choose between a fixed size taken from the absolute properties,
     * WRAP_CONTENT for Derived, and MATCH_PARENT for anything else, including an unset mode.
     */
    protected final Property<DimensionMode> mHeightMode;

    /**
     * Absolute sizes and margins are read as numbers, cut to int with intValue and passed through
     * DensityUtils.dpToPx before use; in the appliers here the absolute sizes count only in Fixed
     * mode, while margins are applied in every mode.
     */
    protected final Property<Number> mAbsoluteWidth;
    protected final Property<Number> mAbsoluteHeight;

    /**
     * Anchors only become gravity on the wrapping container (see getLayoutGravity): Leading maps
     * to START or TOP, Center to a centre gravity, and Trailing to END or BOTTOM.
     */
    protected final Property<DimensionAnchor> mHorizontalAnchor;
    protected final Property<DimensionAnchor> mVerticalAnchor;

    protected final Property<Number> mMarginLeft;
    protected final Property<Number> mMarginRight;
    protected final Property<Number> mMarginTop;
    protected final Property<Number> mMarginBottom;

    /**
     * Programmatic path: each property wraps the builder's definition, which keeps a null value
     * unless the matching setter was called. Every property is passed to register, so a new
     * property added here has to be added to the register call in both constructors.
     */
    protected BaseViewV2Properties(BaseViewV2Properties.Builder<? extends BaseViewV2Properties<?>, ?> builder, VariableScope scope) {
        super(builder, scope);

        this.mWidthMode = new Property<>(builder.widthMode, scope);
        this.mHeightMode = new Property<>(builder.heightMode, scope);

        this.mAbsoluteWidth = new Property<>(builder.absoluteWidth, scope);
        this.mAbsoluteHeight = new Property<>(builder.absoluteHeight, scope);

        this.mHorizontalAnchor = new Property<>(builder.horizontalAnchor, scope);
        this.mVerticalAnchor = new Property<>(builder.verticalAnchor, scope);

        this.mMarginLeft = new Property<>(builder.marginLeft, scope);
        this.mMarginRight = new Property<>(builder.marginRight, scope);
        this.mMarginTop = new Property<>(builder.marginTop, scope);
        this.mMarginBottom = new Property<>(builder.marginBottom, scope);

        register(this.mWidthMode, this.mHeightMode, this.mAbsoluteWidth, this.mAbsoluteHeight,
            this.mHorizontalAnchor, this.mVerticalAnchor, this.mMarginLeft, this.mMarginRight,
            this.mMarginTop, this.mMarginBottom);
    }

    /**
     * Definition path: each property is read from objectDefinition.getProperties() under its key
     * constant, and the matching CREATOR builds the typed value. The fields and the register call
     * mirror the builder constructor and must stay in step with it.
     */
    public BaseViewV2Properties(ViewObjectDefinition objectDefinition, VariableScope scope) {
        super(objectDefinition, scope);

        this.mWidthMode = new Property<>(DimensionMode.CREATOR, objectDefinition.getProperties(), WIDTH_MODE, scope);
        this.mHeightMode = new Property<>(DimensionMode.CREATOR, objectDefinition.getProperties(), HEIGHT_MODE, scope);

        this.mAbsoluteWidth = new Property<>(Number.CREATOR, objectDefinition.getProperties(), ABSOLUTE_WIDTH, scope);
        this.mAbsoluteHeight = new Property<>(Number.CREATOR, objectDefinition.getProperties(), ABSOLUTE_HEIGHT, scope);

        this.mHorizontalAnchor = new Property<>(DimensionAnchor.CREATOR, objectDefinition.getProperties(), HORIZONTAL_ANCHOR, scope);
        this.mVerticalAnchor = new Property<>(DimensionAnchor.CREATOR, objectDefinition.getProperties(), VERTICAL_ANCHOR, scope);

        this.mMarginLeft = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_LEFT, scope);
        this.mMarginRight = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_RIGHT, scope);
        this.mMarginTop = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_TOP, scope);
        this.mMarginBottom = new Property<>(Number.CREATOR, objectDefinition.getProperties(), MARGIN_BOTTOM, scope);

        register(this.mWidthMode, this.mHeightMode, this.mAbsoluteWidth, this.mAbsoluteHeight,
            this.mHorizontalAnchor, this.mVerticalAnchor, this.mMarginLeft, this.mMarginRight,
            this.mMarginTop, this.mMarginBottom);
    }

    /**
     * Maps the width mode straight to a layout param: an unset mode gives MATCH_PARENT, Fixed
     * gives the absolute width through dpToPx, Derived gives WRAP_CONTENT, and any other mode
     * gives MATCH_PARENT. It reads mWidthMode directly rather than through getWidthMode, so the
     * null check is required, because switching on a null enum throws NullPointerException.
     */
    private int getLayoutWidthParam(IUpdatables updatables) {
        if (this.mWidthMode.getOptionalValue(updatables) == null) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            switch (mWidthMode.getOptionalValue(updatables)) {
                case Fixed:
                    return DensityUtils.dpToPx(mAbsoluteWidth.getOptionalValue(updatables).intValue());
                case Derived:
                    return ViewGroup.LayoutParams.WRAP_CONTENT;
                default:
                    return ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Walks up the ViewParent chain recursively and returns the first InterfaceView it meets,
     * counting the given parent itself; once getParent yields null at the top of the hierarchy, it
     * returns null.
     */
    public static InterfaceView getParentInterfaceView(ViewParent parent) {
        if (parent instanceof InterfaceView) {
            return (InterfaceView) parent;
        } else if (parent != null) {
            return getParentInterfaceView(parent.getParent());
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the parent is a DirectionalLayoutContainerView whose size mode is
     * Derived and whose orientation runs along the given direction. For example, a Derived
     * horizontal container drops a Center horizontal anchor but still honours a Center vertical
     * one. Any other parent gives false.
     */
    private boolean shouldIgnoreGravity(
        Parent parent, ViewV2Properties.Direction direction, IUpdatables updatables) {
        boolean ignoreGravity = false;

        if (parent instanceof DirectionalLayoutContainerView) {
            DirectionalLayoutContainerView parentContainer = (DirectionalLayoutContainerView) parent;

            if (parentContainer.getProperties()
                .getSizeMode(updatables) == SizeMode.Derived) {
                // A direction other than Horizontal or Vertical matches no case and leaves the
                // result false.
                switch (direction) {
                    case Horizontal:
                        ignoreGravity =
                            parentContainer.getProperties()
                                .getViewOrientation() ==
                                DirectionalLayoutContainerViewProperties.Orientation.Horizontal;
                        break;
                    case Vertical:
                        ignoreGravity =
                            parentContainer.getProperties()
                                .getViewOrientation() ==
                                DirectionalLayoutContainerViewProperties.Orientation.Vertical;
                        break;
                }
            }
        }

        return ignoreGravity;
    }

    @Override
    public final void applyContainer(Parent parent, FrameLayout<ViewV2Properties> container) {
        container.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                Blueprint.Builder layoutBuilder = new Blueprint.Builder();

                // getWidthMode turns an unset mode into Unknown, which falls to default and yields
                // MATCH_PARENT, so this switch never sees null.
                switch (getWidthMode(updatables)) {
                    case Fixed:
                        layoutBuilder.setLayoutWidth(getAbsoluteWidth(updatables) + getMarginLeft(updatables) + getMarginRight(updatables));
                        break;
                    case Derived:
                        layoutBuilder.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        layoutBuilder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                switch (getHeightMode(updatables)) {
                    case Fixed:
                        layoutBuilder.setLayoutHeight(getAbsoluteHeight(updatables) + getMarginTop(updatables) + getMarginBottom(updatables));
                        break;
                    case Derived:
                        layoutBuilder.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        layoutBuilder.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                // Gravity is worked out against the container's parent, so a Center anchor can be
                // dropped inside a Derived directional container (see shouldIgnoreGravity).
                layoutBuilder.setLayoutGravity(getLayoutGravity(parent, updatables));

                // The blueprint is applied to the container's current layout params and the result
                // is set back on the container.
                if (container != null) {
                    container.setLayoutParams(layoutBuilder.build().applyToLayoutParams(container.getLayoutParams()));
                }
            }
        });
    }

    /**
     * Returns the absolute height in pixels through dpToPx, or 0 when the property has no value.
     */
    public int getAbsoluteHeight(IUpdatables updatables) {
        return mAbsoluteHeight.getOptionalValue(updatables) !=
            null ? DensityUtils.dpToPx(mAbsoluteHeight.getOptionalValue(updatables).intValue()) : 0;
    }

    /**
     * With fitTopBottomMargins true, adds the converted top and bottom margins, which is the Fixed
     * container height that applyContainer uses. For example, height 50 with margins 4 and 6 gives
     * dpToPx(50) + dpToPx(4) + dpToPx(6).
     */
    public int getAbsoluteHeight(IUpdatables updatables, boolean fitTopBottomMargins) {
        int absoluteHeight = getAbsoluteHeight(updatables);

        if (fitTopBottomMargins) {
            absoluteHeight += getMarginTop(updatables) + getMarginBottom(updatables);
        }

        return absoluteHeight;
    }

    /**
     * Width counterpart of getAbsoluteHeight: pixels through dpToPx, or 0 when unset.
     */
    public int getAbsoluteWidth(IUpdatables updatables) {
        return mAbsoluteWidth.getOptionalValue(updatables) !=
            null ? DensityUtils.dpToPx(mAbsoluteWidth.getOptionalValue(updatables).intValue()) : 0;
    }

    /**
     * With fitLeftRightMargins true, adds the converted left and right margins, the same sum
     * applyContainer uses for a Fixed container width.
     */
    public int getAbsoluteWidth(IUpdatables updatables, boolean fitLeftRightMargins) {
        int absoluteWidth = getAbsoluteWidth(updatables);

        if (fitLeftRightMargins) {
            absoluteWidth += getMarginLeft(updatables) + getMarginRight(updatables);
        }

        return absoluteWidth;
    }

    /**
     * Never returns null: an unset mode becomes DimensionMode.Unknown, which the appliers treat as
     * MATCH_PARENT.
     */
    public DimensionMode getHeightMode(IUpdatables updatables) {
        return this.mHeightMode.getOptionalValue(updatables) == null
            ? DimensionMode.Unknown
            : this.mHeightMode.getOptionalValue(updatables);
    }

    /**
     * Combines one horizontal and one vertical gravity, each starting at 0, so an unset or
     * unmatched anchor adds nothing. Example: horizontal Trailing with vertical Leading gives END
     * | TOP. A horizontal Center in a parent where shouldIgnoreGravity holds contributes 0, so
     * together with vertical Trailing the result is just BOTTOM.
     */
    protected int getLayoutGravity(Parent parent, IUpdatables updatables) {
        int horizontalGravity = 0;
        int verticalGravity = 0;

        if (this.mHorizontalAnchor.getOptionalValue(updatables) != null) {
            switch (this.mHorizontalAnchor.getOptionalValue(updatables)) {
                case Leading:
                    // START and END are relative gravities, so Leading and Trailing follow the
                    // layout direction rather than a fixed left and right.
                    horizontalGravity = Gravity.START;
                    break;
                case Center:
                    if (!shouldIgnoreGravity(
                        parent, ViewV2Properties.Direction.Horizontal, updatables)) {
                        horizontalGravity = Gravity.CENTER_HORIZONTAL;
                    }

                    break;
                case Trailing:
                    horizontalGravity = Gravity.END;
                    break;
                default:
                    break;
            }
        }

        if (this.mVerticalAnchor.getOptionalValue(updatables) != null) {
            switch (this.mVerticalAnchor.getOptionalValue(updatables)) {
                case Leading:
                    verticalGravity = Gravity.TOP;
                    break;
                case Center:
                    if (!shouldIgnoreGravity(
                        parent, ViewV2Properties.Direction.Vertical, updatables)) {
                        verticalGravity = Gravity.CENTER_VERTICAL;
                    }

                    break;
                case Trailing:
                    verticalGravity = Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
        }

        // When both axes are centred the result collapses to the single CENTER constant. Any other
        // pair is OR-ed together, and two zeros give 0, meaning no gravity.
        if (horizontalGravity == Gravity.CENTER_HORIZONTAL &&
            verticalGravity == Gravity.CENTER_VERTICAL) {
            return Gravity.CENTER;
        } else {
            return horizontalGravity | verticalGravity;
        }
    }

    /**
     * Height counterpart of getLayoutWidthParam, with the same null check needed before switching
     * on the enum.
     */
    protected int getLayoutHeightParam(IUpdatables updatables) {
        if (this.mHeightMode.getOptionalValue(updatables) == null) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            switch (mHeightMode.getOptionalValue(updatables)) {
                case Fixed:
                    return DensityUtils.dpToPx(mAbsoluteHeight.getOptionalValue(updatables).intValue());
                case Derived:
                    return ViewGroup.LayoutParams.WRAP_CONTENT;
                default:
                    return ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Reads the raw property, converts it with dpToPx and falls back to 0 when unset; all four
     * margin getters follow this same rule.
     */
    protected int getMarginBottom(IUpdatables updatables) {
        return this.mMarginBottom.getOptionalValue(updatables) !=
            null ? DensityUtils.dpToPx(this.mMarginBottom.getOptionalValue(updatables).intValue()) : 0;
    }

    protected int getMarginLeft(IUpdatables updatables) {
        return this.mMarginLeft.getOptionalValue(updatables) !=
            null ? DensityUtils.dpToPx(this.mMarginLeft.getOptionalValue(updatables).intValue()) : 0;
    }

    protected int getMarginRight(IUpdatables updatables) {
        return this.mMarginRight.getOptionalValue(updatables) !=
            null ? DensityUtils.dpToPx(this.mMarginRight.getOptionalValue(updatables).intValue()) : 0;
    }

    protected int getMarginTop(IUpdatables updatables) {
        return this.mMarginTop.getOptionalValue(updatables) !=
            null ? DensityUtils.dpToPx(this.mMarginTop.getOptionalValue(updatables).intValue()) : 0;
    }

    public DimensionMode getWidthMode(IUpdatables updatables) {
        return this.mWidthMode.getOptionalValue(updatables) == null
            ? DimensionMode.Unknown
            : this.mWidthMode.getOptionalValue(updatables);
    }

    /**
     * initChild is final, so this is the only hook where subclasses take part in creating the
     * child. initChild then wraps the returned view and attaches the layout applier to it.
     */
    public abstract O initBaseView(final Parent parent);

    @Override
    public final O initChild(final Parent parent) {
        // The view gets the bare absolute size, without margins, plus the four margins as layout
        // margins. Together with the container sized in applyContainer, this places the margins
        // between the container's edge and the view. Unlike the container, the view gets no
        // gravity here.
        final O childView = initBaseView(parent);

        ((Appliable) childView).apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                Blueprint.Builder layoutBuilder = new Blueprint.Builder();

                switch (getWidthMode(updatables)) {
                    case Fixed:
                        layoutBuilder.setLayoutWidth(getAbsoluteWidth(updatables));
                        break;
                    case Derived:
                        layoutBuilder.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        layoutBuilder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                switch (getHeightMode(updatables)) {
                    case Fixed:
                        layoutBuilder.setLayoutHeight(getAbsoluteHeight(updatables));
                        break;
                    case Derived:
                        layoutBuilder.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        layoutBuilder.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                // Margins are set in every mode, not only Fixed, and each is 0 when its property
                // is unset.
                layoutBuilder.setLayoutLeftMargin(getMarginLeft(updatables))
                    .setLayoutTopMargin(getMarginTop(updatables))
                    .setLayoutRightMargin(getMarginRight(updatables))
                    .setLayoutBottomMargin(getMarginBottom(updatables));

                if (childView != null) {
                    childView.setLayoutParams(layoutBuilder.build().applyToLayoutParams(childView.getLayoutParams()));
                }
            }
        });

        return childView;
    }

    /**
     * Each field starts as a definition with a null value under its key. The setters replace the
     * whole definition rather than changing the existing one.
     */
    public static abstract class Builder<P extends BaseViewV2Properties, B extends Builder<P, B>> extends ViewV2Properties.Builder {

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

        public Builder() {}

        /**
         * Integer setters wrap the value in a Number, which the getters later treat as dp and
         * convert with dpToPx. The literal key has to equal the matching constant, here
         * ABSOLUTE_HEIGHT.
         */
        public B setAbsoluteHeight(int value) {
            this.absoluteHeight = new PropertyDefinition<>(new Number(Integer.valueOf(value)), "absolute_height");
            // returnThis is cast to B so chained calls keep the concrete builder type; the cast is
            // unchecked.
            return (B) returnThis();
        }

        public B setAbsoluteWidth(int value) {
            this.absoluteWidth = new PropertyDefinition<>(new Number(Integer.valueOf(value)), "absolute_width");
            return (B) returnThis();
        }

        /**
         * Accepts null, which leaves the definition without a value, just like the default.
         */
        public B setHeightMode(DimensionMode heightMode) {
            this.heightMode = new PropertyDefinition<>(heightMode, "height_mode");
            return (B) returnThis();
        }

        public B setHorizontalAnchor(DimensionAnchor anchor) {
            this.horizontalAnchor = new PropertyDefinition<>(anchor, "horizontal_anchor");
            return (B) returnThis();
        }

        public B setMarginBottom(int value) {
            this.marginBottom = new PropertyDefinition<>(new Number(Integer.valueOf(value)), "margin_bottom");
            return (B) returnThis();
        }

        public B setMarginLeft(int value) {
            this.marginLeft = new PropertyDefinition<>(new Number(Integer.valueOf(value)), "margin_left");
            return (B) returnThis();
        }

        public B setMarginRight(int value) {
            this.marginRight = new PropertyDefinition<>(new Number(Integer.valueOf(value)), "margin_right");
            return (B) returnThis();
        }

        public B setMarginTop(int value) {
            this.marginTop = new PropertyDefinition<>(new Number(Integer.valueOf(value)), "margin_top");
            return (B) returnThis();
        }

        public B setVerticalAnchor(DimensionAnchor anchor) {
            this.verticalAnchor = new PropertyDefinition<>(anchor, "vertical_anchor");
            return (B) returnThis();
        }

        public B setWidthMode(DimensionMode widthMode) {
            this.widthMode = new PropertyDefinition<>(widthMode, "width_mode");
            return (B) returnThis();
        }

        /**
         * Subclasses return their concrete properties type P; the protected constructor above
         * reads these fields.
         */
        @Override
        public abstract P init(VariableScope scope);
    }
}

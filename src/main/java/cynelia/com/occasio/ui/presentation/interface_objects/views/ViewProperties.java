/*
 * Reads the shared look of a view object from either an object definition or a builder: background
 * colour or image, clip mask, shadow, stroke, visibility and accessibility label. Each setting is
 * wrapped as a Property bound to a variable scope. The final init method gets the view from the
 * subclass through initView and hands that view four appliers. Each applier reads the current
 * property values through the supplied updatables and pushes them onto the view. Mask, shadow and
 * stroke are combined into one OccasioCompat object, so all three are rebuilt together each time
 * their applier runs. Subclasses supply initView and a Builder whose init returns their own
 * properties type.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.MaskMode;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CornerRadiusMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.EllipseMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.StadiumMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Common view properties (background, mask, shadow, stroke, visibility and accessibility label)
 * that are applied to every view object.
 */

public abstract class ViewProperties<O extends View & IOccasioCompatible<?>> extends IOccasioCompatibleProperties<O> {

    /**
     * Background colour. It is used alone as the view's background colour, or as an ADD colour
     * filter over the background image when an image is also set.
     */
    private final Property<Colour> mBackgroundColorProperty;
    private final Property<ImageDataType> mBackgroundImageProperty;
    private final Property<Bool> mBackgroundBlur;

    /**
     * Chooses the mask shape. Only the CornerRadius mode reads the four corner radius properties
     * declared next.
     */
    private final Property<MaskMode> mMaskMode;
    private final Property<Number> mTopLeadingCornerRadius, mTopTrailingCornerRadius, mBottomLeadingCornerRadius, mBottomTrailingCornerRadius;

    /**
     * Shadow colour acts as the switch. With no colour no Shadow is built, whatever the offsets
     * and radius hold.
     */
    private final Property<Colour> mShadowColour;
    private final Property<Number> mShadowHorizontalOffset, mShadowVerticalOffset, mShadowRadius;

    /**
     * Stroke colour plays the same role for the stroke. With no colour no Stroke is built, though
     * the stroke position is still passed on.
     */
    private final Property<Colour> mStrokeColor;
    private final Property<Number> mStrokeWidth, mStrokeOffset;
    /**
     * Read as its text and handed to OccasioCompat separately from the Stroke object.
     */
    private final Property<Enumeration> mStrokePosition;
    private final Property<Text> mAccessibilityLabel;

    /**
     * Builds each Property from the definition's property map under a fixed key. The keys match
     * those of the Builder's PropertyDefinitions, so both construction paths fill the same fields.
     */
    public ViewProperties(ViewObjectDefinition definition, VariableScope variableScope) {
        super(definition, variableScope);
        mBackgroundColorProperty = new Property<>(Colour.CREATOR, definition.getProperties(), "background_color", variableScope);
        mBackgroundImageProperty = new Property<>(ImageDataType.CREATOR, definition.getProperties(), "background_image", variableScope);
        mBackgroundBlur = new Property<>(Bool.CREATOR, definition.getProperties(), "background_blur", variableScope);
        mMaskMode = new Property<>(MaskMode.CREATOR, definition.getProperties(), "mask_mode", variableScope);
        mTopLeadingCornerRadius = new Property<>(Number.CREATOR, definition.getProperties(), "top_leading_corner_radius", variableScope);
        mTopTrailingCornerRadius = new Property<>(Number.CREATOR, definition.getProperties(), "top_trailing_corner_radius", variableScope);
        mBottomLeadingCornerRadius = new Property<>(Number.CREATOR, definition.getProperties(), "bottom_leading_corner_radius", variableScope);
        mBottomTrailingCornerRadius = new Property<>(Number.CREATOR, definition.getProperties(), "bottom_trailing_corner_radius", variableScope);
        mShadowColour = new Property<>(Colour.CREATOR, definition.getProperties(), "shadow_color", variableScope);
        mShadowHorizontalOffset = new Property<>(Number.CREATOR, definition.getProperties(), "shadow_horizontal_offset", variableScope);
        mShadowVerticalOffset = new Property<>(Number.CREATOR, definition.getProperties(), "shadow_vertical_offset", variableScope);
        mShadowRadius = new Property<>(Number.CREATOR, definition.getProperties(), "shadow_radius", variableScope);
        mStrokeColor = new Property<>(Colour.CREATOR, definition.getProperties(), "stroke_color", variableScope);
        mStrokeWidth = new Property<>(Number.CREATOR, definition.getProperties(), "stroke_width", variableScope);
        mStrokeOffset = new Property<>(Number.CREATOR, definition.getProperties(), "stroke_offset", variableScope);
        mStrokePosition = new Property<>(Enumeration.CREATOR, definition.getProperties(), "stroke_position", variableScope);
        mAccessibilityLabel = new Property<>(Text.CREATOR, definition.getProperties(), "accessibility_label", variableScope);
        // A property field added to this class would also need adding to this call, and to the one
        // in the builder constructor, to be registered like the others.
        register(mBackgroundColorProperty, mBackgroundImageProperty, mBackgroundBlur, mMaskMode, mTopLeadingCornerRadius, mTopTrailingCornerRadius, mBottomLeadingCornerRadius, mBottomTrailingCornerRadius, mShadowColour, mShadowHorizontalOffset, mShadowVerticalOffset, mShadowRadius, mStrokeColor, mStrokePosition, mStrokeOffset, mStrokeWidth, mAccessibilityLabel);
    }

    /**
     * Returns the property's value converted with DensityUtils.dpToPx, or 0 when the property has
     * no value. For example, an unset top-leading radius yields a square top-leading corner.
     */
    private static float nullCheckedFloat(Property<Number> property, IUpdatables updatables) {
        Number num = property.getOptionalValue(updatables);

        if (num != null) {
            return DensityUtils.dpToPx(num.floatValue());
        }

        return 0;
    }

    /**
     * Wraps each PropertyDefinition held by the builder as a Property in the given scope. It reads
     * the builder's private fields directly, which works because Builder is nested in this class.
     */
    protected ViewProperties(Builder<? extends ViewProperties<?>, ?> builder, VariableScope variableScope) {
        super(builder, variableScope);
        mBackgroundColorProperty = new Property<>(builder.backgroundColorProperty, variableScope);
        mBackgroundImageProperty = new Property<>(builder.backgroundImageProperty, variableScope);
        mBackgroundBlur = new Property<>(builder.backgroundBlur, variableScope);

        mMaskMode = new Property<>(builder.maskMode, variableScope);
        mTopLeadingCornerRadius = new Property<>(builder.topLeadingCornerRadius, variableScope);
        mTopTrailingCornerRadius = new Property<>(builder.topTrailingCornerRadius, variableScope);
        mBottomLeadingCornerRadius = new Property<>(builder.bottomLeadingCornerRadius, variableScope);
        mBottomTrailingCornerRadius = new Property<>(builder.bottomTrailingCornerRadius, variableScope);

        mShadowColour = new Property<>(builder.shadowColor, variableScope);
        mShadowHorizontalOffset = new Property<>(builder.shadowHorizontalOffset, variableScope);
        mShadowVerticalOffset = new Property<>(builder.shadowVerticalOffset, variableScope);
        mShadowRadius = new Property<>(builder.shadowRadius, variableScope);

        mStrokeColor = new Property<>(builder.strokeColour, variableScope);
        mStrokeWidth = new Property<>(builder.strokeWidth, variableScope);
        mStrokeOffset = new Property<>(builder.strokeOffset, variableScope);
        mStrokePosition = new Property<>(builder.strokePosition, variableScope);
        mAccessibilityLabel = new Property<>(builder.accessibilityLabel, variableScope);
        register(mBackgroundColorProperty, mBackgroundImageProperty, mBackgroundBlur, mMaskMode, mTopLeadingCornerRadius, mTopTrailingCornerRadius, mBottomLeadingCornerRadius, mBottomTrailingCornerRadius, mShadowColour, mShadowHorizontalOffset, mShadowVerticalOffset, mShadowRadius, mStrokeColor, mStrokePosition, mStrokeOffset, mStrokeWidth, mAccessibilityLabel);
    }

    /**
     * Subclasses create the concrete view here. Returning null makes init skip every applier and
     * return null.
     */
    public abstract O initView(Parent parent);

    @Override
    public final O init(Parent parent, IObjectProperties previousState) {
        // Carries the template parent id over from the previous state. -1 counts as no id, so a
        // missing previous state, or one holding -1, leaves this object's id unchanged.
        if (previousState != null && previousState.getTemplateParentId() != -1) {
            setTemplateParentId(previousState.getTemplateParentId());
        }

        final O view = initView(parent);

        if (view != null) {
            // First applier: builds mask, shadow and stroke, each possibly null, and sets them on
            // the view together as one OccasioCompat.
            view.apply(new AbstractApplier() {
                @Override
                public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                    Mask mask = null;

                    // With no mask mode the mask stays null. Ellipse and Stadium take no
                    // parameters; only CornerRadius reads further properties.
                    MaskMode maskMode = mMaskMode.getOptionalValue(updatables);
                    if (maskMode != null) {
                        switch (maskMode) {
                            case Ellipse:
                                mask = new EllipseMask();
                                break;
                            case Stadium:
                                mask = new StadiumMask();
                                break;
                            case CornerRadius:
                                // Radii are passed in top-leading, top-trailing, bottom-leading,
                                // bottom-trailing order, each converted from dp and defaulting to
                                // 0. So setting only the top-leading radius to 8 rounds just that
                                // corner.
                                mask = new CornerRadiusMask(nullCheckedFloat(mTopLeadingCornerRadius, updatables),
                                        nullCheckedFloat(mTopTrailingCornerRadius, updatables),
                                        nullCheckedFloat(mBottomLeadingCornerRadius, updatables),
                                        nullCheckedFloat(mBottomTrailingCornerRadius, updatables));
                                break;
                        }
                    }


                    Shadow shadow = null;

                    Colour shadowColour = mShadowColour.getOptionalValue(updatables);
                    if (shadowColour != null) {
                        int colour = shadowColour.getArgb();

                        // The offsets and radius default to 0 and are taken with intValue, without
                        // the dp conversion used for corner radii. A horizontal offset of 4.7
                        // therefore becomes 4.
                        int shadowOffsetHorizontal = 0;

                        if (mShadowHorizontalOffset.getOptionalValue(updatables) != null) {
                            shadowOffsetHorizontal = mShadowHorizontalOffset.getOptionalValue(updatables).intValue();
                        }

                        int shadowOffsetVertical = 0;

                        if (mShadowVerticalOffset.getOptionalValue(updatables) != null) {
                            shadowOffsetVertical = mShadowVerticalOffset.getOptionalValue(updatables).intValue();
                        }

                        int shadowRadius = 0;

                        if (mShadowRadius.getOptionalValue(updatables) != null) {
                            shadowRadius = mShadowRadius.getOptionalValue(updatables).intValue();
                        }

                        shadow = new Shadow(shadowOffsetHorizontal, shadowOffsetVertical, shadowRadius, colour);

                    }

                    Stroke stroke = null;

                    Colour strokeColor = mStrokeColor.getOptionalValue(updatables);
                    // Read outside the colour check, so a position reaches OccasioCompat even when
                    // the stroke itself is null.
                    String strokePosition = null;


                    if (mStrokePosition.getOptionalValue(updatables) != null) {
                        strokePosition = mStrokePosition.getOptionalValue(updatables).getText();
                    }

                    if (strokeColor != null) {
                        int colour = strokeColor.getArgb();

                        // Width and offset default to 0 and, like the shadow values, are truncated
                        // by intValue with no dp conversion.
                        int strokeWidth = 0;

                        if (mStrokeWidth.getOptionalValue(updatables) != null) {
                            strokeWidth = mStrokeWidth.getOptionalValue(updatables).intValue();
                        }

                        int strokeOffset = 0;

                        if (mStrokeOffset.getOptionalValue(updatables) != null) {
                            strokeOffset = mStrokeOffset.getOptionalValue(updatables).intValue();
                        }

                        stroke = new Stroke(colour, strokeWidth, strokeOffset);
                    }

                    view.setOccasioCompat(new OccasioCompat(mask, shadow, stroke, strokePosition));
                }
            });

            // Second applier: a background image takes priority over a plain background colour.
            view.apply(new AbstractApplier() {
                @Override
                public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                    if (mBackgroundImageProperty.getOptionalValue(updatables) != null) {
                        // The drawable arrives through the callback. setBackground is called only
                        // on success, so a cancelled or failed load leaves whatever background the
                        // view already had.
                        mBackgroundImageProperty.getOptionalValue(updatables).getImageDescription(updatables).loadDrawable(
                                null, parent.getContext().getResources(), new Request.RequestCallback<Drawable>() {
                                    @Override
                                    protected void onCancelled() {
                                        // do nothing
                                    }

                                    @Override
                                    public void onSuccess(Drawable drawable) {
                                        // When a colour is also set, it tints the loaded image
                                        // with PorterDuff ADD instead of being set as the
                                        // background. The colour is read again at callback time.
                                        if (drawable != null && mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                                            drawable.setColorFilter(mBackgroundColorProperty.getOptionalValue(updatables).getArgb(), PorterDuff.Mode.ADD);
                                        }

                                        // Reached on every success, including a null drawable,
                                        // which is passed to setBackground as is.
                                        view.setBackground(drawable);
                                    }

                                    @Override
                                    public void onFailure() {
                                        // do nothing.
                                    }
                                });
                    } else if (mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                        // Without an image the colour is set directly. With neither image nor
                        // colour, the background is not touched.
                        view.setBackgroundColor(mBackgroundColorProperty.getOptionalValue(updatables).getArgb());
                    }
                }
            });

            // Third applier maps the visible flag onto VISIBLE or GONE, never INVISIBLE.
            view.apply(new AbstractApplier() {
                @Override
                public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                    // The flag comes from getVisible(), a property held by the base class,
                    // evaluated with Property.isTrue against the current updatables.
                    final boolean visible = Property.isTrue(getVisible(), updatables);
                    final boolean isVisible = view.getVisibility() == View.VISIBLE;
                    // Returns early when the state already matches. An INVISIBLE view counts as
                    // not visible, so with visible false it stays INVISIBLE rather than becoming
                    // GONE.
                    if (visible == isVisible) {
                        return;
                    }

                    if (visible) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            });

            // Fourth applier sets the content description only when a label exists. An unset label
            // leaves any earlier description in place.
            view.apply((applierContainer, updatables) -> {
                Text accessibilityLabel = mAccessibilityLabel.getOptionalValue(updatables);
                if (accessibilityLabel != null) {
                    view.setContentDescription(accessibilityLabel.getText());
                }
            });


        }

        // Returned even when null, in which case no appliers were attached.
        return view;
    }


    public enum Direction {
        Horizontal,
        Vertical
    }

    /**
     * Holds the same seventeen property definitions as ViewProperties. Each is created with a null
     * first argument and the same key used by the definition constructor, so both paths address
     * identical property names.
     */
    public static abstract class Builder<P extends ViewProperties<?>, B extends Builder<P, B>> extends IOccasioCompatibleProperties.Builder {
        private final PropertyDefinition<Colour> backgroundColorProperty = new PropertyDefinition<>(null, "background_color");
        private final PropertyDefinition<ImageDataType> backgroundImageProperty = new PropertyDefinition<>(null, "background_image");

        private final PropertyDefinition<Bool> backgroundBlur = new PropertyDefinition<>(null, "background_blur");
        private final PropertyDefinition<MaskMode> maskMode = new PropertyDefinition<>(null, "mask_mode");
        private final PropertyDefinition<Number> topLeadingCornerRadius = new PropertyDefinition<>(null, "top_leading_corner_radius");
        private final PropertyDefinition<Number> topTrailingCornerRadius = new PropertyDefinition<>(null, "top_trailing_corner_radius");
        private final PropertyDefinition<Number> bottomLeadingCornerRadius = new PropertyDefinition<>(null, "bottom_leading_corner_radius");
        private final PropertyDefinition<Number> bottomTrailingCornerRadius = new PropertyDefinition<>(null, "bottom_trailing_corner_radius");
        private final PropertyDefinition<Colour> shadowColor = new PropertyDefinition<>(null, "shadow_color");

        private final PropertyDefinition<Number> shadowHorizontalOffset = new PropertyDefinition<>(null, "shadow_horizontal_offset");
        private final PropertyDefinition<Number> shadowVerticalOffset = new PropertyDefinition<>(null, "shadow_vertical_offset");
        private final PropertyDefinition<Number> shadowRadius = new PropertyDefinition<>(null, "shadow_radius");

        private final PropertyDefinition<Colour> strokeColour = new PropertyDefinition<>(null, "stroke_color");
        private final PropertyDefinition<Number> strokeWidth = new PropertyDefinition<>(null, "stroke_width");
        private final PropertyDefinition<Number> strokeOffset = new PropertyDefinition<>(null, "stroke_offset");
        private final PropertyDefinition<Enumeration> strokePosition = new PropertyDefinition<>(null, "stroke_position");
        private final PropertyDefinition<Text> accessibilityLabel = new PropertyDefinition<>(null, "accessibility_label");


        public Builder() {
            super();
        }

        /**
         * Narrowed so a concrete builder returns its own ViewProperties subtype P from a variable
         * scope.
         */
        @Override
        public abstract P init(VariableScope variableScope);
    }
}

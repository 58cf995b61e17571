/*
 * Maps a view object's styling properties onto Android views: seventeen typed properties
 * (background, mask mode, four corner radii, shadow, stroke, accessibility label) are built either
 * from a definition's property map or from a Builder's definitions, then registered with the
 * superclass. init wraps the child supplied by the subclass in a FrameLayout and hands the
 * container to the subclass. It then attaches appliers that read current property values through
 * the IUpdatables they receive. These appliers set the compat mask, shadow and stroke, the
 * background, the container's visibility and the content description, with the child as target or,
 * when it is null, the frame.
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
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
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
 * Child must be both an Android View and IOccasioCompatible, because init uses the same object as
 * the background/description target and as the receiver of appliers and compat settings.
 */
public abstract class ViewV2Properties<Child extends View & IOccasioCompatible> extends IOccasioCompatibleProperties<FrameLayout<ViewV2Properties>> {

    private final Property<Colour> mBackgroundColorProperty;
    private final Property<ImageDataType> mBackgroundImageProperty;
    private final Property<Bool> mBackgroundBlur;
    /**
     * Read by compat to choose which Mask to build.
     */
    public final Property<MaskMode> mMaskMode;
    /**
     * The four corner radii are values in dp, converted by nullCheckedFloat, and they are
     * consulted only when the mask mode is CornerRadius.
     */
    private final Property<Number> mTopLeadingCornerRadius;
    private final Property<Number> mTopTrailingCornerRadius;
    private final Property<Number> mBottomLeadingCornerRadius;
    private final Property<Number> mBottomTrailingCornerRadius;
    private final Property<Colour> mShadowColour;
    private final Property<Number> mShadowHorizontalOffset;
    private final Property<Number> mShadowVerticalOffset;
    private final Property<Number> mShadowRadius;
    private final Property<Colour> mStrokeColor;
    private final Property<Number> mStrokeWidth;
    private final Property<Number> mStrokeOffset;
    private final Property<Enumeration> mStrokePosition;
    private final Property<Text> mAccessibilityLabel;

    public enum Direction {
        Horizontal,
        Vertical
    }

    public ViewV2Properties(ViewObjectDefinition definition, VariableScope variableScope) {
        super(definition, variableScope);
        // Each property is resolved by its key from the definition's property map, sharing the one
        // variable scope; the keys match those in Builder so both constructors address the same
        // properties.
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

        // Passes all seventeen properties to the inherited register; the Builder-based constructor
        // passes the identical list, so both construction paths end with the same set.
        register(mBackgroundColorProperty, mBackgroundImageProperty, mBackgroundBlur, mMaskMode, mTopLeadingCornerRadius, mTopTrailingCornerRadius, mBottomLeadingCornerRadius, mBottomTrailingCornerRadius, mShadowColour, mShadowHorizontalOffset, mShadowVerticalOffset, mShadowRadius, mStrokeColor, mStrokePosition, mStrokeOffset, mStrokeWidth, mAccessibilityLabel);
    }

    /**
     * Installs an applier on the given view that rebuilds an OccasioCompat from mask, shadow,
     * stroke and stroke position and sets it on the view; each of mask, shadow and stroke stays
     * null when the property that enables it has no value.
     */
    private void compat(IOccasioCompatible view) {
        view.apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer root, final IUpdatables updatables) {
                final MaskMode maskMode = mMaskMode.getOptionalValue(updatables);
                // Layout is requested on the view and its parent each time the applier runs, ahead
                // of setting the new compat.
                view.getAsAndroidView().requestLayout();
                view.getAsAndroidView().getParent().requestLayout();

                Mask mask = null;
                // Without a mask mode the mask stays null; a mode matched by none of the cases
                // also leaves it null, as the switch has no default.
                if(maskMode != null) {
                    switch (maskMode) {
                        case Ellipse:
                            mask = new EllipseMask();
                            break;
                        case CornerRadius:
                            // Arguments go in the order top-leading, top-trailing, bottom-leading,
                            // bottom-trailing; each radius is converted from dp to px, and a
                            // missing one becomes 0f.
                            mask = new CornerRadiusMask(nullCheckedFloat(mTopLeadingCornerRadius, updatables),
                                    nullCheckedFloat(mTopTrailingCornerRadius, updatables),
                                    nullCheckedFloat(mBottomLeadingCornerRadius, updatables),
                                    nullCheckedFloat(mBottomTrailingCornerRadius, updatables));
                            break;
                        case Stadium:
                            mask = new StadiumMask();
                            break;
                    }
                }

                Shadow shadow = null;
                final Colour shadowColor = mShadowColour.getOptionalValue(updatables);
                // A shadow exists only when a shadow colour is set; missing offsets or radius
                // default to 0, and present ones are taken with intValue without any dp
                // conversion, unlike the corner radii.
                if (shadowColor != null) {
                    final int color = shadowColor.getArgb();
                    final int horizontalOffset = mShadowHorizontalOffset.getOptionalValue(updatables) != null ? mShadowHorizontalOffset.getOptionalValue(updatables).intValue() : 0;
                    final int verticalOffset = mShadowVerticalOffset.getOptionalValue(updatables) != null ? mShadowVerticalOffset.getOptionalValue(updatables).intValue() : 0;
                    final int radius = mShadowRadius.getOptionalValue(updatables) != null ? mShadowRadius.getOptionalValue(updatables).intValue() : 0;

                    shadow = new Shadow(horizontalOffset, verticalOffset, radius, color);
                }

                Stroke stroke = null;
                final Colour strokeColor = mStrokeColor.getOptionalValue(updatables);
                // Stroke position is read regardless of stroke colour, so it reaches OccasioCompat
                // even when stroke is null.
                final String position = mStrokePosition.getOptionalValue(updatables) != null ? mStrokePosition.getOptionalValue(updatables).getText() : null;

                if (strokeColor != null) {
                    final int color = strokeColor.getArgb();
                    // Width and offset default to 0 when absent and, like the shadow values, are
                    // not converted from dp.
                    final int width = mStrokeWidth.getOptionalValue(updatables) != null ? mStrokeWidth.getOptionalValue(updatables).intValue() : 0;
                    final int offset = mStrokeOffset.getOptionalValue(updatables) != null ? mStrokeOffset.getOptionalValue(updatables).intValue() : 0;

                    stroke = new Stroke(color, width, offset);
                }

                // Any of mask, shadow, stroke and position may be null here.
                final OccasioCompat compat = new OccasioCompat(mask, shadow, stroke, position);
                view.setOccasioCompat(compat);
            }
        });
    }

    /**
     * Returns the property's value converted from dp to px, or 0f when it has no value; the zero
     * fallback is not passed through dpToPx.
     */
    static float nullCheckedFloat(Property<Number> property, IUpdatables updatables) {
        final Number temp = property.getOptionalValue(updatables);

        if (temp != null) {
            return DensityUtils.dpToPx(temp.floatValue());
        } else {
            return 0f;
        }
    }

    /**
     * The order of steps matters: template parent id, child, frame, container setup, compat, then
     * appliers for background, visibility and accessibility. Returns the frame, which wraps the
     * child.
     */
    @Override
    public final FrameLayout<ViewV2Properties> init(final Parent parent, IObjectProperties chainedProperties) {
        // -1 marks "no template parent", so the id is copied only when chained properties exist
        // and carry a real one.
        if (chainedProperties != null && chainedProperties.getTemplateParentId() != -1) {
            this.setTemplateParentId(chainedProperties.getTemplateParentId());
        }

        // The subclass may return null; the frame is still built with a one-element array holding
        // that value.
        Child child = this.initChild(parent);
        final FrameLayout<ViewV2Properties> frameLayout = new FrameLayout<>(parent, this, new View[]{child});
        // The subclass configures the container before compat and any applier is attached.
        this.applyContainer(parent, frameLayout);

        // Both variables point at the child, or at the frame when there is no child, so styling
        // falls back to the container itself.
        final View nonNullContentView = child != null ? child : frameLayout;
        final IOccasioCompatible occasioCompatibleView = child != null ? child : frameLayout;
        this.compat(occasioCompatibleView);

        occasioCompatibleView.apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer root, final IUpdatables updatables) {
                // A background image takes precedence over the colour; when both are set, the
                // colour tints the loaded drawable instead of being applied on its own.
                if (mBackgroundImageProperty.getOptionalValue(updatables) != null) {
                    // Loading is asynchronous through a callback; the drawable is resolved with
                    // the parent context's resources.
                    mBackgroundImageProperty.getOptionalValue(updatables).getImageDescription(updatables).loadDrawable(null, parent.getContext().getResources(), new Request.RequestCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            if (result != null && mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                                // PorterDuff ADD adds the colour's channels to the drawable's
                                // pixels, brightening it rather than replacing it.
                                result.setColorFilter(mBackgroundColorProperty.getOptionalValue(updatables).getArgb(), PorterDuff.Mode.ADD);
                            }
                            // A null result is passed through, which clears the view's background;
                            // cancellation and failure below leave the current background as it
                            // was.
                            nonNullContentView.setBackground(result);
                        }

                        @Override
                        protected void onCancelled() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else if(mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                    // Used only when no background image is set.
                    nonNullContentView.setBackgroundColor(mBackgroundColorProperty.getOptionalValue(updatables).getArgb());
                }
            }
        });

        // Visibility is driven on the frame rather than the child, so the whole wrapped view hides
        // together, and GONE also frees its layout space.
        frameLayout.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer root, IUpdatables updatables) {
                boolean shouldIBeVisible = Property.isTrue(getVisible(), updatables);
                boolean amIAlreadyVisible = frameLayout.getVisibility() == View.VISIBLE;
                // Nothing changes when the current state already matches the property, e.g.
                // visible and should be visible.
                if (shouldIBeVisible == amIAlreadyVisible) {
                    return;
                }
                // Reaching here means the two states differ, so the visibility is flipped: a
                // non-visible frame becomes VISIBLE, a visible one becomes GONE.
                if (!amIAlreadyVisible) {
                    frameLayout.setVisibility(View.VISIBLE);
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            }
        });

        // The content description is set only when a label exists; an absent label leaves whatever
        // description the view already has.
        occasioCompatibleView.apply((root, updatables) -> {
            Text name = mAccessibilityLabel.getOptionalValue(updatables);
            if( name != null ) {
                nonNullContentView.setContentDescription(name.getText());
            }
        });

        return frameLayout;
    }

    /**
     * Builds the content view for this object; null is allowed, in which case init styles the
     * frame itself.
     */
    public abstract Child initChild(Parent parent);

    /**
     * Called once from init after the frame exists, before compat and the appliers are attached.
     */
    public abstract void applyContainer(Parent parent, FrameLayout<ViewV2Properties> container);

    /**
     * Builds every property from the Builder's definitions instead of from a ViewObjectDefinition.
     */
    protected ViewV2Properties(Builder<? extends ViewV2Properties<?>, ?> builder, final VariableScope variableScope) {
        // Same fields as the definition-based constructor, each wrapped around the matching
        // Builder definition with the given scope.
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
     * B is the concrete builder type itself, so subclass builders can return their own type; each
     * definition below uses the same key as the definition-based constructor and null as its first
     * argument.
     */
    public static abstract class Builder<P extends ViewV2Properties, B extends Builder<P, B>> extends IOccasioCompatibleProperties.Builder {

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

        /**
         * Concrete builders create the properties object P for the given variable scope.
         */
        @Override
        public abstract P init(final VariableScope variableScope);

    }

}

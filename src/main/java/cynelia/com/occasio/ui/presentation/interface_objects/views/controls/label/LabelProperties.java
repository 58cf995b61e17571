/*
 * Maps a label's declared properties onto an Android text view. The constructors build fourteen
 * keyed properties under a variable scope, either from a view definition's property map or from a
 * Builder's definitions, then pass them to the base class through register. initBaseView creates
 * the Label and attaches appliers: those bound to one property get its value directly, while the
 * padding, shadow and alignment appliers read several properties together because each ends in a
 * single view call. Most absent values fall back to a default, though some leave the view as it
 * was.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.ui.HorizontalAlignment;
import cynelia.com.occasio.io.types.data.ui.VerticalAlignment;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LabelProperties extends BaseViewV2Properties<Label> {

    /**
     * Keys under which each property is looked up in a definition's property map and named in
     * builder definitions; renaming one changes which declared property is read.
     */
    private static final String TEXT = "text";

    private static final String FONT_SIZE = "font_size";

    private static final String TEXT_COLOR = "text_color";

    private static final String PADDING_LEFT = "padding_left";

    private static final String PADDING_RIGHT = "padding_right";

    private static final String PADDING_TOP = "padding_top";

    private static final String PADDING_BOTTOM = "padding_bottom";

    private static final String HORIZONTAL_ALIGNMENT = "horizontal_alignment";

    private static final String VERTICAL_ALIGNMENT = "vertical_alignment";

    private static final String FONT = "font";

    private static final String SHADOW_COLOR = "text_shadow_color";

    private static final String SHADOW_HORIZONTAL_OFFSET = "text_shadow_horizontal_offset";

    private static final String SHADOW_VERTICAL_OFFSET = "text_shadow_vertical_offset";

    private static final String MAX_LINE_COUNT = "max_line_count";

    /**
     * Each property is resolved in the scope passed to the constructor, and the appliers in
     * initBaseView read it from there.
     */
    private final Property<Text> mText;

    private final Property<Number> mFontSize;

    private final Property<Font> mFont;

    private final Property<Colour> mTextColor;

    private final Property<HorizontalAlignment> mHorizontalAlignment;

    private final Property<VerticalAlignment> mVerticalAlignment;

    private final Property<Number> mPaddingLeft;

    private final Property<Number> mPaddingRight;

    private final Property<Number> mPaddingTop;

    private final Property<Number> mPaddingBottom;

    private final Property<Colour> mShadowColor;

    private final Property<Number> mShadowHorizontalOffset;

    private final Property<Number> mShadowVerticalOffset;

    private final Property<Number> mMaxLineCount;

    /**
     * Reads each property by its key from the definition's property map, using the matching
     * CREATOR to build the typed value.
     */
    public LabelProperties(final ViewObjectDefinition definition, final VariableScope scope) {

        super(definition, scope);
        mText = new Property<Text>(Text.CREATOR, definition.getProperties(), TEXT, scope);
        mFontSize = new Property<Number>(Number.CREATOR, definition.getProperties(), FONT_SIZE, scope);
        mFont = new Property<Font>(Font.CREATOR, definition.getProperties(), FONT, scope);
        mTextColor = new Property<Colour>(Colour.CREATOR, definition.getProperties(), TEXT_COLOR, scope);
        mHorizontalAlignment = new Property<HorizontalAlignment>(HorizontalAlignment.CREATOR, definition.getProperties(), HORIZONTAL_ALIGNMENT, scope);
        mVerticalAlignment = new Property<VerticalAlignment>(VerticalAlignment.CREATOR, definition.getProperties(), VERTICAL_ALIGNMENT, scope);
        mPaddingLeft = new Property<Number>(Number.CREATOR, definition.getProperties(), PADDING_LEFT, scope);
        mPaddingRight = new Property<Number>(Number.CREATOR, definition.getProperties(), PADDING_RIGHT, scope);
        mPaddingTop = new Property<Number>(Number.CREATOR, definition.getProperties(), PADDING_TOP, scope);
        mPaddingBottom = new Property<Number>(Number.CREATOR, definition.getProperties(), PADDING_BOTTOM, scope);
        mShadowColor = new Property<Colour>(Colour.CREATOR, definition.getProperties(), SHADOW_COLOR, scope);
        mShadowHorizontalOffset = new Property<Number>(Number.CREATOR, definition.getProperties(), SHADOW_HORIZONTAL_OFFSET, scope);
        mShadowVerticalOffset = new Property<Number>(Number.CREATOR, definition.getProperties(), SHADOW_VERTICAL_OFFSET, scope);
        mMaxLineCount = new Property<Number>(Number.CREATOR, definition.getProperties(), MAX_LINE_COUNT, scope);

        // Hands the properties to the base class; the list order is not the order in which
        // appliers run, since appliers are attached in initBaseView.
        register(mText, mFontSize, mTextColor, mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom, mHorizontalAlignment, mVerticalAlignment,
            mFont, mShadowColor, mShadowHorizontalOffset, mShadowVerticalOffset);
    }

    /**
     * An absent number counts as 0.
     */
    private static int intOrZero(final Property<Number> property, final IUpdatables updates) {
        final Number value = property.getOptionalValue(updates);
        return value != null ? value.intValue() : 0;
    }

    @Override
    public Label initBaseView(final Parent parent) {

        // The Label is given this object, and every applier below captures textView, so each
        // applier writes to this one instance.
        final Label textView = new Label(parent, this);

        // With a line limit from the max line applier, text that does not fit is cut at the end
        // and shown with a trailing ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Text
        textView.apply(new SingleApplier<Text>() {
            @Override
            public void apply(final Text text) {

                // A null text sets an empty string, so text removed from the properties clears the
                // view instead of keeping the old text.
                textView.setText(text != null ? text.getText() : "");
            }
        }, mText);

        // Padding Left, Right, Top, Bottom
        textView.apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer container, final IUpdatables updates) {

                // All four paddings are read together because setPadding takes all sides at once;
                // the argument order is left, top, right, bottom. Each value goes through
                // DensityUtils.dpToPx because setPadding takes pixels, e.g. left 8 with the rest
                // absent gives setPadding(dpToPx(8), dpToPx(0), dpToPx(0), dpToPx(0)).
                textView.setPadding(DensityUtils.dpToPx(intOrZero(mPaddingLeft, updates)),
                    DensityUtils.dpToPx(intOrZero(mPaddingTop, updates)),
                    DensityUtils.dpToPx(intOrZero(mPaddingRight, updates)),
                    DensityUtils.dpToPx(intOrZero(mPaddingBottom, updates)));
            }
        });

        // Text color
        textView.apply(new SingleApplier<Colour>() {
            @Override
            public void apply(final Colour textColor) {

                // A missing colour resets the text to black rather than keeping whatever colour
                // was applied before.
                if (textColor != null) {
                    textView.setTextColor(textColor.getArgb());
                } else {
                    textView.setTextColor(Color.BLACK);
                }
            }
        }, mTextColor);

        // Font
        textView.apply(new SingleApplier<Font>() {
            @Override
            public void apply(final Font font) {

                // Unlike text colour there is no fallback: a null font, or a font whose typeface
                // is null, makes no call, so the typeface already on the view stays.
                if (font != null) {
                    Typeface tf = font.getTypeface();
                    if (tf != null) {
                        textView.setTypeface(tf);
                    }
                }
            }
        }, mFont);

        // Font size
        textView.apply(new SingleApplier<Number>() {
            @Override
            public void apply(final Number fontSize) {

                // Null maps to 0, and any size of 0 or below is skipped, keeping the current size;
                // setTextSize(float) treats a value such as 14 as scaled pixels.
                float size = fontSize != null ? fontSize.floatValue() : 0;
                if (size > 0) {
                    textView.setTextSize(size);
                }
            }
        }, mFontSize);

        // Shadow
        textView.apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer container, final IUpdatables updates) {

                // A shadow is drawn only when a colour is set; with no colour nothing is called,
                // so any shadow layer already on the view is kept.
                Colour color = mShadowColor.getOptionalValue(updates);
                if (color != null) {
                    Number horizontalOffset = mShadowHorizontalOffset.getOptionalValue(updates);
                    Number verticalOffset = mShadowVerticalOffset.getOptionalValue(updates);
                    // The blur radius is fixed at 2 and missing offsets count as 0. The offsets
                    // reach setShadowLayer without DensityUtils, so they are in pixels, unlike the
                    // padding: colour set with horizontal 3 and vertical absent gives
                    // setShadowLayer(2, 3, 0, argb).
                    textView.setShadowLayer(2, horizontalOffset != null ? horizontalOffset.floatValue() : 0, verticalOffset != null ? verticalOffset.floatValue() : 0, color.getArgb());
                }
            }
        });

        // Text view alignment
        textView.apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer container, final IUpdatables updates) {

                HorizontalAlignment horizontal = mHorizontalAlignment.getOptionalValue(updates);
                VerticalAlignment vertical = mVerticalAlignment.getOptionalValue(updates);
                // Each absent alignment contributes 0, so with both absent setGravity receives 0.
                int horizontalGravity = horizontal != null ? horizontal.getCode() : 0;
                int verticalGravity = vertical != null ? vertical.getGravity() : 0;
                // The two codes are combined with bitwise OR into the single gravity value that
                // setGravity takes.
                textView.setGravity(horizontalGravity | verticalGravity);
            }
        });

        // Max Line Count
        textView.apply(new SingleApplier<Number>() {
            @Override
            public void apply(final Number maxLineCount) {

                // A null count or a count of 0 both mean no limit, passed as Integer.MAX_VALUE;
                // any other value, e.g. 3, is passed as it is, and text past the third line is
                // ellipsized at the end.
                if (maxLineCount != null && maxLineCount.intValue() != 0) {
                    textView.setMaxLines(maxLineCount.intValue());
                } else {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
            }
        }, mMaxLineCount);

        // Line spacing
        textView.apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer container, final IUpdatables updates) {

                // The spacing depends on no property: lines get no extra pixels added and are
                // spaced at 1.2 times the normal line height, so every run of this applier sets
                // the same values.
                textView.setLineSpacing(0f, 1.2f);
            }
        });

        return textView;
    }

    /**
     * Wraps each builder definition in a Property under the given scope; a definition left unset
     * by the builder carries a null value, so that property starts absent and its applier uses its
     * fallback.
     */
    public LabelProperties(final Builder builder, final VariableScope scope) {

        super(builder, scope);

        mText = new Property<Text>(builder.text, scope);
        mFontSize = new Property<Number>(builder.fontSize, scope);
        mFont = new Property<Font>(builder.font, scope);
        mTextColor = new Property<Colour>(builder.textColor, scope);
        mHorizontalAlignment = new Property<HorizontalAlignment>(builder.horizontalAlignment, scope);
        mVerticalAlignment = new Property<VerticalAlignment>(builder.verticalAlignment, scope);
        mPaddingLeft = new Property<Number>(builder.paddingLeft, scope);
        mPaddingRight = new Property<Number>(builder.paddingRight, scope);
        mPaddingTop = new Property<Number>(builder.paddingTop, scope);
        mPaddingBottom = new Property<Number>(builder.paddingBottom, scope);
        mShadowColor = new Property<Colour>(builder.shadowColor, scope);
        mShadowHorizontalOffset = new Property<Number>(builder.shadowHorizontalOffset, scope);
        mShadowVerticalOffset = new Property<Number>(builder.shadowVerticalOffset, scope);
        mMaxLineCount = new Property<Number>(builder.maxLineCount, scope);

        register(mText, mFontSize, mTextColor, mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom, mHorizontalAlignment, mVerticalAlignment,
            mFont, mShadowColor, mShadowHorizontalOffset, mShadowVerticalOffset);
    }

    /**
     * Collects label property values in code as an alternative to a parsed view definition; init
     * turns them into a LabelProperties.
     */
    public static class Builder extends BaseViewV2Properties.Builder<LabelProperties, Builder> {

        /**
         * Every field starts as a definition with a null value under its key, so a setter that is
         * never called leaves that property absent.
         */
        private PropertyDefinition<Text> text = new PropertyDefinition<Text>(null, TEXT);

        private PropertyDefinition<Number> fontSize = new PropertyDefinition<Number>(null, FONT_SIZE);

        private PropertyDefinition<Font> font = new PropertyDefinition<Font>(null, FONT);

        private PropertyDefinition<Colour> textColor = new PropertyDefinition<Colour>(null, TEXT_COLOR);

        private PropertyDefinition<HorizontalAlignment> horizontalAlignment = new PropertyDefinition<HorizontalAlignment>(null, HORIZONTAL_ALIGNMENT);

        private PropertyDefinition<VerticalAlignment> verticalAlignment = new PropertyDefinition<VerticalAlignment>(null, VERTICAL_ALIGNMENT);

        private PropertyDefinition<Number> paddingLeft = new PropertyDefinition<Number>(null, PADDING_LEFT);

        private PropertyDefinition<Number> paddingRight = new PropertyDefinition<Number>(null, PADDING_RIGHT);

        private PropertyDefinition<Number> paddingTop = new PropertyDefinition<Number>(null, PADDING_TOP);

        private PropertyDefinition<Number> paddingBottom = new PropertyDefinition<Number>(null, PADDING_BOTTOM);

        private PropertyDefinition<Colour> shadowColor = new PropertyDefinition<Colour>(null, SHADOW_COLOR);

        private PropertyDefinition<Number> shadowHorizontalOffset = new PropertyDefinition<Number>(null, SHADOW_HORIZONTAL_OFFSET);

        private PropertyDefinition<Number> shadowVerticalOffset = new PropertyDefinition<Number>(null, SHADOW_VERTICAL_OFFSET);

        private PropertyDefinition<Number> maxLineCount = new PropertyDefinition<Number>(null, MAX_LINE_COUNT);

        /**
         * Each setter replaces the whole definition rather than changing it, so calling a setter
         * twice keeps only the last value.
         */
        public Builder setFont(final Font font) {

            this.font = new PropertyDefinition<Font>(font, FONT);
            return this;
        }

        /**
         * The int is boxed and wrapped in a Number; the font size applier skips values of 0 or
         * below.
         */
        public Builder setFontSize(final int fontSize) {

            this.fontSize = new PropertyDefinition<Number>(new Number(Integer.valueOf(fontSize)), FONT_SIZE);
            return this;
        }

        public Builder setHorizontalAlignment(final HorizontalAlignment horizontalAlignment) {

            this.horizontalAlignment = new PropertyDefinition<HorizontalAlignment>(horizontalAlignment, HORIZONTAL_ALIGNMENT);
            return this;
        }

        /**
         * Padding values are in dp, since the padding applier converts them with
         * DensityUtils.dpToPx.
         */
        public Builder setPaddingBottom(final int paddingBottom) {

            this.paddingBottom = new PropertyDefinition<Number>(new Number(Integer.valueOf(paddingBottom)), PADDING_BOTTOM);
            return this;
        }

        public Builder setPaddingLeft(final int paddingLeft) {

            this.paddingLeft = new PropertyDefinition<Number>(new Number(Integer.valueOf(paddingLeft)), PADDING_LEFT);
            return this;
        }

        public Builder setPaddingRight(final int paddingRight) {

            this.paddingRight = new PropertyDefinition<Number>(new Number(Integer.valueOf(paddingRight)), PADDING_RIGHT);
            return this;
        }

        public Builder setPaddingTop(final int paddingTop) {

            this.paddingTop = new PropertyDefinition<Number>(new Number(Integer.valueOf(paddingTop)), PADDING_TOP);
            return this;
        }

        /**
         * Takes a packed int colour and wraps it in a Colour; the shadow applier passes its
         * getArgb value to setShadowLayer.
         */
        public Builder setShadowColor(final int shadowColor) {

            this.shadowColor = new PropertyDefinition<Colour>(new Colour(shadowColor), SHADOW_COLOR);
            return this;
        }

        /**
         * Shadow offsets are passed to setShadowLayer as floats without conversion, so they are in
         * pixels.
         */
        public Builder setShadowHorizontalOffset(final int shadowHorizontalOffset) {

            this.shadowHorizontalOffset = new PropertyDefinition<Number>(new Number(Integer.valueOf(shadowHorizontalOffset)), SHADOW_HORIZONTAL_OFFSET);
            return this;
        }

        public Builder setShadowVerticalOffset(final int shadowVerticalOffset) {

            this.shadowVerticalOffset = new PropertyDefinition<Number>(new Number(Integer.valueOf(shadowVerticalOffset)), SHADOW_VERTICAL_OFFSET);
            return this;
        }

        /**
         * Wraps a fixed string as the label's text.
         */
        public Builder setText(final String text) {

            this.text = new PropertyDefinition<Text>(new Text(text), TEXT);
            return this;
        }

        /**
         * Builds the text from a Node through Text.CREATOR rather than from a fixed string.
         */
        public Builder setText(final Node text) {

            this.text = new PropertyDefinition<Text>(Text.CREATOR, text, TEXT);
            return this;
        }

        /**
         * A packed int colour; with no call here the text colour applier falls back to black.
         */
        public Builder setTextColor(final int textColor) {

            this.textColor = new PropertyDefinition<Colour>(new Colour(textColor), TEXT_COLOR);
            return this;
        }

        public Builder setVerticalAlignment(final VerticalAlignment verticalAlignment) {

            this.verticalAlignment = new PropertyDefinition<VerticalAlignment>(verticalAlignment, VERTICAL_ALIGNMENT);
            return this;
        }

        /**
         * Lets the setters inherited from the base builder return this subtype, so base and label
         * setters can be chained in one expression.
         */
        @Override
        protected Builder returnThis() {

            return this;
        }

        @Override
        public LabelProperties init(final VariableScope scope) {

            return new LabelProperties(this, scope);
        }
    }
}

/*
 * Holds the settings of a collection view as Property objects: grid layout, gaps, anchors,
 * scrolling, page indicator and autoscroll. It also holds the view's child groups and its header
 * and footer. Instances come from two paths. The package-private constructor reads each setting by
 * its string key from a ViewObjectDefinition. The nested Builder collects PropertyDefinition
 * values in code, and its init method hands them to a private constructor. Both paths resolve
 * every setting against one VariableScope. initBaseView then creates the CollectionView for this
 * object, and scrollToTop calls notifyUpdate on the UpdateManager reached through mScrollToTop.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.Anchor;
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.io.types.data.ui.ColumnCountMode;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.io.types.data.ui.ColumnGapMode;
import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode;
import cynelia.com.occasio.io.types.data.ui.ColumnSizePriority;
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle;
import cynelia.com.occasio.io.types.data.ui.RowGapMode;
import cynelia.com.occasio.io.types.data.ui.RowSizeMode;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.ObjectConstructor.IDefined;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Every public setting is a final field assigned once in one of the two constructors, so a
 * maintainer adding a setting must assign it in both. Implementing Scroll.Scrollable is what ties
 * this class to scrollToTop below.
 */
public class CollectionViewProperties extends BaseViewProperties<CollectionView> implements Scroll.Scrollable
{
    /**
     * Builds the properties in code rather than from a parsed definition. Each setting starts as a
     * PropertyDefinition with a null value and its key, so init always has a keyed definition to
     * wrap even when a setter was never called. Each setter replaces the whole definition instead
     * of changing it, and returns the builder so calls can be chained.
     */
    public static class Builder extends BaseViewProperties.Builder<CollectionViewProperties, Builder>
    {
        /**
         * The key constants used in these initialisers are declared further down the outer class,
         * but they are static, so they already exist when a Builder is created.
         */
        private PropertyDefinition<ColumnDirection> mColumnDirection = new PropertyDefinition<>(null, COLUMN_DIRECTION);
        private PropertyDefinition<ColumnSizePriority> mColumnSizePriority = new PropertyDefinition<>(null, COLUMN_SIZE_PRIORITY);
        private PropertyDefinition<ColumnSizeMode> mColumnSizeMode = new PropertyDefinition<>(null, COLUMN_SIZE_MODE);
        private PropertyDefinition<Number> mColumnSize = new PropertyDefinition<>(null, COLUMN_SIZE);
        private PropertyDefinition<RowSizeMode> mRowSizeMode = new PropertyDefinition<>(null, ROW_SIZE_MODE);
        private PropertyDefinition<Number> mRowSize = new PropertyDefinition<>(null, ROW_SIZE);
        private PropertyDefinition<Number> mRowSizeRatio = new PropertyDefinition<>(null, ROW_SIZE_RATIO);
        private PropertyDefinition<Number> mRowCount = new PropertyDefinition<>(null, ROW_COUNT);
        private PropertyDefinition<ColumnCountMode> mColumnCountMode = new PropertyDefinition<>(null, COLUMN_COUNT_MODE);
        private PropertyDefinition<Number> mColumnCount = new PropertyDefinition<>(null, COLUMN_COUNT);
        private PropertyDefinition<ColumnGapMode> mColumnGapMode = new PropertyDefinition<>(null, COLUMN_GAP_MODE);
        private PropertyDefinition<Number> mColumnGapSize = new PropertyDefinition<>(null, COLUMN_GAP_SIZE);
        private PropertyDefinition<Number> mColumnGapRatio = new PropertyDefinition<>(null, COLUMN_GAP_RATIO);
        private PropertyDefinition<Anchor> mColumnAnchor = new PropertyDefinition<>(null, COLUMN_ANCHOR);
        private PropertyDefinition<Anchor> mRowAnchor = new PropertyDefinition<>(null, ROW_ANCHOR);
        private PropertyDefinition<RowGapMode> mRowGapMode = new PropertyDefinition<>(null, ROW_GAP_MODE);
        private PropertyDefinition<Number> mRowGapSize = new PropertyDefinition<>(null, ROW_GAP_SIZE);
        private PropertyDefinition<Number> mRowGapRatio = new PropertyDefinition<>(null, ROW_GAP_RATIO);
        private PropertyDefinition<Bool> mColumnOuterGaps = new PropertyDefinition<>(null, COLUMN_OUTER_GAPS);
        private PropertyDefinition<Bool> mRowOuterGaps = new PropertyDefinition<>(null, ROW_OUTER_GAPS);
        private PropertyDefinition<CollectionScrollMode> mScrollMode = new PropertyDefinition<>(null, SCROLL_MODE);
        private PropertyDefinition<Bool> mScrollIndicatorVisbility = new PropertyDefinition<>(null, SCROLL_INDICATOR_VISIBLE);
        private PropertyDefinition<PageIndicatorStyle> mPageIndicatorStyle = new PropertyDefinition<>(null, PAGE_INDICATOR_STYLE);
        private PropertyDefinition<Colour> mPageIndicatorColour = new PropertyDefinition<>(null, PAGE_INDICATOR_COLOR);
        private PropertyDefinition<Colour> mPageIndicatorUnselectedColour = new PropertyDefinition<>(null, PAGE_INDICATOR_UNSELECTED_COLOR);
        private PropertyDefinition<Bool> mAutoscollEnabled = new PropertyDefinition<>(null, AUTOSCROLL_ENABLED);
        private PropertyDefinition<Number> mAutoscrollDuration = new PropertyDefinition<>(null, AUTOSCROLL_DURATION);
        private PropertyDefinition<Number> mAutoscrollDelay = new PropertyDefinition<>(null, AUTOSCROLL_DELAY);
        private PropertyDefinition<Bool> mInfiniteScroll = new PropertyDefinition<>(null, INFINITE_SCROLL);
        /**
         * Unlike the property fields, the children, header and footer start as null. The private
         * constructor calls construct or init on them without a null check, so setChildren,
         * setHeaderDefinition and setFooterDefinition must all be called before init.
         */
        private ReplicatableCollectionProperties<CollectionViewGroupProperties> mChildren = null;
        /**
         * Header and footer are kept as unresolved IDefined definitions. They become
         * IOccasioCompatibleProperties only when init passes them a scope.
         */
        private IDefined<? extends IOccasioCompatibleProperties<?>> mHeaderDefinition = null, mFooterDefinition = null;

        /**
         * Wraps the flag with the AUTOSCROLL_ENABLED key. Passing null produces the same
         * definition as the field's default.
         */
        public Builder setAutoscollEnabled(Bool pAutoscollEnabled) {
            mAutoscollEnabled = new PropertyDefinition<>(pAutoscollEnabled, AUTOSCROLL_ENABLED);
            return this;
        }

        /**
         * Pairs the delay value with the AUTOSCROLL_DELAY key, replacing the null-valued default
         * set when the Builder was created.
         */
        public Builder setAutoscrollDelay(Number pAutoscrollDelay) {
            mAutoscrollDelay = new PropertyDefinition<>(pAutoscrollDelay, AUTOSCROLL_DELAY);
            return this;
        }

        /**
         * Same pattern for the duration under AUTOSCROLL_DURATION. Only the value changes between
         * the default and a set definition; the key stays fixed.
         */
        public Builder setAutoscrollDuration(Number pAutoscrollDuration) {
            mAutoscrollDuration = new PropertyDefinition<>(pAutoscrollDuration, AUTOSCROLL_DURATION);
            return this;
        }

        /**
         * Stores the child collection definition as given. It is only turned into a
         * ReplicatableCollection, by construct with the scope, when init runs.
         */
        public Builder setChildren(ReplicatableCollectionProperties<CollectionViewGroupProperties> pChildren) {
            mChildren = pChildren;
            return this;
        }

        public Builder setColumnAnchor(Anchor pColumnAnchor) {
            mColumnAnchor = new PropertyDefinition<>(pColumnAnchor, COLUMN_ANCHOR);
            return this;
        }

        /**
         * The count and its mode are separate settings, set by setColumnCount and
         * setColumnCountMode. This setter replaces only the number.
         */
        public Builder setColumnCount(Number pColumnCount) {
            mColumnCount = new PropertyDefinition<>(pColumnCount, COLUMN_COUNT);
            return this;
        }

        public Builder setColumnCountMode(ColumnCountMode pColumnCountMode) {
            mColumnCountMode = new PropertyDefinition<>(pColumnCountMode, COLUMN_COUNT_MODE);
            return this;
        }

        public Builder setColumnDirection(ColumnDirection pColumnDirection) {
            mColumnDirection = new PropertyDefinition<>(pColumnDirection, COLUMN_DIRECTION);
            return this;
        }

        public Builder setColumnGapMode(ColumnGapMode pColumnGapMode) {
            mColumnGapMode = new PropertyDefinition<>(pColumnGapMode, COLUMN_GAP_MODE);
            return this;
        }

        public Builder setColumnGapRatio(Number pColumnGapRatio) {
            mColumnGapRatio = new PropertyDefinition<>(pColumnGapRatio, COLUMN_GAP_RATIO);
            return this;
        }

        public Builder setColumnGapSize(Number pColumnGapSize) {
            mColumnGapSize = new PropertyDefinition<>(pColumnGapSize, COLUMN_GAP_SIZE);
            return this;
        }

        public Builder setColumnOuterGaps(Bool pColumnOuterGaps) {
            mColumnOuterGaps = new PropertyDefinition<>(pColumnOuterGaps, COLUMN_OUTER_GAPS);
            return this;
        }

        public Builder setColumnSize(Number pColumnSize) {
            mColumnSize = new PropertyDefinition<>(pColumnSize, COLUMN_SIZE);
            return this;
        }

        public Builder setColumnSizeMode(ColumnSizeMode pColumnSizeMode) {
            mColumnSizeMode = new PropertyDefinition<>(pColumnSizeMode, COLUMN_SIZE_MODE);
            return this;
        }

        public Builder setColumnSizePriority(ColumnSizePriority pColumnSizePriority) {
            mColumnSizePriority = new PropertyDefinition<>(pColumnSizePriority, COLUMN_SIZE_PRIORITY);
            return this;
        }

        /**
         * Stores the footer definition unresolved. The private constructor calls init on it with
         * the same scope as the rest of the properties.
         */
        public Builder setFooterDefinition(IDefined<? extends IOccasioCompatibleProperties<?>> pFooterDefinition) {
            mFooterDefinition = pFooterDefinition;
            return this;
        }

        /**
         * Stores the header definition unresolved, mirroring setFooterDefinition. A later call
         * simply overwrites the earlier one.
         */
        public Builder setHeaderDefinition(IDefined<? extends IOccasioCompatibleProperties<?>> pHeaderDefinition) {
            mHeaderDefinition = pHeaderDefinition;
            return this;
        }

        public Builder setInfiniteScroll(Bool pInfiniteScroll) {
            mInfiniteScroll = new PropertyDefinition<>(pInfiniteScroll, INFINITE_SCROLL);
            return this;
        }

        public Builder setPageIndicatorColour(Colour pPageIndicatorColour) {
            mPageIndicatorColour = new PropertyDefinition<>(pPageIndicatorColour, PAGE_INDICATOR_COLOR);
            return this;
        }

        public Builder setPageIndicatorStyle(PageIndicatorStyle pPageIndicatorStyle) {
            mPageIndicatorStyle = new PropertyDefinition<>(pPageIndicatorStyle, PAGE_INDICATOR_STYLE);
            return this;
        }

        public Builder setPageIndicatorUnselectedColour(Colour pPageIndicatorUnselectedColour) {
            mPageIndicatorUnselectedColour = new PropertyDefinition<>(pPageIndicatorUnselectedColour, PAGE_INDICATOR_UNSELECTED_COLOR);
            return this;
        }

        public Builder setRowAnchor(Anchor pRowAnchor) {
            mRowAnchor = new PropertyDefinition<>(pRowAnchor, ROW_ANCHOR);
            return this;
        }

        public Builder setRowCount(Number pRowCount) {
            mRowCount = new PropertyDefinition<>(pRowCount, ROW_COUNT);
            return this;
        }

        public Builder setRowGapMode(RowGapMode pRowGapMode) {
            mRowGapMode = new PropertyDefinition<>(pRowGapMode, ROW_GAP_MODE);
            return this;
        }

        public Builder setRowGapRatio(Number pRowGapRatio) {
            mRowGapRatio = new PropertyDefinition<>(pRowGapRatio, ROW_GAP_RATIO);
            return this;
        }

        public Builder setRowGapSize(Number pRowGapSize) {
            mRowGapSize = new PropertyDefinition<>(pRowGapSize, ROW_GAP_SIZE);
            return this;
        }

        public Builder setRowOuterGaps(Bool pRowOuterGaps) {
            mRowOuterGaps = new PropertyDefinition<>(pRowOuterGaps, ROW_OUTER_GAPS);
            return this;
        }

        public Builder setRowSize(Number pRowSize) {
            mRowSize = new PropertyDefinition<>(pRowSize, ROW_SIZE);
            return this;
        }

        public Builder setRowSizeMode(RowSizeMode pRowSizeMode) {
            mRowSizeMode = new PropertyDefinition<>(pRowSizeMode, ROW_SIZE_MODE);
            return this;
        }

        public Builder setRowSizeRatio(Number pRowSizeRatio) {
            mRowSizeRatio = new PropertyDefinition<>(pRowSizeRatio, ROW_SIZE_RATIO);
            return this;
        }

        /**
         * The method and field names are spelled "Visbility", while the key is
         * SCROLL_INDICATOR_VISIBLE. Callers must use the names as spelled.
         */
        public Builder setScrollIndicatorVisbility(Bool pScrollIndicatorVisbility) {
            mScrollIndicatorVisbility = new PropertyDefinition<>(pScrollIndicatorVisbility, SCROLL_INDICATOR_VISIBLE);
            return this;
        }

        public Builder setScrollMode(CollectionScrollMode pScrollMode) {
            mScrollMode = new PropertyDefinition<>(pScrollMode, SCROLL_MODE);
            return this;
        }

        /**
         * Creates the properties object bound to pScope. The private constructor only reads the
         * builder's fields and never resets them, so each call builds a fresh set of Property
         * objects from the same definitions.
         */
        @Override
        public CollectionViewProperties init(VariableScope pScope) {
            return new CollectionViewProperties(this, pScope);
        }

        /**
         * Returns this typed as Builder, the self type named in the base builder's second type
         * argument. This lets setters inherited from BaseViewProperties.Builder return this
         * subclass for further chaining.
         */
        @Override
        protected Builder returnThis() {
            return this;
        }
    }

    /**
     * Each Property is created once per instance, from either a keyed definition lookup or a
     * builder definition, and is bound to the scope passed to the constructor.
     */
    public final Property<ColumnDirection> mColumnDirection;
    public final Property<ColumnSizePriority> mColumnSizePriority;
    public final Property<ColumnSizeMode> mColumnSizeMode;
    public final Property<Number> mColumnSize;
    public final Property<RowSizeMode> mRowSizeMode;
    public final Property<Number> mRowSize;
    public final Property<Number> mRowSizeRatio;
    public final Property<Number> mRowCount;
    public final Property<ColumnCountMode> mColumnCountMode;
    public final Property<Number> mColumnCount;
    public final Property<ColumnGapMode> mColumnGapMode;
    public final Property<Number> mColumnGapSize;
    public final Property<Number> mColumnGapRatio;
    public final Property<Anchor> mColumnAnchor, mRowAnchor;
    public final Property<RowGapMode> mRowGapMode;
    public final Property<Number> mRowGapSize;
    public final Property<Number> mRowGapRatio;
    public final Property<Bool> mColumnOuterGaps, mRowOuterGaps;
    public final Property<CollectionScrollMode> mScrollMode;
    public final Property<Bool> mScrollIndicatorVisbility;
    public final Property<PageIndicatorStyle> mPageIndicatorStyle;
    public final Property<Colour> mPageIndicatorColour, mPageIndicatorUnselectedColour;
    public final Property<Bool> mAutoscollEnabled;
    public final Property<Number> mAutoscrollDuration;
    public final Property<Number> mAutoscrollDelay;
    public final Property<Bool> mInfiniteScroll;
    /**
     * Package-private carrier for scroll-to-top notifications. scrollToTop only ever calls
     * notifyUpdate on the UpdateManager it returns.
     */
    final UpdatingType mScrollToTop;
    /**
     * Child groups, built per scope from either the definition's untagged children or the
     * builder's collection definition.
     */
    public final ReplicatableCollection<CollectionViewGroupProperties> mChildren;
    /**
     * Both are resolved against the same scope as the other properties: by tag lookup in the
     * definition path, or by init in the builder path.
     */
    public final IOccasioCompatibleProperties<?> mHeaderDefinition, mFooterDefinition;

    /**
     * The keys are shared by both construction paths. The definition path looks each one up in
     * getProperties, and the builder pairs each one with its value, so renaming a key changes what
     * both paths read.
     */
    private static final String COLUMN_DIRECTION = "column_direction";
    private static final String COLUMN_SIZE_PRIORITY = "column_size_priority";
    private static final String COLUMN_SIZE_MODE = "column_size_mode";
    private static final String COLUMN_SIZE = "column_size";
    private static final String ROW_SIZE_MODE = "row_size_mode";
    private static final String ROW_SIZE = "row_size";
    private static final String ROW_SIZE_RATIO = "row_size_ratio";
    private static final String ROW_COUNT = "row_count";
    private static final String COLUMN_COUNT_MODE = "column_count_mode";
    private static final String COLUMN_COUNT = "column_count";
    private static final String COLUMN_GAP_MODE = "column_gap_mode";
    private static final String COLUMN_GAP_SIZE = "column_gap_size";
    private static final String COLUMN_GAP_RATIO = "column_gap_ratio";
    private static final String COLUMN_ANCHOR = "column_anchor";
    private static final String ROW_ANCHOR = "row_anchor";
    private static final String ROW_GAP_MODE = "row_gap_mode";
    private static final String ROW_GAP_SIZE = "row_gap_size";
    private static final String ROW_GAP_RATIO = "row_gap_ratio";
    private static final String COLUMN_OUTER_GAPS = "column_outer_gaps";
    private static final String ROW_OUTER_GAPS = "row_outer_gaps";
    private static final String SCROLL_MODE = "scroll_mode";
    private static final String SCROLL_INDICATOR_VISIBLE = "scroll_indicator_visible";
    private static final String PAGE_INDICATOR_STYLE = "page_indicator_style";
    private static final String PAGE_INDICATOR_COLOR = "page_indicator_color";
    private static final String PAGE_INDICATOR_UNSELECTED_COLOR = "page_indicator_unselected_color";
    private static final String AUTOSCROLL_ENABLED = "autoscroll_enabled";
    private static final String AUTOSCROLL_DURATION = "autoscroll_duration";
    private static final String AUTOSCROLL_DELAY = "autoscroll_delay";
    private static final String INFINITE_SCROLL = "infinite_scroll";

    /**
     * Reads the view from a parsed definition. super runs first so the base view settings are
     * resolved before the collection-specific ones.
     */
    CollectionViewProperties(ViewObjectDefinition pDefinition, VariableScope pScope)
    {
        super(pDefinition, pScope);

        // Each Property receives the type's CREATOR, the definition's property set and the key.
        // The Property is responsible for finding and building the value under that key within
        // pScope.
        mColumnDirection = new Property<>(ColumnDirection.CREATOR, pDefinition.getProperties(), COLUMN_DIRECTION, pScope);
        mColumnSizePriority = new Property<>(ColumnSizePriority.CREATOR, pDefinition.getProperties(), COLUMN_SIZE_PRIORITY, pScope);
        mColumnSizeMode = new Property<>(ColumnSizeMode.CREATOR, pDefinition.getProperties(), COLUMN_SIZE_MODE, pScope);
        // Size, count, gap and ratio settings all use Number.CREATOR, so they differ only by key.
        // Swapping two keys here would silently swap the settings.
        mColumnSize = new Property<>(Number.CREATOR, pDefinition.getProperties(), COLUMN_SIZE, pScope);
        mRowSizeMode = new Property<>(RowSizeMode.CREATOR, pDefinition.getProperties(), ROW_SIZE_MODE, pScope);
        mRowSize = new Property<>(Number.CREATOR, pDefinition.getProperties(), ROW_SIZE, pScope);
        mRowSizeRatio = new Property<>(Number.CREATOR, pDefinition.getProperties(), ROW_SIZE_RATIO, pScope);
        mRowCount = new Property<>(Number.CREATOR, pDefinition.getProperties(), ROW_COUNT, pScope);
        mColumnCountMode = new Property<>(ColumnCountMode.CREATOR, pDefinition.getProperties(), COLUMN_COUNT_MODE, pScope);
        mColumnCount = new Property<>(Number.CREATOR, pDefinition.getProperties(), COLUMN_COUNT, pScope);
        mColumnGapMode = new Property<>(ColumnGapMode.CREATOR, pDefinition.getProperties(), COLUMN_GAP_MODE, pScope);
        mColumnGapSize = new Property<>(Number.CREATOR, pDefinition.getProperties(), COLUMN_GAP_SIZE, pScope);
        mColumnGapRatio = new Property<>(Number.CREATOR, pDefinition.getProperties(), COLUMN_GAP_RATIO, pScope);
        mColumnAnchor = new Property<>(Anchor.CREATOR, pDefinition.getProperties(), COLUMN_ANCHOR, pScope);
        mRowAnchor = new Property<>(Anchor.CREATOR, pDefinition.getProperties(), ROW_ANCHOR, pScope);
        mRowGapMode = new Property<>(RowGapMode.CREATOR, pDefinition.getProperties(), ROW_GAP_MODE, pScope);
        mRowGapSize = new Property<>(Number.CREATOR, pDefinition.getProperties(), ROW_GAP_SIZE, pScope);
        mRowGapRatio = new Property<>(Number.CREATOR, pDefinition.getProperties(), ROW_GAP_RATIO, pScope);
        // Boolean settings such as the outer gaps, scroll indicator, autoscroll and infinite
        // scroll use Bool.CREATOR.
        mColumnOuterGaps = new Property<>(Bool.CREATOR, pDefinition.getProperties(), COLUMN_OUTER_GAPS, pScope);
        mRowOuterGaps = new Property<>(Bool.CREATOR, pDefinition.getProperties(), ROW_OUTER_GAPS, pScope);
        mScrollMode = new Property<>(CollectionScrollMode.CREATOR, pDefinition.getProperties(), SCROLL_MODE, pScope);
        mScrollIndicatorVisbility = new Property<>(Bool.CREATOR, pDefinition.getProperties(), SCROLL_INDICATOR_VISIBLE, pScope);
        mPageIndicatorStyle = new Property<>(PageIndicatorStyle.CREATOR, pDefinition.getProperties(), PAGE_INDICATOR_STYLE, pScope);
        // The keys spell "COLOR", while the field names use "Colour". Both colours are built with
        // Colour.CREATOR.
        mPageIndicatorColour = new Property<>(Colour.CREATOR, pDefinition.getProperties(), PAGE_INDICATOR_COLOR, pScope);
        mPageIndicatorUnselectedColour = new Property<>(Colour.CREATOR, pDefinition.getProperties(), PAGE_INDICATOR_UNSELECTED_COLOR, pScope);
        mAutoscollEnabled = new Property<>(Bool.CREATOR, pDefinition.getProperties(), AUTOSCROLL_ENABLED, pScope);
        mAutoscrollDuration = new Property<>(Number.CREATOR, pDefinition.getProperties(), AUTOSCROLL_DURATION, pScope);
        mAutoscrollDelay = new Property<>(Number.CREATOR, pDefinition.getProperties(), AUTOSCROLL_DELAY, pScope);
        mInfiniteScroll = new Property<>(Bool.CREATOR, pDefinition.getProperties(), INFINITE_SCROLL, pScope);
        // The anonymous UpdatingType creates its UpdateManager once, as a field. Every
        // getUpdateManager call therefore returns the same manager, and each scrollToTop call
        // notifies that one instance.
        mScrollToTop = new UpdatingType() {
            private final UpdateManager updateManager = new UpdateManager();
            @Override
            public UpdateManager getUpdateManager() { return this.updateManager; }
        };

        // The cast to String picks the getChildren overload that takes a String and passes null to
        // it. The result is wrapped in ReplicatableCollectionProperties and then built into a
        // ReplicatableCollection bound to pScope.
        mChildren = new ReplicatableCollection<>(pScope, new ReplicatableCollectionProperties<>(pDefinition.getChildren((String) null)));
        // The header and footer are found as children tagged "header" and "footer" and cast to
        // IOccasioCompatibleProperties. A child of another runtime type makes this cast throw
        // ClassCastException during construction.
        mHeaderDefinition = (IOccasioCompatibleProperties<?>)pDefinition.getChildWithTag(pScope, "header");
        mFooterDefinition = (IOccasioCompatibleProperties<?>)pDefinition.getChildWithTag(pScope, "footer");
    }

    /**
     * Creates the concrete CollectionView under pParent and passes this object to it.
     */
    @Override
    public CollectionView initBaseView(Parent pParent) {
        return new CollectionView(pParent, this);
    }

    /**
     * Calls notifyUpdate on the manager from mScrollToTop. No scroll position is stored here; the
     * request exists only as that notification.
     */
    @Override
    public void scrollToTop() {
        this.mScrollToTop.getUpdateManager().notifyUpdate();
    }

    /**
     * Builds the properties from a Builder. super receives the builder first, so the base settings
     * collected by the inherited setters are resolved before these ones.
     */
    private CollectionViewProperties(Builder pBuilder, VariableScope pScope) {
        super(pBuilder, pScope);

        // Each Property wraps the builder's definition for that setting together with pScope.
        // Settings whose setters were never called arrive as definitions holding null and their
        // key.
        mColumnDirection = new Property<>(pBuilder.mColumnDirection, pScope);
        mColumnSizePriority = new Property<>(pBuilder.mColumnSizePriority, pScope);
        mColumnSizeMode = new Property<>(pBuilder.mColumnSizeMode, pScope);
        mColumnSize = new Property<>(pBuilder.mColumnSize, pScope);
        mRowSizeMode = new Property<>(pBuilder.mRowSizeMode, pScope);
        mRowSize = new Property<>(pBuilder.mRowSize, pScope);
        mRowSizeRatio = new Property<>(pBuilder.mRowSizeRatio, pScope);
        mRowCount = new Property<>(pBuilder.mRowCount, pScope);
        mColumnCountMode = new Property<>(pBuilder.mColumnCountMode, pScope);
        mColumnCount = new Property<>(pBuilder.mColumnCount, pScope);
        mColumnGapMode = new Property<>(pBuilder.mColumnGapMode, pScope);
        mColumnGapSize = new Property<>(pBuilder.mColumnGapSize, pScope);
        mColumnGapRatio = new Property<>(pBuilder.mColumnGapRatio, pScope);
        mColumnAnchor = new Property<>(pBuilder.mColumnAnchor, pScope);
        mRowAnchor = new Property<>(pBuilder.mRowAnchor, pScope);
        mRowGapMode = new Property<>(pBuilder.mRowGapMode, pScope);
        mRowGapSize = new Property<>(pBuilder.mRowGapSize, pScope);
        mRowGapRatio = new Property<>(pBuilder.mRowGapRatio, pScope);
        mColumnOuterGaps = new Property<>(pBuilder.mColumnOuterGaps, pScope);
        mRowOuterGaps = new Property<>(pBuilder.mRowOuterGaps, pScope);
        mScrollMode = new Property<>(pBuilder.mScrollMode, pScope);
        mScrollIndicatorVisbility = new Property<>(pBuilder.mScrollIndicatorVisbility, pScope);
        mPageIndicatorStyle = new Property<>(pBuilder.mPageIndicatorStyle, pScope);
        mPageIndicatorColour = new Property<>(pBuilder.mPageIndicatorColour, pScope);
        mPageIndicatorUnselectedColour = new Property<>(pBuilder.mPageIndicatorUnselectedColour, pScope);
        mAutoscollEnabled = new Property<>(pBuilder.mAutoscollEnabled, pScope);
        mAutoscrollDuration = new Property<>(pBuilder.mAutoscrollDuration, pScope);
        mAutoscrollDelay = new Property<>(pBuilder.mAutoscrollDelay, pScope);
        mInfiniteScroll = new Property<>(pBuilder.mInfiniteScroll, pScope);
        mScrollToTop = new UpdatingType() {
            @Override
            public UpdateManager getUpdateManager() { return new UpdateManager(); }
        };

        // Builds the child collection and resolves the header and footer against the same pScope.
        // These three calls require that the builder's children, header and footer fields were set
        // before init.
        mChildren = pBuilder.mChildren.construct(pScope);
        mHeaderDefinition = pBuilder.mHeaderDefinition.init(pScope);
        mFooterDefinition = pBuilder.mFooterDefinition.init(pScope);
    }
}

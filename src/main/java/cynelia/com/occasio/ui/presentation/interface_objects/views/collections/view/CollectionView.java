/*
 * Renders a collection as a paging RecyclerView on a grid layout, with an optional circle page
 * indicator, auto-scrolling and scroll-to-top. The constructor inflates a layout chosen by the
 * indicator style and wires a CollectionAdapter. It then registers appliers, each handed an
 * IUpdatables, for views per page, scroll mode, orientation, span count with gap decoration, and
 * indicator state. The laid-out width and height are kept in Containers that the span applier
 * reads. Fragment lifecycle callbacks start and stop auto-scroll and forward everything else to
 * FragmentHooks. Observers refresh the adapter when the children or the cells change.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.FragmentHooks;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.AutoScroller;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.CollectionAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.GridSpacingItemDecoration;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RelativeLayout;
import cynelia.com.occasio.ui.presentation.widgets.CirclePageIndicator;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.utils.Size;

public class CollectionView extends RelativeLayout<CollectionViewProperties> implements
    IOccasioCompatible<CollectionViewProperties>,
        DelegateFragment.FragmentListener {

    public static final String TAG = "CollectionView";

    /**
     * Registered on mScrollToTop at the end of the constructor. Each notification smooth-scrolls
     * the list back to position 0.
     */
    private final Observer scrollToTop = new Observer() {
        @Override
        protected void update() {
            if(configurableRecyclerView != null) {
                configurableRecyclerView.smoothScrollToPosition(0);
            }
        }
    };

    private ConfigurableRecyclerView configurableRecyclerView;
    private final AutoScroller autoScroller;
    private final Observer cellsObserver;

    /**
     * Last laid-out width in pixels; it stays 0 until onLayout first runs. equals compares by
     * value, so two nulls, or two Integers with equal values, count as the same value.
     */
    private final Container<Integer> width = new Container<Integer>(0) {
        @Override
        public boolean equals(Integer first, Integer second) {
            return (first == null && second == null) ||
                    (first != null && first.equals(second));
        }
    };
    /**
     * Last laid-out height in pixels, using the same value comparison as width.
     */
    private final Container<Integer> height = new Container<Integer>(0) {
        @Override
        public boolean equals(Integer first, Integer second) {
            return (first == null && second == null) ||
                    (first != null && first.equals(second));
        }
    };

    public CollectionView(Parent parent, final CollectionViewProperties properties) {
        super(parent, properties);

        // The default layout places the indicator outside the list, and only TrailingInside
        // switches to the inside variant. The style is read once here, so the layout choice is
        // fixed for the life of this view.
        int layout = LayoutIds.paging_recycler_outside_v;
        PageIndicatorStyle mPageIndicatorStyle = properties.mPageIndicatorStyle.getOptionalValueIgnoringUpdates();
        if(mPageIndicatorStyle != null && mPageIndicatorStyle == PageIndicatorStyle.TrailingInside) {
            layout = LayoutIds.paging_recycler_inside_v;
        }

        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById calls below can reach them.
        LayoutInflater.from(parent.getContext()).inflate(layout, this, true);

        final CollectionAdapter collectionAdapter = new CollectionAdapter(this, getProperties());

        // Mirrors the adapter's item count so the page-count applier can read it through
        // updatables. It is seeded once below and refreshed on each full onChanged notification;
        // item-range notifications are not handled.
        final Container<Integer> adapterItemCount = new Container<Integer>(0) {
            @Override
            public boolean equals(Integer first, Integer second) {
                return (first == null && second == null) ||
                        (first != null && first.equals(second));
            }
        };

        collectionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                adapterItemCount.setValue(collectionAdapter.getItemCount());
            }
        });

        // No onChanged has fired yet at this point, so the count is seeded directly.
        adapterItemCount.setValue(collectionAdapter.getItemCount());

        configurableRecyclerView = (ConfigurableRecyclerView)findViewById(ViewIds.config_recycler_v);
        configurableRecyclerView.setAdapter(collectionAdapter);

        // The AutoScroller receives the enabled flag, duration and delay, and is then installed as
        // the recycler's scroll listener.
        autoScroller = new AutoScroller(configurableRecyclerView, properties.mAutoscollEnabled,
                getProperties().mAutoscrollDuration, getProperties().mAutoscrollDelay);
        configurableRecyclerView.setOnScrollListener(autoScroller);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                configurableRecyclerView.setViewsPerPage(getViewsPerPage(updatables));
            }
        });

        apply(new SingleApplier<CollectionScrollMode>() {
            @Override
            public void apply(CollectionScrollMode value) {
                configurableRecyclerView.setScrollType(value);
            }
        }, getProperties().mScrollMode);

        // This initial span count uses width and height before any layout, when both are still 0.
        // The span applier below sets the span count again from the stored size.
        int spans = collectionAdapter.getColumnCount(getColumnDirectionalSize(
                new Size(width.getOptionalValueIgnoringUpdates(),
                        height.getOptionalValueIgnoringUpdates())
                , DefaultUpdatables.INSTANCE), DefaultUpdatables.INSTANCE);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spans);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // Any direction other than Horizontal, including null, gives a vertical grid.
                if(getProperties().mColumnDirection.getOptionalValue(updatables) == ColumnDirection.Horizontal) {
                    gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                } else {
                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                }
            }
        });

        // Headers span the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Footers also span the full row. For example, with 3 spans a header or footer
                // position returns 3, while each ordinary cell returns 1, so three cells share a
                // row.
                return collectionAdapter.isHeader(position) || collectionAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        configurableRecyclerView.setLayoutManager(gridLayoutManager);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                ColumnDirectionalSize size = getColumnDirectionalSize(new Size(width.getOptionalValue(updatables),
                    height.getOptionalValue(updatables)), updatables);
                // Span count is derived from the laid-out size mapped onto the column direction,
                // so it follows size changes stored by onLayout.
                int spans =  collectionAdapter.getColumnCount(size, updatables);
                gridLayoutManager.setSpanCount(spans);

                for(int i=0; i< configurableRecyclerView.getItemDecorationCount(); i++) {
                    configurableRecyclerView.removeItemDecorationAt(i);
                }

                // The column gap comes in dp and is converted to pixels, while the row gap from
                // getRowGapSize is used as returned, with no conversion here.
                int widthDpi = collectionAdapter.getColumnProperties(size, updatables).getColumnGapSize();
                int width = DensityUtils.dpToPx(widthDpi);
                int height = collectionAdapter.getRowGapSize(size, updatables);
                ColumnDirection columnDirection = getProperties().mColumnDirection.getOptionalValue(updatables);
                // Pairs the column gap and row gap with the column direction for the spacing
                // decoration, which also takes the views per page and whether a header exists.
                ColumnDirectionalSize gapSize =  new ColumnDirectionalSize(width, height, columnDirection);

                configurableRecyclerView.addItemDecoration(new GridSpacingItemDecoration(
                        getViewsPerPage(updatables),
                        gapSize,
                        columnDirection,
                        collectionAdapter.hasHeader()));
            }
        });

        final CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) findViewById(ViewIds.page_indicator);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // Style None hides the indicator and drops page callbacks. Any other style,
                // including null, shows the indicator.
                if (getProperties().mPageIndicatorStyle.getOptionalValue(updatables) == PageIndicatorStyle.None) {
                    mCirclePageIndicator.setVisibility(View.GONE);
                    configurableRecyclerView.setOnPageChangedListener(null);
                } else {
                    mCirclePageIndicator.setVisibility(View.VISIBLE);
                    // Syncs the indicator to the recycler's current position immediately, before
                    // any page-change callback arrives.
                    mCirclePageIndicator.setCurrentItem(configurableRecyclerView.getCurrentPosition());
                    configurableRecyclerView.setOnPageChangedListener(new ConfigurableRecyclerView.OnPageChangedListener() {
                        @Override
                        public void pageShowing(float dec) {
                            mCirclePageIndicator.setCurrentItem(dec);
                        }
                    });
                    // These nested appliers are registered through the container only in the
                    // visible-indicator branch.
                    container.apply(new AbstractApplier() {
                        @Override
                        public void apply(ApplierContainer container, IUpdatables updatables) {
                            ColumnDirectionalSize size = getViewsPerPage(updatables);
                            // For example, 2 columns by 3 rows gives 6 views per page, so 14 items
                            // are passed on as DensityUtils.pageCount(14, 6).
                            int viewsPerPage = size.getColumnSize() * size.getRowSize();
                            mCirclePageIndicator.setCount(DensityUtils.pageCount(adapterItemCount.getOptionalValue(updatables), viewsPerPage));
                        }
                    });

                    container.apply(new AbstractApplier() {
                        // A null selected colour falls back to Color.TRANSPARENT. A null
                        // unselected colour stays null and is passed to setFillColour as null.
                        private int getScrollIndicatorColour(IUpdatables updatables) {
                            if(getProperties().mPageIndicatorColour.getOptionalValue(updatables) == null)
                                return Color.TRANSPARENT;
                            else
                                return getProperties().mPageIndicatorColour.getOptionalValue(updatables).getArgb();
                        }

                        private Integer getScrollIndicatorUnselectedColour(IUpdatables updatables) {
                            if(getProperties().mPageIndicatorUnselectedColour.getOptionalValue(updatables) == null)
                                return null;
                            else
                                return getProperties().mPageIndicatorUnselectedColour.getOptionalValue(updatables).getArgb();
                        }

                        @Override
                        public void apply(ApplierContainer container, IUpdatables updatables) {
                            mCirclePageIndicator.setFillColour(getScrollIndicatorColour(updatables), getScrollIndicatorUnselectedColour(updatables));
                        }
                    });
                }
            }
        });

        // Subscribes this view to the interface fragment's lifecycle, which drives auto-scroll
        // through onPause and onResume.
        parent.getInterfaceFragment().addListener(this);

        // A change to the children list, or to the first group's cell collection, triggers a full
        // adapter refresh. When this view has no parent, the observer only logs an error instead.
        cellsObserver = new Observer() {
            @Override
            public void update() {
                if(getParent() != null) {
                    collectionAdapter.notifyDataSetChanged();
                } else {
                    Log.e(TAG, "cellsObserver getParent == null!");
                }
            }
        };

        getProperties().mChildren.getUpdateManager().addObserver(cellsObserver);
        // Only the cell collection of the group at index 0 is observed here.
        getProperties().mChildren.viewAtIndex(0).cellProperties.getUpdateManager().addObserver(cellsObserver);

        properties.mScrollToTop.getUpdateManager().addObserver(scrollToTop);
    }

    /**
     * Wraps a pixel size with the current column direction, so the adapter can read it as column
     * and row extents.
     */
    private ColumnDirectionalSize getColumnDirectionalSize(Size size, IUpdatables updatables) {
        return new ColumnDirectionalSize(size, getProperties().mColumnDirection.getOptionalValue(updatables));
    }

    /**
     * Combines the column count, row count and column direction properties, resolved through
     * updatables, into the grid shape of one page.
     */
    public ColumnDirectionalSize getViewsPerPage(IUpdatables updatables) {
        return new ColumnDirectionalSize(
                getProperties().mColumnCount,
                getProperties().mRowCount,
                getProperties().mColumnDirection,
                updatables);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass lays out the children first. The size is then taken in pixels as right
        // minus left and bottom minus top.
        super.onLayout(changed, l, t, r, b);
        // The laid-out size drives the span count and the gaps.
        width.setValue(r - l);
        height.setValue(b - t);
    }

    @Override
    public void onPause() {
        // Auto-scroll runs only between the hosting fragment's onResume and onPause.
        autoScroller.stopAutoScroll();

    }

    @Override
    public void onResume() {
        autoScroller.startAutoScroll();
    }

    @Override
    public void onAttach() {
        // The remaining lifecycle callbacks only forward this view to the matching FragmentHooks
        // method.
        FragmentHooks.onFragmentAttach(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        FragmentHooks.onFragmentCreate(this, bundle);
    }

    @Override
    public void onDestroy() {
        FragmentHooks.onFragmentDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentHooks.onFragmentDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentHooks.onFragmentLowMemory(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        FragmentHooks.onFragmentSaveState(this, bundle);
    }

    @Override
    public void onStart() {
        FragmentHooks.onFragmentStart(this);
    }

    @Override
    public void onStop() {
        FragmentHooks.onFragmentStop(this);
    }


}

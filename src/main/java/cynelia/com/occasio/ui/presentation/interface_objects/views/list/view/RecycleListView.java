/*
 * Builds a vertical Android list whose rows come from a collection of group definitions, with an
 * optional header row and an optional footer row. The constructor sets up a LinearLayoutManager,
 * creates the header and footer from their definitions, and hands them with the group collection
 * to CollectionAdapter. It then subscribes to the collection's update manager, so any change to
 * the groups triggers a full reload. The adapter takes its content counts, view types, holder
 * creation and binding from the ReplicatableCollection, and adds one row each for the header and
 * the footer only when they exist.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.HeaderFooterRecyclerViewAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RecyclerView;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.utils.DensityUtils;

public class RecycleListView extends RecyclerView<RecycleListViewProperties> implements IOccasioCompatible<RecycleListViewProperties> {
    public static final String TAG = "RecycleListView";

    private final CollectionAdapter mCollectionAdapter;

    RecycleListView(Parent parent, RecycleListViewProperties properties) {
        super(parent, properties);
        // The one-argument LinearLayoutManager lays rows out vertically, top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Auto-measure lets the list size itself from the measured heights of its children instead
        // of needing a fixed size.
        layoutManager.setAutoMeasureEnabled(true);
        setLayoutManager(layoutManager);

        IOccasioCompatible header = null;
        // The header is built only when the properties supply a definition. Leaving it null makes
        // getHeaderItemCount return 0, so no header row is added.
        if (properties.mHeaderDefinition != null) {
            // The header is created with this list as its parent and with the list's own
            // properties.
            header = (IOccasioCompatible) properties.mHeaderDefinition.init(this, this.getProperties());
        }

        IOccasioCompatible footer = null;
        if (properties.mFooterDefinition != null) {
            footer = (IOccasioCompatible) properties.mFooterDefinition.init(this, this.getProperties());
        }

        // The adapter is built after the header and footer exist, because it keeps them in final
        // fields.
        mCollectionAdapter = new CollectionAdapter(this, header, footer, getProperties().mGroups);
        setAdapter(mCollectionAdapter);
        // groupsObserver is a field initializer, so it has already been assigned by the time this
        // constructor body runs. Registering after setAdapter means reload always finds a non-null
        // adapter.
        getProperties().mGroups.getUpdateManager().addObserver(groupsObserver);
    }

    /**
     * Any update from the group collection reloads the whole list; no change details are passed
     * on.
     */
    private final Observer groupsObserver = new Observer() {
        @Override
        public void update() {
            reload();
        }
    };

    public void reload() {
        // notifyDataSetChanged rebinds every visible row and drops per-item change animations.
        mCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Adapts the group collection to RecyclerView with separate holder types for content, header
     * and footer rows.
     */
    private static class CollectionAdapter extends HeaderFooterRecyclerViewAdapter<CollectionAdapter.ItemViewHolder, CollectionAdapter.HeaderViewHolder, CollectionAdapter.FooterViewHolder> {
        private final Parent parent;
        private final IOccasioCompatible mHeader;
        private final IOccasioCompatible mFooter;

        private final ReplicatableCollection<RecycleListGroupProperties> mGroups;

        @Override
        protected int getContentItemCount() {
            // The number of content rows is whatever the collection reports. Header and footer
            // rows are counted separately below.
            return mGroups.getNumberOfItems();
        }

        @Override
        public int getContentItemViewType(int position) {
            return mGroups.getItemViewType(position);
        }

        @Override
        protected int getFooterItemCount() {
            // The count is 0 or 1, depending only on whether a footer view was created.
            return mFooter == null ? 0 : 1;
        }

        @Override
        protected int getHeaderItemCount() {
            return mHeader == null ? 0 : 1;
        }

        private CollectionAdapter(Parent parent, IOccasioCompatible header, IOccasioCompatible footer, ReplicatableCollection<RecycleListGroupProperties> groupDefinition) {
            this.parent = parent;
            this.mHeader = header;
            this.mFooter = footer;
            this.mGroups = groupDefinition;
        }

        @Override
        protected void onBindContentItemViewHolder(@NonNull ItemViewHolder holder, int contentPosition) {
            // Rows are not rebuilt on bind. The holder's existing group properties are
            // reinitialised by the collection for the new content index.
            mGroups.initViewHolderAtIndex(holder.getRecycleListGroup().getProperties(), contentPosition);
        }

        @NonNull
        @Override
        protected ItemViewHolder onCreateContentItemViewHolder(@NonNull ViewGroup parentView, int contentViewType) {

            // The group view comes from the collection's template for this view type and is
            // parented to the list, not to the supplied ViewGroup. The second init argument is
            // null.
            return new ItemViewHolder(
                    mGroups.viewHolderForType(contentViewType).init(parent, null)
            );
        }


        @Override
        protected @NonNull FooterViewHolder onCreateFooterItemViewHolder(@NonNull ViewGroup parentViewGroup) {

            // The footer view is wrapped in a full-width, wrap-content frame so it fits
            // RecyclerView's layout params.
            FrameLayout view = new FrameLayout(parentViewGroup.getContext());
            view.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.addView(mFooter.getAsAndroidView());
            // The footer gets 28dp of top padding, converted to pixels for the current screen
            // density; the header gets none.
            view.setPadding(0, DensityUtils.dpToPx(28f), 0, 0);

            return new FooterViewHolder(view);
        }

        /**
         * The footer's content is fixed when its holder is created, so binding has nothing to
         * update.
         */
        @Override
        protected void onBindFooterItemViewHolder(@NonNull FooterViewHolder footerViewHolder, int footerPosition) {

        }

        @Override
        protected @NonNull HeaderViewHolder onCreateHeaderItemViewHolder(@NonNull ViewGroup parentViewGroup) {
            FrameLayout view = new FrameLayout(parentViewGroup.getContext());
            view.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The header view is attached as created, without padding.
            view.addView(mHeader.getAsAndroidView());

            return new HeaderViewHolder(view);
        }

        @Override
        protected void onBindHeaderItemViewHolder(@NonNull HeaderViewHolder headerViewHolder, int headerPosition) {

        }


        /**
         * Keeps a typed reference to the row's group so binding can reach its properties without
         * casting itemView.
         */
        protected static class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

            private final RecycleListGroup recycleListGroup;

            public RecycleListGroup getRecycleListGroup() {
                return recycleListGroup;
            }

            private ItemViewHolder(@NonNull RecycleListGroup recycleListGroup) {
                super(recycleListGroup);
                this.recycleListGroup = recycleListGroup;
            }
        }

        protected static class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            private HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        protected static class FooterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            private FooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}

/*
 * A vertical list section shows optional header and footer text around a RecyclerView whose rows
 * come from a replicatable collection of cell properties. Two appliers recompute the titles from
 * the current updatables and show or hide each text view. The nested adapter binds the rows and
 * uses an ItemTouchHelper to allow dragging and swiping, but only for rows backed by a
 * user-editable collection. A swipe asks for confirmation before removing the item, and a drag is
 * written back once, when it ends. Successful deletes and reorders reach the parent list view as
 * the "cell_delete" and "cell_reorder" actions.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.scream.schema.collections.UserEditableCollection;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogPresenter;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ManyReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.RecyclerGroupAdapterViewHolder;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper.ItemTouchHelperAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper.SimpleItemTouchHelperCallback;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;

public class RecycleListGroup extends LinearLayout<RecycleListGroupProperties> implements IObject<RecycleListGroupProperties> {

	public static final String TAG = "RecycleListGroup";

	private final RecyclerGroupAdapter mRecyclerGroupAdapter;
	/**
	 * Any change in the cells collection rebinds every row, because the observer gives no
	 * positions to refresh selectively.
	 */
	private final Observer mCellsObserver = new Observer() {
		@Override
		public void update() {
			mRecyclerGroupAdapter.notifyDataSetChanged();
		}
	};

	RecycleListGroup(Parent parent, RecycleListGroupProperties properties) {
		super(parent, properties);

		// Set the layout and appearance of this object
		setLayoutParams(new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		));
		setOrientation(LinearLayout.VERTICAL);

		// Inflate the layout to be used for a group
		LayoutInflater.from(parent.getContext()).inflate(LayoutIds.recycler_list_v, this, true);

		// Set header title
		final TextView sectionTv = findViewById(ViewIds.section_title_tv);
		apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, IUpdatables updatables) {

				String currentHeaderTitle = getHeaderTitle(updatables);
				// Update the header title
				if (!TextUtils.isEmpty(currentHeaderTitle)) {
					sectionTv.setVisibility(View.VISIBLE);
					sectionTv.setText(currentHeaderTitle);
					// The cast assumes the parent is a RecycleListView; the colour is taken from
					// that list's header colour.
					sectionTv.setTextColor(((RecycleListView) getParentHelper().getParent()).getProperties().getHeaderColour(updatables));
				} else {
					sectionTv.setVisibility(View.GONE);
				}
			}
		});

		// Set the footer title
		final TextView footerTxtView = findViewById(ViewIds.table_group_footer_txt);
		apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, IUpdatables updatables) {
				final String currentFooterTitle = getFooterTitle(updatables);
				if (!TextUtils.isEmpty(currentFooterTitle)) {
					footerTxtView.setVisibility(View.VISIBLE);
					footerTxtView.setText(currentFooterTitle);
					// The footer deliberately reuses the header colour, so both labels match.
					footerTxtView.setTextColor(((RecycleListView) getParentHelper().getParent()).getProperties().getHeaderColour(updatables));
				} else {
					footerTxtView.setVisibility(View.GONE);
				}
			}
		});

		// The package-private field is read directly from the properties and shared with the
		// adapter below.
		final ReplicatableCollection<RecyclerListCellProperties<?>> cells = properties.mCells;
		// Listen for cell updates
		cells.getUpdateManager().addObserver(mCellsObserver);

		// Create the adapter and attach it to the recycler view from the layout
		mRecyclerGroupAdapter = new RecyclerGroupAdapter(this, cells, parent.getModalActivity(), new RecyclerGroupAdapter.Listener() {
					@Override
					public void onItemCancel() {
						// Rebinding after a cancel brings back the row that the swipe had already
						// moved out of view.
						mRecyclerGroupAdapter.notifyDataSetChanged();
					}

					@Override
					public void onItemDelete() {
						// Notify parent of delete
						Parent parent = getParentHelper().getParent();
						// The delete is reported only when the parent is a RecycleListView;
						// otherwise the removal happens silently.
						if (parent instanceof RecycleListView) {
							RecycleListView recycleListView = (RecycleListView) parent;
							(recycleListView.getProperties()).performAction(recycleListView, "cell_delete");
						}
					}

					@Override
					public void onItemReorder() {
						// Notify parent of reorder
						Parent parent = getParentHelper().getParent();
						if (parent instanceof RecycleListView) {
							RecycleListView recycleListView = (RecycleListView) parent;
							(recycleListView.getProperties()).performAction(recycleListView, "cell_reorder");
						}
					}
				}
		);
		final RecyclerView collectionView = findViewById(ViewIds.collection_cell_holder);
		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(RecycleListGroup.this.getContext());
		((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
		collectionView.setLayoutManager(layoutManager);
		collectionView.setAdapter(mRecyclerGroupAdapter);
	}

	public String getFooterTitle(IUpdatables updatables) {
		// A missing value becomes "", which the footer applier treats as the signal to hide the
		// footer.
		if (getProperties().mFooterTitle.getOptionalValue(updatables) == null) {
			return "";
		}
		return getProperties().mFooterTitle.getOptionalValue(updatables).getText();
	}

	public String getHeaderTitle(IUpdatables updatables) {
		// Same null-to-empty rule as the footer, which drives the header's visibility.
		if (getProperties().mHeaderTitle.getOptionalValue(updatables) == null) {
			return "";
		}
		return getProperties().mHeaderTitle.getOptionalValue(updatables).getText();
	}

	/**
	 * Adapter over the flattened cell collection; positions here are list-wide and must be mapped
	 * to an index within the source object before editing it.
	 */
	public static class RecyclerGroupAdapter extends RecyclerView.Adapter<RecyclerGroupAdapterViewHolder> implements ItemTouchHelperAdapter {

		private final ItemTouchHelper mItemTouchHelper;
		private final ReplicatableCollection<RecyclerListCellProperties<?>> mCells;
		private final Context mContext ;
		private final Parent parent;
		private final RecyclerGroupAdapter.Listener mListener;

		public RecyclerGroupAdapter(Parent parent, ReplicatableCollection<RecyclerListCellProperties<?>> cells, Context context, Listener listener) {
			mCells = cells;
			mContext = context;
			this.parent = parent;
			mListener = listener;
			// The helper is created once here and is attached to the view only when the adapter is
			// attached to it.
			mItemTouchHelper = new ItemTouchHelper(new MyTouchHelperCallback(this));
		}

		/**
		 * Returns the collection backing the row only if the row's source object is a
		 * ManyReplicatableObject whose static collection is user-editable; null disables drag,
		 * swipe and the handle for that row.
		 */
		private UserEditableCollection getEditableCollection(int position) {
			final ReplicatableObject replicatableObject = mCells.replicatableObject(position);
			if (replicatableObject instanceof ManyReplicatableObject) {
				StaticCollection entity = ((ManyReplicatableObject) replicatableObject).getStaticCollection();
				if (entity instanceof UserEditableCollection) {
					return (UserEditableCollection) entity;
				}
			}
			return null;
		}

		private void persistDelete(int position) {
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			UserEditableCollection userEditableCollection = getEditableCollection(position);
			if (userEditableCollection == null) {
				return;
			}
			// The list position is translated to the row's index inside its own source object. For
			// example, list position 4 might be index 1 of its object.
			userEditableCollection.remove(mCells.indexInReplicatableObject(position));
			mListener.onItemDelete();
		}

		/**
		 * Persists a finished drag as a single move between the first and last positions.
		 */
		private void persistItemMove(int from, int to) {
			if (RecyclerView.NO_POSITION == from || RecyclerView.NO_POSITION == to) {
				return;
			}
			final UserEditableCollection userEditableCollection = getEditableCollection(from);
			if (userEditableCollection == null) {
				return;
			}
			// A drop onto a row from a different source object is not saved; a full rebind
			// restores the stored order instead.
			if (mCells.replicatableObject(from) != mCells.replicatableObject(to)) {
				notifyDataSetChanged();
				return;
			}
			// For example, a drag from position 2 to 5 within one object whose rows start at
			// position 2 becomes move(0, 3).
			userEditableCollection.move(mCells.indexInReplicatableObject(from), mCells.indexInReplicatableObject(to));
			mListener.onItemReorder();
		}

		@Override
		public int getItemCount() {
			return mCells.getNumberOfItems();
		}

		@Override
		public int getItemViewType(int position) {
			return mCells.getItemViewType(position);
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			mItemTouchHelper.attachToRecyclerView(recyclerView);
		}

		/**
		 * Called after a swipe; the item is removed only after the user confirms in the dialog.
		 */
		@Override
		public void onItemDismiss(int position) {
			DialogPresenter.showDialog(mContext, new DialogListener.DialogEventHandler() {
				@Override
				public void onEvent(DialogEvent event) {
					super.onEvent(event);
					switch (event.type) {
						case OK:
							// The delete listener fires only if persistDelete actually removed
							// something.
							persistDelete(position);
							break;
						// Cancel and the neutral choice both undo the swipe visually by rebinding.
						case CANCEL:
						case NEUTRAL:
							mListener.onItemCancel();
							notifyDataSetChanged();
							break;
					}
				}
			}, null, mContext.getString(StringResourceIds.native_objects_tableView_deletionConfirmationDialog_message), new DialogAction(mContext.getString(StringResourceIds.native_objects_tableView_deletionConfirmationDialog_options_confirm)), new DialogAction(mContext.getString(android.R.string.cancel)));
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			// Only the on-screen position is animated during the drag; the stored data changes
			// when the drag ends.
			notifyItemMoved(fromPosition, toPosition);
			return false;
		}

		@Override
		public void onBindViewHolder(final RecyclerGroupAdapterViewHolder holder, int position) {
			// Fills the recycled cell's properties with the values for this position before any
			// drag setup.
			mCells.initViewHolderAtIndex(holder.getRecyclerListCell().getProperties(), position);
			// The handle is wired only when the row is editable and its cell permits reordering.
			boolean draggable = getEditableCollection(position) != null;
			if (draggable) {
				if (holder.getRecyclerListCell().getProperties().canBeReordered()) {
					holder.getRecyclerListCell().configureHandleView(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							// Any touch on the handle starts the drag at once, and returning true
							// consumes the event.
							mItemTouchHelper.startDrag(holder);
							return true;
						}
					});
				}
			}
		}

		@Override
		public RecyclerGroupAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each view holder is built from the collection's template for the view type, with the
			// group as its parent.
			return new RecyclerGroupAdapterViewHolder(
					mCells.viewHolderForType(viewType).init(this.parent, null)
			);
		}

		private interface Listener {
			void onItemCancel();
			void onItemDelete();
			void onItemReorder();
		}

		/**
		 * Tracks one drag gesture so that only its overall start and end are persisted.
		 */
		private static class MyTouchHelperCallback extends SimpleItemTouchHelperCallback {

			private final RecyclerGroupAdapter adapter;
			/**
			 * The move stays null between drags and is set on the first onMove of a gesture.
			 */
			private Move move;

			public MyTouchHelperCallback(RecyclerGroupAdapter adapter) {
				super(adapter);
				this.adapter = adapter;
			}

			@Override
			public boolean canMove(RecyclerView.ViewHolder viewHolder) {
				int position = viewHolder.getAdapterPosition();
				UserEditableCollection userEditableCollection = adapter.getEditableCollection(position);
				// Drag is allowed only for an editable row whose cell can be reordered.
				return userEditableCollection != null
						&& ((RecyclerGroupAdapterViewHolder) viewHolder).getRecyclerListCell().getProperties().canBeReordered();
			}

			@Override
			public boolean canSwipe(RecyclerView.ViewHolder viewHolder) {
				int position = viewHolder.getAdapterPosition();
				UserEditableCollection userEditableCollection = adapter.getEditableCollection(position);
				// Swipe is allowed only for an editable row whose cell can be deleted.
				return userEditableCollection != null
						&& ((RecyclerGroupAdapterViewHolder) viewHolder).getRecyclerListCell().getProperties().canBeDeleted();
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
				// The first step records the origin, and later steps only update the target. For
				// example, moving 1 to 2 and then 2 to 3 gives Move(1, 3).
				if (move == null) {
					move = new Move(source.getAdapterPosition(), target.getAdapterPosition());
				} else {
					move.continueMove(target.getAdapterPosition());
				}
				return super.onMove(recyclerView, source, target);
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
				// Reaching the idle state ends the gesture; the move is persisted once and cleared
				// so the next drag starts fresh.
				if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) { // we just finished dragging
					if (move != null) {
						adapter.persistItemMove(move.fromPos, move.toPos);
						move = null;
					}
				}
			}

			/**
			 * The start position is fixed, and the end position is updated while dragging.
			 */
			private static class Move {

				private final int fromPos;
				private int toPos;

				private void continueMove(int toPos) {
					this.toPos = toPos;
				}

				private Move(int fromPos, int toPos) {
					this.fromPos = fromPos;
					this.toPos = toPos;
				}
			}
		}
	}
}

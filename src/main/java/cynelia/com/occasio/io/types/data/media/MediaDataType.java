/*
 * Base for data types that stand for a media asset named only by an identifier string. Each
 * instance observes the UpdateNotifier for its identifier. When notified, it drops its cached
 * MediaItem through invalidate, then fires its own UpdateManager, to which every IUpdatables that
 * called getMediaItem was linked. The MediaItem is looked up lazily through DataRepository and
 * kept until the next invalidation.
 */
package cynelia.com.occasio.io.types.data.media;

import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.UpdateNotifier;

import java.util.Set;

public abstract class MediaDataType<T extends MediaDataType<T>> implements Type.Data<T, PrimitiveWrapper.String> {
	public final String identifier;
	private MediaItem mediaItem;
	
	private final UpdatingType updatingType= new UpdatingType() {
		private final UpdateManager updateManager = new UpdateManager();
		
		@Override
		public UpdateManager getUpdateManager() {
			return updateManager;
		}
	};
	private final DetailedObserver<Set<String>,String> observer = new DetailedObserver<Set<String>, String>() {
		@Override
		protected void update(Set<String> first) {
			// Invalidating before notifying means dependents that re-read on notification see
			// fresh data, not the stale media item.
			invalidate();
			updatingType.getUpdateManager().notifyUpdate();
		}
	};
	
	@Override
	public final PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(this.identifier);
	}
	
	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}
	
	/**
	 * Agrees with the subclasses' equals, which compare identifiers.
	 */
	@Override
	public int hashCode() {
		return this.identifier == null ? 0 : this.identifier.hashCode();
	}
	
	protected MediaDataType(final String identifier) {
		this.identifier= identifier;
		// Every instance registers its own observer, so separate objects with the same identifier
		// are each invalidated.
		UpdateNotifier.getInstance().observe(this.observer, identifier);
	}
	
	//This will be invalidated if any of the MediaItems that remotely depend on this update.
	protected void invalidate() {
		mediaItem= null;
	}
	
	protected MediaItem getMediaItem(IUpdatables parent) {
		//Make sure the parent depends on this invalidating.
		parent.add(updatingType);
		
		if (mediaItem == null) {
			// Stays null, and is looked up again on the next call, if the repository has no
			// current item.
			mediaItem= DataRepository.findCurrentMediaItem(identifier);
		}
		
		return mediaItem;
	}
}

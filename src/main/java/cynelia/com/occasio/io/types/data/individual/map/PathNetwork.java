/*
 * Represents a path network asset named by an identifier string, and turns the graph.json stored
 * in its media item into a PathNetworkGraph. Parsed graphs live in one static cache shared by all
 * instances and keyed by identifier, so instances with equal identifiers share one graph. getGraph
 * first registers the caller as a dependent through getMediaItem, then takes the graph from the
 * cache or parses it. invalidate removes the cached entry when the media changes.
 */
package cynelia.com.occasio.io.types.data.individual.map;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import lombok.SneakyThrows;

import org.json.JSONException;

public class PathNetwork extends MediaDataType<PathNetwork> {
	/**
	 * No sizeOf override is given, so LruCache counts entries, and the limit is 4,194,304 graphs
	 * rather than bytes.
	 */
	private static final LruCache<String, PathNetworkGraph> graphCache = new LruCache<>(0x400 * 0x400 * 4);

	public PathNetwork(String identifier) {
		super(identifier);
	}
	
	@Override
	public boolean equals(Object other) {
		return other instanceof PathNetwork && this.isEqualTo((PathNetwork)other);
	}
	
	@Override
	public boolean isEqualTo(PathNetwork other) {
		return other != null && TextUtils.equals(other.identifier, this.identifier);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.identifier);
	}
	
	public static cynelia.com.occasio.io.types.Creator.Data<PathNetwork> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<PathNetwork>() {
		@Override
		public PathNetwork createFromParcel(Parcel source) {
			// Reads back the single identifier string written by writeToParcel.
			return new PathNetwork(source.readString());
		}
		
		@Override
		public PathNetwork[] newArray(int size) {
			return new PathNetwork[size];
		}
		
		@Override
		public PathNetwork with(JavaScriptValue value) {
			//TODO: Add real javascript conversion if needed.
			Log.e("PathNetwork", "Not yet implemented");
			return null;
		}
		
		@Override
		@SneakyThrows
		public PathNetwork withPrimitive(PrimitiveWrapper primitive) {
			if (primitive instanceof PrimitiveWrapper.String) {
				// The string primitive is taken as the identifier; any other primitive throws
				// IncorrectPrimitiveType, unchecked through SneakyThrows.
				return new PathNetwork(((PrimitiveWrapper.String) primitive).getValue());
			}
			throw new IncorrectPrimitiveType();
		}

		@Override
		public PathNetwork cast(Type.Any any, VariableScope scope, IUpdatables parent) {
			return TypeCasts.cast(this, any, scope, parent);
		}
	};
	
	@Override
	public JavaScriptValue createJavaScriptValue() {
		Log.e("PathNetwork", "Not yet implemented");
		//TODO: Add real javascript conversion if needed.
		return null;
	}
	
	@Override
	protected void invalidate() {
		super.invalidate();
		// Because the cache is static, this also drops the graph for any other instance with the
		// same identifier, and those reparse it on next use.
		graphCache.remove(this.identifier);
	}
	
	public PathNetworkGraph getGraph(IUpdatables parent) {
		// Called even when the graph is cached, so the parent is still registered to refresh when
		// the media changes.
		final MediaItem item= getMediaItem(parent);
		return loadGraph(this.identifier, item);
	}
	
	/**
	 * Static synchronized, so the get-then-put runs under one class lock and two threads never
	 * parse the same graph at once. If identifier is not cached and item is null, null is returned. A
	 * JSONException is logged and nothing is cached, so null is returned and the next call
	 * retries.
	 */
	public synchronized static PathNetworkGraph loadGraph(final String identifier, final MediaItem item) {
		PathNetworkGraph graph = graphCache.get(identifier);
		// On a cache hit the item is ignored, so a cached graph is returned even when item is
		// null.
		if (graph == null && item != null) {
			try {
				graph = new PathNetworkGraph(item.readJson("graph.json"));
				graphCache.put(identifier, graph);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return graph;
	}
}

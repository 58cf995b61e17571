/*
 * Represents a map asset named by an identifier string, and reads its display settings (bounds,
 * zoom range, tile size and background colour) from the manifest JSON of the media item that
 * identifier resolves to. Every getter goes through loadConfig. That method parses the manifest
 * once into a cached MapConfig and registers the caller's IUpdatables with the dependencies
 * collected while loading. When the media changes, invalidate drops the cached config and
 * dependency set, so the next getter reloads them. Instances pass through parcels and primitives
 * as the bare identifier string.
 */
package cynelia.com.occasio.io.types.data.individual.map;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class MapType extends MediaDataType<MapType> {
	private IUpdatables updatables;
	private MapConfig config;
	
	public static cynelia.com.occasio.io.types.Creator.Data<MapType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<MapType>() {
		@Override
		public MapType with(JavaScriptValue value) {
			Log.e("MapType", "Not yet implemented"); //TOOD: map types from javascript
			return null;
		}

		@Override
		@SneakyThrows
		public MapType withPrimitive(final PrimitiveWrapper primitive) {
			// Only a string primitive, taken as the identifier, is accepted; anything else throws
			// IncorrectPrimitiveType, passed up unchecked through SneakyThrows.
			if (primitive instanceof PrimitiveWrapper.String) {
				return new MapType(((PrimitiveWrapper.String) primitive).getValue());
			}
			throw new IncorrectPrimitiveType();
		}

		@Override
		public MapType cast(Type.Any any, VariableScope scope, IUpdatables parent) {
			return TypeCasts.cast(this, any, scope, parent);
		}

		@Override
		public MapType createFromParcel(final Parcel in) {
			// Reads back the single string that writeToParcel writes, so the two must stay in
			// step.
			return new MapType(in.readString());
		}

		@Override
		public MapType[] newArray(final int size) {
			return new MapType[size];
		}
	};
	
	@Override
	public boolean equals(Object other) {
		return other instanceof MapType && isEqualTo((MapType) other);
	}
	
	@Override
	public boolean isEqualTo(MapType other) {
		// Equality is by identifier alone, and TextUtils.equals counts two null identifiers as
		// equal.
		return other != null && TextUtils.equals(identifier, other.identifier);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(identifier);
	}
	
	private MapType(String identifier) {
		super(identifier);
	}

	@Override
	protected void invalidate() {
		// The base class drops its cached media item, and clearing config and updatables as well
		// makes the next loadConfig rebuild both.
		super.invalidate();
		updatables = null;
		config = null;
	}
	
	@Override
	public MediaItem getMediaItem(IUpdatables parent) {
		return super.getMediaItem(parent);
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		Log.e("MapType", "Not yet implemented"); //TOOD: map types from javascript
		return null;
	}
	
	public LatLngBounds getBounds(IUpdatables parent) {
		return loadConfig(parent) != null ? loadConfig(parent).bounds : null;
	}
	
	public boolean isWithinBounds(LatLng location, IUpdatables parent) {
		return location != null && loadConfig(parent).bounds.contains(location);
	}
	
	public int getBackgroundColour(IUpdatables parent) {
		// Returns -1 when the manifest gave no colour; as an ARGB int that is opaque white.
		return loadConfig(parent).backgroundColour != null ? loadConfig(parent).backgroundColour.getArgb() : -1;
	}
	
	public float getMinZoom(IUpdatables parent) {
		return loadConfig(parent).minZoom;
	}
	public float getMaxZoom(IUpdatables parent) {
		return loadConfig(parent).maxZoom;
	}
	public float getZoomOffset(IUpdatables parent) {
		return loadConfig(parent).zoomOffset;
	}
	public int getTileSize(IUpdatables parent) {
		return loadConfig(parent).tileSize;
	}
	
	private MapConfig loadConfig(IUpdatables parent) {
		// The manifest is parsed only while no config is cached, so a failed parse is retried on
		// every later call, each time with a fresh dependency set.
		if (config == null) {
			updatables= new UpdatablesSet();
			
			// Loading through a private UpdatablesSet records what the config depends on, so the
			// same set can be handed to every later caller, not just the first.
			final MediaItem item= getMediaItem(updatables);
			if (item != null) {
				final JSONObject json = item.getManifestJson();
				if (json != null) {
					try {
						config = new MapConfig(json);
					
					} catch (JSONException | IncorrectPrimitiveType | CorruptPrimitive e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Runs on every call, cached or not, so each parent is told to refresh when the underlying
		// media changes; if loading failed, null is still returned after this.
		parent.addAll(updatables);
		return config;
	}
	
	/**
	 * Fixed snapshot of one manifest: all fields are set in the constructor, and a missing key or
	 * wrongly typed value throws JSONException there.
	 */
	private static class MapConfig {
		private final LatLngBounds bounds;
		private final float minZoom;
		private final float maxZoom;
		private final float zoomOffset;
		private final Colour backgroundColour;
		private final int tileSize;
		
		@SuppressWarnings("unused")
		private final String format;
		
		private MapConfig(final JSONObject json) throws JSONException {
			final JSONObject zoomLevel= json.getJSONObject("zoom_level");
			final JSONObject bounds= json.getJSONObject("bounds");
			
			backgroundColour= Colour.CREATOR.withPrimitive(new PrimitiveWrapper.String(json.getString("background_color")));
			tileSize= json.getInt("tile_size");
			// Zoom offset between the screen density's tile size and the map's tile size
			double dpiZoomRatio = Math.pow(ImageDensity.forSystemDensity().getDpi()* 256 /160f, 2)/ Math.pow(tileSize, 2);
			// This reduces to log2(dpi * 256 / 160 / tileSize). With dpi 320 and tileSize 256: 512 /
			// 256 = 2, so the offset is 1 and a manifest min of 10 becomes 9. At dpi 160 with
			// 256-pixel tiles the offset is 0.
			zoomOffset= (float) (Math.log(Math.pow(dpiZoomRatio,.5))/ Math.log(2));
			// The offset can also be negative: at dpi 160 with 512-pixel tiles it is log2(0.5) =
			// -1, so a manifest min of 10 becomes 11.
			minZoom = zoomLevel.getInt("min")- zoomOffset;
			maxZoom = zoomLevel.getInt("max")- zoomOffset;
			// LatLngBounds takes its south-west corner first, built from bottom and left, then its
			// north-east corner from top and right; it rejects a bottom latitude above top.
			this.bounds= new LatLngBounds(new LatLng(bounds.getDouble("bottom"), bounds.getDouble("left")), new LatLng(bounds.getDouble("top"), bounds.getDouble("right")));
			format= json.getString("format");
		}
	}
}

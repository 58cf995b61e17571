/*
 * Describes one media folder inside a DataBundle and resolves file names relative to that folder
 * for JSON, URIs, URLs and typefaces. The three-argument constructor opens an existing item and
 * reads its manifest.json at once. The no-argument one creates a fresh item under the user
 * directory's media folder, with a random UUID and no manifest.
 */
package cynelia.com.occasio.io.types.data.media;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem {
	private final Manifest manifest;
	private final String folder;
	private final String id;
	private final DataBundle storage;
	
	public MediaItem(final String folder, final String id, final DataBundle storage) {
		this.folder= folder;
		this.id= id;
		this.storage= storage;
		
		// Must run after folder and storage are assigned, since readJson uses both; a missing or
		// invalid manifest leaves the manifest JSON null.
		manifest = new Manifest(readJson("manifest.json"));
	}
	
	/**
	 * Returns null when the file text is absent or is not a valid JSON object; parse errors are
	 * only printed.
	 */
	public JSONObject readJson(final String name) {
		final String jsonAsString= storage.readText(FileUtils.joinPaths(folder, name));
		if (jsonAsString != null) {
		    try {
		    	return new JSONObject(jsonAsString);
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    }
		}
		return null;
	}
	
	public Uri getUri(final String name) {
		return storage.toUri(FileUtils.joinPaths(folder, name));
	}
	
	/**
	 * Returns storage's URL for the joined path, not the file's contents.
	 */
	public String getText(final String name) {
		return storage.toUrl(FileUtils.joinPaths(folder, name));
	}
	
	public Typeface getTypeface(final String name) {
		return storage.loadTypeface(FileUtils.joinPaths(folder, name));
	}
	
	public String getId() {
		return this.id;
	}
	
	private static class Manifest {
		private final JSONObject json;
		private Manifest(final JSONObject json) {
			this.json= json;
		}

	}

	public JSONObject getManifestJson() {
		return this.manifest.json;
	}

	public DataBundle getStorage() {
		return this.storage;
	}
	
	public String getFolder() {
		return this.folder;
	}
	
	public MediaItem() {
		this.id= UUID.randomUUID().toString();
		this.storage= DataRepository.getUserDirectory();
		// The folder path is the user directory's media URL plus the UUID, and it is then used as
		// a File path; a failed mkdirs is only logged.
		this.folder= FileUtils.joinPaths(storage.toUrl("media"), id);
		
		File userFolder= new File(folder);
		if (!userFolder.exists()) {
			if(!userFolder.mkdirs()) {
				Log.d("MediaItem", "unable to make user folder: "+folder);
			}
		}
		
		// getManifestJson returns null for items made this way.
		this.manifest = new Manifest(null);
	}


}

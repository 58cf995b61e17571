package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.scream.schema.RecordIdentifier;

/**
 * The category of a marker's item and that category's parent (null when it has none).
 */
public class MarkerCategories {

	private final RecordIdentifier markerCategory;
	private final RecordIdentifier markerParentCategory;

	public MarkerCategories(RecordIdentifier markerCategory, RecordIdentifier markerParentCategory) {
		this.markerCategory = markerCategory;
		this.markerParentCategory = markerParentCategory;
	}

	public RecordIdentifier getMarkerCategory() {
		return markerCategory;
	}

	public RecordIdentifier getMarkerParentCategory() {
		return markerParentCategory;
	}
}

/*
 * Value type whose equality covers both the name and the record identifier, and either of them may
 * be null.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.text.TextUtils;

import cynelia.com.occasio.scream.schema.RecordIdentifier;

/**
 * A marker category offered by the category selector: its name and the identifier of its record.
 */
public class NamedCategory {

	private final String name;
	private final RecordIdentifier recordIdentifier;

	public NamedCategory(String name, RecordIdentifier recordIdentifier) {
		this.name = name;
		this.recordIdentifier = recordIdentifier;
	}

	public String getName() {
		return name;
	}

	public RecordIdentifier getRecordIdentifier() {
		return recordIdentifier;
	}

	@Override
	public boolean equals(Object o) {
		// This also returns false for null, since null is no instance of any type.
		if (!(o instanceof NamedCategory)) {
			return false;
		}
		NamedCategory other = (NamedCategory) o;
		// TextUtils.equals treats two null names as equal.
		return TextUtils.equals(name, other.name)
				&& (recordIdentifier == null ? other.recordIdentifier == null : recordIdentifier.equals(other.recordIdentifier));
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, with null counting as 0, so equal
		// categories hash alike.
		return 31 * (name != null ? name.hashCode() : 0) + (recordIdentifier != null ? recordIdentifier.hashCode() : 0);
	}
}

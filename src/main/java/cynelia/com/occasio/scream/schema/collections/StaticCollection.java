/*
 * Base for collections whose members are held in an in-memory list. Subclasses add, replace or
 * remove members through the protected helpers, and the list is exposed to scripts as a JavaScript
 * array and compared by content.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.javascript.action_bridges.RecordQuery;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StaticCollection<This extends StaticCollection<This, AnyType>, AnyType extends Type.Any<AnyType>>
	implements Collection<This, AnyType> {
	protected final List<AnyType> mValues;

	/**
	 * Uses List.equals, so order counts: [a, b] and [b, a] differ, and null never matches.
	 */
	private boolean contentEquals(java.util.Collection<AnyType> result) {
		return (result != null) &&
		  this.mValues.equals(result);
	}

	protected boolean add(AnyType value) {
		return this.mValues.add(value);
	}

	protected boolean addAll(java.util.Collection<AnyType> values) {
		return this.mValues.addAll(values);
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		ArrayList<JavaScriptValue> values = new ArrayList<>();
		for (AnyType value : this.mValues) {
			// Records become foreign-record references for scripts, and all other values convert
			// themselves.
			if (value instanceof Record) {
				values.add(RecordQuery.foreignRecord((Record) value));
			} else {
				values.add(value.createJavaScriptValue());
			}
		}
		return JavaScriptValueFactory.create(values);
	}

	public int getCount() {
		return this.mValues.size();
	}

	public AnyType getValue(int position) {
		return this.mValues.get(position);
	}

	/**
	 * Returns a copy, so callers can edit it without touching the stored members.
	 */
	public List<AnyType> getValues() {
		return new ArrayList<AnyType>(this.mValues);
	}

	public AnyType remove(int point) {
		return mValues.remove(point);
	}

	protected boolean setAll(java.util.Collection<AnyType> values) {
		// Content is compared first, so setting identical members reports no change and leaves the
		// list as it is. Subclasses rely on this to skip saving and notifications.
		boolean changed = !this.contentEquals(values);
		if (changed) {
			this.mValues.clear();
			this.mValues.addAll(values);
		}
		return changed;
	}

	@Override
	public String toString() {
		return this.mValues.toString();
	}

	@Override
	public boolean isEqualTo(This another) {
		return (another != null) && this.contentEquals(another.mValues);
	}

	protected StaticCollection() {
		this.mValues = new ArrayList<>();
	}

	protected StaticCollection(AnyType... values) {
		this.mValues = Arrays.asList(values);
	}

	protected StaticCollection(java.util.Collection<AnyType> collection) {
		this.mValues = new ArrayList<>(collection);
	}

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}

	@Override
	public StaticCollection<This, AnyType> staticValues(IUpdatables updatables) {
		return this;
	}
}

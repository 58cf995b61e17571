/*
 * Lets object properties be referred to by number in parcels and JavaScript values. The public
 * constructor registers a weak reference in the process-wide ReferenceManager under the next
 * counter value. Only that number is written to a parcel or to the JavaScript "Object" value, and
 * CREATOR looks it up again when reading either back. Only weak references are held, so get and
 * subscript return null once the properties object has been collected.
 */
package cynelia.com.occasio.ui.presentation;

import android.os.Parcel;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ObjectReference implements Type.Member<ObjectReference> {

	public static final String TYPE = "Object";

	/**
	 * The parcel path accepts any number and yields an empty reference for an unknown one. The
	 * JavaScript path rejects numbers that have no registry entry.
	 */
	public static cynelia.com.occasio.io.types.Creator.Any<ObjectReference> CREATOR = new cynelia.com.occasio.io.types.Creator.Any<ObjectReference>() {
		@Override
		public ObjectReference createFromParcel(Parcel source) {
			return new ObjectReference(source.readInt());
		}

		@Override

		public ObjectReference with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
			Map<String, JavaScriptValue> map = value.asMap();
			int referenceNumber = JavaScriptUtil.getNumber(map, "reference").intValue();
			// Only an unregistered number fails here; an entry whose target has already been
			// collected still passes.
			if(ReferenceManager.getInstance().get(referenceNumber) == null) {
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
			}
			return new ObjectReference(referenceNumber);
		}

		@Override
		public ObjectReference[] newArray(int size) {
			return new ObjectReference[size];
		}
	};

	/**
	 * Lazily created singleton registry. Numbers start at 0 and rise by one per registration, and
	 * entries are never removed, so each number keeps pointing at its original weak reference.
	 */
	private static final class ReferenceManager {
		private static ReferenceManager instance;

		private final SparseArray<WeakReference<IObjectProperties>> mObjectReferences = new SparseArray<>();
		private int mObjectReferenceCount = 0;

		public synchronized static ReferenceManager getInstance() {
			if(instance == null) {
				instance = new ReferenceManager();
			}
			return instance;
		}

		/**
		 * The counter is post-incremented: the first call stores under 0 and returns 0, the next
		 * stores under 1 and returns 1.
		 */
		protected int assignReference(WeakReference<IObjectProperties> objectProperties) {
			int number = mObjectReferenceCount++;
			mObjectReferences.put(number, objectProperties);
			return number;
		}

		/**
		 * Fetches the weak reference stored under the given number, if there is one
		 * @param reference the reference number
		 * @return the weak reference, or null
		 */
		protected WeakReference<IObjectProperties> get(int reference) {
			return mObjectReferences.get(reference);
		}

	}

	private final WeakReference<IObjectProperties> mObjectReference;

	private final int mReferenceNumber;

	public ObjectReference(IObjectProperties properties) {
		WeakReference<IObjectProperties> stateWeakReference = new WeakReference<>(properties);
		mReferenceNumber = ReferenceManager.getInstance().assignReference(stateWeakReference);
		// This reads back the weak reference that was just stored under the new number.
		mObjectReference = ReferenceManager.getInstance().get(mReferenceNumber);
	}

	private ObjectReference(int number) {
		mReferenceNumber = number;
		WeakReference<IObjectProperties> reference = ReferenceManager.getInstance().get(mReferenceNumber);
		// An unknown number gets an empty weak reference, so get returns null instead of throwing.
		mObjectReference = reference != null ? reference : new WeakReference<IObjectProperties>(null);
	}

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}

	@Override
	public final JavaScriptValue createJavaScriptValue() {
		Map<String, JavaScriptValue> map = new HashMap<>();
		// The "reference" key must match the key that CREATOR.with reads back.
		map.put("reference", JavaScriptValueFactory.create(Integer.valueOf(mReferenceNumber)));
		return JavaScriptEnvironment.getInstance().createValue(TYPE, map);
	}

	public IObjectProperties get() {
		return mObjectReference.get();
	}

	@Override
	public Type.Any subscript(String tag, IUpdatables updatables) {
		IObjectProperties state = get();
		if(state != null) {
			AnyProperty property = state.getProperty(tag);
			// Returns the current value of the property named by the tag, or null when there is no
			// such property or the target has been collected.
			return property != null ? (Type.Any) property.getOptionalValue(updatables) : null;
		}
		Log.d(getClass().getSimpleName(), "Weakreference dropped on Object reference");
		return null;
	}

	@Override
	public final boolean isEqualTo(ObjectReference obj) {
		// Always false, even for two references that carry the same number.
		return false;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mReferenceNumber);
	}
}

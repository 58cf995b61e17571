/*
 * Resolves a named collection from the application's schema. The Definition holds only the
 * collection name, read from JSON or from a parcel. evaluate looks that name up again on every
 * evaluation, so the node caches no result, and the scope and updatables play no part in it.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class CollectionNode extends Node<CollectionNode.Definition>
{
	public static final String TYPE = "collection";
	public static final String TAG = "CollectionNode";

	public static final Parcelable.Creator<CollectionNode> CREATOR = new Parcelable.Creator<CollectionNode>()
	{
		public CollectionNode createFromParcel(Parcel source)
		{
			return new CollectionNode(ParcelUtils.readParcelable(source, Definition.class));
		}

		public CollectionNode[] newArray(int size)
		{
			return new CollectionNode[size];
		}
	};

	public static class Definition implements Node.Definition
	{
		public static final Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>()
		{
			public Definition createFromParcel(Parcel source)
			{
				return new Definition(source.readString());
			}

			public Definition[] newArray(int size)
			{
				return new Definition[size];
			}
		};

		private final String mName;

		public Definition(JSONObject json)
		{
			// optString returns "" when "name" is missing, so a definition without a name is not
			// rejected here; it reaches the schema lookup as an empty name.
			mName = json.optString("name");
		}

		public Definition(String collectionName)
		{
			mName = collectionName;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(mName);
		}

		@Override
		public Node construct()
		{
			return new CollectionNode(this);
		}
	}

	private CollectionNode(Definition definition)
	{
		super(definition);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		ParcelUtils.writeParcelable(dest, flags, getDefinition());
	}

	@Override
	protected Type.Any evaluate(VariableScope scope, IUpdatables updatables)
	{
		// The lookup goes through whatever schema getSchema returns at evaluation time, not one
		// captured at construction.
		return BaseOccasioApplication.getSchema().getCollection(getDefinition().mName);
	}
}

/*
 * Builds a collection value from a literal list of member expressions. The JSON "members" entries
 * are parsed into member definitions, and the node turns these into member nodes once, at
 * construction. Each evaluation then evaluates every member in order against the same scope and
 * wraps the results in a new StaticGenericCollection. Only the Definition is parceled, so a
 * restored node rebuilds its member nodes from it.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.MapConstructor;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class CollectionLiteralNode extends Node<CollectionLiteralNode.Definition>
{
	public static final String TYPE = "collection_literal";

	public static class Definition implements Node.Definition
	{
		public static final Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>()
		{
			public Definition createFromParcel(Parcel source)
			{
				List<Node.Definition> members = ParcelUtils.readList(source, Node.Definition.class);
				return new Definition(members);
			}

			public Definition[] newArray(int size)
			{
				return new Definition[size];
			}
		};

		private List<Node.Definition> mMembers;

		public Definition(JSONObject json) throws UnknownNodeType, JSONException
		{
			// getJSONArray throws JSONException when "members" is absent or not an array, and
			// getJSONObject does the same for a member that is not an object. An empty array is
			// accepted and yields an empty collection.
			JSONArray members = json.getJSONArray("members");
			if(members != null)
			{
				mMembers = new ArrayList<>();
				for(int i = 0; i < members.length(); i++)
				{
					// JSON order is kept, since evaluate reads mMembers in list order.
					mMembers.add(NodeDefinitionParser.parse(members.getJSONObject(i)));
				}
			}
			else
			{
				throw new JSONException("Members property missing or invalid.");
			}
		}

		private Definition(List<Node.Definition> members)
		{
			mMembers = members;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			ParcelUtils.writeList(dest, mMembers);
		}

		@Override
		public Node construct()
		{
			return new CollectionLiteralNode(this);
		}
	}

	public static final Parcelable.Creator<CollectionLiteralNode> CREATOR = new Parcelable.Creator<CollectionLiteralNode>()
	{
		public CollectionLiteralNode createFromParcel(Parcel source)
		{
			return new CollectionLiteralNode(ParcelUtils.readParcelable(source, Definition.class));
		}

		public CollectionLiteralNode[] newArray(int size)
		{
			return new CollectionLiteralNode[size];
		}
	};

	private List<Node> mMembers;

	private CollectionLiteralNode(Definition definition)
	{
		super(definition);
		// Member nodes are built once per node and reused across evaluations.
		mMembers = MapConstructor.constructAll(definition.mMembers);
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
		List<Type.Any> members = new ArrayList<>();
		for(Node member : mMembers)
		{
			// A member that evaluates to null is still added, so the result has one entry per
			// member; for example, three members give a three-entry collection.
			Type.Any o = member.value(scope, updatables);
			members.add(o);
		}
		return new StaticGenericCollection<>(members);
	}
}

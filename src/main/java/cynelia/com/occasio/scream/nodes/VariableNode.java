/*
 * Reads one named variable from the variable scope each time the node is evaluated. The Definition
 * holds only the variable name, given either directly or taken from the JSON key "name". The node
 * keeps no state of its own beyond that definition. Parcelling writes the definition, which in
 * turn writes just the name string, and the creators rebuild the definition first and then the
 * node.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------
// VariableNode
//-----------------------------------------------------------------------------
public class VariableNode
	extends Node<VariableNode.Definition>
{
	public static final String TAG = "VariableNode";

	// Constants --------------------------------------------------------------

	public static final String TYPE = "variable";

	// Evaluation methods -----------------------------------------------------

	@Override
	protected Type.Any
		evaluate(VariableScope scope, IUpdatables updatables)
	{
		// The name is resolved afresh on every evaluation rather than cached, and updatables is
		// passed straight through to the scope lookup.
		return
			scope.getValueForVariableName(
				getDefinition().mVariableName, updatables);
	}

	// Ctors & members --------------------------------------------------------

	public VariableNode(String variableName)
	{
		// Wraps a known name in a Definition so that both constructors end in the same state, with
		// the name held only in the definition.
		this(new Definition(variableName));
	}

	private VariableNode(VariableNode.Definition def)
	{
		super(def);
	}

	// Node specific methods --------------------------------------------------

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelUtils.writeParcelable(out, flags, getDefinition());
	}

	public static Parcelable.Creator<VariableNode>
		CREATOR =
			new Parcelable
				.Creator<VariableNode>()
	{
		@Override
		public VariableNode createFromParcel (Parcel source)
		{
			VariableNode.Definition definition =
				ParcelUtils.readParcelable(source, VariableNode.Definition.class);

			return
				new VariableNode(definition);
		}

		@Override
		public VariableNode[] newArray (int size)
		{
			return new VariableNode[size];
		}
	};

	@Override
	public int describeContents ()
	{
		return 0;
	}

	//-------------------------------------------------------------------------
	// VariableNode.Definition
	//-------------------------------------------------------------------------
	public static class Definition
		implements Node.Definition
	{
		// Ctors & members ----------------------------------------------------

		public final String mVariableName;

		public Definition(String variableName)
		{
			mVariableName = variableName;
		}

		public Definition(JSONObject json)
			throws JSONException
		{
			// getString throws JSONException when the key is missing or null, so a definition
			// without a name cannot be built from JSON.
			mVariableName = json.getString("name");
		}

		// Node specific methods ----------------------------------------------

		@Override
		public void writeToParcel
			(Parcel out, int flags)
		{
			// The name is the only parcelled field; createFromParcel reads it back with
			// readString, so the two must stay in step.
			out.writeString(mVariableName);
		}

		public static Parcelable.Creator<Definition>
			CREATOR =
				new Parcelable.Creator<Definition>()
		{
			@Override
			public Definition createFromParcel (Parcel source)
			{
				return
					new Definition(source.readString());
			}

			@Override
			public Definition[] newArray (int size)
			{
				return new Definition[size];
			}
		};

		@Override
		public int describeContents()
		{
			return 0;
		}

		// Contracted methods -------------------------------------------------

		@Override
		public Node
			construct()
		{
			return new VariableNode(this);
		}
	}
}

/*
 * Builds a string by walking an ordered list of parts. Literal string parts are appended as they
 * are. Every other part names a token whose expression node is evaluated against the current
 * variable scope, and the result is appended as text. The Definition is parsed from JSON holding a
 * data array and a tkns array, and it owns a Parts.Definition. Constructing the node builds a new
 * Parts from that definition. Only the definition is parcelled, and the reading side rebuilds the
 * node and its Parts from it.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.node_members.DataItem;
import cynelia.com.occasio.scream.nodes.node_members.Parts;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------
// TokensNode
//-----------------------------------------------------------------------------
public class TokensNode
	extends Node<TokensNode.Definition>
{
	// Constants --------------------------------------------------------------

	public static final String TYPE = "tokens";

	// Ctors & members --------------------------------------------------------

	private final Parts mParts;

	// Evaluation methods -----------------------------------------------------

	@Override
	protected Text
		evaluate(VariableScope scope, IUpdatables updatables)
	{
		// Parts are appended in list order, and with no parts the result is an empty Text. For
		// example, a literal "Hi " followed by a token whose node yields Text "Ann" gives "Hi
		// Ann".
		String result = "";

		Collection<DataItem> parts =
			mParts.getParts();

		for(DataItem i : parts)
		{
			if(i.isStringType())
			{
				result += i.data;
			}
			else
			{
				// The item's name is the key under which Parts.Definition kept a matching token,
				// so each non-string part is expected to have a token registered under its name.
				Node expression =
					mParts.evaluateExpression(i.name);

				Type.Any value =
					expression.value(scope, updatables);

				// Non-text values are not converted: any non-null value becomes the fixed marker
				// "(unknown)", and a null value becomes "(nil)".
				if(value instanceof Text)
				{
					result += ((Text)value).getText();
				}
				else if(value != null)
				{
					result += "(unknown)";
				}
				else
				{
					result += "(nil)";
				}
			}
		}

		return new Text(result);
	}

	private TokensNode
		(Definition def)
	{
		super(def);

		// Each constructor call builds a new Parts from the definition, including the Tokens
		// holding the expression nodes that evaluate later calls.
		mParts = def.mParts.construct();
	}

	// Node specific methods --------------------------------------------------

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Only the definition crosses the parcel; CREATOR reads it back and reruns the private
		// constructor, so Parts and the token nodes are rebuilt on the reading side.
		ParcelUtils.writeParcelable(out, flags, getDefinition());
	}

	public static Parcelable.Creator<TokensNode>
		CREATOR =
			new Parcelable.Creator<TokensNode>()
	{
		@Override
		public TokensNode createFromParcel (Parcel source)
		{
			TokensNode.Definition definition =
				ParcelUtils.readParcelable(source, TokensNode.Definition.class);

			return
				new TokensNode(definition);
		}

		@Override
		public TokensNode[] newArray (int size)
		{
			return new TokensNode[size];
		}
	};

	@Override
	public int describeContents ()
	{
		return 0;
	}

	//-------------------------------------------------------------------------
	// TokensNode.Definition
	//-------------------------------------------------------------------------
	public static class Definition
		implements Node.Definition
	{
		// Ctors & members ----------------------------------------------------

		private final Parts.Definition mParts;

		/**
		 * Both arrays are required. Their items are validated and cross-checked when
		 * Parts.Definition is built, and an unsupported token expression type surfaces as
		 * UnknownNodeType.
		 */
		public Definition(JSONObject json)
			throws UnknownNodeType, JSONException
		{
			JSONArray data =
				json.getJSONArray(Parts.PROPERTY_data);
			if(data == null)
			{
				throw new JSONException("Parts property not found or is invalid");
			}

			JSONArray expressions =
				json.getJSONArray(Parts.PROPERTY_tkns);
			if(expressions == null)
			{
				throw new JSONException("Tokens property not found or is invalid");
			}

			mParts = new Parts.Definition(data, expressions);
		}

		/**
		 * Used by CREATOR with an already built Parts.Definition, so no JSON validation runs on
		 * this path.
		 */
		private Definition
			(Parts.Definition parts)
		{
			mParts =
				parts;
		}

		// Node specific methods ----------------------------------------------

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			ParcelUtils.writeParcelable(out, flags, mParts);
		}

		public static Parcelable.Creator<Definition>
			CREATOR =
				new Parcelable.Creator<Definition>()
		{
			@Override
			public Definition createFromParcel (Parcel source)
			{
				Parts.Definition parts =
					ParcelUtils.readParcelable(source, Parts.Definition.class);

				return
					new Definition(parts);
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
			// Each call gives a new node with its own Parts built from this shared definition.
			return new TokensNode(this);
		}
	}
}

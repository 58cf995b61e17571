/*
 * Wraps one named expression used inside a tokens node. Token.Definition reads a JSON object with
 * a name and an expr object, and accepts the expr only if its node type is one of four allowed
 * kinds. It then hands the expr to NodeDefinitionParser. Constructing a Token builds the
 * expression node once from that definition and keeps it for getNode. Parcelling writes the name,
 * the node definition and the type string, in that order.
 */
package cynelia.com.occasio.scream.nodes.node_members;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.utils.Constructible;

import cynelia.com.occasio.utils.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------
// Token
//-----------------------------------------------------------------------------
public class Token
{
	// Constants --------------------------------------------------------------

	private static final String PROPERTY_expr = "expr";
	/**
	 * These are keys of the token object; the nested expr object carries the node type under
	 * "node".
	 */
	private static final String PROPERTY_name = "name";
	private static final String PROPERTY_node = "node";

	// Ctors and members ------------------------------------------------------

	private final Node mNode;

	public static class Definition
		implements Constructible<Token>, Parcelable
	{
		// Ctors and members --------------------------------------------------

		public final String name;
		private final Node.Definition
			mNode;
		private final String
			mExpressionNodeType;

		public Definition
			(JSONObject json)
				throws UnknownNodeType, JSONException
		{
			// Presence is checked first, so a missing name or expr gives this message. A missing
			// node key inside expr still fails later, in getString, with JSONException.
			if(json.has(PROPERTY_name) == false ||
				json.has(PROPERTY_expr) == false)
			{
				throw new JSONException("Tokens property not found or is invalid");
			}

			name =
				json.getString(PROPERTY_name);

			JSONObject expr =
				json.getJSONObject(PROPERTY_expr);

			mExpressionNodeType =
				expr.getString(PROPERTY_node);

			// Only these node types are allowed as token expressions
			switch (mExpressionNodeType)
			{
				case "variable":
				case "member":
				case "literal":
				case "function":
					break;
				default:
					// For example, an expr whose node is "tokens" is rejected here, so a token
					// cannot hold another tokens node.
					throw new UnknownNodeType(mExpressionNodeType);
			}

			// Parsing happens only after the type check, so rejected types never reach the general
			// parser.
			mNode = NodeDefinitionParser.parse(expr);
		}

		/**
		 * Used by CREATOR; it takes the values as given and runs no type check.
		 */
		public Definition(String name, Node.Definition node, String nodeType)
		{
			this.name = name;
			mNode = node;
			mExpressionNodeType = nodeType;
		}

		// Contracted methods -------------------------------------------------

		@Override
		public Token
			construct()
		{
			return new Token(this);
		}

		// Parcelable ---------------------------------------------------------

		public static final Parcelable.Creator<Definition>
			CREATOR =
				new Parcelable.Creator<Definition>()
		{
			@Override
			public Definition createFromParcel (Parcel source)
			{
				// The argument order mirrors writeToParcel: name, node definition, then type. The
				// first and third readString calls are not interchangeable.
				return
					new Definition(
						source.readString(),
						ParcelUtils.readParcelable(
							source, Node.Definition.class),
						source.readString());
			}

			@Override
			public Definition[] newArray (int size)
			{
				return new Definition[size];
			}
		};

		@Override
		public void writeToParcel
			(Parcel dest, int flags)
		{
			dest.writeString(name);

			ParcelUtils.writeParcelable(
				dest, flags, mNode);

			dest.writeString(
				mExpressionNodeType);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}
	}

	// Ctors & members --------------------------------------------------------

	private Token(Definition def)
	{
		// The node is built once here, so repeated getNode calls return the same instance.
		mNode =
			def.mNode.construct();
	}

	public Node
		getNode()
	{
		return mNode;
	}
}

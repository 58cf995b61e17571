/*
 * Turns a "closure" JSON node into a value that pairs parameter names with a body expression and
 * the variables visible when the node is evaluated. The nested Definition holds the parsed
 * parameter names and the body definition, and it is the only thing parceled. The node itself
 * keeps just the body node built from that definition. Each evaluation produces a fresh Closure,
 * so the captured variables reflect the scope at that moment, while every Closure this node
 * returns shares the same body node instance.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class ClosureNode extends Node<ClosureNode.Definition>
{
	public static final String TAG = "ClosureNode";
	public static final String TYPE = "closure";

	public static Parcelable.Creator<ClosureNode> CREATOR = new Creator<ClosureNode>()
	{
		@Override
		public ClosureNode createFromParcel(Parcel source)
		{
			// The node parcel holds only its Definition, so restoring rebuilds the body node
			// through the Definition, just as construction from JSON does.
			return new ClosureNode(ParcelUtils.readParcelable(source, Definition.class));
		}

		@Override
		public ClosureNode[] newArray(int size)
		{
			return new ClosureNode[size];
		}
	};

	public static class Definition implements Node.Definition
	{
		public static Parcelable.Creator<ClosureNode.Definition> CREATOR = new Creator<ClosureNode.Definition>()
		{
			@Override
			public ClosureNode.Definition createFromParcel(Parcel source)
			{
				// Read order must match writeToParcel: parameter names first, then the body
				// definition.
				String[] variables = source.createStringArray();
				Node.Definition node = ParcelUtils.readParcelable(source, Node.Definition.class);
				return new ClosureNode.Definition(variables, node);
			}

			@Override
			public ClosureNode.Definition[] newArray(int size)
			{
				return new ClosureNode.Definition[size];
			}
		};

		private final String[] mVariables;
		private final Node.Definition mNode;

		/**
		 * Details:
		 * {
		 *     "type": "closure",
		 *     "args": [ "iname_1","iname_2",...]
		 *     "expr": {...}
		 * }
		 */
		public Definition(JSONObject json) throws UnknownNodeType, JSONException
		{
			JSONArray arguments = json.optJSONArray("args");
			// An empty array is rejected as well as a missing one, so every closure has at least
			// one parameter; for example "args": [] throws here.
			if(arguments == null || arguments.length() <= 0)
			{
				throw new JSONException("Property variable not found or is invalid");
			}
			mVariables = new String[arguments.length()];
			for(int i = 0; i < mVariables.length; i++)
			{
				// optString gives "" for a null slot and the string form for a non-string element,
				// so such entries become parameter names rather than errors.
				mVariables[i] = arguments.optString(i);
			}
			mNode = NodeDefinitionParser.parse(json.optJSONObject("expr"));
		}

		public Definition(String[] variables, Node.Definition node)
		{
			mVariables = variables;
			mNode = node;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeStringArray(mVariables);
			ParcelUtils.writeParcelable(dest, flags, mNode);
		}

		@Override
		public Node construct()
		{
			return new ClosureNode(this);
		}
	}

	private final Node mNode;

	public ClosureNode(Definition definition)
	{
		super(definition);
		// The body is built once here and handed to every Closure that evaluate returns.
		mNode = definition.mNode.construct();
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
	protected Closure evaluate(VariableScope scope, IUpdatables updatables)
	{
		// Variables are collected from the scope at evaluation time, with updatables passed
		// through to that lookup, and stored alongside the parameter names and the shared body
		// node.
		return new Closure(scope.getAllVariables(updatables), getDefinition().mVariables, mNode);
	}
}

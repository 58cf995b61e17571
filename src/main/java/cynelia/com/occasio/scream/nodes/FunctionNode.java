/*
 * Evaluates a call made of a list of argument nodes plus an implementation that supplies the
 * Callable to run. Function resolves a named function through ScreamFunctionFactory once, at
 * construction. Expression instead evaluates a node each time and uses its value if that value is
 * Callable. On evaluation the node asks its implementation for the Callable and activates it the
 * first time one is found. It then executes the Callable with the argument nodes wrapped together
 * with the current scope and updatables, and failures during execution yield null instead of
 * propagating.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.functions.Callable;
import cynelia.com.occasio.scream.functions.NodeFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.ScreamFunctionFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.MapConstructor;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class FunctionNode extends Node<FunctionNode.Definition>
{
	private static final String TAG = "FunctionNode";
	public static final String TYPE = "function";

	public static Parcelable.Creator<FunctionNode> CREATOR = new Creator<FunctionNode>()
	{
		@Override
		public FunctionNode createFromParcel(Parcel source)
		{
			// Reads the definition, the argument nodes and the implementation in the order
			// writeToParcel writes them. This path takes the parceled nodes directly instead of
			// rebuilding them from the definition.
			return new FunctionNode(ParcelUtils.readParcelable(source, Definition.class), ParcelUtils.readList(source, Node.class),
					ParcelUtils.readParcelable(source, FunctionNode.Implementation.class));
		}

		@Override
		public FunctionNode[] newArray(int size)
		{
			return new FunctionNode[size];
		}
	};

	public interface Implementation extends Parcelable
	{
		interface Definition extends Parcelable
		{
			Implementation construct();
		}

		/**
		 * May return null; evaluate then yields null without calling anything.
		 */
		Callable getCallable(VariableScope scope, IUpdatables updatables);

		class Function implements Implementation
		{
			public static class Definition implements Implementation.Definition
			{
				public static Parcelable.Creator<Definition> CREATOR = new Creator<Definition>()
				{
					@Override
					public Definition createFromParcel(Parcel source)
					{
						// The map flag travels as one byte, 1 for true and 0 for false, and any
						// non-zero byte reads back as true.
						return new Definition(source.readString(), source.readByte() != 0);
					}

					@Override
					public Definition[] newArray(int size)
					{
						return new Definition[size];
					}
				};

				private final String mFunctionTag;
				private final boolean mIsMap;

				public Definition(String functionTag, boolean isMap)
				{
					mFunctionTag = functionTag;
					mIsMap = isMap;
				}

				@Override
				public int describeContents()
				{
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags)
				{
					dest.writeString(mFunctionTag);
					dest.writeByte((byte) (mIsMap ? 1 : 0));
				}

				@Override
				public Implementation construct()
				{
					return new Function(mFunctionTag, mIsMap);
				}
			}

			public static Parcelable.Creator<Function> CREATOR = new Creator<Function>()
			{
				@Override
				public Function createFromParcel(Parcel source)
				{
					return new Function(source.readString(), source.readByte() != 0);
				}

				@Override
				public Function[] newArray(int size)
				{
					return new Function[size];
				}
			};

			private final String mFunctionTag;
			private final boolean mIsMap;
			private final cynelia.com.occasio.scream.functions.interfaces.Function mFunction;

			private Function(String functionTag, boolean isMap)
			{
				mFunctionTag = functionTag;
				mIsMap = isMap;
				// The function is looked up once per Function instance, so every getCallable call
				// returns the same object.
				mFunction = ScreamFunctionFactory.getFunction(mFunctionTag, mIsMap);
			}

			@Override
			public int describeContents()
			{
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags)
			{
				dest.writeString(mFunctionTag);
				dest.writeByte((byte) (mIsMap ? 1 : 0));
			}

			@Override
			public Callable getCallable(VariableScope scope, IUpdatables updatables)
			{
				// A function that is also an UpdatingType is added to the caller's updatables on
				// every getCallable call.
				if(mFunction instanceof UpdatingType)
				{
					updatables.add((UpdatingType) mFunction);
				}
				return mFunction;
			}
		}

		class Expression implements Implementation
		{
			private static class Definition implements Implementation.Definition
			{
				public static Parcelable.Creator<Definition> CREATOR = new Creator<Definition>()
				{
					@Override
					public Definition createFromParcel(Parcel source)
					{
						return new Definition(ParcelUtils.<Node.Definition>readParcelable(source, Node.Definition.class));
					}

					@Override
					public Definition[] newArray(int size)
					{
						return new Definition[size];
					}
				};

				private final Node.Definition mExprNode;

				private Definition(Node.Definition exprNode)
				{
					mExprNode = exprNode;
				}

				@Override
				public int describeContents()
				{
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags)
				{
					ParcelUtils.writeParcelable(dest, flags, mExprNode);
				}

				@Override
				public Implementation construct()
				{
					return new Expression(mExprNode);
				}
			}

			public static Parcelable.Creator<Expression> CREATOR = new Creator<Expression>()
			{
				@Override
				public Expression createFromParcel(Parcel source)
				{
					return new Expression(ParcelUtils.readParcelable(source, Node.Definition.class));
				}

				@Override
				public Expression[] newArray(int size)
				{
					return new Expression[size];
				}
			};

			private final Node mExprNode;

			private Expression(Node.Definition node)
			{
				// The expression node is built once, but its value is recomputed on each
				// getCallable call.
				mExprNode = node.construct();
			}

			@Override
			public int describeContents()
			{
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags)
			{
				ParcelUtils.writeParcelable(dest, flags, mExprNode.getDefinition());
			}

			@Override
			public Callable getCallable(VariableScope scope, IUpdatables updatables)
			{
				// A value that is not Callable, null included, gives null, which evaluate turns
				// into a null result.
				Type.Any value = mExprNode.value(scope, updatables);
				if(value instanceof Callable)
				{
					return (Callable) value;
				}
				return null;
			}
		}
	}

	public static class Definition implements Node.Definition
	{
		public static Parcelable.Creator<FunctionNode.Definition> CREATOR = new Creator<Definition>()
		{
			@Override
			public Definition createFromParcel(Parcel source)
			{
				// Order matches writeToParcel: argument definitions first, then the implementation
				// definition.
				List<Node.Definition> arguments = ParcelUtils.readList(source, Node.Definition.class);
				Implementation.Definition implementationDefinition = ParcelUtils.readParcelable(source, Implementation.Definition.class);
				return new Definition(arguments, implementationDefinition);
			}

			@Override
			public Definition[] newArray(int size)
			{
				return new Definition[size];
			}
		};

		private final List<Node.Definition> mArguments;
		private final Implementation.Definition mImplementationDefinition;

		/**
		 * Function JSON details:
		 * {
		 *     "type": "function",
		 *     "name": <String - name of the function>,
		 *     "args": [ <Node JSON>, ... ]
		 * }
		 */
		public Definition(JSONObject json, boolean isMap) throws UnknownNodeType, JSONException
		{
			// getJSONArray throws when "args" is missing or not an array, so such a definition is
			// rejected here.
			JSONArray args = json.getJSONArray("args");
			if(args != null)
			{
				mArguments = new ArrayList<>();
				for(int i = 0; i < args.length(); i++)
				{
					try
					{
						// A JSONException from one argument skips only that argument, which shifts
						// the later ones forward; for example, args [a, bad, c] become the
						// two-element list [a, c]. An UnknownNodeType is not caught and aborts the
						// whole definition.
						mArguments.add(NodeDefinitionParser.parse(args.getJSONObject(i)));
					}
					catch(JSONException e)
					{
						// arguments that cannot be parsed are skipped
						Log.e("FunctionNode1", "IncorrectJSON");
					}
				}
			}
			else
			{
				throw new JSONException("Arguments property missing or invalid.");
			}

			String functionName = json.optString("name");
			// A non-empty "name" takes precedence, and "expr" is consulted only when the name is
			// missing or empty. The isMap flag is used only on the named path.
			if(!TextUtils.isEmpty(functionName))
			{
				mImplementationDefinition = new Implementation.Function.Definition(functionName, isMap);
			}
			else if(json.has("expr"))
			{
				Node.Definition nodeDefinition = NodeDefinitionParser.parse(json.getJSONObject("expr"));
				mImplementationDefinition = new Implementation.Expression.Definition(nodeDefinition);
			}
			else
			{
				throw new JSONException("Function name property missing, invalid or function could not be found.");
			}
		}

		Definition(List<Node.Definition> arguments, Implementation.Definition implementationDefinition)
		{
			mArguments = arguments;
			mImplementationDefinition = implementationDefinition;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			ParcelUtils.writeList(dest, mArguments);
			ParcelUtils.writeParcelable(dest, flags, mImplementationDefinition);
		}

		@Override
		public Node construct()
		{
			return new FunctionNode(this);
		}
	}

	private final List<Node> mArguments;
	private final Implementation mImplementation;
	/**
	 * Set after the first activation and never cleared, so activateFunction runs at most once per
	 * node instance, on the first evaluation that yields a Callable.
	 */
	private boolean mFunctionActive;

	public FunctionNode(Definition definition, List<Node> arguments, Implementation implementation)
	{
		super(definition);
		mArguments = arguments;
		mImplementation = implementation;
	}

	private FunctionNode(Definition definition)
	{
		super(definition);
		// Argument nodes are built once and reused by every evaluation.
		mArguments = MapConstructor.constructAll(definition.mArguments);
		mImplementation = definition.mImplementationDefinition.construct();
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
		ParcelUtils.writeList(dest, mArguments);
		ParcelUtils.writeParcelable(dest, flags, mImplementation);
	}

	@Override
	protected final Type.Any evaluate(VariableScope scope, IUpdatables updatables)
	{
		Callable function = mImplementation.getCallable(scope, updatables);

		if(function != null)
		{
			if(!mFunctionActive)
			{
				function.activateFunction();
				mFunctionActive = true;
			}
			try
			{
				// Arguments are handed over as nodes together with the scope and updatables, not
				// as already evaluated values.
				return function.execute(new NodeFunctionArguments(scope, updatables, mArguments), scope, updatables);
			}
			catch(UnexpectedArgumentNull ignored)
			{
				// a required argument was null, the result is null
			}
			catch(Exception e)
			{
				// Any other exception is logged, with String.valueOf guarding against a null
				// message, and the node then evaluates to null.
				Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
				e.printStackTrace();
			}
		}
		return null;
	}
}

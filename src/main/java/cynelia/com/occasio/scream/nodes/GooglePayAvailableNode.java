/*
 * An expression node with no inputs that evaluates to the boolean true every time, whatever the
 * scope. Its Definition carries no data, so parceling writes nothing for it and restoring simply
 * creates a new empty Definition.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

public class GooglePayAvailableNode extends Node<GooglePayAvailableNode.Definition>
{
	public static Parcelable.Creator<GooglePayAvailableNode> CREATOR = new Creator<GooglePayAvailableNode>()
	{
		@Override
		public GooglePayAvailableNode createFromParcel(Parcel source)
		{
			return new GooglePayAvailableNode(ParcelUtils.readParcelable(source, Definition.class));
		}

		@Override
		public GooglePayAvailableNode[] newArray(int size)
		{
			return new GooglePayAvailableNode[size];
		}
	};

	public static class Definition implements Node.Definition
	{
		public static Parcelable.Creator<GooglePayAvailableNode.Definition> CREATOR = new Creator<Definition>()
		{

			@Override
			public Definition createFromParcel(Parcel source)
			{
				// Nothing was written for this definition, so nothing is read and the parcel
				// position stays where it was.
				return new Definition();
			}

			@Override
			public Definition[] newArray(int size)
			{
				return new Definition[size];
			}
		};

		public Definition()
		{
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
		}

		@Override
		public Node construct()
		{
			return new GooglePayAvailableNode(this);
		}
	}

	private GooglePayAvailableNode(Definition definition)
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
		// The result depends on neither scope nor updatables, and a new Bool is created on each
		// evaluation.
		return new Bool(true);
	}
}

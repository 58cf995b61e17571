/*
 * Holds the ordered pieces of a tokens expression and the named token expressions those pieces
 * refer to. Parts.Definition first parses a data array into DataItem entries, throwing on any
 * entry that fails validation. It then parses a tkns array into Token.Definition entries keyed by
 * name, keeping only names that some data item uses. Parts is built from a definition by construct
 * or by CREATOR, and it pairs the definition's item list with a map of Tokens produced from the
 * token definitions. Parcelling writes only the definition: the item list first, then the token
 * map.
 */
package cynelia.com.occasio.scream.nodes.node_members;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.utils.Constructible;
import cynelia.com.occasio.utils.MapConstructor;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------
// Parts
//-----------------------------------------------------------------------------
public class Parts
	implements Parcelable
{
	// Constants --------------------------------------------------------------

	public static final String PROPERTY_data =
		"data";
	/**
	 * These two JSON keys are read by TokensNode.Definition to find the two arrays it passes to
	 * the Definition constructor.
	 */
	public static final String PROPERTY_tkns =
		"tkns";

	// Ctors and members ------------------------------------------------------

	private final Definition mDefinition;
	private final Map<String, Token> mTokens;

	private Parts(Definition def)
	{
		mDefinition =
			def;

		// Each Parts gets its own map, under the same names, whose values are Tokens produced from
		// the definition's Token.Definitions.
		mTokens =
			MapConstructor.copyOf(def.mTokens);
	}

	// Methods ----------------------------------------------------------------

	public Node
		evaluateExpression(String name)
	{
		// The name must be one the definition kept in its token map; TokensNode passes the name of
		// a non-string data item.
		return mTokens.get(name).getNode();
	}

	public Collection<DataItem>
		getParts()
	{
		// Returns the definition's own list, not a copy, so every Parts built from the same
		// definition sees the same items.
		return mDefinition.mParts;
	}

	//-------------------------------------------------------------------------
	// Parts.Definition
	//-------------------------------------------------------------------------
	public static class Definition
		implements Constructible<Parts>, Parcelable
	{
		// Ctors and members --------------------------------------------------

		private final List<DataItem> mParts;
		private final Map<String, Token.Definition> mTokens;

		public Definition(JSONArray data, JSONArray tkns)
			throws UnknownNodeType, JSONException
		{
			mParts = new ArrayList<>();
			for(int i = 0; i < data.length(); ++i)
			{
				JSONObject o = data.getJSONObject(i);

				DataItem part =
					new DataItem(o.optString("type"),
								 o.optString("data"),
								 o.optString("name"));

				// Index i always equals the current size here, so this appends. The item is stored
				// before it is validated, but a failing item aborts the whole constructor anyway.
				mParts.add(i, part);

				if(part.validate() == false)
				{
					throw new JSONException("Tokens data property is invalid (1)");
				}
			}

			mTokens = new HashMap<>();
			for(int i = 0; i < tkns.length(); ++i)
			{
				Token.Definition d =
					new Token.Definition(tkns.getJSONObject(i));

				// Tokens not named by any data item are dropped without error, and a later token
				// with the same name replaces an earlier one. Because all data items are parsed
				// before this loop, the order between the two arrays does not matter.
				if(doesDataTokenExist(d.name))
				{
					mTokens.put(d.name, d);
				}
			}
		}

		private Definition(List<DataItem> parts, Map<String, Token.Definition> tokens)
		{
			mParts =
				parts;

			mTokens =
				tokens;
		}

		// Util ---------------------------------------------------------------

		private boolean doesDataTokenExist(String tokenName)
		{
			for(DataItem i : mParts)
			{
				// Every data item is compared, string items included, since only the name field is
				// checked.
				if(tokenName.equals(i.name))
				{
					return true;
				}
			}

			return false;
		}

		// Parcelable ---------------------------------------------------------

		public static Parcelable.Creator<Definition>
			CREATOR =
				new Parcelable.Creator<Definition>()
		{
			@Override
			public Definition createFromParcel (Parcel source)
			{
				// Reads in the same order that writeToParcel writes: the typed item list, then the
				// token map.
				return
					new Definition(
						source.createTypedArrayList(DataItem.CREATOR),
						ParcelUtils.readParcelableMap(source, Token.Definition.class));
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
			dest.writeTypedList(mParts);

			ParcelUtils.writeParcelableMap(dest, mTokens);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public Parts
			construct()
		{
			return new Parts(this);
		}
	}

	// Parcelable -------------------------------------------------------------

	public static Parcelable.Creator<Parts>
		CREATOR =
			new Parcelable.Creator<Parts>()
	{
		@Override
		public Parts createFromParcel (Parcel source)
		{
			return
				new Parts(
					ParcelUtils.readParcelable(source, Definition.class));
		}

		@Override
		public Parts[] newArray (int size)
		{
			return new Parts[size];
		}
	};

	@Override
	public void writeToParcel
		(Parcel dest, int flags)
	{
		ParcelUtils.writeParcelable(
			dest, flags, mDefinition);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}

package cynelia.com.occasio.scream.nodes.node_members;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

//-----------------------------------------------------------------------------
// DataItem
//-----------------------------------------------------------------------------
/**
 * One part of a tokens node: either literal text ("string", held in data) or a reference to a
 * token expression ("token", named by name).
 */
public class DataItem
	implements Parcelable
{
	// Constants --------------------------------------------------------------

	private static final String TYPE_string = "string";
	private static final String TYPE_token = "token";

	// Ctors and members ------------------------------------------------------

	private final String type;
	public final String data;
	public final String name;

	public DataItem(String type, String data, String name)
	{
		this.type = type;
		this.data = data;
		this.name = name;
	}

	// Methods ----------------------------------------------------------------

	public boolean isStringType()
	{
		return TYPE_string.equals(type);
	}

	/**
	 * A text part needs its text and a token part needs its name. Any other type is invalid.
	 */
	public boolean validate()
	{
		if(isStringType())
		{
			return !TextUtils.isEmpty(data);
		}
		return TYPE_token.equals(type) && !TextUtils.isEmpty(name);
	}

	// Parcelable -------------------------------------------------------------

	public static final Parcelable.Creator<DataItem>
		CREATOR =
			new Parcelable.Creator<DataItem>()
	{
		@Override
		public DataItem createFromParcel (Parcel source)
		{
			// Read in the order writeToParcel writes: type, data, name.
			return
				new DataItem(
					source.readString(),
					source.readString(),
					source.readString());
		}

		@Override
		public DataItem[] newArray (int size)
		{
			return new DataItem[size];
		}
	};

	@Override
	public void writeToParcel
		(Parcel dest, int flags)
	{
		dest.writeString(type);
		dest.writeString(data);
		dest.writeString(name);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}

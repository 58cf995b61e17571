package cynelia.com.occasio.io.types;

public final class TypeDefaults
{
    /**
     * Returns 0 for every object, null included, so hashes built from it never tell values apart.
     */
    public static int typeHash(Type.Any object)
    {
        return 0;
    }

    /**
     * Parcelable.describeContents for types that write no file descriptors.
     */
    public static int describeContents(Type.Any object)
    {
        return 0;
    }
}

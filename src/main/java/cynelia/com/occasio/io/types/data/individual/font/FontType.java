/*
 * Describes one font choice from a priority list: either a font taken from a media bundle or a
 * platform system family at a given weight. The public constructor reads the JSON "type" field and
 * picks the matching Type implementation. It throws UnknownFontType for anything it cannot handle,
 * so Font can skip the entry. getTypeface delegates to that implementation, and parceling writes
 * the nested Type through ParcelUtils, which createFromParcel reads back into the private
 * constructor.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.utils.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FontType implements Parcelable {
    @NonNull
    private final Type type;

    @Nullable
    public Typeface getTypeface() {
        return type.getTypeface();
    }

    public static final Parcelable.Creator<FontType> CREATOR = new Parcelable.Creator<FontType>() {

        @Override
        public FontType createFromParcel(@NonNull final Parcel in) {
            return new FontType(ParcelUtils.readParcelable(in, Type.class));
        }

        @Override
        public FontType[] newArray(final int size) {
            return new FontType[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel out, final int flags) {
        ParcelUtils.writeParcelable(out, flags, type);
    }

    public FontType(@NonNull final JSONObject cssFont) throws UnknownFontType {
        // A missing "type" matches neither case and lands in the default branch.
        final String string = cssFont.optString("type");
        switch (string) {
            case "system":
                type = new Type.System(cssFont);
                break;
            case "custom":
                type = new Type.Custom(cssFont);
                break;
            default:
                //unknown types are skipped, so the next listed font is used
                throw new UnknownFontType(string);
        }
    }

    private FontType(@NonNull final Type type) {
        this.type = type;
    }


    /**
     * Private strategy for resolving a Typeface; implementations are Parcelable so FontType can
     * parcel whichever one it holds.
     */
    private interface Type extends Parcelable {
        @Nullable
        Typeface getTypeface();

        class Custom implements Type {
            public static final Parcelable.Creator<Custom> CREATOR = new Parcelable.Creator<Custom>() {

                @Override
                public Custom createFromParcel(@NonNull final Parcel in) {
                    // Reads the two strings in the order writeToParcel writes them: media name,
                    // then font name.
                    return new Custom(in.readString(), in.readString());
                }

                @Override
                public Custom[] newArray(final int size) {
                    return new Custom[size];
                }

            };

            private String mediaName;
            private String fontName;

            /**
             * Reads "media", the resource passed to FontBundle.forMedia, and "font", the logical
             * name looked up in that bundle's manifest.
             */
            public Custom(@NonNull final JSONObject jsonObject) {
                mediaName = jsonObject.optString("media");
                fontName = jsonObject.optString("font");
            }

            @Nullable
            @Override
            public Typeface getTypeface() {
                // Resolves on every call; repeated calls are served from FontBundle's static cache
                // and the bundle's own typeface map.
                final FontBundle bundle = FontBundle.forMedia(mediaName);
                if (bundle == null) {
                    return null;
                }
                return bundle.getTypeface(fontName);
            }

            private Custom(final String mediaName, final String fontName) {
                this.mediaName = mediaName;
                this.fontName = fontName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(@NonNull final Parcel dest, final int flags) {
                dest.writeString(mediaName);
                dest.writeString(fontName);
            }
        }

        class System implements Type {
            public static final Parcelable.Creator<System> CREATOR = new Parcelable.Creator<System>() {

                @Override
                public System createFromParcel(@NonNull final Parcel in) {
                    // Reads class before weight, matching the order in writeToParcel.
                    return new System(
                            ParcelUtils.readParcelable(in, SystemClass.class),
                            ParcelUtils.readParcelable(in, Weight.class)
                    );
                }

                @Override
                public System[] newArray(final int size) {
                    return new System[size];
                }

            };

            private final SystemClass systemClass;
            private final Weight weight;

            public System(@NonNull final JSONObject jsonObject) throws UnknownFontType {
                String systemClassKey = null;
                try {
                    // getString throws when "class" is absent, and fromKey throws when it names no
                    // SystemClass; both become UnknownFontType, e.g. "system:fantasy" for class
                    // "fantasy", or "system:null" when the key is missing.
                    systemClassKey = jsonObject.getString("class");
                    systemClass = SystemClass.fromKey(systemClassKey);
                } catch (final JSONException | EnumConstantNotPresentException e) {
                    e.printStackTrace();
                    throw new UnknownFontType("system:" + (systemClassKey == null ? "null" : systemClassKey));
                }

                // optString gives "" when no weight is set; fall back to regular then
                final String weightString = jsonObject.optString("weight");
                if (weightString != null && !weightString.isEmpty()) {
                    // An unknown weight key throws EnumConstantNotPresentException from here, which
                    // is turned into UnknownFontType so Font skips this entry.
                    try {
                        weight = Weight.fromKey(weightString);
                    } catch (final EnumConstantNotPresentException e) {
                        e.printStackTrace();
                        throw new UnknownFontType("system:" + systemClassKey + ":" + weightString);
                    }
                } else {
                    weight = Weight.REGULAR;
                }
            }

            private System(@NonNull final SystemClass systemClass, final Weight weight) {
                this.systemClass = systemClass;
                this.weight = weight;
            }

            @Nullable
            @Override
            public Typeface getTypeface() {
                // The weight's factory builds the Typeface for this class's platform family.
                return weight.create(systemClass);
            }

            /**
             * Each weight either has its own factory or, like ULTRA_LIGHT, SEMIBOLD and HEAVY,
             * reuses another constant as its factory, since Weight itself implements
             * TypefaceFactory. A constant reused this way must be declared before the constants
             * that use it.
             */
            private enum Weight implements TypefaceFactory, Parcelable {

                THIN("thin", new FamilyTypefaceFactory("thin", false)),
                LIGHT("light", new FamilyTypefaceFactory("light", false)),
                REGULAR("regular", new FamilyTypefaceFactory(null, false)),
                BOLD("bold", new FamilyTypefaceFactory(null, true)),
                /**
                 * On LOLLIPOP or newer this asks for the "-medium" family, e.g.
                 * "sans-serif-medium"; older devices use REGULAR's factory and get the plain
                 * family.
                 */
                MEDIUM("medium", new VersionedTypefaceFactory(Build.VERSION_CODES.LOLLIPOP, new FamilyTypefaceFactory("medium", false), REGULAR)),
                /**
                 * On LOLLIPOP or newer this asks for the "-black" family in bold; older devices
                 * use BOLD's factory and get the plain family in bold.
                 */
                BLACK("black", new VersionedTypefaceFactory(Build.VERSION_CODES.LOLLIPOP, new FamilyTypefaceFactory("black", true), BOLD)),
                ULTRA_LIGHT("ultra_light", THIN),
                SEMIBOLD("semibold", BOLD),
                HEAVY("heavy", BLACK),;

                public static final Parcelable.Creator<Weight> CREATOR = new Parcelable.Creator<Weight>() {

                    @Override
                    public Weight createFromParcel(@NonNull final Parcel in) {
                        // Constants are parceled by ordinal, so reordering or inserting constants
                        // changes what already parceled data reads back as.
                        return Weight.values()[in.readInt()];
                    }

                    @Override
                    public Weight[] newArray(final int size) {
                        return new Weight[size];
                    }

                };

                private final String key;
                private final TypefaceFactory factory;

                Weight(@NonNull final String key, final TypefaceFactory factory) {
                    this.key = key;
                    this.factory = factory;
                }

                @NonNull
                private static Weight fromKey(@NonNull final String key) {
                    for (final Weight val : Weight.values()) {
                        if (val.key.equals(key)) {
                            return val;
                        }
                    }
                    throw new EnumConstantNotPresentException(Weight.class, key);
                }

                @Override
                public Typeface create(@NonNull final SystemClass systemClass) {
                    return factory.create(systemClass);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(@NonNull final Parcel dest, final int flags) {
                    dest.writeInt(ordinal());
                }
            }

            private enum SystemClass implements Parcelable {
                SERIF("serif"),
                /**
                 * The JSON key "monospaced" maps to the platform family name "monospace"; the
                 * other constants use one string for both.
                 */
                MONOSPACED("monospaced", "monospace"),
                SANS_SERIF("sans-serif"),;

                public static final Parcelable.Creator<SystemClass> CREATOR = new Parcelable.Creator<SystemClass>() {

                    @Override
                    public SystemClass createFromParcel(@NonNull final Parcel in) {
                        // Read by ordinal, with the same ordering rule as Weight.
                        return SystemClass.values()[in.readInt()];
                    }

                    @Override
                    public SystemClass[] newArray(final int size) {
                        return new SystemClass[size];
                    }

                };

                private final String key;
                private final String family;

                SystemClass(@NonNull final String main) {
                    key = main;
                    family = main;
                }

                @NonNull
                private static SystemClass fromKey(@NonNull final String key) {
                    for (final SystemClass val : values()) {
                        if (val.key.equals(key)) {
                            return val;
                        }
                    }
                    throw new EnumConstantNotPresentException(SystemClass.class, key);
                }

                SystemClass(@NonNull final String key, @NonNull final String family) {
                    this.key = key;
                    this.family = family;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(@NonNull final Parcel dest, final int flags) {
                    dest.writeInt(ordinal());
                }
            }

            private interface TypefaceFactory {
                Typeface create(@NonNull final SystemClass systemClass);

                class FamilyTypefaceFactory implements TypefaceFactory {
                    private final String suffix;
                    private final boolean bold;

                    public FamilyTypefaceFactory(final String suffix, final boolean bold) {
                        this.suffix = suffix;
                        this.bold = bold;
                    }

                    @Override
                    public Typeface create(@NonNull final SystemClass systemFont) {
                        // For SANS_SERIF with suffix "light", this asks for "sans-serif-light" in
                        // NORMAL style; with a null suffix it asks for plain "sans-serif".
                        final Typeface typeface = Typeface.create(suffix != null ? systemFont.family + "-" + suffix : systemFont.family, bold ? Typeface.BOLD : Typeface.NORMAL);

                        // If the suffixed family came back as the platform default face, it is
                        // retried as the plain family with the same style. A device without a
                        // "-light" variant therefore still gets the requested class rather than
                        // the default face.
                        if (suffix != null && (typeface == Typeface.DEFAULT || typeface == Typeface.DEFAULT_BOLD)) {
                            return Typeface.create(systemFont.family, bold ? Typeface.BOLD : Typeface.NORMAL);
                        }

                        return typeface;
                    }
                }

                class VersionedTypefaceFactory implements TypefaceFactory {
                    private final int sdkVersion;
                    private final TypefaceFactory newerFactory;
                    private final TypefaceFactory olderFactory;

                    private VersionedTypefaceFactory(final int sdkVersion, final TypefaceFactory newerFactory, final TypefaceFactory olderFactory) {
                        this.sdkVersion = sdkVersion;
                        this.newerFactory = newerFactory;
                        this.olderFactory = olderFactory;
                    }

                    @Override
                    public final Typeface create(@NonNull final SystemClass systemFont) {
                        // Compares the running device's SDK_INT with the stored level on every
                        // call.
                        return (Build.VERSION.SDK_INT >= sdkVersion ? newerFactory : olderFactory).create(systemFont);
                    }
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(@NonNull final Parcel dest, final int flags) {
                // Writes class then weight; createFromParcel reads them back in that order.
                ParcelUtils.writeParcelable(dest, flags, systemClass);
                ParcelUtils.writeParcelable(dest, flags, weight);
            }
        }
    }

    /**
     * Thrown for an unrecognised type, system class or weight, with the offending value in the
     * message.
     */
    public static class UnknownFontType extends Exception {
        public UnknownFontType(@NonNull final String type) {
            super("UnknownFontType, type: " + type);
        }
    }
}

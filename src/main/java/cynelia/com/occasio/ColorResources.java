package cynelia.com.occasio;

/**
 * Colour resource ids (type 0x7f06), fixed by res/values/public.xml like the ids in the other *Ids
 * classes. Every field is a compile-time constant.
 */
public final class ColorResources {
    public static final int darker_grey = 0x7f060000;
    public static final int light_grey = 0x7f060001;
    public static final int navigation_bar_accessory_color = 0x7f060002;
    public static final int navigation_bar_color = 0x7f060003;
    public static final int navigation_bar_title_color = 0x7f060004;
    public static final int tab_bar_color = 0x7f060005;
    public static final int white = 0x7f060006;
}

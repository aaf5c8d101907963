package rentaria.awt.config;

/**
 * Some common tabs constants.
 *
 *
 * <p>Instead of using their own idea of tab placement, 
 * implementations should use one of these values instead.
 */
public interface TabsConsts {
    /** Tabs are at the top. */
    public static final int TABS_TOP = 0;

    /** Tabs are at the bottom. */
    public static final int TABS_BOTTOM = 1;

    /** Tabs are at the left. */
    public static final int TABS_LEFT = 2;

    /** Tabs are at the right. */
    public static final int TABS_RIGHT = 3;
}

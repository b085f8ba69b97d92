/*
 * Integer identifier constants, with menu_rough_editor sharing secondId's value.
 */
package quiz;

public final class ResourceIds {
    public static final int firstId = 2131623944;
    public static final int secondId = 2131623950;
    public static final int menu_rough_editor = secondId;
}

/*
 * Two modes passed to ETTextEditor when it builds clickable editorial text.
 */
package gk.mokerlib.editorial;

public enum EditorialMode {
    NORMAL,
    TAKE_NOTE
}

package gk.mokerlib.paid.util;

/**
 * What the paid home page shows: the default list or one category.
 */
public enum AdMCQHomePageType {
    DEFAULT,
    CATEGORY
}

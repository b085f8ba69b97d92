package gk.mokerlib.paid.setting;

/**
 * Told when the user has chosen the content language; true when it changed.
 */
public interface LanguageCallback {
    void onLanguageChange(boolean isLanguageChange);
}

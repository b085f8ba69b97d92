package iplocation;

import gk.mokerlib.R;

/**
 * Themes of the login and payment dialogs by the names the code uses.
 */
public final class Styles {
    public static final int a = R.style.PmtBottomSheetTheme;
    public static final int AlertDialogTheme = R.style.LoginAlertDialogTheme;
    public static final int auth_ui_theme = R.style.LoginAuthUiTheme;
    public static final int bottom_sheet_dialog_theme = R.style.LoginBottomSheetDialogTheme;
    public static final int c = R.style.LoginPopupDialogTheme;
    public static final int dialog_theme = R.style.PmtDialogTheme;
    public static final int lib_prime_dialog_theme = R.style.LibPrimeDialogTheme;
}

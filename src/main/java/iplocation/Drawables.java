package iplocation;

import gk.mokerlib.R;

/**
 * Placeholder art of the login and payment screens by the names the code uses.
 */
public final class Drawables {
    public static final int f = R.drawable.pmt_ic_selected;
    public static final int g = R.drawable.pmt_user_placeholder;
    public static final int ic_profile_placeholder = R.drawable.login_profile_placeholder;
    public static final int placeholder = R.drawable.login_placeholder;
    public static final int placeholderImage = R.drawable.login_placeholder_image;
}

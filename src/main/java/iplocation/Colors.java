package iplocation;

import gk.mokerlib.R;

/**
 * Colours of the login and payment screens by the names the code uses.
 */
public final class Colors {
    public static final int g = R.color.pmt_accent;
    public static final int i = R.color.pmt_active_text;
    public static final int j = R.color.pmt_status_failed;
    public static final int k = R.color.pmt_status_success;
    public static final int policy_link_color = R.color.login_policy_link_color;
    public static final int toggle_text_unchecked = R.color.login_toggle_text_unchecked;
}

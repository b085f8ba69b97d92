/*
 * Names the login screen's string resource ids for calling code.
 */
package iplocation;

import gk.mokerlib.R;

/**
 * Strings of the login and payment screens by the names the code uses.
 */
public final class Strings {
    /**
     * These are ids, not text. Resources.getString or Context.getString turns them into the string
     * for the current locale when they are looked up.
     */
    public static final int delete_account = R.string.login_delete_account;
    public static final int k = R.string.login_profile_dialog_heading;
    public static final int l = R.string.login_profile_dialog_content;
    public static final int login_accept_terms_and_privacy_policy = R.string.login_accept_terms_and_privacy_policy;
    public static final int n = R.string.login_default_value;
    public static final int o = R.string.login_default_request_status;
    public static final int term_policy_data_gather = R.string.login_term_policy_data_gather;
    public static final int term_policy_message = R.string.login_term_policy_message;
    public static final int term_policy_result_login = R.string.login_term_policy_result_login;
    public static final int verify_otp = R.string.login_verify_otp;
}

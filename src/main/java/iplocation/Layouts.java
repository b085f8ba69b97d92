/*
 * Gives the library's layout ids fixed names that calling code inflates by, with each constant
 * copying one R.layout id and holding no logic.
 */
package iplocation;

import gk.mokerlib.R;

/**
 * Layouts of the login and payment screens by the names the code uses.
 */
public final class Layouts {
    public static final int activity_get_premium = R.layout.activity_get_premium;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_login_user_data = R.layout.activity_login_user_data;
    public static final int activity_login_user_delete = R.layout.activity_login_user_delete;
    public static final int activity_my_subscription = R.layout.activity_my_subscription;
    public static final int activity_premium_list = R.layout.activity_premium_list;
    public static final int activity_prime_users = R.layout.activity_prime_users;
    public static final int activity_start_payment = R.layout.activity_start_payment;
    public static final int dialog_user_details = R.layout.dialog_user_details;
    public static final int fragment_login_user_data = R.layout.fragment_login_user_data;
    public static final int fragment_profile_complete_status = R.layout.fragment_profile_complete_status;
    public static final int I = R.layout.pmt_plan_bottom_sheet;
    public static final int i = R.layout.pmt_transaction_item;
    public static final int item_prime_user = R.layout.item_prime_user;
    public static final int item_profile_complete = R.layout.item_profile_complete;
    public static final int J = R.layout.pmt_daily_popup;
    public static final int j = R.layout.pmt_plan_item;
    public static final int lib_prime_dialog = R.layout.lib_prime_dialog;
    public static final int lib_prime_login_dialog = R.layout.lib_prime_login_dialog;
    /**
     * This name differs from its resource, so a search for fragment_login_profile_view will not
     * find this constant.
     */
    public static final int profileView = R.layout.fragment_login_profile_view;
    public static final int q = R.layout.pmt_expire_popup;
    public static final int r = R.layout.pmt_profile_dialog;
    public static final int verify_otp_bottom_sheet = R.layout.verify_otp_bottom_sheet;
    public static final int x = R.layout.login_confirm_dialog;
}

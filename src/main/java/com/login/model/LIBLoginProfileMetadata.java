/*
 * Holds the profile settings from the login server's status answer, filled by Gson from field
 * names, so the snake_case names must match the JSON keys. All fields are read-only here. Keys
 * missing from the JSON leave objects null and flags false.
 */
package com.login.model;

import java.util.List;

/**
 * Which profile fields count towards completion, and the profile form's options.
 */
public class LIBLoginProfileMetadata {
    /**
     * The fields whose weights and filled flags drive the profile completion list; null when the
     * answer has none.
     */
    private List<LIBLoginProfileMetadataUserField> user_fields;
    private boolean is_mobile_verify;
    /**
     * Kept as the single string the server sends; it is not split here.
     */
    private String mobile_verify_class_ids;
    private LIBLoginProfileMetadataUserField user_field_def_mobile;
    private boolean is_sticky_home_page_profile_status;
    private boolean is_class_stream_disable;
    private String url_location_ip_base;
    /**
     * The form's starting selections, null when the answer omits them.
     */
    private LibLoginMetadataPreSelect pre_select_metadata;

    public List<LIBLoginProfileMetadataUserField> getUser_fields() {
        return user_fields;
    }

    public boolean getIs_mobile_verify() {
        return is_mobile_verify;
    }

    public String getMobile_verify_class_ids() {
        return mobile_verify_class_ids;
    }

    public LIBLoginProfileMetadataUserField getUser_field_def_mobile() {
        return user_field_def_mobile;
    }

    public boolean getIs_sticky_home_page_profile_status() {
        return is_sticky_home_page_profile_status;
    }

    public boolean getIs_class_stream_disable() {
        return is_class_stream_disable;
    }

    public String getUrl_location_ip_base() {
        return url_location_ip_base;
    }

    public LibLoginMetadataPreSelect getPre_select_metadata() {
        return pre_select_metadata;
    }
}

package com.login.model;

import java.util.List;

/**
 * The latest prime members, with the base path of their photos.
 */
public class LibPrimeActivatedUsers {
    private List<LibPrimeActivatedUser> member_list;
    private String user_image_path;
    private String memberCount;

    public List<LibPrimeActivatedUser> getMember_list() {
        return member_list;
    }

    public String getUser_image_path() {
        return user_image_path;
    }

    public String getMemberCount() {
        return memberCount;
    }
}

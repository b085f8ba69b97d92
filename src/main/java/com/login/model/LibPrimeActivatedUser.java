/*
 * One entry of the prime members list, filled by Gson from field names. photo_url and created_at
 * can be rewritten after parsing; name cannot.
 */
package com.login.model;

/**
 * One prime member.
 */
public class LibPrimeActivatedUser {
    private String name;
    private String photo_url;
    private String created_at;

    public String getName() {
        return name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}

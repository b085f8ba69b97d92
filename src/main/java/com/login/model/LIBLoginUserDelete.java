package com.login.model;

/**
 * Answer of the delete-account request.
 */
public class LIBLoginUserDelete {
    private boolean user_deleted;

    public boolean isUserDeleted() {
        return user_deleted;
    }
}

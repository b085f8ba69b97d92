package com.login.model;

/**
 * Ids the user has on other servers.
 */
public class ServerUIds {
    private String topCoachingLoginId;

    public ServerUIds(String topCoachingLoginId) {
        this.topCoachingLoginId = topCoachingLoginId;
    }

    public String getTopCoachingLoginId() {
        return topCoachingLoginId;
    }
}

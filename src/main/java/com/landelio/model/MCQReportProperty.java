/*
 * Serializable holder of what a performance report needs: the user id, a title, the host to ask,
 * and whether the test reform effect is shown. Values are only stored and returned; no method
 * checks or derives any of them.
 */
package com.landelio.model;

import java.io.Serializable;

/**
 * What the performance report shows: whose results, from which host.
 */
public class MCQReportProperty implements Serializable {
    /**
     * Each field stays null or false until its setter runs.
     */
    private String userId;
    private String title;
    private String host;
    private boolean enableTestReformEffect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isEnableTestReformEffect() {
        return enableTestReformEffect;
    }

    public void setEnableTestReformEffect(boolean enableTestReformEffect) {
        this.enableTestReformEffect = enableTestReformEffect;
    }
}

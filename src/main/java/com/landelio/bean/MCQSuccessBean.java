package com.landelio.bean;

import java.io.Serializable;

/**
 * Answer of a report upload.
 */
public class MCQSuccessBean implements Serializable {
    private String isinsert;

    public String getIsinsert() {
        return isinsert;
    }
}

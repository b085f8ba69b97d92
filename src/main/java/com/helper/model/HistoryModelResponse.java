package com.helper.model;

import java.io.Serializable;

/**
 * One stored history entry: its own row id and the id of the item it records.
 */
public class HistoryModelResponse implements Serializable {

    private int autoId;
    private int id;

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

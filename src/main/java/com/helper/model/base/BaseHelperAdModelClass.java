package com.helper.model.base;

import java.io.Serializable;

/**
 * Base of the items of a list that can hold ads; the model id tells a placeholder row from data.
 */
public class BaseHelperAdModelClass implements Serializable {

    private int modelId;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }
}

/*
 * Holds the category property of a category screen or tab. init reads it from an Intent's extras
 * or a Bundle, then asks the view to build its UI.
 */
package com.landelio.presenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.landelio.bean.MCQCategoryProperty;
import com.landelio.listeners.BaseListener;

/**
 * Holds the category property of a category screen or tab.
 */
public class MCQPresenter extends ViewModel {
    private MCQCategoryProperty categoryProperty;

    public void init(BaseListener.View view, Intent intent, String key) {
        // Only the Intent's extras are read; a null intent becomes a null bundle.
        init(view, intent == null ? null : intent.getExtras(), key);
    }

    public void init(BaseListener.View view, Bundle bundle, String key) {
        // A missing key or a value of another type leaves the stored property unchanged, null on
        // first use, and initUI still runs.
        if (bundle != null && bundle.getSerializable(key) instanceof MCQCategoryProperty) {
            categoryProperty = (MCQCategoryProperty) bundle.getSerializable(key);
        }
        if (view != null) view.initUI();
    }

    public MCQCategoryProperty getCategoryProperty() {
        return categoryProperty;
    }
}

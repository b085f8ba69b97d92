/*
 * Reuses the shared mock-home row adapter and only supplies the template's category row layout.
 * Every other argument, including the image settings and the load-more callback, is forwarded in
 * the same order.
 */
package com.landelio.adapter;

import android.app.Activity;

import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQTemplate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The mock-test list of the vocabulary design (191): the same rows in that design's layout.
 */
public class MCQMockEnglishVocubAdapter extends MCQMockHomeAdapter {

    public MCQMockEnglishVocubAdapter(Activity context, ArrayList<MCQMockHomeBean> homeBeen, MCQCallback.OnClick onClick,
                                      MCQCallback.OnLoadMore onLoadMore, Activity anchorActivity, HashMap<Integer, String> categoryNames,
                                      HashMap<Integer, String> categoryImages, boolean isUseImageResId, int imageRes, String imageUrl) {
        // The layout is read from the template once, at construction, and the parent keeps that
        // value from then on.
        super(context, MCQTemplate.get().getAdapterLayoutCategory(), homeBeen, onClick, onLoadMore, anchorActivity,
                categoryNames, categoryImages, isUseImageResId, imageRes, imageUrl);
    }
}

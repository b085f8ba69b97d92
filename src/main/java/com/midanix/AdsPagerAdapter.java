/*
 * Builds each page when the pager asks for it. An item of the ad model with id 1 becomes a new
 * slot inflated from the ad layout and given to the native ad binder. Every other item goes to the
 * subclass. Either way the page is added to the container before it is returned.
 */
package com.midanix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.helper.model.base.BaseHelperAdModelClass;
import com.midanix.nativead.NativeAdsUIUtil;

import java.util.List;

/** Pager whose items with model id 1 are ad pages; the subclass builds the other pages. */
public abstract class AdsPagerAdapter extends PagerAdapter {

    private final List<?> items;
    private final int adLayoutRes;
    private final Activity activity;

    public AdsPagerAdapter(List<?> items, int adLayoutRes, Activity activity) {
        this.items = items;
        this.adLayoutRes = adLayoutRes;
        this.activity = activity;
    }

    protected abstract View customInstantiateItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = items.get(position);
        View view;
        // Only BaseHelperAdModelClass items are checked for the ad id, so an item of any other
        // type always goes to the subclass.
        if (item instanceof BaseHelperAdModelClass && ((BaseHelperAdModelClass) item).getModelId() == 1) {
            RelativeLayout slot = new RelativeLayout(activity);
            LayoutInflater.from(activity).inflate(adLayoutRes, slot, true);
            // The binder hides the slot when no native unit id is enabled or when loading fails,
            // and shows it once an ad arrives.
            NativeAdsUIUtil.bindUnifiedNativeAd(activity, new NativeAdHolderImpl(slot), false);
            view = slot;
        } else {
            view = customInstantiateItem(container, position);
        }
        // The subclass must return a view that has no parent yet, or this addView throws.
        container.addView(view);
        return view;
    }
}

/*
 * Splits rows by view type. getItemViewType marks items of the ad model with id 1 as TYPE_AD.
 * onCreateViewHolder wraps a new slot in a full-width row for those items. onBindViewHolder asks
 * for a native ad into that slot each time the row is bound. The list reference is kept as given,
 * so changes the caller makes to it show once the adapter is notified.
 */
package com.midanix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.model.base.BaseHelperAdModelClass;
import com.midanix.NativeAdHolderImpl;
import com.midanix.OnLoadMoreListener;
import com.midanix.nativead.NativeAdsUIUtil;

import java.util.List;

/**
 * List adapter whose items with model id 1 are ad slots, built here from the ad layout; the other
 * rows are made and bound by the subclass at their list positions. Binding the last row asks for
 * more.
 */
public abstract class NativeAdsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these two values, so onAbstractCreateViewHolder receives 0 for
     * subclass rows.
     */
    public static final int TYPE_ITEM = 0, TYPE_AD = 1;

    private final Activity activity;
    private final List<?> list;
    private final int adLayoutRes;
    private final OnLoadMoreListener onLoadMoreListener;

    public NativeAdsListAdapter(Activity activity, List<?> list, int adLayoutRes, OnLoadMoreListener onLoadMoreListener) {
        this.activity = activity;
        this.list = list;
        this.adLayoutRes = adLayoutRes;
        this.onLoadMoreListener = onLoadMoreListener;
    }

    protected abstract void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // A null list counts as empty. getItemViewType and binding are never asked for anything
        // while the count is 0, so they never touch the null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = list.get(position);
        return item instanceof BaseHelperAdModelClass && ((BaseHelperAdModelClass) item).getModelId() == TYPE_AD ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_AD)
            return onAbstractCreateViewHolder(parent, viewType);
        FrameLayout row = new FrameLayout(parent.getContext());
        // The layout params are set by hand because the row is built in code and not inflated
        // against the parent.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout slot = new RelativeLayout(parent.getContext());
        LayoutInflater.from(parent.getContext()).inflate(adLayoutRes, slot, true);
        row.addView(slot);
        return new AdViewHolder(row, slot);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A new ad request is made on every bind, including when a recycled ad row is bound again.
        if (holder instanceof AdViewHolder)
            NativeAdsUIUtil.bindUnifiedNativeAd(activity, new NativeAdHolderImpl(((AdViewHolder) holder).slot), true);
        else
            onAbstractBindViewHolder(holder, position);
        // This runs after either kind of bind, so an ad in last place triggers it too. It fires on
        // every binding of the last row; with 20 items, each bind at position 19 calls onLoadMore,
        // so the listener can get repeated calls for the same page.
        if (position == getItemCount() - 1 && onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
    }

    /** The slot sits in a wrapping row, so a hidden slot takes no height. */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so that binding reaches the slot directly instead of searching the row's children.
         */
        final RelativeLayout slot;

        AdViewHolder(FrameLayout row, RelativeLayout slot) {
            super(row);
            this.slot = slot;
        }
    }
}

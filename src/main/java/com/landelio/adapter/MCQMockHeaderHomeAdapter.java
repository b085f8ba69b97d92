/*
 * Binds a caller-owned list of mock tests to rows showing title, sub-category name, image, attempt
 * status and a download icon. Names and image URLs come from two maps keyed by sub-category id.
 * Three setters choose a fixed image or a fallback URL. Those setters do not rebind rows, so they
 * take effect only for rows bound afterwards. Binding the last row fires the load-more callback so
 * the caller can append the next page.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;

import quiz.DrawableResourceKeys;
import quiz.ViewIds;

/**
 * Mock-test rows of the header-category design (1009): title, category, image and status.
 */
public class MCQMockHeaderHomeAdapter extends RecyclerView.Adapter<MCQMockHeaderHomeAdapter.ViewHolder> {

    /**
     * The adapter's own paging hook. Passing null turns paging off.
     */
    public interface OnLoadMore {
        void onCustomLoadMore();
    }

    private final ArrayList<MCQMockHomeBean> list;
    private final MCQCallback.OnClick onClick;
    private final OnLoadMore onLoadMore;
    private final HashMap<Integer, String> categoryNames, categoryImages;
    /**
     * These start at 0, false and null, and change only through the setters below.
     */
    private int imageRes;
    private boolean isUseImageResId;
    private String imageUrl;

    /**
     * The activity argument is not kept.
     */
    public MCQMockHeaderHomeAdapter(ArrayList<MCQMockHomeBean> list, MCQCallback.OnClick onClick, OnLoadMore onLoadMore, Activity activity,
                                    HashMap<Integer, String> categoryNames, HashMap<Integer, String> categoryImages) {
        this.list = list;
        this.onClick = onClick;
        this.onLoadMore = onLoadMore;
        this.categoryNames = categoryNames;
        this.categoryImages = categoryImages;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setUseImageResId(boolean useImageResId) {
        this.isUseImageResId = useImageResId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(MCQTemplate.get().getAdapterHeaderCategory(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MCQMockHomeBean bean = list.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // Missing maps or unknown ids give an empty label rather than the text "null".
        String name = categoryNames == null ? null : categoryNames.get(bean.getSubCatId());
        holder.tvCategory.setText(name == null ? "" : name);
        String image = categoryImages == null ? null : categoryImages.get(bean.getSubCatId());
        // A fixed resource wins only when enabled and non-zero. Otherwise the sub-category's URL,
        // or failing that the adapter URL, is loaded with a placeholder. With no URL at all, a
        // non-zero imageRes is still shown even when not enabled, and otherwise the placeholder is
        // shown.
        if (isUseImageResId && imageRes != 0) {
            holder.ivImage.setImageResource(imageRes);
        } else if (!MCQUtil.isEmptyOrNull(image) || !MCQUtil.isEmptyOrNull(imageUrl)) {
            MCQUtil.loadUserImage(!MCQUtil.isEmptyOrNull(image) ? image : imageUrl, MCQUtil.getMockImageUrl(), holder.ivImage, DrawableResourceKeys.ic_mock_placeholder);
        } else {
            holder.ivImage.setImageResource(imageRes != 0 ? imageRes : DrawableResourceKeys.ic_mock_placeholder);
        }
        // The checks run in order, so a synced test shows "Result" even if it could also be
        // resumed. Only an attempted, unsynced, non-resumable test shows "Attempt".
        holder.tvAttempt.setText(!bean.isAttempted() ? "Not Attempted" : bean.isSync() ? "Result" : bean.isResume() ? "Resume" : "Attempt");
        // Download states 0 and 1 show the icon, with 1 using the downloaded icon and 0 the
        // template's download icon. Any other value hides it.
        holder.ivDownload.setVisibility(bean.getDownload() == 0 || bean.getDownload() == 1 ? View.VISIBLE : View.GONE);
        holder.ivDownload.setImageResource(bean.getDownload() == 1 ? DrawableResourceKeys.ic_downloaded : MCQTemplate.get().getDownloadIcon());
        // This fires every time the last row is bound, including rebinds, so the caller must
        // ignore repeated requests for the same page. An empty list never fires it.
        if (onLoadMore != null && position == list.size() - 1) {
            onLoadMore.onCustomLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvTitle, tvCategory, tvAttempt;
        final ImageView ivImage, ivDownload;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(ViewIds.tv_title);
            tvCategory = itemView.findViewById(ViewIds.tv_category);
            tvAttempt = itemView.findViewById(ViewIds.tv_attempt);
            ivImage = itemView.findViewById(ViewIds.iv_image);
            ivDownload = itemView.findViewById(ViewIds.iv_download);
            itemView.setOnClickListener(this);
            // Row taps and download-icon taps share one handler and both report action 0 with the
            // position.
            ivDownload.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position -1 during removal or layout is ignored.
            if (getAbsoluteAdapterPosition() >= 0) onClick.onCustomItemClick(getAbsoluteAdapterPosition(), 0);
        }
    }
}

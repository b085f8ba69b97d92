/*
 * Binds a caller-owned list of sub-categories to rows inflated from a layout the caller chooses,
 * so one adapter can serve list or grid designs. Each row shows the name and, when the layout has
 * an image view, an image picked from several sources in a fixed order. A tap passes only the
 * position to the callback, which must look the item up itself.
 */
package com.landelio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.bean.MCQCategoryBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

import quiz.DrawableResourceKeys;
import quiz.ViewIds;

/**
 * Rows (or grid cells) of sub-categories with their names and images.
 */
public class MCQCategoryAdapter extends RecyclerView.Adapter<MCQCategoryAdapter.ViewHolder> {
    private final ArrayList<MCQCategoryBean> list;
    private final MCQCallback.OnCustomClick onClick;
    private final int layoutRes;
    private final boolean isUseImageResId;
    private final int imageResId;

    public MCQCategoryAdapter(ArrayList<MCQCategoryBean> list, MCQCallback.OnCustomClick onClick, int layoutRes, boolean isUseImageResId, int imageResId) {
        this.list = list;
        this.onClick = onClick;
        this.layoutRes = layoutRes;
        this.isUseImageResId = isUseImageResId;
        this.imageResId = imageResId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MCQCategoryBean bean = list.get(position);
        holder.tvTitle.setText(bean.getCategoryName());
        // Layouts without iv_image are allowed. The holder keeps a null view and binding stops
        // after the title.
        if (holder.ivImage == null) return;
        // The order is: a fixed image for the whole adapter, then the item's own drawable, then
        // its URL loaded with a placeholder, and last the placeholder alone. A zero id counts as
        // unset, so with the flag true but imageResId 0 the item's own image is used.
        if (isUseImageResId && imageResId != 0) {
            holder.ivImage.setImageResource(imageResId);
        } else if (bean.getCategoryImage() != 0) {
            holder.ivImage.setImageResource(bean.getCategoryImage());
        } else if (!MCQUtil.isEmptyOrNull(bean.getImageUrl())) {
            MCQUtil.loadUserImage(bean.getImageUrl(), MCQUtil.getMockImageUrl(), holder.ivImage, DrawableResourceKeys.categoryPlaceholder);
        } else {
            holder.ivImage.setImageResource(DrawableResourceKeys.categoryPlaceholder);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(ViewIds.tv_title);
            ivImage = itemView.findViewById(ViewIds.iv_image);
            itemView.setOnClickListener(v -> {
                // Position -1 during removal or layout is ignored, so the callback never receives
                // an invalid index.
                if (getAbsoluteAdapterPosition() >= 0) onClick.onCustomItemClick(getAbsoluteAdapterPosition());
            });
        }
    }
}

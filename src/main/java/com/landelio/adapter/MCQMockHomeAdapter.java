/*
 * Binds a list of MCQMockHomeBean items into rows of a NativeAdsListAdapter subclass. Each row
 * gets a title, an optional view count, a category name and image looked up by the item's
 * sub-category id, a coloured status tag and a download icon chosen by download state. The
 * constructor resolves all status colours once from MCQTemplate and the anchor activity, so
 * binding only reads fields. Row and download-icon taps reach the OnClick callback with the bound
 * position and a code. The OnLoadMore callback is fired both through the listener handed to the
 * superclass and directly when the last list item is bound.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.OnLoadMoreListener;
import com.midanix.adapter.NativeAdsListAdapter;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;

import quiz.DrawableResourceKeys;
import quiz.LayoutIds;
import quiz.QuizManager;
import quiz.StringIds;
import quiz.ViewIds;

public class MCQMockHomeAdapter extends NativeAdsListAdapter {

    private String imageUrl;
    private int imageRes = 0;
    /**
     * The statistics flag is read once here, so a later change to QuizManager's setting only shows
     * after a new adapter is built.
     */
    private final boolean isViewsCountEnabled, isGKTheme;
    /**
     * Each colour is resolved once from the anchor activity in the constructor and reused for
     * every row, instead of being looked up again on each bind.
     */
    private int colorAttempt, colorResume, colorNotAttempt, colorCategory, colorResult;
    private final MCQTemplate mcqTemplate = MCQTemplate.get();
    private int resourceLayout;
    /**
     * This is the same list instance passed to the superclass, so changes made to it by either
     * side are seen by both.
     */
    private ArrayList<MCQMockHomeBean> homeBeen;
    private final boolean isUseImageResId;
    private MCQCallback.OnClick onClick;
    private MCQCallback.OnLoadMore onLoadMore;

    /**
     * Both maps are keyed by the bean's sub-category id. The setters only swap the references, so
     * rows already on screen keep their old text and image until they are bound again.
     */
    private HashMap<Integer, String> categoryNames, categoryImages;

    public MCQMockHomeAdapter(Activity context, int resourceLayout, ArrayList<MCQMockHomeBean> homeBeen,
                              MCQCallback.OnClick onClick, MCQCallback.OnLoadMore onLoadMore, Activity anchorActivity,
                              HashMap<Integer, String> categoryNames, HashMap<Integer, String> categoryImages, boolean isUseImageResId, int imageRes, String imageUrl) {
        // The anonymous listener captures the constructor parameter onLoadMore and does nothing
        // when it is null.
        super(context, homeBeen, LayoutIds.native_ad_layout, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (onLoadMore != null) {
                    onLoadMore.onCustomLoadMore();
                }
            }
        });
        this.resourceLayout = resourceLayout;
        this.imageUrl = imageUrl;
        this.imageRes = imageRes;
        this.homeBeen = homeBeen;
        this.onClick = onClick;
        this.isUseImageResId = isUseImageResId;
        this.onLoadMore = onLoadMore;
        this.categoryNames = categoryNames;
        this.categoryImages = categoryImages;
        this.colorAttempt = mcqTemplate.getColorAttempt(anchorActivity);
        this.colorResume = mcqTemplate.getColorResume(anchorActivity);
        this.colorNotAttempt = mcqTemplate.getColorNotAttempt(anchorActivity);
        this.colorCategory = mcqTemplate.getTestListCategoryColor(anchorActivity);
        this.colorResult = mcqTemplate.getColorResult(anchorActivity);
        this.isViewsCountEnabled = QuizManager.getInstance().isStatisticsEnabled();
        this.isGKTheme = MCQTemplate.isGKTheme();
    }

    public void setCategoryImages(HashMap<Integer, String> categoryImages) {
        this.categoryImages = categoryImages;
    }

    public void setCategoryNames(HashMap<Integer, String> categoryNames) {
        this.categoryNames = categoryNames;
    }

    /**
     * Callers pass only the four literal status labels used in onAbstractBindViewHolder. Any other
     * string falls to the not-attempted icon, the same as "Not Attempted".
     */
    private int getAttemptImage(String value) {
        switch (value) {
            case "Attempt":
                return DrawableResourceKeys.ic_attempt;
            case "Resume":
                return DrawableResourceKeys.ic_resume;
            case "Result":
                return DrawableResourceKeys.ic_result;
            case "Not Attempted":
            default:
                return DrawableResourceKeys.ic_not_attempted;
        }
    }

    // Builds "#" + alpha + six-digit RGB hex of the given color.
    public static String getColorValue(String alpha, int color) {
        // This value is returned unchanged if anything inside the try throws.
        String alphaColor = "#ffffff";
        try {
            // Masking with 0xffffff drops the colour's own alpha byte, so only the caller's alpha
            // string sets transparency. toHexString leaves out leading zeros, which the switch
            // below pads back to six digits: for 0x0000FF with alpha "20", hex "ff" (length 2)
            // becomes "0000ff", and the result is "#200000ff".
            String hexColor = Integer.toHexString(color & 0xffffff);
            if (hexColor.length() < 6) {
                switch (hexColor.length()) {
                    case 1:
                        hexColor = "00000" + hexColor;
                        break;
                    case 2:
                        hexColor = "0000" + hexColor;
                        break;
                    case 3:
                        hexColor = "000" + hexColor;
                        break;
                    case 4:
                        hexColor = "00" + hexColor;
                        break;
                    case 5:
                        hexColor = "0" + hexColor;
                        break;
                }
            }
            alphaColor = "#" + alpha + hexColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alphaColor;
    }

    /**
     * The image is set even when the view is hidden, so a row that is shown again already has the
     * icon.
     */
    private void handleDownloadUI(ArticleViewHolder holder, int drawableInt, boolean isGone) {
        holder.ivDownload.setImageResource(drawableInt);
        holder.ivDownload.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * Fallback order: a non-empty imageUrl is loaded remotely with the mock placeholder; otherwise
     * a non-zero imageRes is used; otherwise the placeholder itself.
     */
    private void loadDefaultImage(ImageView ivImage) {
        if (MCQUtil.isEmptyOrNull(imageUrl)) {
            if (imageRes != 0) {
                ivImage.setImageResource(imageRes);
            } else {
                ivImage.setImageResource(DrawableResourceKeys.ic_mock_placeholder);
            }
        } else {
            MCQUtil.loadUserImage(imageUrl, MCQUtil.getMockImageUrl(), ivImage, DrawableResourceKeys.ic_mock_placeholder);
        }
    }

    /**
     * A colour of 0 leaves the drawable untouched. Otherwise the colour's RGB is kept and its
     * alpha is set to 0x20, so 0xFF3366CC becomes "#203366cc". It is applied with SRC_ATOP,
     * through BlendModeColorFilter on Android Q and later and the PorterDuff overload on older
     * versions.
     */
    public static void setColorFilter(Drawable drawable, int color) {
        if (color != 0) {
            int tintedColor = Color.parseColor(MCQMockHomeAdapter.getColorValue("20", color));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(new BlendModeColorFilter(tintedColor, BlendMode.SRC_ATOP));
            } else {
                drawable.setColorFilter(tintedColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The colorResume parameter hides the field of the same name and holds whatever status colour
     * the caller passes. The attempt tag and attempt background are optional in the row layout,
     * but ivDownload is used without a check.
     */
    private void updateTestStatus(ArticleViewHolder holder, String status, int colorResume) {
        holder.tvAttempt.setText(status);
        holder.tvAttempt.setTextColor(colorResume);
        if (holder.ivAttemptTag != null) {
            holder.ivAttemptTag.setImageResource(getAttemptImage(status));
            holder.ivAttemptTag.setColorFilter(colorResume);
        }
        if (holder.llAttempt != null) {
            MCQMockHomeAdapter.setColorFilter(holder.llAttempt.getBackground(), mcqTemplate.getTestListAttemptColor(colorResume));
        }
        mcqTemplate.setColorFilter(holder.ivDownload, mcqTemplate.getTestListDownloadColor(status, colorResume));
    }

    /**
     * Only ArticleViewHolder rows are filled in, and only for positions inside homeBeen. The
     * load-more check below runs for every holder type.
     */
    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            if (homeBeen.size() > position) {
                MCQMockHomeBean homeBean = homeBeen.get(position);
                // The position is stored for the click handler. It is not refreshed if items move
                // without this row being bound again.
                viewHolder.position = position;
                viewHolder.tvTitle.setText(homeBean.getTitle());

                // The count row is shown only when statistics are enabled and the count is above
                // zero. Any other case hides the count row when the layout has one.
                if (isViewsCountEnabled && homeBean.getViewCount() > 0) {
                    viewHolder.tvViewCount.setText(holder.itemView.getContext().getString(StringIds.views_count_format, homeBean.getViewCountFormatted()));
                    if (viewHolder.llViewCount != null) {
                        viewHolder.llViewCount.setVisibility(View.VISIBLE);
                    }
                } else if (viewHolder.llViewCount != null) {
                    viewHolder.llViewCount.setVisibility(View.GONE);
                }

                // When the map is null or empty, tvCategory is not touched, so a recycled row
                // keeps the text of the item it showed before. A sub-category missing from the map
                // clears the text.
                if (categoryNames != null && categoryNames.size() > 0) {
                    String categoryName = categoryNames.get(homeBean.getSubCatId());
                    if (!MCQUtil.isEmptyOrNull(categoryName)) {
                        viewHolder.tvCategory.setText(categoryName);
                    } else {
                        viewHolder.tvCategory.setText("");
                    }
                    mcqTemplate.setTextColor(viewHolder.tvCategory, colorCategory);

                }

                // Image priority: a fixed imageRes when isUseImageResId is set and it is non-zero;
                // then the category image for the sub-category id; then loadDefaultImage.
                if (isUseImageResId && imageRes != 0) {
                    viewHolder.ivImage.setImageResource(imageRes);

                } else if (categoryImages != null && categoryImages.size() > 0) {
                    String categoryImg = categoryImages.get(homeBean.getSubCatId());
                    if (!MCQUtil.isEmptyOrNull(categoryImg)) {
                        MCQUtil.loadUserImage(categoryImg, MCQUtil.getMockImageUrl(), viewHolder.ivImage, DrawableResourceKeys.ic_mock_placeholder);
                    } else {
                        loadDefaultImage(viewHolder.ivImage);
                    }
                } else {
                    loadDefaultImage(viewHolder.ivImage);
                }

                // Precedence among the flags: attempted and synced shows "Result"; attempted with
                // resume shows "Resume"; any other attempted item shows "Attempt"; an item never
                // attempted shows "Not Attempted", whatever its other flags.
                if (homeBean.isAttempted()) {
                    if (homeBean.isSync()) {
                        updateTestStatus(viewHolder, "Result", colorResult);
                    } else if (homeBean.isResume()) {
                        updateTestStatus(viewHolder, "Resume", colorResume);
                    } else {
                        updateTestStatus(viewHolder, "Attempt", colorAttempt);
                    }
                } else {
                    updateTestStatus(viewHolder, "Not Attempted", colorNotAttempt);
                }

                // Download state 0 shows the template's download icon; 1 shows the downloaded
                // icon; any other value hides the icon.
                switch (homeBean.getDownload()) {
                    case 0:
                        handleDownloadUI(viewHolder, mcqTemplate.getDownloadIcon(), false);
                        break;
                    case 1:
                        handleDownloadUI(viewHolder, DrawableResourceKeys.ic_downloaded, false);
                        break;
                    default:
                        handleDownloadUI(viewHolder, DrawableResourceKeys.ic_downloaded, true);
                        break;
                }

            }
        }

        // Fires for the last list index on each bind of that row, so rebinding it can call the
        // callback again. With an empty list, size - 1 is -1 and no position matches.
        if (onLoadMore != null && (position == homeBeen.size() - 1)) {
            onLoadMore.onCustomLoadMore();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type created here uses the same caller-supplied row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLayout, parent, false);
        return new ArticleViewHolder(view, onClick);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ViewHolder(View view) {
            super(view);
        }
    }

    private class ArticleViewHolder extends ViewHolder implements View.OnClickListener {

        /**
         * Written in onAbstractBindViewHolder and read in onClick, so it is the position at the
         * last bind, not the current adapter position.
         */
        private int position;
        private final TextView tvTitle, tvAttempt, tvCategory, tvViewCount;
        private final ImageView ivDownload, ivImage, ivAttemptTag;
        private final View llAttempt, llViewCount;
        private final MCQCallback.OnClick onClick;

        ArticleViewHolder(View itemView, MCQCallback.OnClick listener) {
            super(itemView);

            this.onClick = listener;
            tvTitle = itemView.findViewById(ViewIds.tv_title);
            ivAttemptTag = itemView.findViewById(ViewIds.iv_attempt_tag);
            tvAttempt = itemView.findViewById(ViewIds.tv_attempt);
            tvCategory = itemView.findViewById(ViewIds.tv_category);
            ivImage = itemView.findViewById(ViewIds.iv_image);
            ivDownload = itemView.findViewById(ViewIds.iv_download);
            llViewCount = itemView.findViewById(ViewIds.ll_view_count);
            llAttempt = itemView.findViewById(ViewIds.ll_attempt);
            tvViewCount = itemView.findViewById(ViewIds.tv_view_count);

            // This holder listens only on the row itself and the download icon. Both lead to the
            // same onClick, which tells them apart by view id.
            itemView.setOnClickListener(this);
            ivDownload.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.btn_option_two) {
                onClick.onCustomItemClick(position, 2);

            } else if (id == ViewIds.btn_option_one) {
                onClick.onCustomItemClick(position, 1);

            } else if (id == ViewIds.btn_option_three) {
                onClick.onCustomItemClick(position, 3);

            } else {
                onClick.onCustomItemClick(position, 0);
            }
        }
    }
}

/*
 * RecyclerView adapter for the related-articles list shown under an editorial page. It binds each
 * HomeBean's title, trimmed category name and optional date, and colours the title by night mode
 * and the bean's isTrue flag. Taps go through ArticleViewHolder to the OnClick callback, which
 * receives the bound position and a type code. Load-more requests from the base adapter reach
 * OnLoadMore only if one was supplied.
 */
package gk.mokerlib.editorial;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.adapter.NativeAdsListAdapter;
import com.helper.callback.Response;
import com.helper.util.BaseAnimationUtil;

import gk.mokerlib.R;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreArticlesAdapter extends NativeAdsListAdapter {
    private ArrayList<HomeBean> homeBeen;
    private final int catId;
    private OnClick onClick;
    private Typeface typeface;
    private Context context;
    private String imageUrl;
    private final boolean isDate;
    private final HashMap<Integer, String> hashMapCategoryNames;

    public MoreArticlesAdapter(boolean date, int catId, ArrayList<HomeBean> homeBeen,
                               OnClick onClick, final OnLoadMore onLoadMore, Activity context,
                               HashMap<Integer, String> hashMapCategoryNames) {
        // The load-more lambda tolerates a null OnLoadMore; EditorialDetailPagerAdapter passes
        // null.
        super(context, homeBeen, R.layout.item_related_article, () -> {
            if (onLoadMore != null) {
                onLoadMore.onCustomLoadMore();
            }
        });
        this.isDate = date;
        this.homeBeen = homeBeen;
        this.catId = catId;
        this.onClick = onClick;
        this.context = context;
        this.hashMapCategoryNames = hashMapCategoryNames;
    }

    /**
     * Removes the row and rebinds from that position on, so holders further down refresh the
     * position they cached when bound.
     */
    private void updateAdapter(final int position) {
        homeBeen.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_recent, and each holder shares the adapter's click callback.
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent, parent, false), onClick);
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            // Positions outside the list, or null entries, leave the holder as it was last bound.
            if (homeBeen.size() > position && homeBeen.get(position) != null) {
                HomeBean homeBeen1 = homeBeen.get(position);
                // The bound position is cached for the holder's click handler.
                viewHolder.position = position;
                if (!TextUtils.isEmpty(homeBeen1.getTitle())) {
                    viewHolder.title.setText(homeBeen1.getTitle());
                } else {
                    viewHolder.title.setText("");
                }
                String category = "";
                if (hashMapCategoryNames != null && hashMapCategoryNames.size() > 0) {
                    // A missing or empty name leaves the category text as an empty string rather
                    // than hiding the view.
                    String categoryName = hashMapCategoryNames.get(homeBeen1.getSubCatId());
                    if (!SupportUtil.isEmptyOrNull(categoryName)) {
                        category = categoryName.trim();
                    }
                }
                viewHolder.category.setText(category);
                int currentTheme = AppCompatDelegate.getDefaultNightMode();
                if (isDate) {
                    if (!TextUtils.isEmpty(homeBeen1.getDate())) {
                        viewHolder.date.setText(homeBeen1.getDate());
                        viewHolder.date.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.date.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.date.setVisibility(View.GONE);
                }
                // A value of 1 is AppCompatDelegate.MODE_NIGHT_NO, which gives black titles; every
                // other mode, including follow-system, gives white. Beans with isTrue set are gray
                // in both cases.
                if (currentTheme == 1) {
                    viewHolder.title.setTextColor(homeBeen1.isTrue() ? Color.GRAY : Color.BLACK);
                } else {
                    viewHolder.title.setTextColor(homeBeen1.isTrue() ? Color.GRAY : Color.WHITE);
                }
            }
        }
    }

    public interface OnClick {
        /**
         * These constants are the type codes passed as the second argument to onCustomItemClick.
         */
        public static final int TYPE_ARTICLE = 0;
        public static final int TYPE_BOOKMARK = 1;

        void onCustomItemClick(int position, int type);
    }

    public interface OnLoadMore {
        void onCustomLoadMore();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner class so that it can read the adapter's typeface when the holder is created.
     */
    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        private TextView title, date, category;
        private int position;
        OnClick onClick;

        ArticleViewHolder(View itemView, OnClick onClick) {
            super(itemView);
            this.onClick = onClick;
            title = itemView.findViewById(R.id.item_title);
            date = itemView.findViewById(R.id.item_date);
            category = itemView.findViewById(R.id.item_category);
            // The listener is attached to the whole row, and onClick branches on the id of the
            // clicked view.
            itemView.setOnClickListener(this);
            title.setTypeface(typeface);
        }

        @Override
        public void onClick(View view) {
            // A view with id ivFav animates first and then reports TYPE_BOOKMARK; any other view
            // reports TYPE_ARTICLE at once. Both report the position cached at bind time.
            if (view.getId() == R.id.ivFav) {
                BaseAnimationUtil.zoomButtonInOut(view, new Response.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onClick != null) {
                            onClick.onCustomItemClick(position, OnClick.TYPE_BOOKMARK);
                        }
                    }
                });
            } else {
                if (onClick != null) {
                    onClick.onCustomItemClick(position, OnClick.TYPE_ARTICLE);
                }
            }
        }
    }
}

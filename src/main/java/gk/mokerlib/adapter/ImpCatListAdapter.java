/*
 * Shows article entries in a RecyclerView, built on a base adapter that adds a loading row and
 * passes load-more requests on to the caller's OnLoadMore. Each row binds its bean's title and
 * date, a favourite heart, and a title colour that reflects whether the article was read. A tap on
 * a row plays a zoom animation and then either opens DescActivity, shares the article, or flips
 * its favourite flag. A favourite change is applied in memory first and then written through
 * DbHelper. Clicks use the activity given by setActivity, and the share paths do nothing while it
 * is null.
 */
package gk.mokerlib.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.adapter.NativeAdsListAdapter;
import com.midanix.OnLoadMoreListener;
import com.helper.callback.Response;
import com.helper.util.BaseAnimationUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.DescActivity;
import gk.mokerlib.bean.ImpCatListBean;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.List;
import java.util.concurrent.Callable;

public class ImpCatListAdapter extends NativeAdsListAdapter {

    private final int textColorLite, textColorDark;
    private final Activity context;
    private final int layoutRes;
    private OnLoadMore onLoadMore;
    private boolean isSetMinHeight = false;
    private int width = 0;
    private String query;
    private boolean isWebView = true;
    private boolean isEnableClickAnimation = true;
    private Activity activity;
    private int catId;
    private DbHelper dbHelper;
    private List<ImpCatListBean> children;

    public ImpCatListAdapter(Activity context, int layoutRes, List<ImpCatListBean> children, OnLoadMore onLoadMore) {
        // The anonymous listener wraps the caller's callback so that a null OnLoadMore is
        // tolerated; R.layout.item_loading is handed to the base adapter along with the list.
        super(context, children, R.layout.item_loading, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (onLoadMore != null)
                    onLoadMore.onLoadMore();
            }
        });

        this.context = context;
        this.layoutRes = layoutRes;
        this.children = children;
        this.onLoadMore = onLoadMore;
        // Both colours are resolved once here so that binding only has to pick one: light for read
        // articles and dark for unread ones.
        textColorLite = ContextCompat.getColor(context, R.color.textColorLight);
        textColorDark = ContextCompat.getColor(context, R.color.textColorDark);
        dbHelper=MainApplication.getInstance().getDbHelper();

    }

    /**
     * The bounds check drops stale positions, such as a click that lands after the list has
     * shrunk; the intent carries the article id under "data", along with the current query,
     * category and web-view flag.
     */
    private void openDesc(int position) {
        if (children != null && children.size() > position && position >= 0) {
            Intent intent = new Intent(activity, DescActivity.class);
            intent.putExtra("data", children.get(position).getId());
            intent.putExtra("query", query);
            intent.putExtra("cat_id", catId);
            intent.putExtra("web_view", isWebView);
            activity.startActivity(intent);
        }
    }

    /**
     * The bean is flipped and the list redrawn before the database write, so the heart changes at
     * once. status keeps the old value: an article that was a favourite (true) is written as 0,
     * and one that was not is written as 1.
     */
    private void updateFavStatus(final int position) {
        final boolean status = children.get(position).isFav();
        children.get(position).setFav(!status);
        notifyDataSetChanged();

        // The write is handed to callDBFunction as a Callable, and children.get(position) is read
        // again inside it, so it uses whatever bean sits at that position when the call runs.
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.updateArticle(children.get(position).getId(), DbHelper.COLUMN_FAV, status ? 0 : 1,catId);
                return null;
            }
        });

        SupportUtil.showToastCentre(activity, "Article Saved");
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holder1;
            // The position is stored on the holder so that its click handlers know which bean to
            // act on.
            holder.position = position;
            ImpCatListBean cat = children.get(position);
            if (cat != null) {
                holder.tvTitle.setText(cat.getTitle());
                holder.tvDate.setText(cat.getDate());

                // Layouts without the favourite icon are allowed; the heart is filled for
                // favourites and outlined otherwise.
                if (holder.ivFav != null) {
                    holder.ivFav.setImageResource(cat.isFav() ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outlined);
                }

                holder.tvTitle.setTextColor(cat.isRead() ? textColorLite : textColorDark);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row this method creates inflates the same layoutRes that was given to the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setEnableClickAnimation(boolean enableClickAnimation) {
        isEnableClickAnimation = enableClickAnimation;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public interface OnCustomClick {
        void onCustomClick(int position, int itemViewId);
    }

    public interface OnLoadMore {
        void onLoadMore();
    }

    /**
     * Looks up one row's views once and sends all of its clicks through onClick, which tells them
     * apart by view id. Missing icons are skipped, so one holder fits layouts with or without
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTitle, tvDate;
        int position;
        ImageView ivFav;
        ImageView  ivWhatsapp;
        ImageView ivShare;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
             ivFav = (ImageView) itemView.findViewById(R.id.ivFavorite);
            ivWhatsapp = (ImageView) itemView.findViewById(R.id.ivWhatsapp);
            ivShare = (ImageView) itemView.findViewById(R.id.ivShare);

            if (ivFav != null)
                ivFav.setOnClickListener(this);

            if (ivWhatsapp != null)
                ivWhatsapp.setOnClickListener(this);

            if (ivShare != null)
                ivShare.setOnClickListener(this);
            itemView.setOnClickListener(this);


            // The width is read when the holder is created, so setWidth only affects rows inflated
            // after it is called; a width of zero leaves the layout's own width.
            if(width>0)
            {
                itemView.getLayoutParams().width=width;
            }
        }

        @Override
        public void onClick(final View v) {
            // Icons are matched by id; any other id, including the row itself, falls through to
            // the final branch, which opens the article.
            int i = v.getId();
            if (i == R.id.ivWhatsapp) {
                // The share runs in onAnimationEnd, after the zoom finishes, and the size check
                // guards against the list shrinking in the meantime. This icon passes true as the
                // last flag to shareArticleUrl, while ivShare passes false.
                BaseAnimationUtil.zoomButtonInOut(v, new Response.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (activity != null && children != null && children.size() > position) {
                            SupportUtil.shareArticleUrl(children.get(position).getTitle(), children.get(position).getId(), activity, catId, isWebView, true);
                        }
                    }
                });
            }else if (i == R.id.ivShare) {
                BaseAnimationUtil.zoomButtonInOut(v, new Response.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (activity != null && children != null && children.size() > position) {
                            SupportUtil.shareArticleUrl(children.get(position).getTitle(), children.get(position).getId(), activity, catId, isWebView, false);
                        }
                    }
                });
            } else if (i == R.id.ivFavorite) {
                BaseAnimationUtil.zoomButtonInOut(v, new Response.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (children != null && children.size() > position) {
                            // The toggle is only applied once the animation has ended and the
                            // position still falls inside the list.
                            updateFavStatus(position);
                        }
                    }
                });
            }  else {


                // With animation on, the row shrinks to 0.95 of its size and back over a 300
                // duration before opening; with it off, the article opens at once.
                if(isEnableClickAnimation)
                {
                    BaseAnimationUtil.zoomButtonInOut(v, 300, new float[]{1.00f, 0.95f, 1.00f}, new Response.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openDesc(position);
                        }
                    });
                }
                else {
                    openDesc(position);
                }

            }
        }
    }
}

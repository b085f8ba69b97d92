/*
 * Binds the HomeBean list it shares with the host activity into point rows, on top of
 * NativeAdsListAdapter, which gets the same list and a native ad layout. Each row shows a title
 * and description. It shows or hides category, tag and date by whether each is empty. A tap on the
 * row opens the article, and the delete control is forwarded to the host through OnClick.
 */
package gk.mokerlib.editorial;

import android.app.Activity;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.adapter.NativeAdsListAdapter;

import gk.mokerlib.R;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;

public class PointsAdapter extends NativeAdsListAdapter {

    /**
     * Holds the caller's list itself rather than a copy, so changes the host makes show up once it
     * notifies the adapter.
     */
    private ArrayList<HomeBean> homeBeen = new ArrayList<>();
    private final Activity activity;
    private final OnClick onClick;

    class ArticleViewHolder extends ViewHolder {

        private TextView tvDate, tvTitle, tvDesc,tvCategory,tvTag;
        private LinearLayout llDelete;

        ArticleViewHolder(View itemView) {
            super(itemView);
            this.tvDate = itemView.findViewById(R.id.tv_date);
            this.tvTitle = itemView.findViewById(R.id.tv_title);
            this.tvDesc = itemView.findViewById(R.id.tv_desc);
            this.tvCategory = itemView.findViewById(R.id.tv_category);
            this.tvTag = itemView.findViewById(R.id.tv_tags);
            this.llDelete = itemView.findViewById(R.id.ll_delete);

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

    }

    //Constructor
    public PointsAdapter(ArrayList<HomeBean> homeBeen, Activity activity) {
        super(activity, homeBeen, R.layout.layout_native_ad_contnet_2, null);
        this.homeBeen = homeBeen;
        this.activity = activity;
        // The host activity must implement OnClick, or this cast throws ClassCastException.
        this.onClick = (OnClick) activity;
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {

        // Only ArticleViewHolder rows are bound here.
        if (holder instanceof ArticleViewHolder) {

            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            // A position past the end of homeBeen leaves the holder's views as they were.
            if (homeBeen.size() > pos) {
                final HomeBean bean = homeBeen.get(pos);

                articleViewHolder.tvTitle.setText(bean.getTitle());
                articleViewHolder.tvDesc.setText(bean.getDesc());

                // Each optional field is set visible or gone in both branches because holders are
                // reused; a view hidden for one row would otherwise stay hidden for the next.
                if (!TextUtils.isEmpty(bean.getCategory())){
                    articleViewHolder.tvCategory.setText(bean.getCategory());
                    articleViewHolder.tvCategory.setVisibility(View.VISIBLE);
                } else {
                    articleViewHolder.tvCategory.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.getTag())){
                    // The tag is read as HTML, flattened to plain text and stripped of every
                    // newline, so it shows on one line.
                    Spanned spanned = SupportUtil.fromHtml(bean.getTag());

                    articleViewHolder.tvTag.setText(spanned.toString().replaceAll("\\n",""));
                    articleViewHolder.tvTag.setVisibility(View.VISIBLE);
                } else {
                    articleViewHolder.tvTag.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.getDate())){
                    articleViewHolder.tvDate.setText(bean.getDate());
                    articleViewHolder.tvDate.setVisibility(View.VISIBLE);
                } else {
                    articleViewHolder.tvDate.setVisibility(View.GONE);
                }

                articleViewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position this row had when it was bound, together with its
                        // bean.
                        onClick.onDelete(pos, bean);
                    }
                });

                articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditorialUtil.openArticleActivity(activity, bean, 0, "");
                    }
                });
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {

        // Every viewType gets the same point row layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_point_list_item, parent, false);

        return new ArticleViewHolder(v);
    }

    /**
     * Implemented by the host activity to receive delete taps from rows.
     */
    public interface OnClick {

        void onDelete(int pos, HomeBean homeBean);
    }

}

/*
 * Binds a list of ListBean articles into rows, adding a category label, an icon, a favourite state
 * and share buttons to each row; the base class also receives an ads item layout. Binding reads
 * settings stored through setters (category map, category property, fallback icon, category id and
 * max id), so these should be set before rows are bound. isTypePdf and the typeface are read when
 * a holder is built, so setTypePdf must be called before holders are created. Clicks go back
 * through OnClick as a row position plus a type code. Load-more requests go to OnLoadMore, and
 * binding can fire OnNextLoad.
 */
package gk.mokerlib.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Typeface;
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
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends NativeAdsListAdapter {
    private ArrayList<ListBean> homeBeen;
    private OnClick onClick;
    private final OnLoadMore onLoadMore;
    private Activity context;
    private OnNextLoad onNextLoad;
    /**
     * Keyed by the article's sub category id; when it is null or empty, the label and icon lookup
     * is skipped.
     */
    private HashMap<Integer, CategoryBean> categoryNames;
    private Typeface typeface;
    private boolean isDate = false;
    /**
     * Fallback icon, used when the row's category has no image of its own; 0 means no icon.
     */
    private int imageRes = 0;
    /**
     * Binding an article whose id is below this value fires onNextLoad.
     */
    private int maxId = 0;
    private CategoryProperty categoryProperty;
    private int catId;
    private boolean isTypePdf = false;

    /**
     * Callers receive the row position and either TYPE_ARTICLE (0) or TYPE_BOOKMARK (1).
     */
    public interface OnClick{
        int TYPE_ARTICLE=0;
        public int TYPE_BOOKMARK=1;
        public void onCustomItemClick(int position, int type);
    }
    public interface OnLoadMore{
        public void onCustomLoadMore();
    }
    public interface OnNextLoad{
        public void onNextLoad();
    }
    public HomeAdapter(final ArrayList<ListBean> homeBeen, OnClick onClick, final OnLoadMore onLoadMore, OnNextLoad onNextLoad, Activity context, HashMap<Integer, CategoryBean> categoryNames){
        // This listener wraps onLoadMore so that a null callback is skipped.
        super(context,homeBeen,R.layout.ads_item_layout,new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(onLoadMore!=null){
                    onLoadMore.onCustomLoadMore();
                }
            }
        });

        this.homeBeen = homeBeen;
        this.onClick = onClick;
        this.context = context;
        this.onLoadMore = onLoadMore;
        this.onNextLoad = onNextLoad;
        this.categoryNames = categoryNames;
        typeface = MainApplication.getInstance().getAppTypeface();
        // Resolved once here, so binding only picks between two stored colours.
        textColorLite = ContextCompat.getColor(context, R.color.color_text_lite);
        textColorDark = ContextCompat.getColor(context, R.color.color_text_dark);
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            // Guards against positions past the end of the article list; such rows are not filled.
            if (homeBeen.size() > position) {
                ListBean listBean = homeBeen.get(position);
                articleViewHolder.position = position;
                articleViewHolder.title.setText(listBean.getText());
                int defaultId=imageRes;
                String categoryName="";
                // Category label and icon come from the sub category, when known
                if(categoryNames!=null && categoryNames.size()>0) {
                    CategoryBean categoryBean = categoryNames.get(listBean.getSubCatId());
                    if(categoryBean!=null){
                        String name = categoryBean.getCategoryName();
                        if (!SupportUtil.isEmptyOrNull(name)) {
                            // With dates on, the separator comes before the name, so the label
                            // reads as the date text, then "  |  ", then the name. With dates off,
                            // the label is the name alone.
                            categoryName = ((isDate ? "  |  " : "") + name.trim());
                        }
                        if(categoryBean.getCategoryImage()!=0){
                            defaultId=categoryBean.getCategoryImage();
                        }
                    }

                }
                articleViewHolder.category.setText((isDate?listBean.getDate()+categoryName:categoryName));
                // When an icon is found, it is shown and also stored on the bean. When defaultId
                // is 0, the image view is left as it was.
                if(defaultId !=0) {
                    articleViewHolder.mainImage.setImageResource(defaultId);
                    listBean.setImage(defaultId);
                }
                articleViewHolder.title.setTextColor(listBean.isTrue() ? textColorLite : textColorDark);
                articleViewHolder.ivFav.setImageResource(listBean.isFav() ? R.drawable.ic_fav_selected : R.drawable.ic_fav_normal);
                // Example: with maxId 50, binding an article with id 40 fires onNextLoad, and it
                // fires again on every such bind. With the default maxId of 0, it never fires for
                // non-negative ids.
                if(maxId > listBean.getId()){
                    if (onNextLoad != null) {
                        onNextLoad.onNextLoad();
                    }
                }
            }

        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // isTypePdf picks the row layout, and the holder below expects the PDF layout's extra
        // views when it is true.
        View view = LayoutInflater.from(parent.getContext()).inflate(isTypePdf?R.layout.home_native_ads_item_layout:R.layout.home_item_layout, parent, false);
        return new ArticleViewHolder(view,onClick);
    }

    private void shareArticle(ListBean listBean, boolean isPdf){
            // catId is the value setCatId last stored, or 0 if it was never set.
            SupportUtil.shareArticleUrl(listBean.getTitle(), listBean.getId(),context, catId, false, isPdf);
    }

    public void setTypePdf(boolean typePdf) {
        isTypePdf = typePdf;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        OnClick onClick;
        TextView title,category;
        int position;
        ImageView mainImage,ivFav;
        View viewTrans,mainView;
        public ArticleViewHolder(View itemView, OnClick onClick) {
            super(itemView);
            this.onClick = onClick;
            title = (TextView)itemView.findViewById(R.id.text_main_id);
            category = (TextView)itemView.findViewById(R.id.tv_category);
            mainImage = (ImageView) itemView.findViewById(R.id.iv_main);
            ivFav = (ImageView) itemView.findViewById(R.id.iv_fav);
            ivFav.setOnClickListener(this);
            if((itemView.findViewById(R.id.iv_share))!=null){
                (itemView.findViewById(R.id.iv_share)).setOnClickListener(this);
            }
            if((itemView.findViewById(R.id.iv_share_img))!=null){
                (itemView.findViewById(R.id.iv_share_img)).setOnClickListener(this);
            }
            // The PDF layout must contain ll_gradient, ll_action_share and iv_pdf_download, or
            // these lookups throw.
            if(isTypePdf){
                (itemView.findViewById(R.id.ll_gradient)).setVisibility(View.VISIBLE);
                (itemView.findViewById(R.id.ll_action_share)).setOnClickListener(this);
                (itemView.findViewById(R.id.iv_pdf_download)).setOnClickListener(this);
            }
            itemView.setOnClickListener(this);
            title.setTypeface(typeface);
        }

        @Override
        public void onClick(View v) {
            // The share buttons pass the bean at the stored position, with isPdf false for
            // iv_share and true for iv_share_img.
            if(v.getId()==R.id.iv_share){
                if(homeBeen!=null && homeBeen.size()>position) {
                    shareArticle(homeBeen.get(position),false);
                }
            }else if(v.getId()==R.id.iv_share_img){
                if(homeBeen!=null && homeBeen.size()>position) {
                    shareArticle(homeBeen.get(position),true);
                }
            }else if(v.getId()==R.id.iv_fav){
                // The bookmark callback runs only after the zoom animation ends.
                BaseAnimationUtil.zoomButtonInOut(v, new Response.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        onClick.onCustomItemClick(position, OnClick.TYPE_BOOKMARK);
                    }
                });
            } else {
                // Any other view reports TYPE_ARTICLE, including the row itself and the PDF share
                // and download views.
                onClick.onCustomItemClick(position, OnClick.TYPE_ARTICLE);
            }
        }
    }

    private final int textColorLite, textColorDark;

    public void setMaxId(int maxId){
        this.maxId = maxId;
    }

    public void setCategoryNames(HashMap<Integer, CategoryBean> categoryNames) {
        this.categoryNames = categoryNames;
    }

    public void setCategoryProperty(CategoryProperty categoryProperty) {
        this.categoryProperty = categoryProperty;
        // A null property leaves isDate unchanged.
        if (categoryProperty != null) {
            isDate = categoryProperty.isDate();
        }
    }

    public void setImageRes(int imageRes){
        this.imageRes = imageRes;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }
}

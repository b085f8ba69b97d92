/*
 * Shows a list of categories in a RecyclerView, inflating each row from the layout id passed in.
 * Each row shows the category name plus one of three things: a coloured initial tile, a bundled
 * drawable, or an image loaded from a URL. A row stores the position it was bound to, and a tap on
 * it passes that position to the OnCustomClick given at construction. The isTextual flag switches
 * rows to the initial tile, and it takes effect on rows bound after it is set.
 */
package gk.mokerlib.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.Random;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    /**
     * Backing list, kept as passed in, so changes to it show only after the adapter is notified.
     */
    private ArrayList<CategoryBean> categoryBeen;
    private boolean isTextual=false;
    private OnCustomClick onCustomClick;
    private int layoutRes;

    public interface OnCustomClick{
        public void onCustomItemClick(int position);
    }
    public CategoryListAdapter(ArrayList<CategoryBean> categoryBeen,OnCustomClick onCustomClick, int layoutRes) {
        this.categoryBeen=categoryBeen;
        this.onCustomClick = onCustomClick;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return categoryBeen.size();
    }

    public void setTextual(boolean textual) {
        isTextual = textual;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // onCreateViewHolder always builds an ArticleViewHolder, so this check passes for every
        // row.
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            CategoryBean categoryBean=categoryBeen.get(position);
            // Saved so that a later click reports the position this row was bound to.
            articleViewHolder.position = position;
            articleViewHolder.category.setText(categoryBean.getCategoryName().trim());
            if(isTextual){
                articleViewHolder.mainImage.setVisibility(View.GONE);
                articleViewHolder.tvBack.setVisibility(View.VISIBLE);
                // A random shade is picked on every bind, so a rebound row can change colour.
                articleViewHolder.tvBack.setBackgroundColor(Color.parseColor(colors[getRandomNum()]));
                articleViewHolder.tvBack.setText(getFilterString(categoryBean.getCategoryName()));
            }else if(SupportUtil.isEmptyOrNull(categoryBean.getImageUrl())){
                articleViewHolder.mainImage.setImageResource(categoryBean.getCategoryImage());
            }else {
                MainApplication.getInstance().getPicasso().load(categoryBean.getImageUrl()).placeholder(R.drawable.ad_place_holder).into(articleViewHolder.mainImage);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ArticleViewHolder(view,onCustomClick);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        TextView category,tvBack;
        int position;
        ImageView mainImage;
        OnCustomClick onClick;
        public ArticleViewHolder(View itemView, OnCustomClick onClick) {
            super(itemView);
            this.onClick = onClick;
            category = (TextView)itemView.findViewById(R.id.tv_cat_title);
            tvBack = (TextView)itemView.findViewById(R.id.tv_short_name);
            mainImage = (ImageView) itemView.findViewById(R.id.iv_cat_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onClick.onCustomItemClick(position);
        }
    }
    private String[] colors = {"#add68a","#64c195","#73bd40","#03a45e","#569834","#00864b","#417729","#006c3b","#7dcf51","#00c26e"};

    private int getRandomNum() {
        Random random=new Random();
        return random.nextInt(colors.length);
    }

    // First letter of the first word
    private String getFilterString(String str){
        // For "General Knowledge", the split keeps "General" and "G" is returned. A name that is
        // empty or starts with a space gives an empty first part, and charAt(0) then throws.
        if(str.contains(" ")){
            str=str.split(" ")[0];
        }
        return str.charAt(0)+"";
    }
}

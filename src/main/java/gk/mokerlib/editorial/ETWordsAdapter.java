/*
 * Shows saved vocabulary entries in a RecyclerView through an ads-capable list adapter base,
 * binding the word, meaning and optional date into the listitem_word layout. Each row wires up
 * three actions. Delete goes back to the caller's OnClick, the speaker reads the meaning aloud
 * through the application's text-to-speech helper, and tapping the row opens the translator for
 * the word. The same list object is given to the base class and kept here for binding.
 */
package gk.mokerlib.editorial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.adapter.NativeAdsListAdapter;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;

import java.util.ArrayList;

public class ETWordsAdapter extends NativeAdsListAdapter
{
    private final OnClick onClick;
    /**
     * Read on every bind; a position past its end leaves the row unbound.
     */
    private ArrayList<ETVocubModel> homeBeen;

    public ETWordsAdapter(Activity activity, ArrayList<ETVocubModel> mBeen, OnClick mOnClick)
    {
        super(activity, mBeen, R.layout.home_layout_mcq, null);
        this.homeBeen = mBeen;
        this.onClick = mOnClick;
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Only article holders are bound here; any other holder type is left untouched.
        if (holder instanceof ArticleViewHolder)
        {
            final ArticleViewHolder viewHolder = (ArticleViewHolder) holder;

            if (homeBeen.size() > position)
            {
                final ETVocubModel bean = homeBeen.get(position);

                viewHolder.tvWord.setText(bean.getWord());
                viewHolder.tvMeaning.setText(bean.getMeaning());

                // The date goes into the count view and is shown only when non-empty, so a reused
                // row does not keep an old date visible.
                if (!TextUtils.isEmpty(bean.getDate()))
                {
                    viewHolder.tvCount.setText(bean.getDate());
                    viewHolder.tvCount.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.tvCount.setVisibility(View.GONE);
                }

                viewHolder.llDelete.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Passes the position captured at bind time, together with the bean.
                        onClick.onDelete(position, bean);
                    }
                });

                viewHolder.ivSpeak.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Speaks the meaning text shown in the row, not the word.
                        MainApplication.getInstance().getTextToSpeechUtil(viewHolder.itemView.getContext()).speakText(viewHolder.tvMeaning.getText().toString());
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        EditorialUtil.openTranslatorActivity(viewHolder.itemView.getContext(), bean.getWord());
                    }
                });
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_word, parent, false);
        return new ArticleViewHolder(itemView);
    }

    /**
     * Implemented by the screen hosting the list to remove an entry; receives the row position and
     * its model.
     */
    public interface OnClick
    {
        void onDelete(int position, ETVocubModel vacub);
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    class ArticleViewHolder extends ViewHolder
    {
        private final View ivSpeak;
        private TextView tvCount;
        private TextView tvWord;
        private LinearLayout llDelete;
        private TextView tvMeaning;

        ArticleViewHolder(View itemView)
        {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvWord = itemView.findViewById(R.id.tvWord);
            tvMeaning = itemView.findViewById(R.id.tvMeaning);
            ivSpeak = itemView.findViewById(R.id.iv_speak);
            llDelete = itemView.findViewById(R.id.llDelete);
        }
    }
}

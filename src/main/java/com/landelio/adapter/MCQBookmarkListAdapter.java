/*
 * Binds a caller-owned list of bookmarked questions to rows, showing the question text rendered
 * from HTML. Each holder reports row taps and delete-icon taps to the listener with the current
 * position and item. The adapter never changes the list itself, so after a delete the caller must
 * remove the item and notify the adapter.
 */
package com.landelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.callback.Response;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

import quiz.ViewIds;

/**
 * Rows of bookmarked questions: a tap opens the question, the delete icon removes the bookmark.
 */
public class MCQBookmarkListAdapter extends RecyclerView.Adapter<MCQBookmarkListAdapter.ViewHolder> {
    private final ArrayList<MCQBaseMockTestBean> list;
    private final Response.OnListClickListener<MCQBaseMockTestBean> listener;

    /**
     * The context parameter is accepted but not kept.
     */
    public MCQBookmarkListAdapter(ArrayList<MCQBaseMockTestBean> list, Context context, Response.OnListClickListener<MCQBaseMockTestBean> listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The template's row layout must contain tv_title and iv_delete, since the holder looks
        // both up and sets a listener on the delete icon without a null check.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(MCQTemplate.get().getAdapterLayoutBookmark(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(MCQUtil.fromHtml(list.get(position).getOptionQuestion()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(ViewIds.tv_title);
            itemView.setOnClickListener(this);
            itemView.findViewById(ViewIds.iv_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time and bounds-checked. During removal a row can report
            // -1, or a position past a list that has already shrunk.
            int position = getAbsoluteAdapterPosition();
            if (position < 0 || position >= list.size()) return;
            // One handler serves both views, and the view id decides between delete and open.
            if (v.getId() == ViewIds.iv_delete) {
                listener.onDeleteClicked(v, position, list.get(position));
            } else {
                listener.onUpdateListItem(v, position, list.get(position));
            }
        }
    }
}

/*
 * Shows leaderboard rows, each with an avatar, a name, a rank out of a total and points, one row
 * per entry in the list given at construction. The current user's row, found by matching user id,
 * gets a highlight color. Other rows get alternating even and odd slot colors in the self-study
 * theme, or transparent otherwise. setPreImageUrl and setTotalCount feed values that are read at
 * bind time, so they show only on rows bound after they are set.
 */
package com.landelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.bean.MCQLeaderBoardBean;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.List;

import quiz.ColorResourceKeys;
import quiz.ViewIds;

public class MCQLeaderBoardAdapter extends RecyclerView.Adapter<MCQLeaderBoardAdapter.ViewHolder> {
    private final Context context;
    private List<MCQLeaderBoardBean> children;
    private int userId;
    private String preImageUrl;
    private int totalCount;
    private final MCQTemplate mcqTemplate;
    private int colorBlueSelection;
    /**
     * Returns a color resource id, not a color, for onBindViewHolder to resolve; position 0 gets
     * the even color and position 1 the odd color.
     */
    private int getSlotBGColor(int adapterPosition) {
        if (mcqTemplate.isSelfStudyThemeSelected())
            return adapterPosition % 2 == 0 ? ColorResourceKeys.evenSlotColor : ColorResourceKeys.oddSlotColor;
        else
            return android.R.color.transparent;
    }

    /**
     * Keeps the given list reference, and the highlight color is resolved only once, here.
     */
    public MCQLeaderBoardAdapter(Context context, List<MCQLeaderBoardBean> topStar, int userId) {
        this.children = topStar;
        this.context = context;
        this.userId = userId;
        mcqTemplate = MCQTemplate.get();
        this.colorBlueSelection = MCQUtil.getColor(mcqTemplate.getLeaderboardBackgroundColorUserSelection(), context);
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    public void setPreImageUrl(String preImageUrl) {
        this.preImageUrl = preImageUrl;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.position = position;
        MCQLeaderBoardBean child = children.get(position);
        // A null entry leaves the row's views as they were.
        if (child != null) {
            MCQUtil.loadUserImage(context, child.getPhoto_url(), viewHolder.ivMain, MCQTemplate.get().getProfileDrawable(), preImageUrl);
            String title = child.getName();
            // A null or empty name is shown as "User".
            title = MCQUtil.isEmptyOrNull(title) ? "User" : title;
            viewHolder.tvTitle.setText(title);
            // Rank 3 with totalCount 120 shows "3/120"; if setTotalCount was never called, the
            // total is 0, giving "3/0".
            viewHolder.tvRank.setText(getValidString(child.getRank() + "" + "/" + totalCount));
            viewHolder.tvPoint.setText(getValidString(child.getPoints() + ""));
            // Only the row whose user id equals the one given at construction is highlighted.
            if (child.getUser_id() == userId)
                viewHolder.view.setBackgroundColor(colorBlueSelection);
            else
                viewHolder.view.setBackgroundColor(ContextCompat.getColor(context, getSlotBGColor(position)));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(mcqTemplate.getAdapterLayoutLeaderBoard(), viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Returns its input unchanged.
     */
    private static String getValidString(String s) {
        return s;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvRank, tvPoint;
        ImageView ivMain;
        int position;
        View view;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(ViewIds.nameView);
            tvRank = view.findViewById(ViewIds.rankView);
            tvPoint = view.findViewById(ViewIds.pointView);
            ivMain = view.findViewById(ViewIds.avatarView);
            // The field holds the child found by rootView id, not itemView itself; the background
            // colors are painted on this child.
            this.view = view.findViewById(ViewIds.rootView);
        }
    }
}

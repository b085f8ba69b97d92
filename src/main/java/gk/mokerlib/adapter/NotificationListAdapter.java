/*
 * Lists notifications in a RecyclerView using item_notification rows, each showing a title, a date
 * and a coloured indicator. The indicator uses the accent colour for clicked notifications and the
 * primary colour otherwise. Every click, whether on the row or on its cancel icon, goes to the
 * single OnCustomClick with the bound position and a flag saying whether it was the cancel icon.
 */
package gk.mokerlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.R;
import gk.mokerlib.bean.NotificationListBean;
import gk.mokerlib.util.SupportUtil;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnCustomClick onCustomClick;
    private List<NotificationListBean> children;

    public NotificationListAdapter(List<NotificationListBean> children, OnCustomClick onCustomClick) {
        this.children = children;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemCount() {
        // children must be non-null, and its size is the row count.
        return children.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holder1;
            // The position is saved so that the shared click handler can report which row was
            // tapped.
            holder.position = position;
            NotificationListBean cat = children.get(position);
            if (cat != null) {
                holder.tvTitle.setText(cat.getTitle());
                holder.tvDate.setText(cat.getDate());
                // The colour is looked up on every bind, so a notification whose clicked state
                // changes shows the new colour after the next rebind.
                holder.vIndicator.setBackgroundColor(SupportUtil.getColor(cat.isClicked() ? R.color.colorAccent : R.color.colorPrimary, holder.itemView.getContext()));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    public interface OnCustomClick {
        /**
         * isDelete is true only when the click came from the ivCancel icon, and false for a tap
         * anywhere else on the row.
         */
        void onCustomClick(int position, boolean isDelete);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTitle, tvDate;
        View vIndicator;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            vIndicator = (View) itemView.findViewById(R.id.vIndicator);

            // Unlike the other views, ivCancel is used without a null check, so the layout must
            // contain it.
            itemView.findViewById(R.id.ivCancel).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(final View v) {
            // onCustomClick must be non-null, since it is called without a check.
            onCustomClick.onCustomClick(position, v.getId() == R.id.ivCancel);
        }
    }
}

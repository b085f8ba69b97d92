/*
 * Binds each MockInfo of a package to a row showing its title, a status label and a refresh
 * control that appears only for downloaded tests. Taps on an unlocked row and on the refresh
 * control go to the OnCustomClick callback. A tap on a locked row opens the subscription plans
 * instead.
 */
package gk.mokerlib.paid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.MockInfo;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * The mock tests of a package: each row says free, locked or result; a locked row leads to the
 * plans instead of the test. Clicks report the test's position in package order.
 */
public class PaidMockAdapter extends RecyclerView.Adapter<PaidMockAdapter.ViewHolder> {
    private final Activity activity;
    private final List<MockInfo> list;
    private final OnCustomClick onCustomClick;

    public interface OnCustomClick {
        /**
         * isRefresh is true only when the refresh control was tapped, and false for a tap on the
         * row itself.
         */
        void onCustomClick(int position, boolean isRefresh);
    }

    public PaidMockAdapter(Activity activity, String imageUrl, String imageName, DbHelper dbHelper,
                           List<MockInfo> list, OnCustomClick onCustomClick) {
        this.activity = activity;
        this.list = list;
        this.onCustomClick = onCustomClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_item_mock, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MockInfo item = list.get(position);
        holder.title.setText(item.getTitle());
        // Attempted wins over locked, and locked wins over free. For example, a priced, unbought
        // test the user has attempted still reads attempted.
        int status = item.isAttempted() ? R.string.paid_attempted : item.isLocked() ? R.string.paid_locked : R.string.paid_free;
        holder.status.setText(status);
        holder.refresh.setVisibility(item.isDownloaded() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (item.isLocked()) {
                SupportUtil.openSubscriptionPlan(activity);
            } else {
                // Reports the position stored in the MockInfo rather than the adapter position;
                // the two differ whenever setPosition was given another value.
                onCustomClick.onCustomClick(item.getPosition(), false);
            }
        });
        // The refresh control reports without a lock check, and it is only visible for downloaded
        // tests.
        holder.refresh.setOnClickListener(v -> onCustomClick.onCustomClick(item.getPosition(), true));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;
        final TextView refresh;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_mock_title);
            status = view.findViewById(R.id.tv_mock_status);
            refresh = view.findViewById(R.id.tv_mock_refresh);
        }
    }
}

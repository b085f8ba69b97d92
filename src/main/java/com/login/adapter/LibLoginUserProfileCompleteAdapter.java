/*
 * Binds each profile field to a row showing its title and a Done or Pending label taken from its
 * filled flag. The list passed in is held as is, so setFilled changes on those objects appear once
 * the rows are rebound. A null list shows no rows.
 */
package com.login.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.login.model.LIBLoginProfileMetadataUserField;

import java.util.List;

import iplocation.Ids;
import iplocation.Layouts;

/**
 * The profile fields, each with whether it is filled.
 */
public class LibLoginUserProfileCompleteAdapter extends RecyclerView.Adapter<LibLoginUserProfileCompleteAdapter.ViewHolder> {
    private final Activity activity;
    private final List<LIBLoginProfileMetadataUserField> fields;

    public LibLoginUserProfileCompleteAdapter(Activity activity, List<LIBLoginProfileMetadataUserField> fields) {
        this.activity = activity;
        this.fields = fields;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(Layouts.item_profile_complete, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LIBLoginProfileMetadataUserField field = fields.get(position);
        holder.title.setText(field.getTitle());
        holder.check.setText(field.isFilled() ? "Done" : "Pending");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
        return fields == null ? 0 : fields.size();
    }

    /**
     * Holds the row's two TextViews, found once per row, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView check;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(Ids.item_title);
            check = itemView.findViewById(Ids.item_check);
        }
    }
}

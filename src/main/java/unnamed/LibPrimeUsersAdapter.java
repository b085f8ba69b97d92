/*
 * Shows a list of activated prime users in RecyclerView rows. onCreateViewHolder inflates the item
 * layout, and the ViewHolder looks up the image, title and subtitle views once per row view.
 * onBindViewHolder fills in the name, creation date and photo for each position. The list is kept
 * by reference, so changes to it appear only after the adapter is notified.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.login.model.LibPrimeActivatedUser;
import com.login.util.LoginUtil;

import java.util.List;

import iplocation.Drawables;
import iplocation.Ids;
import iplocation.Layouts;

/**
 * Prime members: photo, name and the date they joined.
 */
public class LibPrimeUsersAdapter extends RecyclerView.Adapter<LibPrimeUsersAdapter.ViewHolder> {
    private final List<LibPrimeActivatedUser> users;

    public LibPrimeUsersAdapter(List<LibPrimeActivatedUser> users) {
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_prime_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LibPrimeActivatedUser user = users.get(position);
        holder.name.setText(user.getName());
        // The date string is shown exactly as the model holds it, without any formatting.
        holder.date.setText(user.getCreated_at());
        LoginUtil.loadUserImage(user.getPhoto_url(), holder.photo, Drawables.placeholder, true);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return users == null ? 0 : users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(Ids.item_image);
            name = itemView.findViewById(Ids.item_title);
            date = itemView.findViewById(Ids.item_subtitle);
        }
    }
}

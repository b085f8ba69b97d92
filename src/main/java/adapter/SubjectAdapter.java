/*
 * Shows each SubjectModel's title in a platform one-line row and passes a tap on a row to the
 * OnItemClick given at construction. The list is held as given, not copied, so its size and titles
 * are read at bind time.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import gk.mokerlib.bean.SubjectModel;

/** Lists NCERT subjects or books by title; a tap reports the row. */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {

    public interface OnItemClick {
        /**
         * From this adapter whichTask is always true; position is the adapter position at tap
         * time, which can be RecyclerView.NO_POSITION while the row is being removed.
         */
        void onItemClick(int position, boolean whichTask);
    }

    private final Context context;
    private final ArrayList<SubjectModel> list;
    private final OnItemClick onItemClick;

    public SubjectAdapter(Context context, ArrayList<SubjectModel> list, OnItemClick onItemClick) {
        this.context = context;
        this.list = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform one-line layout holds a single TextView with id android.R.id.text1, which
        // ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            // The position is read when the click happens rather than captured at bind time, so it
            // stays correct after rows move.
            view.setOnClickListener(v -> onItemClick.onItemClick(getAdapterPosition(), true));
        }
    }
}

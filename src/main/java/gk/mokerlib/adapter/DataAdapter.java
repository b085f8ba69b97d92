/*
 * Lists an array of strings in a RecyclerView. Each row shows the full string, a shortened form
 * inside a circle, and a circle colour drawn at random from a fixed palette on every bind.
 */
package gk.mokerlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.R;

import java.util.Random;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private Context context;
    private String[] newslist;
    private String[] colors = {"#13c4a5","#10a4b8","#8a63b3","#3b5295","#fdbd57","#f6624e","#e7486b","#9c4274"};

    public DataAdapter(Context context, String[] newslist) {
        this.newslist = newslist;
        this.context = context;
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.class_home_item_layout, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder viewHolder, int i) {
        // The circle gets the string with "Class " removed, e.g. "Class 10" becomes "10", while
        // the line below shows it unchanged.
        viewHolder.tv_class_circle_text.setText(replaceText(newslist[i]));
        // The circle's background in class_home_item_layout must be a GradientDrawable, or the
        // cast on the colour line throws ClassCastException.
        viewHolder.tv_class_text.setText(newslist[i]);
        ((GradientDrawable) viewHolder.ll_circle_color.getBackground()).setColor(Color.parseColor(colors[getRandomNum()]));
    }

    @Override
    public int getItemCount() {
        return newslist.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_class_circle_text,tv_class_text;
        private LinearLayout ll_circle_color;

        public ViewHolder(View view) {
            super(view);

            tv_class_circle_text = (TextView) view.findViewById(R.id.tv_txt_circle);
            tv_class_text = (TextView) view.findViewById(R.id.tv_home_item);
            ll_circle_color = (LinearLayout) view.findViewById(R.id.ll_color_circle);
        }
    }

    private int getRandomNum() {
        Random random=new Random();
        return random.nextInt(colors.length);
    }

    private String replaceText(String text){
        // Only the exact text "Class ", including its trailing space, is removed wherever it
        // occurs; other strings come back unchanged.
        return text.toString().replace("Class ","");
    }
}

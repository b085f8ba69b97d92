/*
 * Shows subscription plans in a RecyclerView and tracks a single selected plan. The constructor
 * finds the plan already flagged as selected, and each holder binds a plan's colors and then its
 * texts. A tap on a card moves the selection: it clears the old plan's flag, sets the new one and
 * asks RecyclerView to rebind both rows. selectedPosition is the state SubscriptionDialog reads
 * through getSelectedPosition to choose the plan it passes to payment.
 */
package com.payment.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.util.BaseUtil;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.PMTSubscribePlanModel;

import iplocation.Colors;
import iplocation.Drawables;
import iplocation.Ids;
import iplocation.Layouts;

public class SubscribePlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PMTSubscribePlanDataModel dataModel;
    private Activity activity;
    /**
     * Index of the selected plan in the data model's list, or -1 when no plan is selected.
     */
    private int selectedPosition=-1;

    public SubscribePlanAdapter(Activity activity, PMTSubscribePlanDataModel dataModel)
    {
        this.dataModel=dataModel;
        this.activity=activity;
        // Scans every plan; if several are flagged as selected the last one wins, and if none is
        // flagged the index stays -1.
        for(int i=0;i<dataModel.getSubscribePlanModels().size();i++)
        {
            if(dataModel.getSubscribePlanModels().get(i).isSelected())
                selectedPosition=i;
        }
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return dataModel.getSubscribePlanModels().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlanViewHolder)
            ((PlanViewHolder) holder).bind(dataModel.getSubscribePlanModels().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row inflates the same item layout with attachToRoot false, because RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(Layouts.j, parent, false);
        return new PlanViewHolder(view);
    }

    private class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private CardView cardView,tagCard;
        private TextView monthlyPriceView,titleView,totalPriceView,subtitleView,tagView;
        private ImageView selectedIcon;
        public PlanViewHolder(View itemView) {
            super(itemView);
            cardView=itemView.findViewById(Ids.C2);
            tagCard=itemView.findViewById(Ids.D2);
            titleView =itemView.findViewById(Ids.L3);
            monthlyPriceView =itemView.findViewById(Ids.O3);
            subtitleView =itemView.findViewById(Ids.N3);
            totalPriceView =itemView.findViewById(Ids.M3);
            tagView =itemView.findViewById(Ids.K3);
            selectedIcon=itemView.findViewById(Ids.X);
            // Only the card listens for clicks, so taps elsewhere in the row do nothing.
            cardView.setOnClickListener(this);
        }

        private void bindTexts(PMTSubscribePlanModel model){
            titleView.setText(model.getTitle());
            // Concatenating with an empty string turns the monthly price into text, whatever its
            // type.
            monthlyPriceView.setText(""+model.getPriceMonthly());
            totalPriceView.setText("₹"+model.getPriceTotal()+" INR. One time Payment");
        }

        private void bindColors(PMTSubscribePlanModel model){

            int mainColor,opposite;
            mainColor= Color.parseColor(BaseUtil.getColorValue(activity, Colors.g));
            opposite= Color.WHITE;
            // A selected plan gets the resolved color as card background, white text and the
            // selection icon; an unselected plan swaps the two colors, giving a white card and
            // colored text, and blanks the icon with a white drawable.
            if(model.isSelected()){
                selectedIcon.setImageResource(Drawables.f);
            }else{
                selectedIcon.setImageDrawable(new ColorDrawable(Color.WHITE));
                opposite=mainColor;
                mainColor=Color.WHITE;
            }
            cardView.setCardBackgroundColor(mainColor);
            titleView.setTextColor(opposite);
            monthlyPriceView.setTextColor(opposite);
            subtitleView.setTextColor(opposite);
            totalPriceView.setTextColor(opposite);
            // The tag badge shows only when tag1 has text, and it is hidden again on recycled rows
            // that showed one before.
            if(TextUtils.isEmpty(model.getTag1())){
                tagCard.setVisibility(View.GONE);
            }else{
                tagCard.setVisibility(View.VISIBLE);
                tagView.setText(model.getTag1());
            }
        }

        public void bind(PMTSubscribePlanModel model)
        {
            // Both steps run on every rebind, so a recycled view never keeps another plan's colors
            // or texts.
            bindColors(model);
            bindTexts(model);
        }
        @Override
        public void onClick(View v) {
            // -1 is RecyclerView's NO_POSITION, returned while a row is being removed or not yet
            // laid out, so the tap is ignored.
            if(getAdapterPosition()==-1)
                return;
            if(getAdapterPosition()>dataModel.getSubscribePlanModels().size())
                return;
            // The old plan's flag is cleared and its row notified so it repaints as unselected;
            // the new plan is then flagged with 1 and notified. For example, moving from plan 0 to
            // plan 2 rebinds rows 0 and 2 only.
            if(selectedPosition>=0)
            {
                dataModel.getSubscribePlanModels().get(selectedPosition).setSelected(0);
                notifyItemChanged(selectedPosition);
            }
            selectedPosition=getAdapterPosition();
            dataModel.getSubscribePlanModels().get(selectedPosition).setSelected(1);
            notifyItemChanged(selectedPosition);

        }
    }
}

/*
 * Lists past subscription transactions in a RecyclerView, one row for each SubscriptionItem in the
 * list given to the constructor. Each bind fills the expiry line, transaction id, amount,
 * description and a status label. A renew button shows only for items that have not expired, and
 * tapping it opens a screen through PaymentHelper.
 */
package com.payment.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payment.model.SubscriptionItem;

import iplocation.Colors;
import iplocation.Ids;
import iplocation.Layouts;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's own list object, so later changes to it show once the adapter is
     * notified.
     */
    private ArrayList<SubscriptionItem> transactions;
    private Activity activity;

    public TransactionAdapter(Activity activity, ArrayList<SubscriptionItem> transactions)
    {
        this.transactions=transactions;
        this.activity=activity;
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionViewHolder)
            ((TransactionViewHolder) holder).bind(transactions.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row inflates the same layout with attachToRoot false, because RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(Layouts.i, parent, false);
        return new TransactionViewHolder(view);
    }



    private class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView amountView,transactionIdView,expiryView,descriptionView,statusView,renewButton;
        public TransactionViewHolder(View itemView) {
            super(itemView);
            expiryView=itemView.findViewById(Ids.S2);
            transactionIdView =itemView.findViewById(Ids.X2);
            amountView =itemView.findViewById(Ids.W2);
            statusView =itemView.findViewById(Ids.Y2);
            descriptionView =itemView.findViewById(Ids.T2);
            renewButton =itemView.findViewById(Ids.U2);
            // Only the renew button reacts to clicks in a row.
            renewButton.setOnClickListener(this);
        }


        public void bind(SubscriptionItem item)
        {
           // Empty expiry text hides the line; otherwise the wording and the color depend on
           // whether the item has expired.
           boolean isExpiryAvailable= !TextUtils.isEmpty(item.getExpiryText());
           if(isExpiryAvailable){
               expiryView.setVisibility(View.VISIBLE);
               if(item.isExpired()){
                   expiryView.setTextColor(PaymentHelper.getColor(activity, Colors.g));
                   expiryView.setText("Your membership expired on " + item.getExpiryText());
               }
               else{
                   expiryView.setTextColor(PaymentHelper.getColor(activity, Colors.i));
                   expiryView.setText("Your membership will be expire on " + item.getExpiryText());
               }
           } else {
               expiryView.setVisibility(View.GONE);
           }
            transactionIdView.setText("Transaction ID : " + item.getTransactionId());
            amountView.setText("Amount : ₹" + item.getAmount());
            descriptionView.setText(item.getDescription());
            // The raw status is turned into a number by PaymentHelper.getStatusCode; pending and
            // failed use the same color, so only the label tells them apart.
            int status= PaymentHelper.getStatusCode(item.getStatus());
            int color;
            String text;
            // 2 = pending, 4 = failed, anything else counts as success
            switch (status){
                case 2:
                    color= PaymentHelper.getColor(activity, Colors.j);
                    text="Pending";
                    break;
                case 4:
                    color= PaymentHelper.getColor(activity, Colors.j);
                    text="Failed";
                    break;
                default:
                    color= PaymentHelper.getColor(activity, Colors.k);
                    text="Success";
            }
            statusView.setText(text);
            statusView.setBackgroundColor(color);
            // Set both ways on every bind, so a recycled row never keeps another item's button
            // state.
            renewButton.setVisibility(item.isExpired() ? View.GONE : View.VISIBLE);

        }
        @Override
        public void onClick(View v) {
            // Every row opens the same screen with the medium "renew_button_my_subscription" and
            // does not pass the row's item.
            PaymentHelper.openScreen(activity, "renew_button_my_subscription");
        }
    }

}

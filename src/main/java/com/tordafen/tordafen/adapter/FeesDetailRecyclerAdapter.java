/*
 * Shows each fee head with its type and amounts, and tints the row green or red by comparing total
 * against paid. The amounts arrive as strings and are shown as received, except a discount of
 * "null". Total and paid are parsed as BigDecimal only for the colour test. MyViewHolder caches
 * the row layout and seven text views once per inflated row, and onBindViewHolder fills them from
 * the list entry at the given position.
 */
package com.tordafen.tordafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.FeesList;

import java.math.BigDecimal;
import java.util.List;

public class FeesDetailRecyclerAdapter extends RecyclerView.Adapter<FeesDetailRecyclerAdapter.MyViewHolder>{

    Context context;
    Activity activity;
    /**
     * Holds only the holder created most recently; each onCreateViewHolder call overwrites it.
     */
    MyViewHolder myViewHolder;
    private List<FeesList> feesLists;

    public FeesDetailRecyclerAdapter(Context context, Activity activity, List<FeesList> feesLists) {
        this.context = context;
        this.activity = activity;
        this.feesLists = feesLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_detail_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        FeesList feesList = feesLists.get(position);
        holder.tv_fees_head.setText(feesList.getFees_head());
        holder.tv_fees_type.setText(feesList.getFees_type());
        holder.tv_fees_total.setText(feesList.getFees_total());

        // the server sends the text "null" when no discount applies
        if(feesList.getFees_discount().equals("null") ){
            // Only the exact text "null" is replaced. An empty string or "NULL" is shown
            // unchanged, and the getter must not return a null reference, because equals is called
            // on its result.
            holder.tv_fees_discount.setText("0");
        }else{
            holder.tv_fees_discount.setText(feesList.getFees_discount());
        }

        holder.tv_fees_paid.setText(feesList.getFees_paid());
        holder.tv_fees_fine.setText(feesList.getFees_fine());
        // Payable is shown as received; nothing in this method checks it against total, discount,
        // paid or fine.
        holder.tv_fees_payable.setText(feesList.getFees_payable());

        // green when fully paid, red otherwise
        if(new BigDecimal(feesList.getFees_total()).compareTo(new BigDecimal(feesList.getFees_paid())) == 0){

            // Reached only when total and paid are the same amount, e.g. "1500" and "1500.00". An
            // empty string throws NumberFormatException in the test above, before any colour is
            // set.
            holder.layout.setBackgroundColor(Color.parseColor("#dff0d8"));

        }else{
            // Both branches set a colour, so a recycled row never keeps the previous entry's tint;
            // total "1500" with paid "1000" lands here.
            holder.layout.setBackgroundColor(Color.parseColor("#f2dede"));
        }


    }

    @Override
    public int getItemCount() {
        return feesLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_fees_head,tv_fees_type,tv_fees_total,tv_fees_fine;
        TextView tv_fees_discount,tv_fees_paid,tv_fees_payable;
        /**
         * Root of the row, whose background colour marks paid or unpaid.
         */
        LinearLayout layout;

        public MyViewHolder(View v) {
            super(v);

            layout  = (LinearLayout) v.findViewById(R.id.ll_fees_detail_layout);
            tv_fees_head = (TextView) v.findViewById(R.id.tv_fees_head);
            tv_fees_type = (TextView) v.findViewById(R.id.tv_fees_type);
            tv_fees_total = (TextView) v.findViewById(R.id.tv_fees_total);
            tv_fees_fine = (TextView) v.findViewById(R.id.tv_fees_fine);
            tv_fees_discount = (TextView) v.findViewById(R.id.tv_fees_discount);
            tv_fees_paid = (TextView) v.findViewById(R.id.tv_fees_paid);
            // This field reads the view whose id ends in _amount, unlike the other ids, which
            // match their field names.
            tv_fees_payable = (TextView) v.findViewById(R.id.tv_fees_payable_amount);

        }
    }
}

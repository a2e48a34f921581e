/*
 * Lists fee payments already made, one row per payment. Rows are inflated in onCreateViewHolder,
 * MyViewHolder caches the six text views, and onBindViewHolder copies the entry at the requested
 * position into them. The adapter stores the list reference it was given, so changes to that list
 * show once the adapter is notified.
 */
package com.tordafen.tordafen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.FeesPaidList;

import java.util.List;

public class FeesDetailPaidRecyclerAdapter extends RecyclerView.Adapter<FeesDetailPaidRecyclerAdapter.MyViewHolder>{

    Context context;
    /**
     * Holds only the holder created most recently; each onCreateViewHolder call overwrites it.
     */
    MyViewHolder myViewHolder;
    private List<FeesPaidList> feesPaidLists;

    public FeesDetailPaidRecyclerAdapter(Context context, List<FeesPaidList> feesPaidLists) {
        this.context = context;
        this.feesPaidLists = feesPaidLists;
    }

    @NonNull
    @Override
    public FeesDetailPaidRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_detail_paid_recycler_item, parent, false);
        myViewHolder = new FeesDetailPaidRecyclerAdapter.MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FeesDetailPaidRecyclerAdapter.MyViewHolder holder, int position) {


        // RecyclerView asks only for positions below getItemCount(), so this get stays in range as
        // long as the list is not changed without notifying the adapter.
        FeesPaidList feesPaidList = feesPaidLists.get(position);
        holder.tv_payment_id.setText(feesPaidList.getPayment_id());
        holder.tv_mode.setText(feesPaidList.getPayment_mode());
        holder.tv_date.setText(feesPaidList.getPayment_date());
        holder.tv_discount.setText(feesPaidList.getPayment_discount());
        holder.tv_paid.setText(feesPaidList.getPayment_paid());
        holder.tv_fine.setText(feesPaidList.getPayment_fine());

    }

    @Override
    public int getItemCount() {
        return feesPaidLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * The field names are shorter than the layout ids they come from; each maps to the
         * matching tv_fees_paid_* id in the constructor.
         */
        TextView tv_payment_id,tv_mode,tv_date,tv_discount,tv_paid,tv_fine;

        public MyViewHolder(View v) {
            super(v);

            tv_payment_id = (TextView)  v.findViewById(R.id.tv_fees_paid_payment_id);
            tv_mode = (TextView)  v.findViewById(R.id.tv_fees_paid_mode);
            tv_date = (TextView)  v.findViewById(R.id.tv_fees_paid_date);
            tv_discount = (TextView)  v.findViewById(R.id.tv_fees_paid_discount);
            tv_paid = (TextView)  v.findViewById(R.id.tv_fees_paid_paid);
            tv_fine = (TextView)  v.findViewById(R.id.tv_fees_paid_fine);

        }
    }
}

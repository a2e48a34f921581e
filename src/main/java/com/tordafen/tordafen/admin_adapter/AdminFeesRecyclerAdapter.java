/*
 * Lists fee payments with the invoice number prefixed by "#", payer name, fee head, date, amount
 * and payment mode. Values come from the model at each position and are shown without formatting.
 * Rows are display only.
 */
package com.tordafen.tordafen.admin_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminFeesList;

import java.util.List;

public class AdminFeesRecyclerAdapter extends RecyclerView.Adapter<AdminFeesRecyclerAdapter.MyViewHolder> {

    Context context;
    /**
     * Replaced on each onCreateViewHolder call, so it holds only the last created holder.
     */
    MyViewHolder myViewHolder;

    private List<AdminFeesList> feesLists;

    public AdminFeesRecyclerAdapter(Context context, List<AdminFeesList> feesLists) {
        this.context = context;
        this.feesLists = feesLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_fees_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AdminFeesList feesList = feesLists.get(position);

        // Adds "#" before the invoice value. For example, "1024" gives "#1024", and null gives
        // "#null" through string concatenation.
        holder.tv_invoice.setText("#" + feesList.getInvoice());
        holder.tv_name.setText(feesList.getName());
        holder.tv_head.setText(feesList.getHead());
        holder.tv_date.setText(feesList.getDate());
        // The amount string is shown exactly as the model stores it.
        holder.tv_amount.setText(feesList.getAmount());
        holder.tv_payment_mode.setText(feesList.getPayment_mode());
    }

    @Override
    public int getItemCount() {
        return feesLists.size();
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter. It caches the row layout
     * and six text views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView tv_invoice, tv_name, tv_head, tv_date, tv_amount, tv_payment_mode;

        public MyViewHolder(@NonNull View view) {
            super(view);

            layout = view.findViewById(R.id.ll_admin_fees_detail_layout);
            tv_invoice = view.findViewById(R.id.tv_admin_fees_invoice);
            tv_name = view.findViewById(R.id.tv_admin_fees_name);
            tv_head = view.findViewById(R.id.tv_admin_fees_head);
            tv_date = view.findViewById(R.id.tv_admin_fees_date);
            tv_amount = view.findViewById(R.id.tv_admin_fees_amount);
            tv_payment_mode = view.findViewById(R.id.tv_admin_fees_payment_mode);
        }
    }
}

/*
 * Lists students' fee balances with admission number, roll number, name and balance. Each whole
 * row is tinted green when its balance parses as a number equal to zero, and red otherwise.
 * isZeroBalance does the parsing, and onBindViewHolder picks the color from its answer.
 */
package com.tordafen.tordafen.admin_adapter;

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
import com.tordafen.tordafen.admin_model.AdminDuesList;

import java.math.BigDecimal;
import java.util.List;

public class AdminFeesDuesRecyclerAdapter extends RecyclerView.Adapter<AdminFeesDuesRecyclerAdapter.MyViewHolder> {

    Context context;
    MyViewHolder myViewHolder;

    private List<AdminDuesList> duesLists;

    public AdminFeesDuesRecyclerAdapter(Context context, List<AdminDuesList> duesLists) {
        this.context = context;
        this.duesLists = duesLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_fees_dues_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AdminDuesList duesList = duesLists.get(position);

        holder.tv_adm_no.setText(duesList.getAdm_no());
        holder.tv_roll_no.setText(duesList.getRoll_no());
        holder.tv_name.setText(duesList.getName());
        holder.tv_balance.setText(duesList.getBalance());

        // Examples: "0" and "-0" are green; "1500" and "-20" are red. "1500.50" is red, and "" or
        // null, which cannot be read as a number, are shown red.
        if (isZeroBalance(duesList.getBalance())) {
            // The else branch always sets a color too, so a recycled row never keeps its previous
            // tint.
            holder.layout.setBackgroundColor(Color.parseColor("#dff0d8"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#f2dede"));
        }
    }

    /**
     * Returns true only for text that BigDecimal parses to zero after trimming. For example,
     * "0.00" and " 0 " count as zero, while "1,500" throws NumberFormatException and returns
     * false.
     */
    private static boolean isZeroBalance(String balance) {
        if (balance == null) {
            return false;
        }
        try {
            // signum is used instead of equals because BigDecimal.equals compares scale, so "0"
            // and "0.00" would not be equal.
            return new BigDecimal(balance.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return duesLists.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter instance.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView tv_adm_no, tv_roll_no, tv_name, tv_balance;

        public MyViewHolder(@NonNull View view) {
            super(view);

            layout = view.findViewById(R.id.ll_admin_fees_dues_detail_layout);
            tv_adm_no = view.findViewById(R.id.tv_admin_fees_dues_adm_no);
            tv_roll_no = view.findViewById(R.id.tv_admin_fees_dues_roll_no);
            tv_name = view.findViewById(R.id.tv_admin_fees_dues_name);
            tv_balance = view.findViewById(R.id.tv_admin_fees_dues_balance);
        }
    }

}

/*
 * Shows one row per expense with its head, date, name and amount. Each value is copied from the
 * model into a cached text view when a row is bound.
 */
package com.tordafen.tordafen.admin_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminExpenseList;

import java.util.List;

public class AdminExpenseRecyclerAdapter extends RecyclerView.Adapter<AdminExpenseRecyclerAdapter.MyViewHolder> {

    /**
     * Refers to the most recent holder created, because each onCreateViewHolder call replaces it.
     */
    MyViewHolder myViewHolder;
    Context context;
    private List<AdminExpenseList> expenseLists;

    public AdminExpenseRecyclerAdapter(Context context, List<AdminExpenseList> expenseLists) {
        this.context = context;
        this.expenseLists = expenseLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_expense_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Because the model at this position supplies every field, the list must not change size
        // without the adapter being notified.
        AdminExpenseList expenseList = expenseLists.get(position);

        holder.tv_expense_head.setText(expenseList.getExpense_head());
        holder.tv_expense_date.setText(expenseList.getExpense_date());
        holder.tv_expense_name.setText(expenseList.getExpense_name());
        // The amount is displayed verbatim as the model returns it, so any currency formatting has
        // to come from the model value.
        holder.tv_expense_amount.setText(expenseList.getExpense_amount());
    }

    @Override
    public int getItemCount() {
        return expenseLists.size();
    }

    /**
     * Caches the four expense text views for reuse across bindings.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_expense_head;
        TextView tv_expense_date;
        TextView tv_expense_name;
        TextView tv_expense_amount;

        public MyViewHolder(@NonNull View view) {
            super(view);

            tv_expense_head = view.findViewById(R.id.tv_admin_expense_head);
            tv_expense_date = view.findViewById(R.id.tv_admin_expense_date);
            tv_expense_name = view.findViewById(R.id.tv_admin_expense_name);
            tv_expense_amount = view.findViewById(R.id.tv_admin_expense_amount);
        }
    }
}

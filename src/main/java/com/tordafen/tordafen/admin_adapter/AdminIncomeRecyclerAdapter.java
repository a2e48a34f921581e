/*
 * Shows each income record in a row with its head, date, name and amount, taken straight from the
 * record. Rows are inflated in onCreateViewHolder and filled by position in onBindViewHolder. The
 * item count follows the size of the list given to the constructor, which the adapter keeps by
 * reference rather than copying.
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
import com.tordafen.tordafen.admin_model.AdminIncomeList;

import java.util.List;

public class AdminIncomeRecyclerAdapter extends RecyclerView.Adapter<AdminIncomeRecyclerAdapter.MyViewHolder> {

    Context context;
    /**
     * Reassigned on each onCreateViewHolder call, so it only ever points at the latest holder
     * created.
     */
    MyViewHolder myViewHolder;

    private List<AdminIncomeList> incomeLists;

    public AdminIncomeRecyclerAdapter(Context context, List<AdminIncomeList> incomeLists) {
        this.context = context;
        this.incomeLists = incomeLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_income_recycler_item,parent,false);
        myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        // Each value goes to setText without conversion or formatting, so any currency sign or
        // number format must already be in the record.
        AdminIncomeList incomeList=incomeLists.get(position);
        holder.tv_income_head.setText(incomeList.getIncome_head());
        holder.tv_income_date.setText(incomeList.getIncome_date());
        holder.tv_income_name.setText(incomeList.getIncome_name());
        holder.tv_income_amount.setText(incomeList.getIncome_amount());
    }

    @Override
    public int getItemCount() {
        return incomeLists.size();
    }

    /**
     * Keeps the four text views of one row so that binding does not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_income_head,tv_income_name,tv_income_date,tv_income_amount;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_income_head=itemView.findViewById(R.id.tv_admin_income_head);
            tv_income_date=itemView.findViewById(R.id.tv_admin_income_date);
            tv_income_name=itemView.findViewById(R.id.tv_admin_income_name);
            tv_income_amount=itemView.findViewById(R.id.tv_admin_income_amount);
        }
    }
}

/*
 * Lists SMS log entries with their date and title, striping the rows with alternating background
 * colors. Tapping a row opens an AdminSmsLogDialog with that entry's message body, which the row
 * itself does not show. The adapter keeps the list it was given by reference, and the row count
 * follows that list's size.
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
import com.tordafen.tordafen.admin_dialog.AdminSmsLogDialog;
import com.tordafen.tordafen.admin_model.AdminSmsLogList;

import java.util.List;

public class AdminSmsLogRecyclerAdapter extends RecyclerView.Adapter<AdminSmsLogRecyclerAdapter.MyViewHolder> {

    private Context context;
    /**
     * Reassigned in onCreateViewHolder each time, so it holds only the latest holder.
     */
    MyViewHolder myViewHolder;

    private List<AdminSmsLogList> smsLogLists;

    public AdminSmsLogRecyclerAdapter(Context context, List<AdminSmsLogList> smsLogLists) {
        this.context = context;
        this.smsLogLists = smsLogLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_sms_log_recycler_item,parent,false);
        myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final AdminSmsLogList smsLogList=smsLogLists.get(position);
        holder.tv_sms_date.setText(smsLogList.getSms_log_date());
        holder.tv_sms_title.setText(smsLogList.getSms_log_title());

        // Both branches set a color because holders are recycled and would otherwise keep an old
        // stripe. For example, position 3 gives 3 % 2 == 1, a light grey row, and position 4 gives
        // a white one.
        if (position % 2 == 1) {

            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        }

        else {

            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // A new listener replaces the old one on every bind. It captures this row's final
        // smsLogList, so a recycled row opens its current message.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the message text goes to the dialog. setCancelable(true) lets the back key
                // close it.
                AdminSmsLogDialog adminSmsLogDialog=new AdminSmsLogDialog(context,smsLogList.getSms_log_msg());
                adminSmsLogDialog.setCancelable(true);
                adminSmsLogDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return smsLogLists.size();
    }

    /**
     * Caches the two text views and the clickable layout that carries the stripe color.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_sms_date,tv_sms_title;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_sms_date=itemView.findViewById(R.id.tv_admin_sms_log_date);
            tv_sms_title=itemView.findViewById(R.id.tv_admin_sms_log_title);
            layout=itemView.findViewById(R.id.admin_sms_log_layout);
        }
    }
}

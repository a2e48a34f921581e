/*
 * Lists staff leave requests, one row per request, showing staff name, leave type, days, from and
 * to dates, reason, request date and status. The status is matched without regard to case.
 * "approve" and "disapprove" are relabeled and colored, and their action layout is hidden.
 * "pending" is relabeled in amber and keeps the layout. Tapping the approve-now text opens an
 * AdminLeaveDialog built from that request's leave id.
 */
package com.tordafen.tordafen.admin_adapter;

import android.annotation.SuppressLint;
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
import com.tordafen.tordafen.admin_dialog.AdminLeaveDialog;
import com.tordafen.tordafen.admin_model.AdminLeaveList;

import java.util.List;

public class AdminLeaveListRecyclerAdapter extends RecyclerView.Adapter<AdminLeaveListRecyclerAdapter.MyViewHolder> {

    Context context;
    MyViewHolder myViewHolder;

    private List<AdminLeaveList> leaveLists;

    public AdminLeaveListRecyclerAdapter(Context context, List<AdminLeaveList> leaveLists) {
        this.context = context;
        this.leaveLists = leaveLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_leave_list_recycler_item,parent,false);
        myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final AdminLeaveList leaveList=leaveLists.get(position);

        holder.tv_leave_staff.setText(leaveList.getLeave_staff_name());
        holder.tv_leave_type.setText(leaveList.getLeave_type_name());
        holder.tv_leave_days.setText(leaveList.getLeave_days());
        holder.tv_date_from.setText(leaveList.getLeave_from());
        holder.tv_date_to.setText(leaveList.getLeave_to());
        // The raw status is shown first and is replaced below only when it matches one of the
        // three known values, so any other value shows exactly as received.
        holder.tv_status.setText(leaveList.getLeave_status());
        holder.tv_remarks.setText(leaveList.getLeave_reason());
        holder.tv_date.setText(leaveList.getLeave_date());
        // Rows are recycled, so visibility is reset on each bind. Without this, a holder that last
        // showed an approved request would keep its actions hidden for a pending one.
        holder.layout.setVisibility(View.VISIBLE);

        // The status is compared without a null check, so a null status throws
        // NullPointerException here. The three checks are independent, and at most one can match a
        // given value.
        if(leaveList.getLeave_status().equalsIgnoreCase("approve")) {

            holder.tv_status.setText("Approved");
            holder.tv_status.setTextColor(Color.parseColor("#86BC42"));

            holder.layout.setVisibility(View.GONE);
        }

        if(leaveList.getLeave_status().equalsIgnoreCase("pending")) {

            holder.tv_status.setText("Pending");
            holder.tv_status.setTextColor(Color.parseColor("#F0B707"));
        }

        if(leaveList.getLeave_status().equalsIgnoreCase("disapprove")) {

            holder.tv_status.setText("Disapproved");
            holder.tv_status.setTextColor(Color.parseColor("#FF5C5C"));

            holder.layout.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind. It captures this row's final
        // leaveList, so a recycled holder opens the dialog for the request it now shows.
        holder.tv_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog gets the adapter's context and only the leave id. setCancelable(true)
                // lets the back key dismiss it.
                AdminLeaveDialog adminLeaveDialog=new AdminLeaveDialog(context,leaveList.getLeave_id());
                adminLeaveDialog.setCancelable(true);
                adminLeaveDialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return leaveLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_leave_staff,tv_leave_type,tv_leave_days,tv_date_from,tv_date_to,tv_status,tv_remarks,tv_approve,tv_date;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_leave_staff=itemView.findViewById(R.id.tv_admin_leave_staff_name);
            tv_leave_type=itemView.findViewById(R.id.tv_admin_leave_type_name);
            tv_leave_days=itemView.findViewById(R.id.tv_admin_leave_days);
            tv_date_from=itemView.findViewById(R.id.tv_admin_leave_date_from);
            tv_date_to=itemView.findViewById(R.id.tv_admin_leave_date_to);
            tv_remarks=itemView.findViewById(R.id.tv_admin_leave_reason);
            tv_status=itemView.findViewById(R.id.tv_admin_leave_status);
            tv_approve=itemView.findViewById(R.id.tv_admin_leave_approve_now);
            tv_date=itemView.findViewById(R.id.tv_admin_leave_date);
            layout=itemView.findViewById(R.id.ll_admin_leave_app);
        }
    }
}

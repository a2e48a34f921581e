/*
 * Lists a teacher's leave requests, each with leave type, from date, end date with day count,
 * admin remarks, request date and a status badge. onBindViewHolder copies the text fields, then
 * picks the badge text and background from the status string. There are three separate
 * case-insensitive checks: "approve", "pending" and "disapprove". Each one sets a fixed label and
 * its own drawable.
 */
package com.tordafen.tordafen.teacher_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.teacher_model.TeacherLeaveList;

import java.util.List;

public class TeacherLeaveListRecyclerAdapter extends RecyclerView.Adapter<TeacherLeaveListRecyclerAdapter.MyViewHolder> {
    MyViewHolder myViewHolder;
    Context context;
    private List<TeacherLeaveList> leaveLists;

    public TeacherLeaveListRecyclerAdapter(Context context, List<TeacherLeaveList> leaveLists) {
        this.context = context;
        this.leaveLists = leaveLists;
    }

    //Connect Between xml and adapter
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_leave_type, tv_date_from, tv_date_to, tv_remarks, tv_status, tv_date;

        public MyViewHolder(View view) {
            super(view);
            tv_leave_type = (TextView) view.findViewById(R.id.tv_teacher_leave_type_name);
            tv_date_from = (TextView) view.findViewById(R.id.tv_teacher_leave_date_from);
            tv_date_to = (TextView) view.findViewById(R.id.tv_teacher_leave_date_to);
            tv_remarks = (TextView) view.findViewById(R.id.tv_teacher_leave_remarks);
            tv_status = (TextView) view.findViewById(R.id.tv_teacher_leave_status);
            tv_date = (TextView) view.findViewById(R.id.tv_teacher_leave_date);
        }
    }

    @NonNull
    @Override
    public TeacherLeaveListRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_leave_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TeacherLeaveListRecyclerAdapter.MyViewHolder holder, int position) {
        final TeacherLeaveList teacherLeaveList = leaveLists.get(position);
        holder.tv_leave_type.setText(teacherLeaveList.getLeave_type_name());
        holder.tv_date_from.setText(teacherLeaveList.getLeave_from());
        // The day count goes in brackets with no space before it. For example, end value "X" and 3
        // days give "X(3 days)".
        String date_to = teacherLeaveList.getLeave_to()+"("+teacherLeaveList.getLeave_days()+" days)";
        holder.tv_date_to.setText(date_to);
        holder.tv_remarks.setText(teacherLeaveList.getAdmin_remarks());
        holder.tv_date.setText(teacherLeaveList.getLeave_date());

        // Each check compares the whole string with equalsIgnoreCase, so "approve" does not match
        // "disapprove" and at most one branch runs.
        if(teacherLeaveList.getLeave_status().equalsIgnoreCase("approve")) {
            holder.tv_status.setText("Approved");
            holder.tv_status.setBackground(context.getResources().getDrawable(R.drawable.leave_approve_color));
        }

        if(teacherLeaveList.getLeave_status().equalsIgnoreCase("pending")) {
            holder.tv_status.setText("Pending");
            holder.tv_status.setBackground(context.getResources().getDrawable(R.drawable.leave_pending_color));
        }

        // Any status other than these three sets neither text nor background. The status view then
        // keeps whatever the layout or an earlier bind of this recycled row gave it.
        if(teacherLeaveList.getLeave_status().equalsIgnoreCase("disapprove")) {
            holder.tv_status.setText("Disapproved");
            holder.tv_status.setBackground(context.getResources().getDrawable(R.drawable.leave_disapprove_color));
        }
    }

    @Override
    public int getItemCount() {
        return leaveLists.size();
    }
}

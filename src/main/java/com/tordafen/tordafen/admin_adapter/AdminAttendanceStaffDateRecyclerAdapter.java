/*
 * Binds a list of per-person attendance records for one date into rows that show a name and a
 * coloured status label. The constructor keeps the caller's list by reference, and getItemCount
 * reads its current size, so changes to that list appear only after the owner notifies the
 * adapter. onCreateViewHolder inflates one row layout and MyViewHolder looks its views up once.
 * onBindViewHolder then fills those views for each position, picking a status background and a
 * striped row background.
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
import com.tordafen.tordafen.admin_model.AdminAttendanceStaffDateList;

import java.util.List;

public class AdminAttendanceStaffDateRecyclerAdapter extends RecyclerView.Adapter<AdminAttendanceStaffDateRecyclerAdapter.MyViewHolder>
{
    Context context;
    MyViewHolder myViewHolder;
    private List<AdminAttendanceStaffDateList> attendanceLists;

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name, tv_attendance;
        LinearLayout layout;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_admin_staff_attendance_date_name);
            tv_attendance = itemView.findViewById(R.id.tv_admin_staff_attendance_date_status);
            layout = itemView.findViewById(R.id.ll_admin_staff_attendance_date_layout);
        }
    }

    public AdminAttendanceStaffDateRecyclerAdapter(Context context, List<AdminAttendanceStaffDateList> attendanceLists)
    {
        this.context = context;
        this.attendanceLists = attendanceLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_staff_attendance_date_recycler_item,parent,false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        AdminAttendanceStaffDateList list = attendanceLists.get(position);

        holder.tv_name.setText(list.getStu_name());

        // Status text is matched against five known words, ignoring case, and each word has its
        // own fixed background. The label shows the text as received, so "present" stays lower
        // case but still gets the #0FC825 background.
        if (list.getAttendance().equalsIgnoreCase("Absent"))
        {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#EC0C21"));
            holder.tv_attendance.setText(list.getAttendance());
        }

        else if (list.getAttendance().equalsIgnoreCase("Present"))
        {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#0FC825"));
            holder.tv_attendance.setText(list.getAttendance());
        }

        else if (list.getAttendance().equalsIgnoreCase("Late"))
        {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
            holder.tv_attendance.setText(list.getAttendance());
        }

        else if (list.getAttendance().equalsIgnoreCase("Holiday"))
        {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#F4690F"));
            holder.tv_attendance.setText(list.getAttendance());
        }

        else if (list.getAttendance().equalsIgnoreCase("Half Day"))
        {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#13B1BE"));
            holder.tv_attendance.setText(list.getAttendance());
        }

        else if (list.getAttendance().equalsIgnoreCase("null"))
        {
            holder.tv_attendance.setBackgroundColor(Color.TRANSPARENT);
            holder.tv_attendance.setText(R.string.not_available);
        }

        else
        {
            holder.tv_attendance.setBackgroundColor(Color.TRANSPARENT);
            holder.tv_attendance.setText(list.getAttendance());
        }

        // Rows alternate by position: even positions (0, 2, ...) get #FFFFFF and odd ones (1, 3,
        // ...) get #ECF0F1. Both branches are needed because holders are reused across positions.
        if (position % 2 == 1) {
            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        }

        else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return attendanceLists.size();
    }
}

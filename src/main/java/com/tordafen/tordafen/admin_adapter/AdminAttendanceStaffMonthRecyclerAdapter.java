/*
 * Binds a list of dated attendance records into rows that show the date and the status text. The
 * adapter holds the caller's list by reference and inflates one row layout per holder. On each
 * bind it writes both texts before picking a background for the status label.
 */
package com.tordafen.tordafen.admin_adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminAttendanceStaffMonthList;

import java.util.List;

public class AdminAttendanceStaffMonthRecyclerAdapter extends RecyclerView.Adapter<AdminAttendanceStaffMonthRecyclerAdapter.MyViewHolder> {

    Context context;
    MyViewHolder myViewHolder;
    private List<AdminAttendanceStaffMonthList> attendanceLists;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_attendance;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_admin_staff_attendance_month_date);
            tv_attendance = itemView.findViewById(R.id.tv_admin_staff_attendance_month_attendance);
        }
    }

    public AdminAttendanceStaffMonthRecyclerAdapter(Context context, List<AdminAttendanceStaffMonthList> attendanceLists) {

        this.context = context;
        this.attendanceLists = attendanceLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_staff_attendance_month_recycler_item,parent,false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        AdminAttendanceStaffMonthList list = attendanceLists.get(position);

        holder.tv_date.setText(list.getDate());
        // The text is set before the colour is chosen, so every status, including unmatched ones,
        // is shown exactly as received.
        holder.tv_attendance.setText(list.getAttendance());

        // Five status words are matched ignoring case, each mapped to a fixed background. For
        // example, "HALF DAY" matches the last test and gets #13B1BE.
        if (list.getAttendance().equalsIgnoreCase("Absent")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#EC0C21"));
        }
        else if (list.getAttendance().equalsIgnoreCase("Present")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#0FC825"));
        }
        else if (list.getAttendance().equalsIgnoreCase("Late")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
        }
        else if (list.getAttendance().equalsIgnoreCase("Holiday")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#F4690F"));
        }
        else if (list.getAttendance().equalsIgnoreCase("Half Day")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#13B1BE"));
        }
        else {
            holder.tv_attendance.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return attendanceLists.size();
    }
}

/*
 * Shows one student's attendance across a month, one row per date with a status label colored by
 * its value. It reads the list it was given and never changes it.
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
import com.tordafen.tordafen.admin_model.AdminAttendanceMonthList;

import java.util.List;

public class AdminAttendanceMonthRecyclerAdapter extends RecyclerView.Adapter<AdminAttendanceMonthRecyclerAdapter
        .MyViewHolder> {

    Context context;
    private List<AdminAttendanceMonthList> attendanceLists;
    MyViewHolder myViewHolder;


    public AdminAttendanceMonthRecyclerAdapter(Context context, List<AdminAttendanceMonthList> attendanceList) {
        this.context = context;
        this.attendanceLists = attendanceList;
    }


    @NonNull
    @Override
    public AdminAttendanceMonthRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView while
        // keeping the parent's layout parameters.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.admin_attendance_month_recycler_item, parent, false);
        myViewHolder = new AdminAttendanceMonthRecyclerAdapter
                .MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdminAttendanceMonthRecyclerAdapter.MyViewHolder holder, int position) {

        AdminAttendanceMonthList list = attendanceLists.get(position);
        // The text is set before the color is chosen, so the label always shows the status exactly
        // as received, including unknown values.
        holder.tv_date.setText(list.getDate());
        holder.tv_attendance.setText(list.getAttendance());

        // getAttendance() must be non-null. The colors follow the same mapping as the per-date
        // list, with both "Late" variants in the same color. A value matching none of these
        // branches gets a transparent background.
        if (list.getAttendance().equalsIgnoreCase("Absent")) {
            // Each branch, the last one included, sets a background, so a recycled row never keeps
            // the previous date's color.
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#EC0C21"));
        } else if (list.getAttendance().equalsIgnoreCase("Present")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#0FC825"));
        } else if (list.getAttendance().equalsIgnoreCase("Late")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
        } else if (list.getAttendance().equalsIgnoreCase("Late with excuse")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
        } else if (list.getAttendance().equalsIgnoreCase("Holiday")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#F4690F"));
        } else if (list.getAttendance().equalsIgnoreCase("Leave")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#13B1BE"));
        } else {
            holder.tv_attendance.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty month shows no rows.
        return attendanceLists.size();
    }


    /**
     * Holds the date and status labels of one row, looked up once when the row is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_attendance;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_admin_attendance_month_date);
            tv_attendance = itemView.findViewById(R.id.tv_admin_attendance_month_attendance);
        }
    }
}

/*
 * Shows one day's attendance for a list of students, one row each with the student's name and a
 * status label colored by the status value. Rows alternate between light grey and white by
 * position. The adapter only reads the list it was given and never changes it.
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
import com.tordafen.tordafen.admin_model.AdminAttendanceDateList;

import java.util.List;

public class AdminAttendanceDateRecyclerAdapter extends RecyclerView.Adapter<AdminAttendanceDateRecyclerAdapter
        .MyViewHolder> {

    Context context;
    /**
     * Shared with the caller, which must notify the adapter after changing it so the rows stay in
     * step.
     */
    private List<AdminAttendanceDateList> attendanceLists;
    MyViewHolder myViewHolder;


    public AdminAttendanceDateRecyclerAdapter(Context context, List<AdminAttendanceDateList> attendanceList) {
        this.context = context;
        this.attendanceLists = attendanceList;
    }


    @NonNull
    @Override
    public AdminAttendanceDateRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.admin_attendance_date_recycler_item, parent, false);
        myViewHolder = new AdminAttendanceDateRecyclerAdapter
                .MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdminAttendanceDateRecyclerAdapter.MyViewHolder holder, int position) {

        AdminAttendanceDateList list = attendanceLists.get(position);
        holder.tv_name.setText(list.getStu_name());

        // getAttendance() must be non-null. Matching is case-insensitive, and the text is shown as
        // received. "Late" and "Late with excuse" share one color. The literal string "null" shows
        // the not_available text, and it and any unmatched status get no status color.
        if (list.getAttendance().equalsIgnoreCase("Absent")) {
            // Every branch sets both the background and the text, so a recycled row never keeps
            // the previous student's color or label.
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#EC0C21"));
            holder.tv_attendance.setText(list.getAttendance());
        } else if (list.getAttendance().equalsIgnoreCase("Present")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#0FC825"));
            holder.tv_attendance.setText(list.getAttendance());
        } else if (list.getAttendance().equalsIgnoreCase("Late")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
            holder.tv_attendance.setText(list.getAttendance());
        } else if (list.getAttendance().equalsIgnoreCase("Late with excuse")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
            holder.tv_attendance.setText(list.getAttendance());
        } else if (list.getAttendance().equalsIgnoreCase("Holiday")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#F4690F"));
            holder.tv_attendance.setText(list.getAttendance());
        } else if (list.getAttendance().equalsIgnoreCase("Leave")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#13B1BE"));
            holder.tv_attendance.setText(list.getAttendance());
        } else if (list.getAttendance().equalsIgnoreCase("null")) {
            holder.tv_attendance.setBackgroundColor(Color.TRANSPARENT);
            holder.tv_attendance.setText(R.string.not_available);
        } else {
            holder.tv_attendance.setBackgroundColor(Color.TRANSPARENT);
            holder.tv_attendance.setText(list.getAttendance());
        }

        // Positions are zero-based, so positions 1, 3 and 5 (the second, fourth and sixth rows)
        // get the grey shade, and position 0 is white. Both branches set a color for the same
        // recycling reason as the status label.
        if (position % 2 == 1) {
            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return attendanceLists.size();
    }


    /**
     * Holds the name label, status label and row layout, looked up once per inflated row; the
     * layout is the view that gets the alternating shade.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_attendance;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_admin_attendance_date_name);
            tv_attendance = itemView.findViewById(R.id.tv_admin_attendance_date_status);
            layout = itemView.findViewById(R.id.ll_admin_attendance_date_layout);
        }
    }
}

/*
 * Shows one row per AttendanceList entry, with its date and its attendance status. The status cell
 * is coloured according to the status text. Views are found once for each created holder and
 * refilled every time a row is bound.
 */
package com.tordafen.tordafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.AttendanceList;

import java.util.List;

public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerAdapter.MyViewHolder> {

    Context context;
    private List<AttendanceList> attendanceLists;
    MyViewHolder myViewHolder;

    /**
     * The list is kept by reference, and getItemCount and onBindViewHolder read it directly, so
     * the adapter must be notified whenever its contents change.
     */
    public AttendanceRecyclerAdapter(Context context, List<AttendanceList> attendanceLists) {
        this.context = context;
        this.attendanceLists = attendanceLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.attendance_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        AttendanceList attendanceList = attendanceLists.get(position);

        // getAttendance must not return null here, since each check below calls equalsIgnoreCase
        // on it and a null would throw NullPointerException.
        holder.tv_date.setText(attendanceList.getDate());
        // Status matching ignores case. "Late" and "Late with excuse" share one colour. Any other
        // value clears the colour, so the cell does not keep the background of a reused view.
        holder.tv_attendance.setText(attendanceList.getAttendance());

        //getting attendance values and setting background based on attendance values.......
        if (attendanceList.getAttendance().equalsIgnoreCase("Absent")) {
            // The checks run from top to bottom and the first match sets the colour. For example,
            // "PRESENT" stops at the second check, and the later checks are not reached.
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#EC0C21"));
        } else if (attendanceList.getAttendance().equalsIgnoreCase("Present")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#0FC825"));
        } else if (attendanceList.getAttendance().equalsIgnoreCase("Late")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
        } else if (attendanceList.getAttendance().equalsIgnoreCase("Late with excuse")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#FFC300"));
        } else if (attendanceList.getAttendance().equalsIgnoreCase("Holiday")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#F4690F"));
        } else if (attendanceList.getAttendance().equalsIgnoreCase("Leave")) {
            holder.tv_attendance.setBackgroundColor(Color.parseColor("#13B1BE"));
        } else {
            // Example: a status of "Excused" matches none of the six texts and ends in this
            // branch.
            holder.tv_attendance.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return attendanceLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * These two views are the only ones this row binds: the date text and the status cell
         * whose background changes.
         */
        TextView tv_date, tv_attendance;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_attendance = itemView.findViewById(R.id.tv_attendance);

        }
    }
}

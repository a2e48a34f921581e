/*
 * Shows one row per student with roll number, name and a spinner of six attendance choices, and
 * records each choice for later submission. The status code of a choice is its spinner index plus
 * one, so codes run 1 to 6 in the order of attendance_array. A per-student map keeps choices made
 * in this session, so a recycled row shows the user's pick instead of the server's. Each selection
 * is also pushed to StudentAttendanceSingleton, keyed by the row's adapter position, as
 * "studentId-code".
 */
package com.tordafen.tordafen.admin_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminStudentList;
import com.tordafen.tordafen.singleton.StudentAttendanceSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminStudentAttendanceRecyclerAdapter extends RecyclerView.Adapter<AdminStudentAttendanceRecyclerAdapter.MyViewHolder> {

    /**
     * The order is the code mapping: index 0 "Present" is code 1 and index 5 "Leave" is code 6, so
     * reordering these labels changes the codes sent.
     */
    private String[] attendance_array = {"Present", "Late With Excuse", "Late", "Absent", "Holiday", "Leave"};
    Context context;
    private List<AdminStudentList> studentLists;
    private String attendance_id;
    /**
     * Maps student id to the 1-based code picked in this session; it wins over the list's stored
     * status when a row is rebound after scrolling.
     */
    private Map<String, Integer> selected_statuses = new HashMap<>();
    MyViewHolder myViewHolder;

    public AdminStudentAttendanceRecyclerAdapter(Context context, List<AdminStudentList> studentLists) {
        this.context = context;
        this.studentLists = studentLists;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_roll, tv_name;
        Spinner sp_attendance;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_roll = (TextView) itemView.findViewById(R.id.tv_admin_student_attendance_roll_no);
            tv_name = (TextView) itemView.findViewById(R.id.tv_admin_student_attendance_student_name);
            sp_attendance = (Spinner) itemView.findViewById(R.id.sp_admin_student_attendance);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_student_attendance_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        AdminStudentList list = studentLists.get(position);

        holder.tv_roll.setText(list.getStudent_roll());
        holder.tv_name.setText(list.getStudent_name());
        final String student_id = list.getStudent_id();
        // Example: with no local pick and a stored status of "4", the code is 4, and the spinner
        // below selects index 3, "Absent".
        int attendance_status = selected_statuses.containsKey(student_id)
                ? selected_statuses.get(student_id)
                : Integer.parseInt(list.getAttendance_status());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, attendance_array);
        holder.sp_attendance.setAdapter(adapter);
        // Subtracts one to turn the 1-based code into the spinner's 0-based index.
        holder.sp_attendance.setSelection(attendance_status-1);
        holder.sp_attendance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString().trim();
                // Read when the selection happens rather than at bind time, so the key matches the
                // row's current position.
                int adapter_position = holder.getAdapterPosition();
                // Saved so that scrolling away and back restores this pick instead of the stored
                // status.
                selected_statuses.put(student_id, i + 1);

                // Maps the label back to its code string; given the array order this equals i + 1.
                // attendance_id is one field shared by every row and is overwritten just before it
                // is used.
                if(item.equalsIgnoreCase("Present")){
                    attendance_id = "1";
                }
                if(item.equalsIgnoreCase("Late With Excuse")){
                    attendance_id = "2";
                }
                if(item.equalsIgnoreCase("Late")){
                    attendance_id = "3";
                }
                if(item.equalsIgnoreCase("Absent")){
                    attendance_id = "4";
                }
                if(item.equalsIgnoreCase("Holiday")){
                    attendance_id = "5";
                }
                if(item.equalsIgnoreCase("Leave")){
                    attendance_id = "6";
                }

                // Example: student "17" picking "Late" stores "17-3" under this row's position.
                StudentAttendanceSingleton.getInstance().addToHashMap(adapter_position, student_id + "-" + attendance_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return studentLists.size();
    }
}

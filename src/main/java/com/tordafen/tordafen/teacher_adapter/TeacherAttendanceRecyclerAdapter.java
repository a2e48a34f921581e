/*
 * Shows one row per student with roll number, name and a spinner of six attendance labels, and
 * reports each spinner choice to AttendanceSingleton. The constructor takes the student list, and
 * onCreateViewHolder inflates and wraps each row. onBindViewHolder sets the spinner from the
 * student's stored status code, then listens for selections. Each selection is turned back into a
 * code and stored with the student id, keyed by the row's adapter position. The numeric code for a
 * label is its index in attendance_array plus one, in both directions.
 */
package com.tordafen.tordafen.teacher_adapter;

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
import com.tordafen.tordafen.singleton.AttendanceSingleton;
import com.tordafen.tordafen.teacher_model.TeacherStudentList;

import java.util.List;

public class TeacherAttendanceRecyclerAdapter extends RecyclerView.Adapter<TeacherAttendanceRecyclerAdapter.MyViewHolder> {
    Context context;
    private List<TeacherStudentList> teacherStudentLists;
    MyViewHolder myViewHolder;
    /**
     * The order here fixes the codes: index 0 is code 1 and index 5 is code 6, so reordering or
     * inserting labels changes what every code means.
     */
    private String[] attendance_array = {"Present", "Late With Excuse", "Late", "Absent", "Holiday", "Leave"};
    /**
     * One field is shared by every row's listener, not kept per row; each selection overwrites it
     * just before it is used.
     */
    private String attendance_id;

    public TeacherAttendanceRecyclerAdapter(Context context, List<TeacherStudentList> teacherStudentLists) {
        this.context = context;
        this.teacherStudentLists = teacherStudentLists;
    }

    //Connect Between xml and adapter
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_roll, tv_name;
        Spinner sp_attendance;
        public MyViewHolder(View view) {
            super(view);
            tv_roll = (TextView) view.findViewById(R.id.tv_teacher_attendance_roll_no);
            tv_name = (TextView) view.findViewById(R.id.tv_teacher_attendance_student_name);
            sp_attendance = (Spinner) view.findViewById(R.id.sp_teacher_attendance);
        }
    }

    @NonNull
    @Override
    public TeacherAttendanceRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.teacher_attendance_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final TeacherAttendanceRecyclerAdapter.MyViewHolder holder, int position) {
        final TeacherStudentList teacherStudentList = teacherStudentLists.get(position);
        holder.tv_roll.setText(teacherStudentList.getStudent_roll());
        holder.tv_name.setText(teacherStudentList.getStudent_name());
        final String student_id = teacherStudentList.getStudent_id();
        // The status must be a numeric string, or Integer.parseInt throws NumberFormatException
        // and the bind fails.
        final int attendance = Integer.parseInt(teacherStudentList.getAttendance_status());

        ArrayAdapter<String> att = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, attendance_array);
        holder.sp_attendance.setAdapter(att);

        // Converts the code to a spinner index. For example, status "3" gives index 2, which shows
        // "Late". Codes outside 1 to 6 give an index the array does not have.
        holder.sp_attendance.setSelection(attendance-1);

        holder.sp_attendance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String attendance_status = adapterView.getItemAtPosition(i).toString().trim();
                // The current adapter position is read at selection time, not the position
                // captured at bind, so the key follows the row if it has moved.
                int ok = holder.getAdapterPosition();

                if(attendance_status.equalsIgnoreCase("Present"))
                    attendance_id = "1";
                if(attendance_status.equalsIgnoreCase("Late With Excuse"))
                    attendance_id = "2";
                // equalsIgnoreCase compares whole strings, so "Late With Excuse" does not also
                // match "Late" here.
                if(attendance_status.equalsIgnoreCase("Late"))
                    attendance_id = "3";
                if(attendance_status.equalsIgnoreCase("Absent"))
                    attendance_id = "4";
                if(attendance_status.equalsIgnoreCase("Holiday"))
                    attendance_id = "5";
                if(attendance_status.equalsIgnoreCase("Leave"))
                    attendance_id = "6";

                // Builds "<student_id>-<code>". For example, choosing "Absent" for student id 17
                // stores "17-4".
                String result = student_id+"-"+attendance_id;
                AttendanceSingleton.getInstance().addToHashMap(ok, result);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return teacherStudentLists.size();
    }
}

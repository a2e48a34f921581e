/*
 * Displays the schedule of a single exam, one row per subject, showing date, a start-to-end time
 * range, room, full marks and pass marks. Rows have no click handling. Each bind copies values
 * from the model at that position into the cached views.
 */
package com.tordafen.tordafen.admin_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminExamScheduleList;

import java.util.List;

public class AdminExamScheduleDetailRecyclerAdapter extends RecyclerView.Adapter<AdminExamScheduleDetailRecyclerAdapter.MyViewHolder> {

    /**
     * Holds the last created holder, because each onCreateViewHolder call overwrites it.
     */
    MyViewHolder myViewHolder;
    Context context;
    private List<AdminExamScheduleList> scheduleLists;

    public AdminExamScheduleDetailRecyclerAdapter(Context context, List<AdminExamScheduleList> scheduleLists) {
        this.context = context;
        this.scheduleLists = scheduleLists;
    }

    @NonNull
    @Override
    public AdminExamScheduleDetailRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_exam_schedule_detail_recycler_item, parent, false);
        myViewHolder = new AdminExamScheduleDetailRecyclerAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * SetTextI18n is suppressed because the time text is built by string concatenation, not from a
     * resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AdminExamScheduleDetailRecyclerAdapter.MyViewHolder holder, int position) {
        final AdminExamScheduleList scheduleList = scheduleLists.get(position);
        holder.tv_exam_subject.setText(scheduleList.getExam_subject());
        holder.tv_exam_date.setText(scheduleList.getExam_date());
        // Joins start and end with " to ". For example, "10:00" and "12:00" give "10:00 to 12:00".
        // A null part appears as the text "null" through Java string concatenation.
        holder.tv_exam_time.setText(scheduleList.getExam_start_time() + " to " + scheduleList.getExam_end_time());
        holder.tv_exam_room.setText(scheduleList.getExam_room());
        // Marks are shown exactly as the model returns them, with no formatting.
        holder.tv_exam_full_marks.setText(scheduleList.getExam_full_marks());
        holder.tv_exam_pass_marks.setText(scheduleList.getExam_pass_marks());
    }

    @Override
    public int getItemCount() {
        return scheduleLists.size();
    }

    /**
     * Caches the six text views. The row layout must define every id looked up here, because bind
     * writes to all of them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_exam_subject;
        TextView tv_exam_date;
        TextView tv_exam_room;
        TextView tv_exam_time;
        TextView tv_exam_full_marks;
        TextView tv_exam_pass_marks;

        public MyViewHolder(@NonNull View view) {
            super(view);

            tv_exam_subject = view.findViewById(R.id.tv_exam_subject_admin);
            tv_exam_date = view.findViewById(R.id.tv_exam_date_admin);
            tv_exam_room = view.findViewById(R.id.tv_exam_room_admin);
            tv_exam_time = view.findViewById(R.id.tv_exam_time_admin);
            tv_exam_full_marks = view.findViewById(R.id.tv_exam_full_marks_admin);
            tv_exam_pass_marks = view.findViewById(R.id.tv_exam_pass_marks_admin);
        }
    }
}

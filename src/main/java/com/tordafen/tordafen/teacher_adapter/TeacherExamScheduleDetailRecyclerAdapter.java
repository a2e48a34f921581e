/*
 * Shows the detailed timetable of one exam, one row per subject, with date, room, time range and
 * full and pass marks. Each bind copies six values from a TeacherExamScheduleList item into the
 * row's six TextViews, with no checks or formatting. The only exception is the time, which joins
 * the start and end times with " to ".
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
import com.tordafen.tordafen.teacher_model.TeacherExamScheduleList;

import java.util.List;

public class TeacherExamScheduleDetailRecyclerAdapter extends RecyclerView.Adapter<TeacherExamScheduleDetailRecyclerAdapter.MyViewHolder> {
    Context context;
    private List<TeacherExamScheduleList> scheduleLists;
    /**
     * Holds only the most recently created holder. It is not read during binding.
     */
    MyViewHolder myViewHolder;

    public TeacherExamScheduleDetailRecyclerAdapter(Context context, List<TeacherExamScheduleList> scheduleLists) {
        this.context = context;
        this.scheduleLists = scheduleLists;
    }

    //Connect Between xml and adapter
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each TextView is found once when the holder is made, so binding does no view lookups.
         */
        TextView tv_exam_subject, tv_exam_date, tv_exam_room, tv_exam_time,
                tv_exam_full_marks, tv_exam_pass_marks;
        public MyViewHolder(View view) {
            super(view);
            tv_exam_subject = (TextView) view.findViewById(R.id.tv_exam_subject_teacher);
            tv_exam_date = (TextView) view.findViewById(R.id.tv_exam_date_teacher);
            tv_exam_room = (TextView) view.findViewById(R.id.tv_exam_room_teacher);
            tv_exam_time = (TextView) view.findViewById(R.id.tv_exam_time_teacher);
            tv_exam_full_marks = (TextView) view.findViewById(R.id.tv_exam_full_marks_teacher);
            tv_exam_pass_marks = (TextView) view.findViewById(R.id.tv_exam_pass_marks_teacher);
        }
    }

    @NonNull
    @Override
    public TeacherExamScheduleDetailRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.teacher_exam_schedule_detail_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TeacherExamScheduleDetailRecyclerAdapter.MyViewHolder holder, int position) {
        // The position comes from RecyclerView and stays within 0 to getItemCount()-1, so
        // get(position) stays in range while the list is unchanged.
        final TeacherExamScheduleList teacherExamScheduleList = scheduleLists.get(position);
        holder.tv_exam_subject.setText(teacherExamScheduleList.getExam_subject());
        holder.tv_exam_date.setText(teacherExamScheduleList.getExam_date());

        // No checks are made on the times. For example, start "10:00" and end "12:00" give "10:00
        // to 12:00", and a missing value is joined in as whatever text it turns into.
        String time = teacherExamScheduleList.getExam_start_time()+" to "+teacherExamScheduleList.getExam_end_time();
        holder.tv_exam_time.setText(time);
        holder.tv_exam_room.setText(teacherExamScheduleList.getExam_room());
        // The marks go to setText exactly as the model returns them, with no text or formatting
        // added.
        holder.tv_exam_full_marks.setText(teacherExamScheduleList.getExam_full_marks());
        holder.tv_exam_pass_marks.setText(teacherExamScheduleList.getExam_pass_marks());

    }

    @Override
    public int getItemCount() {
        return scheduleLists.size();
    }
}

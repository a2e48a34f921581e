/*
 * Shows exam schedule entries in a RecyclerView, one row per entry. The adapter keeps the list it
 * was given and reads it by position on every bind, so it shows later changes to that list only
 * after it is notified of them. onCreateViewHolder inflates a row, MyViewHolder looks up its six
 * text views once, and onBindViewHolder copies one entry's fields into them.
 */
package com.tordafen.tordafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.ExamScheduleList;

import java.util.List;

public class ExamScheduleDetailRecyclerAdapter extends RecyclerView.Adapter<ExamScheduleDetailRecyclerAdapter.MyViewHolder>{

    Context context;
    /**
     * Holds only the holder created most recently; each call to onCreateViewHolder replaces it.
     */
    MyViewHolder myViewHolder;
    private List<ExamScheduleList> scheduleLists;

    public ExamScheduleDetailRecyclerAdapter(Context context, List<ExamScheduleList> scheduleLists) {
        this.context = context;
        this.scheduleLists = scheduleLists;
    }

    @NonNull
    @Override
    public ExamScheduleDetailRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout parameters are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_schedule_detail_recycler_item, parent, false);
        myViewHolder = new ExamScheduleDetailRecyclerAdapter.MyViewHolder(v);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ExamScheduleDetailRecyclerAdapter.MyViewHolder holder, int position) {


        ExamScheduleList scheduleList = scheduleLists.get(position);
        holder.tv_exam_subject.setText(scheduleList.getExam_subject());
        holder.tv_exam_date.setText(scheduleList.getExam_date());
        // Start and end times are joined into one string, for example "09:00" and "12:00" give
        // "09:00 to 12:00".
        holder.tv_exam_time.setText(scheduleList.getExam_start_time() + " to " + scheduleList.getExam_end_time());
        holder.tv_exam_room.setText(scheduleList.getExam_room());
        holder.tv_exam_full_marks.setText(scheduleList.getExam_full_marks());
        holder.tv_exam_pass_marks.setText(scheduleList.getExam_pass_marks());


}

    @Override
    public int getItemCount() {
        // The row count is the list's size when RecyclerView asks for it; an empty list shows no
        // rows.
        return scheduleLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * Looked up once per holder in the constructor, so each bind can set text without
         * searching the view tree again.
         */
        TextView tv_exam_subject,tv_exam_date,tv_exam_time,tv_exam_room,tv_exam_full_marks,tv_exam_pass_marks;

        public MyViewHolder(View v) {
            super(v);
                tv_exam_subject = (TextView)v.findViewById(R.id.tv_exam_subject);
                tv_exam_date = (TextView)v.findViewById(R.id.tv_exam_date);
                tv_exam_room = (TextView)v.findViewById(R.id.tv_exam_room);
                tv_exam_time = (TextView)v.findViewById(R.id.tv_exam_time);
                tv_exam_full_marks = (TextView)v.findViewById(R.id.tv_exam_full_marks);
                tv_exam_pass_marks = (TextView)v.findViewById(R.id.tv_exam_pass_marks);
        }
    }
}

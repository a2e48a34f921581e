/*
 * Lists exams with published results. Tapping a row starts StudentExamResultActivity with the
 * extras "exam_name" and "exam_id", which that activity reads in onCreate to set its title and to
 * request the result. This adapter launches a new activity instead of switching fragments.
 */
package com.tordafen.tordafen.student_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.ExamResultList;
import com.tordafen.tordafen.student_activity.StudentExamResultActivity;

import java.util.List;

public class StudentExamResultRecyclerAdapter extends RecyclerView.Adapter<StudentExamResultRecyclerAdapter.MyViewHolder> {

    /**
     * Holds the last created holder only; not used when binding.
     */
    MyViewHolder myViewHolder;
    private Context context;
    private List<ExamResultList> examLists;

    public StudentExamResultRecyclerAdapter(Context context, List<ExamResultList> examLists){
        this.context = context;
        this.examLists = examLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_result_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Captured as final so each click sends the exam bound at this position.
        final ExamResultList examList = examLists.get(position);

        holder.tv_exam_name.setText(examList.getExam_name());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys must match the strings StudentExamResultActivity reads with
                // getStringExtra, otherwise that screen gets a null title and exam id.
                Intent toStudentExam = new Intent(context,StudentExamResultActivity.class);
                toStudentExam.putExtra("exam_name",examList.getExam_name());
                toStudentExam.putExtra("exam_id",examList.getExam_id());
                // Launched from the stored context, not from the clicked view's context.
                context.startActivity(toStudentExam);
            }
        });
    }

    @Override
    public int getItemCount() {
        return examLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_exam_name;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are resolved once when the holder is created.
            tv_exam_name = itemView.findViewById(R.id.tv_exam_result_name);
            layout = itemView.findViewById(R.id.exam_result_layout);
        }
    }

}

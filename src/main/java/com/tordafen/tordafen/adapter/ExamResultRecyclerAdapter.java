/*
 * Lists exams whose results can be viewed, and tapping a row starts ExamResultActivity for that
 * exam. Each bind shows the exam name and attaches a listener that captures the exam at that
 * position, so a recycled holder always launches the exam it currently displays.
 */
package com.tordafen.tordafen.adapter;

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
import com.tordafen.tordafen.activity.ExamResultActivity;
import com.tordafen.tordafen.model.ExamResultList;

import java.util.List;

public class ExamResultRecyclerAdapter extends RecyclerView.Adapter<ExamResultRecyclerAdapter.MyViewHolder> {
    private List<ExamResultList> examLists;
    Context context;
    MyViewHolder myViewHolder;

    public ExamResultRecyclerAdapter(Context context, List<ExamResultList> examLists) {
        this.context = context;
        this.examLists = examLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_result_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ExamResultList examList= examLists.get(position);
        holder.tv_exam_name.setText(examList.getExam_name());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam goes to the activity as the extras "exam_name" and "exam_id", so the
                // receiving side must read these exact keys.
                Intent intent = new Intent(context, ExamResultActivity.class);
                intent.putExtra("exam_name" ,examList.getExam_name());
                intent.putExtra("exam_id" ,examList.getExam_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list given to the constructor, read on each call.
        return examLists.size();
    }

    /**
     * Holds the exam name label and the row layout that receives the click.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_exam_name;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_exam_name = itemView.findViewById(R.id.tv_exam_result_name);
            layout = itemView.findViewById(R.id.exam_result_layout);
        }
    }
}

/*
 * Lists exams by name. Tapping a row opens a StudentExamScheduleDetailFragment for that exam's id
 * and name in student_main_container. Unlike the other list adapters here, the Context is cast to
 * StudentActivity specifically, so the adapter only works when hosted by that activity.
 */
package com.tordafen.tordafen.student_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.model.ExamList;
import com.tordafen.tordafen.student_activity.StudentActivity;
import com.tordafen.tordafen.student_fragment.StudentExamScheduleDetailFragment;

import java.util.List;

public class StudentExamListRecyclerAdapter extends RecyclerView.Adapter<StudentExamListRecyclerAdapter.MyViewHolder> {

    /**
     * Only the last created holder is stored, and binding does not read it.
     */
    MyViewHolder myViewHolder;
    /**
     * Must be a StudentActivity instance; any other context makes a tap throw ClassCastException.
     */
    private Context context;
    private List<ExamList> examLists;

    public StudentExamListRecyclerAdapter(Context context, List<ExamList> examLists){
        this.context = context;
        this.examLists = examLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the listener keeps this row's exam after the holder is reused.
        final ExamList examList = examLists.get(position);

        holder.tv_exam_name.setText(examList.getExam_name());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exam id and name are passed to the schedule fragment, and the tag identifies
                // it in the fragment manager.
                Utils.switchFragmentWithAnimation(R.id.student_main_container,
                        new StudentExamScheduleDetailFragment(examList.getExam_id(),examList.getExam_name(),context),
                        (StudentActivity) context, "StudentExamScheduleDetailFragment",
                        Utils.AnimationType.SLIDE_LEFT
                );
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
            // Looked up once per holder.
            tv_exam_name = itemView.findViewById(R.id.tv_exam_name);
            layout = itemView.findViewById(R.id.exam_list_layout);
        }
    }

}

/*
 * Shows one row per student result with name, grand total, percent, result and grade. The result
 * cell is tinted green for Pass and red for Fail. Row backgrounds alternate by position. Every
 * color is set again on each bind because holders are recycled between positions.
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
import com.tordafen.tordafen.admin_model.AdminExamResultList;

import java.util.List;

public class AdminExamResultRecyclerAdapter extends RecyclerView.Adapter<AdminExamResultRecyclerAdapter.MyViewHolder> {

    MyViewHolder myViewHolder;
    Context context;
    private List<AdminExamResultList> resultLists;

    public AdminExamResultRecyclerAdapter(Context context, List<AdminExamResultList> resultLists) {
        this.context = context;
        this.resultLists = resultLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_exam_result_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Each getter's value goes to setText unchanged. getExam_result must not return null,
        // because equalsIgnoreCase is later called on it.
        AdminExamResultList resultList = resultLists.get(position);
        holder.tv_student.setText(resultList.getExam_student());
        holder.tv_grand_total.setText(resultList.getExam_grand_total());
        holder.tv_percent.setText(resultList.getExam_percent());
        holder.tv_result.setText(resultList.getExam_result());
        holder.tv_grade.setText(resultList.getExam_grade());

        // Resetting first stops a recycled holder that last showed Pass or Fail from keeping that
        // tint on a row with any other result.
        holder.tv_result.setBackgroundColor(Color.TRANSPARENT);
        // The match ignores case, so "PASS", "pass" and "Pass" all get the green tint.
        if (resultList.getExam_result().equalsIgnoreCase("Pass")) {
            holder.tv_result.setBackgroundColor(Color.parseColor("#86BC42"));
        }

        // Any result other than Pass or Fail leaves the result cell transparent.
        if (resultList.getExam_result().equalsIgnoreCase("Fail")) {
            holder.tv_result.setBackgroundColor(Color.parseColor("#FF5C5C"));
        }

        // Even positions are white and odd positions are grey. For example, position 3 gives 3 % 2
        // == 1 and is grey, while position 4 is white. Both branches set a color so a recycled row
        // never keeps the wrong stripe.
        if (position % 2 == 1) {
            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return resultLists.size();
    }

    /**
     * The layout must contain all five text views and the row layout, because bind writes to each
     * one unconditionally.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_student, tv_grand_total, tv_percent, tv_grade, tv_result;
        LinearLayout layout;

        public MyViewHolder(@NonNull View view) {
            super(view);

            tv_student = view.findViewById(R.id.tv_admin_exam_result_student);
            tv_grand_total = view.findViewById(R.id.tv_admin_exam_result_grand_total);
            tv_percent = view.findViewById(R.id.tv_admin_exam_result_percent);
            tv_grade = view.findViewById(R.id.tv_admin_exam_result_grade);
            tv_result = view.findViewById(R.id.tv_admin_exam_result_result);
            layout = view.findViewById(R.id.ll_admin_exam_result_layout);
        }
    }
}

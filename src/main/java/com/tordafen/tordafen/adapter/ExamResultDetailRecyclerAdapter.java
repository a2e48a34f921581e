/*
 * Renders one exam's per-subject results as a striped table row by row: subject with a theory or
 * practical tag, full marks, pass marks, obtained marks and a result cell. Each bind resets every
 * colour it might have changed on a recycled holder. It restores the obtained-marks colours saved
 * in the holder and clears the result background first, so no styling carries over from the row a
 * holder last showed.
 */
package com.tordafen.tordafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.ExamResultDetailList;

import java.util.List;

public class ExamResultDetailRecyclerAdapter extends RecyclerView.Adapter<ExamResultDetailRecyclerAdapter.MyViewHolder> {
    private List<ExamResultDetailList> detailLists;
    Context context;
    MyViewHolder myViewHolder;

    public ExamResultDetailRecyclerAdapter(Context context, List<ExamResultDetailList> detailLists) {
        this.context = context;
        this.detailLists = detailLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_result_detail_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ExamResultDetailList examResultlist = detailLists.get(position);
        // Any subject type other than "Theory" (case ignored) is labelled practical: subject Math
        // with type theory shows as "Math(Th.)", and with type Practical as "Math(Pr.)".
        String subject_type = examResultlist.getExam_subject_type().equalsIgnoreCase("Theory") ? "Th." : "Pr.";
        holder.tv_subject.setText(examResultlist.getExam_subject()+"("+subject_type+")");
        holder.tv_full_marks.setText(examResultlist.getExam_full_marks());
        holder.tv_pass_marks.setText(examResultlist.getExam_pass_marks());
        holder.tv_result.setText(examResultlist.getExam_result());

        // An attendance of "ABS" replaces the obtained marks with that text in red. Otherwise the
        // marks are shown in the text view's original colours, which undoes any red left by a
        // previous row.
        if (examResultlist.getExam_attendance().equalsIgnoreCase("ABS")){
            holder.tv_obtain_mars.setTextColor(Color.parseColor("#FF5C5C"));
            holder.tv_obtain_mars.setText(examResultlist.getExam_attendance());
        }else {
            holder.tv_obtain_mars.setTextColor(holder.obtain_marks_colors);
            holder.tv_obtain_mars.setText(examResultlist.getExam_obtain_marks());
        }

        // Only "Pass" (green) and "Fail" (red) set a background. Any other result value leaves the
        // cell transparent.
        holder.tv_result.setBackgroundColor(Color.TRANSPARENT);
        // The transparent reset just above is needed because holders are recycled; without it, a
        // row with another result would keep the Pass or Fail colour of the row it last showed.
        if (examResultlist.getExam_result().equalsIgnoreCase("Pass")){
            holder.tv_result.setBackgroundColor(Color.parseColor("#86BC42"));
        }

        if (examResultlist.getExam_result().equalsIgnoreCase("Fail")){
            holder.tv_result.setBackgroundColor(Color.parseColor("#FF5C5C"));
        }

        // Alternating stripes: odd positions (1, 3, …) get the grey background and even positions
        // (0, 2, …) get white, so the first row is white.
        if ((position % 2 == 1)){
            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        }else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public int getItemCount() {
        return detailLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject, tv_full_marks, tv_pass_marks, tv_obtain_mars, tv_result;
        LinearLayout layout;
        RelativeLayout result_layout;
        ColorStateList obtain_marks_colors;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_subject = itemView.findViewById(R.id.tv_exam_result_detail_subject);
            tv_full_marks = itemView.findViewById(R.id.tv_exam_result_detail_full_marks);
            tv_pass_marks = itemView.findViewById(R.id.tv_exam_result_detail_pass_marks);
            tv_obtain_mars = itemView.findViewById(R.id.tv_exam_result_detail_obtain_marks);
            // Read right after lookup and before any bind changes the view, so it holds the
            // layout's default text colours that binding restores when marks are not "ABS".
            obtain_marks_colors = tv_obtain_mars.getTextColors();
            tv_result = itemView.findViewById(R.id.tv_exam_result_detail_result);
            layout = itemView.findViewById(R.id.exam_result_detail_layout);
            result_layout = itemView.findViewById(R.id.rl_exam_result_layout);
        }
    }
}

/*
 * Lists exams by name and opens an exam schedule detail screen when a row is tapped. Binding reads
 * the exam at the row's position, shows its name and attaches a click listener that captures that
 * exam. As a result, each tap refers to the exam its row currently displays, even after holders
 * are recycled.
 */
package com.tordafen.tordafen.adapter;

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
import com.tordafen.tordafen.activity.MainActivity;
import com.tordafen.tordafen.fragment.ExamScheduleDetailFragment;
import com.tordafen.tordafen.model.ExamList;

import java.util.List;

public class ExamListRecyclerAdapter extends RecyclerView.Adapter<ExamListRecyclerAdapter.MyViewHolder> {
    private List<ExamList> examLists;
    Context context;
    MyViewHolder myViewHolder;

    public ExamListRecyclerAdapter(Context context, List<ExamList> examLists) {
        this.context = context;
        this.examLists = examLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ExamList examList= examLists.get(position);
        holder.tv_exam_name.setText(examList.getExam_name());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the main container with ExamScheduleDetailFragment for this exam's id
                // and name, sliding in from the left under the tag "ExamScheduleDetailFragment".
                // The cast means the context must be a MainActivity, or the click throws
                // ClassCastException.
                Utils.switchFragmentWithAnimation(R.id.main_container, new ExamScheduleDetailFragment(examList.getExam_id(), examList.getExam_name(), context), (MainActivity)context, "ExamScheduleDetailFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });
    }

    @Override
    public int getItemCount() {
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
            tv_exam_name = itemView.findViewById(R.id.tv_exam_name);
            layout = itemView.findViewById(R.id.exam_list_layout);
        }
    }
}

/*
 * Lists exams by name, and tapping a row opens the exam schedule screen for that exam. The class
 * and section ids are fixed at construction and are the same for every row. Each launch carries
 * them together with the tapped exam's id and name as intent extras.
 */
package com.tordafen.tordafen.admin_adapter;

import android.app.Activity;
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
import com.tordafen.tordafen.admin_activity.AdminExamScheduleDataActivity;
import com.tordafen.tordafen.admin_model.AdminExamList;

import java.util.List;

public class AdminExamListRecyclerAdapter extends RecyclerView.Adapter<AdminExamListRecyclerAdapter.MyViewHolder> {

    /**
     * Holds only the most recently created holder, because each onCreateViewHolder call overwrites
     * it.
     */
    MyViewHolder myViewHolder;
    Context context;
    private String str_class_id, str_section_id;
    private Activity activity;
    private List<AdminExamList> examLists;

    public AdminExamListRecyclerAdapter(Context context, Activity activity, List<AdminExamList> examLists, String str_class_id, String str_section_id) {
        this.context = context;
        this.activity = activity;
        this.examLists = examLists;
        this.str_class_id = str_class_id;
        this.str_section_id = str_section_id;
    }

    @NonNull
    @Override
    public AdminExamListRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_exam_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdminExamListRecyclerAdapter.MyViewHolder holder, int position) {

        // Final so the click listener can capture it. A new listener is set on every bind, so a
        // recycled row always opens the exam it currently shows.
        final AdminExamList examList = examLists.get(position);
        holder.tv_exam_name.setText(examList.getExam_name());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AdminExamScheduleDataActivity.class);
                // The extras travel under these exact key strings, so the activity that is started
                // must read the same keys.
                intent.putExtra("exam_id", examList.getExam_id());
                intent.putExtra("exam_name", examList.getExam_name());
                intent.putExtra("class_id", str_class_id);
                intent.putExtra("section_id", str_section_id);
                // Starts the schedule screen with FLAG_ACTIVITY_NEW_TASK, which affects which task
                // it is placed in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list that was passed in. Rows only refresh when the
        // owner of that list notifies the adapter of changes.
        return examLists.size();
    }

    /**
     * Caches the name view and the row layout that receives the click listener, so binding does no
     * view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_exam_name;
        LinearLayout layout;

        public MyViewHolder(@NonNull View view) {
            super(view);

            tv_exam_name = view.findViewById(R.id.tv_admin_exam_name);

            layout = view.findViewById(R.id.admin_exam_list_layout);

        }
    }
}

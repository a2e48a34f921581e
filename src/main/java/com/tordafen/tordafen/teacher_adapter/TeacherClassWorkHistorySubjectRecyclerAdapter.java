/*
 * Lists the subjects that have class work history, and tapping a subject opens
 * ClassWorkHistoryActivity for it. Each row shows the subject name. Its layout gets a click
 * listener that captures that row's item. The listener sends the subject id and name as extras,
 * and the activity reads them under those keys. The Activity passed to the constructor starts the
 * new screen and sets its transition animation, while the Context only builds the Intent.
 */
package com.tordafen.tordafen.teacher_adapter;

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
import com.tordafen.tordafen.teacher_activity.ClassWorkHistoryActivity;
import com.tordafen.tordafen.teacher_model.TeacherClassWorkHistorySubjectList;

import java.util.List;

public class TeacherClassWorkHistorySubjectRecyclerAdapter extends RecyclerView.Adapter<TeacherClassWorkHistorySubjectRecyclerAdapter.MyViewHolder> {
    MyViewHolder myViewHolder;
    private Context context;
    /**
     * The Activity is needed because overridePendingTransition is an Activity method. A plain
     * Context could not apply the animation.
     */
    private Activity activity;
    private List<TeacherClassWorkHistorySubjectList> subjectLists;

    public TeacherClassWorkHistorySubjectRecyclerAdapter(Context context, Activity activity,
                                                         List<TeacherClassWorkHistorySubjectList> subjectLists) {
        this.context = context;
        this.subjectLists = subjectLists;
        this.activity = activity;
    }

    //Connect Between xml and adapter
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject_name;
        LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            tv_subject_name = (TextView) view.findViewById(R.id.tv_class_work_history_subject_name);
            layout = (LinearLayout) view.findViewById(R.id.class_work_history_subject_layout);
        }
    }

    @NonNull
    @Override
    public TeacherClassWorkHistorySubjectRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.class_work_history_subject_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherClassWorkHistorySubjectRecyclerAdapter.MyViewHolder holder, int position) {
        // This is final so the anonymous click listener can capture it. Each bind replaces the
        // listener, so a recycled row opens the subject it now shows.
        final TeacherClassWorkHistorySubjectList teacherClassWorkHistorySubjectList = subjectLists.get(position);
        holder.tv_subject_name.setText(teacherClassWorkHistorySubjectList.getSubject_name());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ClassWorkHistoryActivity.class);
                // The key names "subject_id" and "subject_name" must match what
                // ClassWorkHistoryActivity reads from its Intent.
                i.putExtra("subject_id", teacherClassWorkHistorySubjectList.getSubject_id());
                i.putExtra("subject_name", teacherClassWorkHistorySubjectList.getSubject_name());
                activity.startActivity(i);
                // Must come right after startActivity. That is when it applies the enter and exit
                // animations to this transition.
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectLists.size();
    }
}

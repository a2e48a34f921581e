/*
 * Lists the exams for one class and section, and tapping an exam opens
 * TeacherExamScheduleDataActivity for its schedule. The class and section ids are fixed when the
 * adapter is built and are the same for every row. Only the exam id and name come from the tapped
 * item. All four values are sent as Intent extras under fixed keys.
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
import com.tordafen.tordafen.teacher_activity.TeacherExamScheduleDataActivity;
import com.tordafen.tordafen.teacher_model.TeacherExamList;

import java.util.List;

public class TeacherExamListRecyclerAdapter extends RecyclerView.Adapter<TeacherExamListRecyclerAdapter.MyViewHolder>{
    MyViewHolder myViewHolder;
    private Activity activity;
    /**
     * These are set once in the constructor. Showing another class or section needs a new adapter.
     */
    private String str_class_id, str_section_id;
    private List<TeacherExamList> teacherExamLists;
    Context context;

    public TeacherExamListRecyclerAdapter(Context context, Activity activity, List<TeacherExamList> teacherExamLists,
                                          String str_class_id, String str_section_id) {
        this.context = context;
        this.activity = activity;
        this.teacherExamLists = teacherExamLists;
        this.str_class_id = str_class_id;
        this.str_section_id = str_section_id;
    }

    //Connect Between xml and adapter
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_exam_name;
        LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            tv_exam_name = (TextView) view.findViewById(R.id.tv_teacher_exam_name);
            layout = (LinearLayout) view.findViewById(R.id.teacher_exam_list_layout);
        }
    }

    @NonNull
    @Override
    public TeacherExamListRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.teacher_exam_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherExamListRecyclerAdapter.MyViewHolder holder, int position) {
        // This is final so the click listener captures the item bound to this row. Rebinding a
        // recycled row replaces the listener.
        final TeacherExamList teacherExamList = teacherExamLists.get(position);
        holder.tv_exam_name.setText(teacherExamList.getExam_name());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent is built from the Activity, not from the context field, which is used
                // nowhere else in this class.
                Intent i = new Intent(activity, TeacherExamScheduleDataActivity.class);
                i.putExtra("exam_id", teacherExamList.getExam_id());
                i.putExtra("exam_name", teacherExamList.getExam_name());
                // The keys "exam_id", "exam_name", "class_id" and "section_id" must match what
                // TeacherExamScheduleDataActivity reads.
                i.putExtra("class_id", str_class_id);
                i.putExtra("section_id", str_section_id);
                // FLAG_ACTIVITY_NEW_TASK has the activity started in a task that matches its
                // affinity, not always on top of the current screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teacherExamLists.size();
    }
}

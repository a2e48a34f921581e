/*
 * Displays each teacher subject entry as a row that shows the class with its section and the
 * subject name, with the row background alternating by position. Rows have no click handling, and
 * MyViewHolder caches the three views once per inflation.
 */
package com.tordafen.tordafen.teacher_adapter;

import android.annotation.SuppressLint;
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
import com.tordafen.tordafen.teacher_model.TeacherSubjectsList;

import java.util.List;

public class TeacherSubjectsRecyclerAdapter extends RecyclerView.Adapter<TeacherSubjectsRecyclerAdapter.MyViewHolder> {

    /**
     * Overwritten at each inflation, so it only points at the latest holder.
     */
    MyViewHolder myViewHolder;
    Context context;
    private List<TeacherSubjectsList> subjectsLists;

    public TeacherSubjectsRecyclerAdapter(Context context, List<TeacherSubjectsList> subjectsLists) {
        this.context = context;
        this.subjectsLists = subjectsLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_subjects_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        TeacherSubjectsList teacherSubjectsList = subjectsLists.get(position);
        // The class and section are joined as class(section), so "5" and "A" give "5(A)". A null
        // section appears as the text "null" because of string concatenation.
        holder.tv_class_name.setText(teacherSubjectsList.getClass_name()+"("+teacherSubjectsList.getSection_name()+")");
        holder.tv_subjects.setText(teacherSubjectsList.getSubject_name());

        // Odd positions get #ECF0F1 and even positions #FFFFFF, so positions 0, 1 and 2 give
        // #FFFFFF, #ECF0F1 and #FFFFFF. Both branches set a colour because a recycled row keeps
        // its old background.
        if(position % 2 == 1) {
            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        }else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public int getItemCount() {
        return subjectsLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_class_name;
        TextView tv_subjects;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView)itemView.findViewById(R.id.tv_teacher_classes);
            tv_subjects = (TextView)itemView.findViewById(R.id.tv_teacher_subjects);
            layout = (LinearLayout)itemView.findViewById(R.id.ll_teacher_subjects_layout);

        }
    }
}

/*
 * Lists class-work subjects by name. Tapping a row replaces student_main_container with a
 * StudentClassWorkFragment for that subject's id. The Context given must be a FragmentActivity,
 * since it is cast to one both for the fragment switch and for the fragment's argument.
 */
package com.tordafen.tordafen.student_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.model.ClassWorkSubjectList;
import com.tordafen.tordafen.student_fragment.StudentClassWorkFragment;

import java.util.List;

public class StudentClassWorkSubjectRecyclerAdapter extends RecyclerView.Adapter<StudentClassWorkSubjectRecyclerAdapter.MyViewHolder> {

    /**
     * Keeps only the last holder created; not read during binding.
     */
    MyViewHolder myViewHolder;
    /**
     * Cast to FragmentActivity on click, so passing an application context makes a tap throw
     * ClassCastException.
     */
    private Context context;
    private List<ClassWorkSubjectList> subjectLists;

    public StudentClassWorkSubjectRecyclerAdapter(Context context, List<ClassWorkSubjectList> subjectLists){
        this.context = context;
        this.subjectLists = subjectLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_work_subject_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listener uses this position's subject, even after the holder is
        // recycled.
        final ClassWorkSubjectList classWorkSubjectList = subjectLists.get(position);

        holder.tv_subject_name.setText(classWorkSubjectList.getSubject_name());

        // Rebinding replaces the listener, keeping the click tied to the current item.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject id and context are handed to the new fragment; the tag names it in
                // the fragment manager.
                Utils.switchFragmentWithAnimation(
                        R.id.student_main_container,
                        new StudentClassWorkFragment(classWorkSubjectList.getSubject_id(),context),
                        (FragmentActivity) context,
                        "StudentClassWorkFragment",
                        Utils.AnimationType.SLIDE_LEFT
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_subject_name;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, not on every bind.
            tv_subject_name = itemView.findViewById(R.id.tv_class_work_subject_name);
            layout = itemView.findViewById(R.id.class_work_subject_layout);
        }
    }

}

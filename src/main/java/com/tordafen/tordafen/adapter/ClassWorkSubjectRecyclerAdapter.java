/*
 * Lists class work subjects by name. Tapping a subject replaces the fragment in
 * R.id.main_container with a ClassWorkFragment for that subject's id, sliding in from the left.
 * The context given to the constructor is used both to build that fragment and as the
 * FragmentActivity for the switch.
 */
package com.tordafen.tordafen.adapter;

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
import com.tordafen.tordafen.fragment.ClassWorkFragment;
import com.tordafen.tordafen.model.ClassWorkSubjectList;

import java.util.List;

public class ClassWorkSubjectRecyclerAdapter extends RecyclerView.Adapter<ClassWorkSubjectRecyclerAdapter.MyViewHolder> {

    Context context;
    private List<ClassWorkSubjectList> subjectLists;
    MyViewHolder myViewHolder;


    /**
     * The context must be a FragmentActivity because the click handler casts it; any other Context
     * makes the cast throw ClassCastException on the first tap.
     */
    public ClassWorkSubjectRecyclerAdapter(Context context, List<ClassWorkSubjectList> subjectLists) {
        this.context = context;
        this.subjectLists = subjectLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // This local shadows the field: inflation uses the parent's context, while the field is
        // used only by the click handler.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.class_work_subject_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The subject is declared final so the click listener opens the subject that was bound
        // here.
        final ClassWorkSubjectList subjectList = subjectLists.get(position);

        //Initialize the view values
        holder.tv_subject_name.setText(subjectList.getSubject_name());

        //Handles click events on views
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new ClassWorkFragment (subjectList.getSubject_id(), context),
                        (FragmentActivity) context, "ClassWorkFragment",
                        Utils.AnimationType.SLIDE_LEFT);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no subjects.
        return subjectLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        //Declares some important variables
        TextView tv_subject_name;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            //Initializing some important variables
            tv_subject_name = itemView.findViewById(R.id.tv_class_work_subject_name);
            layout = itemView.findViewById(R.id.class_work_subject_layout);
        }
    }
}

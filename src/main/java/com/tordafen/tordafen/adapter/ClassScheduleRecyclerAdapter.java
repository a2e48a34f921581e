/*
 * Shows a class timetable with one row per ClassScheduleList entry. Each row shows the subject
 * with its room, a time range and an alternating background shade. Views are found once for each
 * created holder and filled on every bind.
 */
package com.tordafen.tordafen.adapter;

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
import com.tordafen.tordafen.model.ClassScheduleList;

import java.util.List;

public class ClassScheduleRecyclerAdapter extends RecyclerView.Adapter<ClassScheduleRecyclerAdapter.MyViewHolder> {

    Context context;
    private List<ClassScheduleList> classScheduleLists;
    MyViewHolder myViewHolder;

    public ClassScheduleRecyclerAdapter(Context context, List<ClassScheduleList> classScheduleLists) {
        this.context = context;
        this.classScheduleLists = classScheduleLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.class_schedule_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        ClassScheduleList classScheduleList = classScheduleLists.get(position);

        // Example: subject "Maths" in room "12" reads "Maths(12)".
        holder.tv_subject.setText(classScheduleList.getSubject()+"("+classScheduleList.getRoom_no()+")");

        //Get start time and end time value and check if the value is not null then set time....
        if ((!classScheduleList.getStart_time().equals("null") && !classScheduleList.getEnd_time().equals("null"))) {
            if ((!classScheduleList.getStart_time().equals("")) && (!classScheduleList.getEnd_time().equals(""))) {
                holder.tv_time.setText(classScheduleList.getStart_time() + " to " + classScheduleList.getEnd_time());
            } else {
                // This branch is reached when neither time is "null" but at least one of them is
                // empty.
                holder.tv_time.setText("Not Schedule");
            }
        }
        else {
            holder.tv_time.setText("NA");
        }

        //Change background color of view based on position
        if (position % 2 == 1) {
            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return classScheduleLists.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time, tv_subject;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_time = itemView.findViewById(R.id.tv_time);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            layout = itemView.findViewById(R.id.class_schedule_layout);
        }
    }
}

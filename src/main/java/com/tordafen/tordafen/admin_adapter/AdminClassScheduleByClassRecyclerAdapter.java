/*
 * Binds class schedule entries into rows that show a time range and the subject with its topic,
 * using alternating row backgrounds. It keeps the caller's list by reference. RecyclerView creates
 * holders from one row layout and fills them per position.
 */
package com.tordafen.tordafen.admin_adapter;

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
import com.tordafen.tordafen.admin_model.AdminClassScheduleClassList;

import java.util.List;

public class AdminClassScheduleByClassRecyclerAdapter extends RecyclerView.Adapter<AdminClassScheduleByClassRecyclerAdapter.MyViewHolder> {

    Context context;
    MyViewHolder myViewHolder;
    private List<AdminClassScheduleClassList> classLists;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time_period, tv_subject;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_time_period = itemView.findViewById(R.id.tv_admin_class_schedule_by_class_time);
            tv_subject = itemView.findViewById(R.id.tv_admin_class_schedule_by_class_subject);
            layout = itemView.findViewById(R.id.ll_admin_class_schedule_by_class_layout);
        }
    }

    public AdminClassScheduleByClassRecyclerAdapter(Context context, List<AdminClassScheduleClassList> classLists) {

        this.context = context;
        this.classLists = classLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_class_schedule_by_class_recycler_item,parent,false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        AdminClassScheduleClassList list = classLists.get(position);

        // Values are joined as given: start "09:00" and end "09:45" show "09:00 to 09:45". The
        // SetTextI18n warning is suppressed because the text is built in code rather than taken
        // from a resource.
        holder.tv_time_period.setText(list.getStart_time() + " to " + list.getEnd_time());
        // Subject "Maths" with topic "Algebra" shows "Maths (Algebra)". An empty topic still
        // yields the parentheses, as in "Maths ()".
        holder.tv_subject.setText(list.getSubject() + " (" + list.getTopic() + ")");

        // Odd positions get #ECF0F1 and even ones #FFFFFF. Setting both keeps a reused row from
        // showing the wrong stripe.
        if (position % 2 == 1) {
            holder.layout.setBackgroundColor(Color.parseColor("#ECF0F1"));
        }
        else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return classLists.size();
    }
}

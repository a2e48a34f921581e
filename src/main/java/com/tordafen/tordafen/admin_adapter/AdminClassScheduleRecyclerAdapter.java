/*
 * Binds schedule entries into rows that show the subject with its room, the class, the section and
 * a time label. The caller's list is held by reference. Each bind fills four text views from one
 * entry, choosing the time text from the start and end values.
 */
package com.tordafen.tordafen.admin_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminClassScheduleList;

import java.util.List;

public class AdminClassScheduleRecyclerAdapter extends RecyclerView.Adapter<AdminClassScheduleRecyclerAdapter.MyViewHolder>
{
    Context context;
    MyViewHolder myViewHolder;
    private List<AdminClassScheduleList> classScheduleLists;

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_time, tv_subject, tv_class, tv_section;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_admin_time);
            tv_subject = itemView.findViewById(R.id.tv_admin_subject);
            tv_class = itemView.findViewById(R.id.tv_admin_class);
            tv_section = itemView.findViewById(R.id.tv_admin_section);
        }
    }

    public AdminClassScheduleRecyclerAdapter(Context context, List<AdminClassScheduleList> classScheduleLists)
    {
        this.context = context;
        this.classScheduleLists = classScheduleLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_class_schedule_recycler_item,parent,false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        AdminClassScheduleList list = classScheduleLists.get(position);

        // The room number is appended in parentheses, so subject "Science" with room "12" shows
        // "Science (12)".
        holder.tv_subject.setText(list.getSubject() + " (" + list.getRoom_no() + ")");
        holder.tv_class.setText(list.getClass_name());
        holder.tv_section.setText(list.getSection_name());

        // The checks run in order and compare case-sensitively. The literal text "null" in either
        // time is tested first and shows "NA", so start "null" with an empty end still shows "NA".
        if (list.getStart_time().equals("null") || list.getEnd_time().equals("null")) {
            holder.tv_time.setText("NA");
        }

        else if (list.getStart_time().equals("") || list.getEnd_time().equals("")) {
            holder.tv_time.setText("Not Schedule");
        }

        else {
            holder.tv_time.setText(list.getStart_time() + " to " + list.getEnd_time());
        }
    }

    @Override
    public int getItemCount() {
        return classScheduleLists.size();
    }
}

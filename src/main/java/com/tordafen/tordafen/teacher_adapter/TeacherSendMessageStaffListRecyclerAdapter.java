/*
 * Shows staff members as named rows with a checkbox and records which ones are ticked. Each tick
 * is stored in two places: a local SparseBooleanArray that restores the checkbox when a holder is
 * rebound, and the map held by StaffMessageSingleton.getInstance(). The map uses the same position
 * as its key and stores the staff id as the value.
 */
package com.tordafen.tordafen.teacher_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.singleton.StaffMessageSingleton;
import com.tordafen.tordafen.teacher_model.MessageStaffList;

import java.util.List;

public class TeacherSendMessageStaffListRecyclerAdapter extends RecyclerView.Adapter<TeacherSendMessageStaffListRecyclerAdapter.MyViewHolder> {

    MyViewHolder myViewHolder;
    private List<MessageStaffList> staffLists;
    /**
     * Holds only the ticked positions. get returns false for a key that is absent, so unticked
     * rows need no entry.
     */
    private SparseBooleanArray checkedPositions = new SparseBooleanArray();
    Context context;

    public TeacherSendMessageStaffListRecyclerAdapter(Context context, List<MessageStaffList> staffLists) {
        this.context = context;
        this.staffLists = staffLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_send_message_staff_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        MessageStaffList staffList = staffLists.get(position);
        holder.staff_name.setText(staffList.getStaff_name());
        // This is set on every bind because a recycled checkbox still shows the last row's state.
        holder.select_staff.setChecked(checkedPositions.get(position));

        final String staff_id = staffList.getStaff_id();

        // The listener uses the position and staff id captured at this bind. Ticking adds an entry
        // for that position, and unticking deletes it from both the array and the singleton map,
        // so the two stay in step. For example, ticking and then unticking row 2 leaves no key 2
        // in either.
        holder.select_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.select_staff.isChecked()) {
                    checkedPositions.put(position, true);
                    StaffMessageSingleton.getInstance().addToHashMap(position, staff_id);
                }else{
                    checkedPositions.delete(position);
                    StaffMessageSingleton.getInstance().removeFromHashMap(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return staffLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView staff_name;
        CheckBox select_staff;

        public MyViewHolder(View itemView) {
            super(itemView);

            staff_name = (TextView)itemView.findViewById(R.id.tv_teacher_send_message_staff_name);
            select_staff = (CheckBox)itemView.findViewById(R.id.cb_teacher_send_message_staff_check);

        }
    }
}

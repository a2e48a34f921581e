/*
 * Lists students with their name, roll number and a checkbox, and records which ones are ticked. A
 * SparseBooleanArray restores each checkbox on rebind. StudentMessageSingleton.getInstance()
 * receives the student id for each ticked position and drops it when the box is unticked. Both use
 * the adapter position read at click time as the key.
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
import com.tordafen.tordafen.singleton.StudentMessageSingleton;
import com.tordafen.tordafen.teacher_model.MessageStudentList;

import java.util.List;

public class TeacherSendMessageStudentListRecyclerAdapter extends RecyclerView.Adapter<TeacherSendMessageStudentListRecyclerAdapter.MyViewHolder> {

    MyViewHolder myViewHolder;
    private List<MessageStudentList> studentLists;
    /**
     * Maps each position to its ticked state. Unticking stores false instead of removing the key,
     * and get also returns false for positions never touched, so both cases read as unticked.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();
    Context context;

    public TeacherSendMessageStudentListRecyclerAdapter(Context context, List<MessageStudentList> studentLists) {
        this.context = context;
        this.studentLists = studentLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_send_message_student_list_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        MessageStudentList messageStudentList = studentLists.get(position);
        holder.student_name.setText(messageStudentList.getStudent_name());
        holder.student_roll.setText(messageStudentList.getStudent_roll());

        final String student_id = messageStudentList.getStudent_id();
        // Restored on every bind, since a recycled checkbox keeps the previous row's state.
        holder.select_student.setChecked(checkedPositions.get(position));

        holder.select_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time instead of from the bind parameter, so it follows moves made
                // since binding.
                int pos = holder.getAdapterPosition();
                checkedPositions.put(pos, holder.select_student.isChecked());

                // The checkbox has already toggled by the time the click arrives, so isChecked is
                // the new state. If true, student_id (captured at bind) is stored under pos; if
                // false, pos is removed from the singleton map.
                if (holder.select_student.isChecked()) {
                    StudentMessageSingleton.getInstance().addToHashMap(pos, student_id);
                }else {
                    StudentMessageSingleton.getInstance().removeFromHashMap(pos);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return studentLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView student_name;
        TextView student_roll;
        CheckBox select_student;

        public MyViewHolder(View itemView) {
            super(itemView);

            student_name = (TextView)itemView.findViewById(R.id.tv_teacher_send_message_student_name);
            student_roll = (TextView)itemView.findViewById(R.id.tv_teacher_send_message_student_roll);
            select_student = (CheckBox)itemView.findViewById(R.id.cb_teacher_send_message_student_check);

        }
    }
}

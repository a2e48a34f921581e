/*
 * Shows a teacher's class schedule, one row per entry, with subject and room, class, section and a
 * time range. onBindViewHolder fills the fixed fields directly. The time text is chosen in three
 * cases: "NA" when either time is the literal text "null", "Not Schedule" when either time is
 * empty, and otherwise "start to end".
 */
package com.tordafen.tordafen.teacher_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.teacher_model.TeacherClassScheduleList;

import java.util.List;

public class TeacherClassScheduleRecyclerAdapter extends RecyclerView.Adapter<TeacherClassScheduleRecyclerAdapter.MyViewHolder> {
    Context context;
    private List<TeacherClassScheduleList> classScheduleLists;
    /**
     * Holds only the most recently created view holder. Binding always uses the holder passed in.
     */
    MyViewHolder myViewHolder;

    public TeacherClassScheduleRecyclerAdapter(Context context, List<TeacherClassScheduleList> classScheduleLists) {
        this.context = context;
        this.classScheduleLists = classScheduleLists;
    }

    //Connect Between xml and adapter
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject, tv_class, tv_section, tv_time;
        public MyViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.tv_teacher_time);
            tv_subject = (TextView) view.findViewById(R.id.tv_teacher_subject);
            tv_class = (TextView) view.findViewById(R.id.tv_teacher_class);
            tv_section = (TextView) view.findViewById(R.id.tv_teacher_section);
        }
    }

    @NonNull
    @Override
    public TeacherClassScheduleRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.teacher_class_schedule_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final TeacherClassScheduleRecyclerAdapter.MyViewHolder holder, int position) {
        final TeacherClassScheduleList teacherClassScheduleList = classScheduleLists.get(position);
        // Puts the room in brackets after the subject. For example, subject "Math" and room "12"
        // give "Math (12)".
        String subject = teacherClassScheduleList.getSubject()+" ("+teacherClassScheduleList.getRoom_no()+")";
        holder.tv_subject.setText(subject);
        holder.tv_class.setText(teacherClassScheduleList.getClass_name());
        holder.tv_section.setText(teacherClassScheduleList.getSection_name());

        // Compares against the four-character string "null", not a Java null reference. This check
        // runs first, so a "null" time shows "NA" even if the other time is empty.
        if((!teacherClassScheduleList.getStart_time().equals("null")) && (!teacherClassScheduleList.getEnd_time().equals("null"))) {

            // Only reached when neither time is "null". One empty time is enough to show "Not
            // Schedule".
            if((teacherClassScheduleList.getStart_time().equals("")) || (teacherClassScheduleList.getEnd_time().equals("")))
                holder.tv_time.setText("Not Schedule");
            else {
                // For example, start "09:00" and end "09:45" give "09:00 to 09:45".
                String time = (teacherClassScheduleList.getStart_time() + " to " + teacherClassScheduleList.getEnd_time());
                holder.tv_time.setText(time);
            }
        }else {
            holder.tv_time.setText("NA");
        }
    }

    @Override
    public int getItemCount() {
        return classScheduleLists.size();
    }
}

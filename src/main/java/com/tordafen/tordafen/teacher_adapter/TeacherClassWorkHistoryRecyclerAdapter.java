/*
 * Lists past class work entries, each with class and section, date and an image fetched from the
 * school's server. The server's base address is read from the "schoolLogin" SharedPreferences file
 * under "schoolUrl" on every bind. The image file name is appended to a fixed
 * "uploads/class_work/" path, and Glide loads the resulting address into the row's ImageView.
 */
package com.tordafen.tordafen.teacher_adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.teacher_model.TeacherClassWorkHistoryList;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherClassWorkHistoryRecyclerAdapter extends RecyclerView.Adapter<TeacherClassWorkHistoryRecyclerAdapter.MyViewHolder> {
    MyViewHolder myViewHolder;
    private Context context;
    private List<TeacherClassWorkHistoryList> historyLists;
    /**
     * These two keys must match the ones used where the school URL is saved, or every bind falls
     * back to the default value.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    public TeacherClassWorkHistoryRecyclerAdapter(Context context, List<TeacherClassWorkHistoryList> historyLists) {
        this.context = context;
        this.historyLists = historyLists;
    }

    //Connect Between xml and adapter
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_section, tv_date;
        ImageView iv_image;

        public MyViewHolder(View view) {
            super(view);
            tv_class_section = (TextView) view.findViewById(R.id.tv_class_work_history_class);
            tv_date = (TextView) view.findViewById(R.id.tv_class_work_history_date);
            iv_image = (ImageView) view.findViewById(R.id.iv_class_work_history_image);
        }
    }

    @NonNull
    @Override
    public TeacherClassWorkHistoryRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.class_work_history_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherClassWorkHistoryRecyclerAdapter.MyViewHolder holder, int position) {
        // Reads the preferences on each bind rather than once, so a changed school URL takes
        // effect for rows bound afterwards.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If no URL is saved, "Not Available" becomes the start of the image address, and that
        // address points to no real server.
        String image_url = sharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        final TeacherClassWorkHistoryList teacherClassWorkHistorie = historyLists.get(position);
        holder.tv_class_section.setText(teacherClassWorkHistorie.getClass_section());
        holder.tv_date.setText(teacherClassWorkHistorie.getDate());
        // The base URL is joined with no separator, so it must end with "/". For example, base
        // "B/" and image "a.jpg" load "B/uploads/class_work/a.jpg".
        Glide.with(context).
                load(image_url+"uploads/class_work/"+teacherClassWorkHistorie.getImage_name()).
                into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return historyLists.size();
    }
}

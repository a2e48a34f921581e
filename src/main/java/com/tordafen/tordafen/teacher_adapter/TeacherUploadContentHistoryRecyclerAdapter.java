/*
 * Shows a history of uploaded content, one row per TeacherUploadContentHistoryList, with its
 * title, class, file type and date. The only value that gets changed is the class: a stored value
 * that reads "null" is shown as ALL. Rows have no interaction, and the view holder just caches the
 * four text views.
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
import com.tordafen.tordafen.teacher_model.TeacherUploadContentHistoryList;

import java.util.List;

public class TeacherUploadContentHistoryRecyclerAdapter extends RecyclerView.Adapter<TeacherUploadContentHistoryRecyclerAdapter.MyViewHolder> {

    /**
     * Replaced at each onCreateViewHolder call, so it holds only the last holder created.
     */
    MyViewHolder myViewHolder;
    Context context;
    private List<TeacherUploadContentHistoryList> historyLists;

    public TeacherUploadContentHistoryRecyclerAdapter(Context context, List<TeacherUploadContentHistoryList> historyLists) {
        this.context = context;
        this.historyLists = historyLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_content_history_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        TeacherUploadContentHistoryList teacherUploadContentHistoryList = historyLists.get(position);

        holder.tv_title.setText(teacherUploadContentHistoryList.getFile_title());

        // The check is against the text "null" with case ignored, so "NULL" or "Null" also show
        // ALL. getClass_name must return a non-null String, because equalsIgnoreCase is called on
        // it.
        if (teacherUploadContentHistoryList.getClass_name().equalsIgnoreCase("null")) {
            holder.tv_class.setText("ALL");
        }else {
            // This branch is needed so a recycled row that showed ALL gets its real class back.
            holder.tv_class.setText(teacherUploadContentHistoryList.getClass_name());
        }

        // The type and date are shown exactly as received, with no formatting.
        holder.tv_type.setText(teacherUploadContentHistoryList.getFile_type());
        holder.tv_date.setText(teacherUploadContentHistoryList.getFile_date());

    }

    @Override
    public int getItemCount() {
        return historyLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_class;
        TextView tv_date;
        TextView tv_title;
        TextView tv_type;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_class = (TextView)itemView.findViewById(R.id.tv_upload_content_history_class);
            tv_date = (TextView)itemView.findViewById(R.id.tv_upload_content_history_date);
            tv_title = (TextView)itemView.findViewById(R.id.tv_upload_content_history_title);
            tv_type = (TextView)itemView.findViewById(R.id.tv_upload_content_history_type);

        }
    }

}

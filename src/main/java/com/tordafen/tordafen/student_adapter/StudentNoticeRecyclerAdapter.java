/*
 * Shows a student's notices in a RecyclerView, rendering each notice's HTML as styled text along
 * with its date and the school logo, and tinting the row by read state. onBindViewHolder picks a
 * read or unread background from the entry's read status. On tap it marks the row read on screen
 * and opens StudentNoticeDialog with the list, position and notice id, and that dialog reports the
 * read to the server. The logo address is rebuilt from the "schoolLogin" preferences on each bind.
 */
package com.tordafen.tordafen.student_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.NoticeList;
import com.tordafen.tordafen.student_dialog.StudentNoticeDialog;
import com.bumptech.glide.Glide;

import java.util.List;

public class StudentNoticeRecyclerAdapter extends RecyclerView.Adapter<StudentNoticeRecyclerAdapter.MyViewHolder> {

    private List<NoticeList> noticeLists;
    Context context;
    MyViewHolder myViewHolder;
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";


    public StudentNoticeRecyclerAdapter(Context context, List<NoticeList> noticeLists) {
        this.context = context;
        this.noticeLists = noticeLists;
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_recycler_item, parent, false);

        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        //For school detail
        SharedPreferences sharedPreferences=context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String logo=sharedPreferences.getString(SCHOOL_LOGO_SHARED_PREF,"Not Available");
        String url=sharedPreferences.getString(SCHOOL_URL_SHARED_PREF,"Not Available");

        NoticeList noticeList = noticeLists.get(position);

        holder.tv_notice_title.setText(noticeList.getTitle());
        // Html.fromHtml turns the notice markup into styled text for this short preview; the
        // dialog shows the full HTML in a WebView instead.
        holder.tv_notice_content.setText(Html.fromHtml(noticeList.getNotice()));
        holder.tv_notice_date.setText("Send on : " + noticeList.getNotice_date());
        // Built the same way as the message logo: base URL, fixed logo path, then the file name,
        // with no separator added between them.
        Glide.with(context).load(url +"uploads/school_content/logo/"+logo).into(holder.notice_image);


        // Captured as final so the click listener below can pass it to the dialog, which sends it
        // to the server when the notice is opened.
        final String notice_id = noticeList.getNotice_id();


        // The read status arrives as a string. Integer.parseInt throws NumberFormatException for
        // null or non-numeric values, so the model must hold a digit string such as "0" or "1".
        int university = Integer.parseInt(noticeList.getRead_status());

        // Only the value 1 counts as read; any other number, for example 0, gets the unread
        // background.
        if (university == 1) {
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.read_background));
        } else {
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.event_background));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taken at click time so the dialog opens the entry the row shows now, not the one
                // it showed when bound.
                int myposition = holder.getAdapterPosition();

                // The background changes at once on tap, before the server hears of the read, so
                // the row looks read whatever the request's outcome.
                holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.read_background));
                StudentNoticeDialog studentNoticeDialog = new StudentNoticeDialog(context, noticeLists, myposition, notice_id);
                studentNoticeDialog.setCancelable(true);
                studentNoticeDialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return noticeLists.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView tv_notice_title, tv_notice_content, tv_notice_date;
        ImageView notice_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_notice_title = itemView.findViewById(R.id.tv_notice_title);
            tv_notice_content = itemView.findViewById(R.id.tv_notice_content);
            tv_notice_date = itemView.findViewById(R.id.tv_notice_date);
            notice_image=itemView.findViewById(R.id.iv_notice_image);
            layout = itemView.findViewById(R.id.notice_layout);
        }
    }
}

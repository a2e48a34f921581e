/*
 * Binds TeacherNoticeList items to rows that show the title, the HTML-rendered body, the send date
 * and the school logo, and colours each row by its read status. The logo URL is rebuilt on every
 * bind from two values in the "schoolLogin" SharedPreferences file. Tapping a row shows it as read
 * and opens a TeacherNoticeDialog, which gets the same list, the row's adapter position and the
 * notice id.
 */
package com.tordafen.tordafen.teacher_adapter;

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
import com.tordafen.tordafen.teacher_dialog.TeacherNoticeDialog;
import com.tordafen.tordafen.teacher_model.TeacherNoticeList;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherNoticeRecyclerAdapter extends RecyclerView.Adapter<TeacherNoticeRecyclerAdapter.MyViewHolder> {

    /**
     * Every onCreateViewHolder call overwrites this, so it only ever points at the most recently
     * inflated holder and not at any particular row.
     */
    MyViewHolder myViewHolder;
    Context context;
    private List<TeacherNoticeList> noticeLists;
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    public TeacherNoticeRecyclerAdapter(Context context, List<TeacherNoticeList> noticeLists) {
        this.context = context;
        this.noticeLists = noticeLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_notice_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // The preferences are read again on every bind. When a key is missing, the "Not Available"
        // default is used as it is, so that text ends up inside the logo URL.
        SharedPreferences sharedPreferencesSchool = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String schoolLogo = sharedPreferencesSchool.getString(SCHOOL_LOGO_SHARED_PREF, "Not Available");
        String baseUrl = sharedPreferencesSchool.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        TeacherNoticeList teacherNoticeList = noticeLists.get(position);
        holder.tv_notice_title.setText(teacherNoticeList.getTitle());
        holder.tv_notice_content.setText(Html.fromHtml(teacherNoticeList.getNotice()));
        holder.tv_notice_date.setText("Send on : "+teacherNoticeList.getNotice_date());
        // The URL is baseUrl, then the fixed logo path, then the file name. For example, baseUrl
        // "B/" and logo "a.png" give "B/uploads/school_content/logo/a.png", so baseUrl needs its
        // trailing slash.
        Glide.with(context).load(baseUrl+"uploads/school_content/logo/"+schoolLogo).into(holder.notice_image);

        // This is final so the click listener below can pass it to the dialog.
        final String notice_id = teacherNoticeList.getNotice_id();

        // The status arrives as a string. Only the value 1 picks the read background, and a
        // non-numeric or null value makes parseInt throw NumberFormatException. Both branches set
        // a background because a recycled row keeps the previous row's background.
        if (Integer.parseInt(teacherNoticeList.getRead_status()) == 1) {
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.read_background));
        }else {
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.event_background));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time instead of being captured at bind, so it
                // follows moves made since binding.
                int pos = holder.getAdapterPosition();

                // The row switches to the read background as soon as it is tapped, before the
                // dialog appears.
                holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.read_background));

                final TeacherNoticeDialog teacherNoticeDialog = new TeacherNoticeDialog(context, noticeLists, pos, notice_id);
                teacherNoticeDialog.setCancelable(true);
                teacherNoticeDialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return noticeLists.size();
    }

    /**
     * Caches the title, content, date, logo and clickable container views once per inflation.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_notice_title;
        TextView tv_notice_content;
        TextView tv_notice_date;
        ImageView notice_image;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_notice_title = (TextView)itemView.findViewById(R.id.tv_teacher_notice_title);
            tv_notice_content = (TextView)itemView.findViewById(R.id.tv_teacher_notice_content);
            tv_notice_date = (TextView)itemView.findViewById(R.id.tv_teacher_notice_date);
            notice_image = (ImageView)itemView.findViewById(R.id.iv_teacher_notice_image);
            layout = (LinearLayout)itemView.findViewById(R.id.teacher_notice_layout);

        }
    }
}

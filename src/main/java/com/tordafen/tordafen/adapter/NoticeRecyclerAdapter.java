/*
 * Lists notices with their title, HTML-formatted body, sent date and the school logo, marks read
 * and unread notices with different backgrounds, and opens a NoticeDialog on tap. Read state comes
 * from the entry's read_status text on each bind. Tapping a row switches its background to the
 * read style straight away, before the dialog is shown. As in the message list, the logo URL is
 * built from the base URL and logo name stored in the "schoolLogin" preferences.
 */
package com.tordafen.tordafen.adapter;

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
import com.tordafen.tordafen.dialog.NoticeDialog;
import com.tordafen.tordafen.model.NoticeList;
import com.bumptech.glide.Glide;

import java.util.List;

public class NoticeRecyclerAdapter extends RecyclerView.Adapter<NoticeRecyclerAdapter.MyViewHolder> {

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    Context context;
    MyViewHolder myViewHolder;
    private List<NoticeList> noticeLists;

    public NoticeRecyclerAdapter(Context context, List<NoticeList> noticeLists) {
        this.context = context;
        this.noticeLists = noticeLists;
    }

    @NonNull
    @Override
    public NoticeRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_recycler_item, parent, false);
        myViewHolder = new NoticeRecyclerAdapter.MyViewHolder(v);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String schoolLogo = sharedPreferences.getString(SCHOOL_LOGO_SHARED_PREF, "Not Available");
        final String schoolUrl = sharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        NoticeList noticeList = noticeLists.get(position);
        holder.tv_notice_title.setText(noticeList.getTitle());
        // Html.fromHtml turns the notice markup into styled text, so tags in the body are rendered
        // rather than shown as written.
        holder.tv_notice_content.setText(Html.fromHtml(noticeList.getNotice()));
        holder.tv_notice_date.setText("Send on : " + noticeList.getNotice_date());

        // Every row loads the same logo; only the base URL and file name stored in preferences
        // change it, joined with no separator added.
        Glide.with(context).load(schoolUrl + "uploads/school_content/logo/" + schoolLogo).into(holder.notice_image);

        // Captured at bind time and handed to the dialog along with the position read at tap time.
        final String notice_id = noticeList.getNotice_id();

        // read notices get a different background than unread ones
        if (Integer.parseInt(noticeList.getRead_status()) == 1) {

            // read_status must be numeric text: "1" picks the read background, any other number
            // such as "0" picks the unread one, and non-numeric text throws NumberFormatException.
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.read_background));
        } else {
            // Setting a background in both branches keeps a recycled row from showing the previous
            // notice's read state.
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.event_background));

        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int position = holder.getAdapterPosition();
                // Only the view changes here; the list entry is not modified, so a later rebind
                // uses whatever read_status the entry then holds.
                holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.read_background));

                NoticeDialog noticeDialog = new NoticeDialog(context, noticeLists, position, notice_id);

                noticeDialog.setCancelable(true);
                noticeDialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return noticeLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_notice_title, tv_notice_content, tv_notice_date;
        ImageView notice_image;
        /**
         * Row root whose background shows read state and which receives the tap.
         */
        LinearLayout layout;

        public MyViewHolder(View v) {
            super(v);

            tv_notice_title = (TextView) v.findViewById(R.id.tv_notice_title);
            tv_notice_content = (TextView) v.findViewById(R.id.tv_notice_content);
            tv_notice_date = (TextView) v.findViewById(R.id.tv_notice_date);
            notice_image = (ImageView) v.findViewById(R.id.iv_notice_image);
            layout = (LinearLayout) v.findViewById(R.id.notice_layout);
        }
    }
}

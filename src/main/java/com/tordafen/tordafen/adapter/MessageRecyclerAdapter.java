/*
 * Lists messages with title, content, sent date and the school logo, and opens a MessageDialog for
 * the tapped message. Each bind reads the school base URL and logo file name from the
 * "schoolLogin" preferences and builds the logo URL from them, so every row loads the same image.
 * The dialog gets the activity passed to the constructor, the whole message list and the tapped
 * row's position.
 */
package com.tordafen.tordafen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.dialog.MessageDialog;
import com.tordafen.tordafen.model.MessageList;
import com.bumptech.glide.Glide;

import java.util.List;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.MyViewHolder>{

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    Context context;
    /**
     * Used only to build MessageDialog; context serves preferences and image loading.
     */
    Activity activity;
    MyViewHolder myViewHolder;
    private List<MessageList> messageLists;

    public MessageRecyclerAdapter(Context context,Activity activity, List<MessageList> messageLists) {
        this.context = context;
        this.activity = activity;
        this.messageLists = messageLists;
    }

    @NonNull
    @Override
    public MessageRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_recycler_item, parent, false);
        myViewHolder = new MessageRecyclerAdapter.MyViewHolder(v);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String schoolLogo = sharedPreferences.getString(SCHOOL_LOGO_SHARED_PREF,"Not Available");
        // Both values fall back to "Not Available" when missing, and that text then ends up inside
        // the logo URL.
        final String schoolUrl = sharedPreferences.getString(SCHOOL_URL_SHARED_PREF,"Not Available");

        MessageList messageList = messageLists.get(position);
        holder.tv_message_title.setText(messageList.getMessage_title());
        holder.tv_message_content.setText(messageList.getMessage_content());
        // The label is prefixed to the date text as stored, giving "Send on : " followed by that
        // text.
        holder.tv_message_date_time.setText("Send on : "+messageList.getMessage_date());

        // The logo URL is base URL + "uploads/school_content/logo/" + file name, joined with no
        // separator added, so the base URL must end with "/".
        Glide.with(context).load(schoolUrl+"uploads/school_content/logo/"+schoolLogo).into(holder.message_image);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Read at tap time, so it gives the row's current adapter position, and this local
                // shadows the bind-time parameter. It is -1 (NO_POSITION) if the row has been
                // removed and not yet laid out again.
                int  position = holder.getAdapterPosition();
                MessageDialog messageDialog = new MessageDialog(activity,messageLists,position);
                // Cancelable lets the back key close the dialog.
                messageDialog.setCancelable(true);
                messageDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_message_title,tv_message_content,tv_message_date_time;
        ImageView message_image;
        LinearLayout layout;

        public MyViewHolder(View v) {
            super(v);

            tv_message_title = (TextView) v.findViewById(R.id.tv_message_title);
            tv_message_content = (TextView) v.findViewById(R.id.tv_message_content);
            tv_message_date_time = (TextView) v.findViewById(R.id.tv_message_date_time);
            message_image = (ImageView) v.findViewById(R.id.iv_message_image);
            layout = (LinearLayout) v.findViewById(R.id.message_layout);

        }
    }
}

/*
 * Shows a student's messages in a RecyclerView, one card per MessageList entry with the title,
 * content, send date and the school logo. onCreateViewHolder inflates each row, and
 * onBindViewHolder fills it from the shared list. A tap opens StudentMessageDialog with that same
 * list and the row's current position, so the list must stay in step with the adapter's item
 * count. The logo address is rebuilt from the "schoolLogin" preferences on every bind.
 */
package com.tordafen.tordafen.student_adapter;

import android.annotation.SuppressLint;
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
import com.tordafen.tordafen.model.MessageList;
import com.tordafen.tordafen.student_dialog.StudentMessageDialog;
import com.bumptech.glide.Glide;

import java.util.List;

public class StudentMessageRecyclerAdapter extends RecyclerView.Adapter<StudentMessageRecyclerAdapter.MyViewHolder> {

    /**
     * Backing list shared with StudentMessageDialog; getItemCount and binding both index into it
     * directly, so it must not be null.
     */
    private List<MessageList> messageLists;
    private Context context;
    MyViewHolder myViewHolder;
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";

    public StudentMessageRecyclerAdapter(Context context, List<MessageList> messageLists) {
        this.context = context;
        this.messageLists = messageLists;
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; inflating against parent
        // still applies the item layout's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_recycler_item, parent, false);

        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        //For school detail
        SharedPreferences sharedPreferences=context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Both values fall back to the string "Not Available" when the school preferences hold no
        // entry. They are read on each bind, so a changed logo shows on the next rebind.
        String logo=sharedPreferences.getString(SCHOOL_LOGO_SHARED_PREF,"Not Available");
        String url=sharedPreferences.getString(SCHOOL_URL_SHARED_PREF,"Not Available");

        MessageList messageList = messageLists.get(position);

        holder.tv_message_title.setText(messageList.getMessage_title());
        holder.tv_message_content.setText(messageList.getMessage_content());
        holder.tv_message_date_time.setText("Send on : " + messageList.getMessage_date());
        // The logo address is the base URL, then a fixed path, then the file name. For example,
        // base "B/" and logo "L.png" give "B/uploads/school_content/logo/L.png". No separator is
        // added, so the base must end with one.
        Glide.with(context).load(url +"uploads/school_content/logo/"+logo).into(holder.message_image);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at click time rather than taken from the bind argument,
                // because the holder may be rebound or moved after this listener is set.
                int myPosition = holder.getAdapterPosition();

                    StudentMessageDialog messageDialog = new StudentMessageDialog(context, messageLists, myPosition);
                    messageDialog.setCancelable(true);
                    messageDialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return messageLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView tv_message_title, tv_message_content, tv_message_date_time;
        ImageView message_image;

        /**
         * Looks up the row's views once, so binding only sets values; the ids come from
         * message_recycler_item.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_message_title=itemView.findViewById(R.id.tv_message_title);
            tv_message_content=itemView.findViewById(R.id.tv_message_content);
            tv_message_date_time=itemView.findViewById(R.id.tv_message_date_time);
            message_image=itemView.findViewById(R.id.iv_message_image);
            layout=itemView.findViewById(R.id.message_layout);
        }
    }
}

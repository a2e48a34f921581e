/*
 * Lists class work entries with a date, topic, message and image, and opens one of two activities
 * on a tap. Each bind reads the school url from the "schoolLogin" preferences and builds the image
 * address as that url, then "uploads/class_work/", then the image name. Tapping the row starts
 * ClassWorkDetailActivity with the full image url, the image name, the topic, the message and the
 * date as extras. Tapping the image starts ClassWorkZoomActivity with only the image name. Both
 * launches add FLAG_ACTIVITY_NEW_TASK.
 */
package com.tordafen.tordafen.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.tordafen.tordafen.activity.ClassWorkDetailActivity;
import com.tordafen.tordafen.activity.ClassWorkZoomActivity;
import com.tordafen.tordafen.model.ClassWorkList;
import com.bumptech.glide.Glide;

import java.util.List;

public class ClassWorkRecyclerAdapter extends RecyclerView.Adapter<ClassWorkRecyclerAdapter.MyViewHolder> {

    Context context;
    private List<ClassWorkList> classWorkLists;
    MyViewHolder myViewHolder;

    /**
     * These are the extra keys read by the zoom activity; the click handler puts the same image
     * name under both of them.
     */
    private static final String KEY_MEDIA_TITLE = "media_title";
    private static final String KEY_MEDIA_IMAGE = "media_image";

    //Declaring some important variables
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";


    public ClassWorkRecyclerAdapter(Context context, List<ClassWorkList> classWorkLists) {
        this.context = context;
        this.classWorkLists = classWorkLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.class_work_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        //Gets preferences from the sharedPreference....
        SharedPreferences schoolSharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //Reads the school url, "Not Available" if missing....
        String urlString = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        // The entry is declared final so both click listeners can read its fields when a tap
        // happens.
        final ClassWorkList classWorkList = classWorkLists.get(position);

        //Initialize the view values
        holder.tv_date.setText(classWorkList.getDate());

        //Shows a placeholder text when the topic is empty
        if (classWorkList.getTopic().equals("")) {
            holder.tv_topic.setText("No Topic");
        } else {
            holder.tv_topic.setText(classWorkList.getTopic());
        }

        //Shows a placeholder text when the message is empty
        if (classWorkList.getMessage().equals("")) {
            holder.tv_message.setText("No Subject");
        } else {
            holder.tv_message.setText(classWorkList.getMessage());
        }

        // Example: a stored url ending in "/" and the image name "a.jpg" give
        // "<url>uploads/class_work/a.jpg". No separator is inserted, so the path joins correctly
        // only if the stored url already ends with one.
        final String image_url = urlString + "uploads/class_work/" + classWorkList.getImage_name();
        //Sets image in the views
        Glide.with(context)
                .load(image_url)
                .placeholder(R.drawable.no_image)
                .into(holder.iv_image);

        //Handles click events on views
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives both the built url and the raw image name, along with
                // the texts, so it does not need to read the preferences again.
                Intent intent = new Intent(context, ClassWorkDetailActivity.class);
                intent.putExtra("image_name", classWorkList.getImage_name());
                intent.putExtra("image_url", image_url);
                intent.putExtra("topic", classWorkList.getTopic());
                intent.putExtra("message", classWorkList.getMessage());
                intent.putExtra("date", classWorkList.getDate());

                //Starts Activity...
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassWorkZoomActivity.class);
                // The zoom screen receives the bare image name under both keys, not the full url
                // built above.
                intent.putExtra(KEY_MEDIA_TITLE, classWorkList.getImage_name());
                intent.putExtra(KEY_MEDIA_IMAGE, classWorkList.getImage_name());
                //Starts Activity...
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return classWorkLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        //Declares some important variables
        TextView tv_date, tv_topic, tv_message;
        ImageView iv_image;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            //Initializing some important variables
            tv_date = itemView.findViewById(R.id.tv_class_work_date);
            tv_topic = itemView.findViewById(R.id.tv_class_work_topic);
            tv_message = itemView.findViewById(R.id.tv_class_work_message);
            iv_image = itemView.findViewById(R.id.iv_class_work_image);
            layout = itemView.findViewById(R.id.class_work_layout);
        }
    }
}

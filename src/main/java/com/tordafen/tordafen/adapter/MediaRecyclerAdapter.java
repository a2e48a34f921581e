/*
 * Shows school media items as thumbnails and opens a viewer when one is tapped. Items whose file
 * type is "video", in any letter case, get a play badge, a YouTube thumbnail built from their
 * video id, and open MediaPlayActivity. Every other item gets its thumbnail from the school server
 * and opens PhotoActivity with the full image URL, the whole list and its position. The school
 * base URL is read from preferences on each bind and joined directly to the server paths, with
 * nothing inserted between the pieces.
 */
package com.tordafen.tordafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.MediaPlayActivity;
import com.tordafen.tordafen.activity.PhotoActivity;
import com.tordafen.tordafen.model.MediaList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class MediaRecyclerAdapter extends RecyclerView.Adapter<MediaRecyclerAdapter.MyViewHolder> {

    /**
     * Same preference file and key names that the message and notice adapters use to read the
     * school base URL.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    Context context;
    MyViewHolder myViewHolder;
    private List<MediaList> mediaLists;

    public MediaRecyclerAdapter(Context context, List<MediaList> mediaLists) {
        this.context = context;
        this.mediaLists = mediaLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


        SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If no URL has been stored, the fallback text "Not Available" becomes the start of every
        // server image URL built below.
        final String schoolUrl = sharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        final MediaList mediaList = mediaLists.get(position);

        if (mediaList.getFile_type().equalsIgnoreCase("video")) {
            // The play badge is shown for videos and hidden in the other branch, so recycled rows
            // do not keep it.
            holder.media_preview.setVisibility(View.VISIBLE);


            Glide.with(context)
                    .load("https://img.youtube.com/vi/" + mediaList.getVid_id() + "/0.jpg")
                    .placeholder(R.drawable.place_holder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.media_image);


            holder.media_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MediaPlayActivity.class);
                    // The player receives the bare video id under "media_url", not a full URL.
                    intent.putExtra("media_url", mediaList.getVid_id());
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });



        } else {
            holder.media_preview.setVisibility(View.GONE);

            Glide.with(context)
                    .load(schoolUrl + mediaList.getThumb_path() + mediaList.getThumb_name())
                    .placeholder(R.drawable.place_holder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.media_image);

            holder.media_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("image_url", schoolUrl + mediaList.getDir_path() + mediaList.getImg_name());
                    // The cast requires the adapter's list to be an ArrayList of Parcelable items;
                    // any other List type throws ClassCastException on tap.
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mediaLists);
                    // Uses the position captured at bind time, which points at this item within
                    // the list sent as "data".
                    intent.putExtra("position" , position);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mediaLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView media_image;
        ImageView media_preview;
        LinearLayout layout;

        public MyViewHolder(View v) {
            super(v);

            media_image = (ImageView) v.findViewById(R.id.iv_media_image);
            media_preview = (ImageView) v.findViewById(R.id.iv_media_play_preview);
            layout = (LinearLayout) v.findViewById(R.id.media_layout);

        }
    }
}

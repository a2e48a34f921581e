/*
 * Shows uploaded media as thumbnails loaded with Glide. Each thumbnail URL joins the school base
 * URL from shared preferences with the item's thumbnail path and name. Rows whose file type is
 * "video" also show a play overlay.
 */
package com.tordafen.tordafen.admin_adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminUploadedMediaList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdminUploadedMediaRecyclerAdapter extends RecyclerView.Adapter<AdminUploadedMediaRecyclerAdapter.MyViewHolder> {

    private List<AdminUploadedMediaList> mediaLists;
    Context context;
    /**
     * Key and file name of the preferences that hold the school's base URL.
     */
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    MyViewHolder myViewHolder;

    public AdminUploadedMediaRecyclerAdapter(Context context, List<AdminUploadedMediaList> mediaLists) {
        this.context = context;
        this.mediaLists = mediaLists;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView media_image, media_preview;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            media_image = (ImageView) itemView.findViewById(R.id.iv_admin_media_image);
            media_preview = (ImageView) itemView.findViewById(R.id.iv_admin_media_play_preview);
            layout = (LinearLayout) itemView.findViewById(R.id.admin_media_layout);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_uploaded_media_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Preferences are read again on every bind; if no URL is stored, the literal "Not
        // Available" is used as the base.
        SharedPreferences prefs_url = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String school_url = prefs_url.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        AdminUploadedMediaList list = mediaLists.get(position);

        String file_type = list.getFile_type();

        // The three parts are joined with no separator, so the stored base URL and thumbnail path
        // must carry their own slashes. thumbnail(0.5f) shows a half-size load first, and
        // DiskCacheStrategy.ALL caches both the source and the resized image.
        Glide.with(context)
                .load(school_url+list.getThumb_path()+list.getThumb_name())
                .placeholder(R.drawable.place_holder)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.media_image);

        // The match ignores case; the else branch hides the overlay so a recycled row from a video
        // does not keep it.
        if(file_type.equalsIgnoreCase("video")){
            holder.media_preview.setVisibility(View.VISIBLE);
        }else {
            holder.media_preview.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mediaLists.size();
    }
}

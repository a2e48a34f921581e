/*
 * Shows uploaded media thumbnails, each with a checkbox, in one of two selection modes given by
 * select_type. In "media" mode, checking a row inserts its fields through DatabaseHelper and
 * unchecking deletes the row by media id. In "album" mode, checking stores that image's name and
 * full URL in shared preferences as the album cover. Video rows get a play overlay and, in album
 * mode, a hidden layout. Checked records are kept in an in-memory set so recycled rows redraw
 * their checkbox state.
 */
package com.tordafen.tordafen.admin_adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordafen.tordafen.DatabaseHelper;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminUploadedMediaList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdminSelectMediaRecyclerAdapter extends RecyclerView.Adapter<AdminSelectMediaRecyclerAdapter.MyViewHolder> {

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String ALBUM_COVER_SHARED_PREF_NAME = "albumCoverShared";
    private static final String ALBUM_COVER_NAME_SHARED_PREF = "albumCoverName";
    private static final String ALBUM_COVER_PATH_SHARED_PREF = "albumCoverPath";

    /**
     * Compared without regard to case with "media" and "album". For any other value the checks are
     * only tracked in the set, and nothing is stored.
     */
    private String select_type;

    /**
     * Created once in the constructor and reused by every checkbox click.
     */
    private DatabaseHelper myDB;

    Context context;
    MyViewHolder myViewHolder;

    private List<AdminUploadedMediaList> mediaLists;

    /**
     * Set membership uses the model's equals and hashCode. Unless the model overrides them, only
     * the very same record instances match.
     */
    private Set<AdminUploadedMediaList> checkedMedia=new HashSet<>();

    public AdminSelectMediaRecyclerAdapter(Context context, List<AdminUploadedMediaList> mediaLists, String select_type) {
        this.context = context;
        this.mediaLists = mediaLists;
        this.select_type = select_type;
        myDB=new DatabaseHelper(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_select_media_recycler_item,parent,false);
        myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        SharedPreferences preferences=context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME,Context.MODE_PRIVATE);
        final String photoUrl=preferences.getString(SCHOOL_URL_SHARED_PREF,"Not Available");

        final AdminUploadedMediaList mediaList=mediaLists.get(position);
        String file_type=mediaList.getFile_type();
        // The thumbnail URL is the base URL followed by the thumb path and thumb name.
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // rows that scroll back in reload from cache.
        Glide.with(context)
                .load(photoUrl+mediaList.getThumb_path()+mediaList.getThumb_name())
                .placeholder(R.drawable.place_holder)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.media_image);

        // The overlay is set both ways because a recycled holder may have shown a video before.
        if(file_type.equalsIgnoreCase("video")){

            holder.media_preview.setVisibility(View.VISIBLE);
        }
        else {
            holder.media_preview.setVisibility(View.GONE);
        }

        // Layout visibility changes only in album mode. There, video rows hide it and other rows
        // show it.
        if(select_type.equalsIgnoreCase("album")) {

            if (file_type.equalsIgnoreCase("video")) {

                holder.layout.setVisibility(View.GONE);
            }
            else {
                holder.layout.setVisibility(View.VISIBLE);
            }
        }

        // Restores the checkbox from the set on every bind; otherwise a recycled holder would show
        // the previous record's check. setChecked does not fire the OnClickListener, so this
        // stores nothing.
        holder.select_media.setChecked(checkedMedia.contains(mediaList));

        holder.select_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // By the time onClick runs, the click has already toggled the box, so true means
                // the user has just checked it.
                if(holder.select_media.isChecked()) {

                    checkedMedia.add(mediaList);

                    if (select_type.equalsIgnoreCase("media")) {

                        // Passes eleven fields of the record to insertData, and their order must
                        // match that method's parameters.
                        myDB.insertData(mediaList.getProgram_photo_id(),mediaList.getMedia_id(), mediaList.getThumb_path(), mediaList.getDir_path(), mediaList.getImg_name(), mediaList.getThumb_name(), mediaList.getFile_type(),mediaList.getFile_size(),mediaList.getVid_url(),mediaList.getVid_id(),mediaList.getVid_title());
                    }

                    if(select_type.equalsIgnoreCase("album")){

                        // The cover uses the full-size image from dir path and image name, not the
                        // thumbnail. Each later check in album mode overwrites the stored cover,
                        // so the last image checked is the cover.
                        String path=photoUrl+mediaList.getDir_path()+mediaList.getImg_name();
                        SharedPreferences preferences=context.getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME,Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=preferences.edit();
                        editor.putString(ALBUM_COVER_NAME_SHARED_PREF,mediaList.getImg_name());
                        editor.putString(ALBUM_COVER_PATH_SHARED_PREF,path);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();
                    }

                }

                else {

                    checkedMedia.remove(mediaList);

                    // Unchecking in media mode removes the row its check stored; in album mode it
                    // clears both cover values to empty strings.
                    if (select_type.equalsIgnoreCase("media")) {

                        myDB.deleteMediaData(mediaList.getMedia_id());
                    }

                    if(select_type.equalsIgnoreCase("album")){

                        SharedPreferences preferences=context.getSharedPreferences(ALBUM_COVER_SHARED_PREF_NAME,Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=preferences.edit();
                        editor.putString(ALBUM_COVER_NAME_SHARED_PREF,"");
                        editor.putString(ALBUM_COVER_PATH_SHARED_PREF,"");
                        editor.apply();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mediaLists.size();
    }

    /**
     * Holds the thumbnail, the play overlay, the checkbox and the layout that album mode hides for
     * videos.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView media_image,media_preview;
        CheckBox select_media;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            media_image=itemView.findViewById(R.id.iv_admin_select_media_image);
            media_preview=itemView.findViewById(R.id.iv_admin_select_media_play_preview);
            select_media=itemView.findViewById(R.id.cb_admin_select_media);
            layout=itemView.findViewById(R.id.admin_select_media_layout);

        }
    }
}

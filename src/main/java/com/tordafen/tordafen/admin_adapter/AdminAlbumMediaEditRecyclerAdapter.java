/*
 * Shows the media items of an album being edited as thumbnails, each with a delete button, using a
 * list the caller passes in and a local database. Each bind builds the image address from the
 * school URL stored in the "schoolLogin" preferences plus the item's thumb path and name. It also
 * shows a play marker for videos. A delete tap removes the row from the database by id, removes
 * the position from AlbumManageSingleton's map, then rebuilds the whole list from the database and
 * redraws. The database, not the in-memory list, therefore decides what stays on screen.
 */
package com.tordafen.tordafen.admin_adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordafen.tordafen.DatabaseHelper;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminEditMediaList;
import com.tordafen.tordafen.singleton.AlbumManageSingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdminAlbumMediaEditRecyclerAdapter extends RecyclerView.Adapter<AdminAlbumMediaEditRecyclerAdapter
        .MyViewHolder> {

    Context context;
    /**
     * Shared with the caller; reloadMediaFromDatabase clears and refills this same list object
     * rather than replacing it.
     */
    private List<AdminEditMediaList> mediaLists;
    MyViewHolder myViewHolder;
    /**
     * Local database helper opened in the constructor; delete taps and reloads both go through it.
     */
    private DatabaseHelper myDB;
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    public AdminAlbumMediaEditRecyclerAdapter(Context context, List<AdminEditMediaList> mediaList) {
        this.context = context;
        this.mediaLists = mediaList;
        myDB = new DatabaseHelper(context);
    }


    @NonNull
    @Override
    public AdminAlbumMediaEditRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.admin_media_edit_recycler_item, parent, false);
        myViewHolder = new AdminAlbumMediaEditRecyclerAdapter
                .MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdminAlbumMediaEditRecyclerAdapter.MyViewHolder holder, int position) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String school_url = sharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        // Final so the delete listener below can read this item's id when tapped.
        final AdminEditMediaList list = mediaLists.get(position);
         final String file_type = list.getFile_type();

        // The address is plain concatenation with no separator added, so the stored URL, path and
        // name must carry their own slashes. thumbnail(0.1f) first shows a tenth-size copy, and
        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
        Glide.with(context)
                .load(school_url + list.getThumb_path() + list.getThumb_name())
                .placeholder(R.drawable.place_holder)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.media_image);

        holder. delete.setVisibility(View.VISIBLE);

        // Any file type other than "video", matched ignoring case, hides the play marker. Both
        // branches set visibility because a recycled row may carry the previous item's state.
        if (file_type.equalsIgnoreCase("video")) {
            holder.media_preview.setVisibility(View.VISIBLE);
        } else {
            holder.media_preview.setVisibility(View.GONE);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The steps run in order: the database row first, then the singleton's entry for
                // this position, then a full reload. This order means the reload reads the table
                // after the delete.
                myDB.deleteData(String.valueOf(list.getId()));
                AlbumManageSingleton.getInstance().removeFromHashMap(position);
                notifyItemChanged(position, mediaLists.size());
                reloadMediaFromDatabase();
                
            }
        });

    }

    /**
     * Replaces the list contents with every row from myDB.getData() and redraws. If the cursor has
     * no rows, the list is left empty.
     */
    private void reloadMediaFromDatabase() {
        Cursor result = myDB.getData();
        mediaLists.clear();
        if (result.moveToFirst()) {
            do {
                // Columns are read by index: column 0 as the int id and columns 1 to 11 as
                // strings, in the order the AdminEditMediaList constructor takes them. A change to
                // the column order of the query must be matched here.
                AdminEditMediaList media = new AdminEditMediaList(result.getInt(0),
                        result.getString(1),
                        result.getString(2),
                        result.getString(3),
                        result.getString(4),
                        result.getString(5),
                        result.getString(6),
                        result.getString(7),
                        result.getString(8),
                        result.getString(9),
                        result.getString(10),
                        result.getString(11));
                mediaLists.add(media);
            } while (result.moveToNext());
        }
        result.close();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mediaLists.size();
    }


    /**
     * Holds the views of one row, looked up once when the row is inflated and reused on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView media_image, media_preview;
        ImageButton delete;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            media_image = itemView.findViewById(R.id.iv_admin_edit_media_image);
            media_preview = itemView.findViewById(R.id.iv_admin_edit_media_play_preview);
            delete = itemView.findViewById(R.id.ib_admin_edit_media_delete_button);
            layout = itemView.findViewById(R.id.admin_edit_media_layout);
        }
    }
}

/*
 * Shows album entries in a RecyclerView, one row per AlbumList item. onCreateViewHolder inflates
 * album_recycler_item, and MyViewHolder looks up its views once. onBindViewHolder then fills the
 * title, the HTML content, the date and the image for the row at the given position. Glide loads
 * the image with a placeholder, requests a half-size thumbnail first and caches every variant on
 * disk. Tapping a row replaces the fragment in R.id.main_container with a MediaFragment built from
 * that album's id and title, sliding in from the left.
 */
package com.tordafen.tordafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.fragment.MediaFragment;
import com.tordafen.tordafen.model.AlbumList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AlbumRecyclerAdapter extends RecyclerView.Adapter<AlbumRecyclerAdapter.MyViewHolder> {

    Context context;
    Activity activity;
    private List<AlbumList> albumLists;
    MyViewHolder myViewHolder;

    /**
     * The activity must be a FragmentActivity because the click handler casts it; any other
     * Activity makes the cast throw ClassCastException on the first tap.
     */
    public AlbumRecyclerAdapter(Context context, Activity activity, List<AlbumList> albumLists) {
        this.context = context;
        this.activity = activity;
        this.albumLists = albumLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.album_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        AlbumList albumList = albumLists.get(position);

        //Initialize the values for the views
        final String id = albumList.getAlbum_id();
        // The id and title are copied into final locals so the click listener can capture them. A
        // tap then uses this album's values even though the holder is later rebound to other
        // positions.
        final String album_title = albumList.getAlbum_title();

        holder.tv_album_title.setText(albumList.getAlbum_title());
        // Html.fromHtml turns markup in the album content into styled text, so tags display as
        // formatting rather than as literal characters.
        holder.tv_album_content.setText(Html.fromHtml(albumList.getAlbum_content()));
        holder.tv_album_date_time.setText(albumList.getAlbum_date_time());

        //Sets image in the views
        Glide.with(context)
                .load(albumList.getAlbum_image_path())
                .placeholder(R.drawable.place_holder)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.album_image);

        //Handles click events on views
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is built from the values captured at bind time, and the cast
                // supplies the FragmentActivity that Utils.switchFragmentWithAnimation takes.
                Utils.switchFragmentWithAnimation(R.id.main_container, new MediaFragment(id, album_title, context),
                        (FragmentActivity) activity, "MediaFragment",
                        Utils.AnimationType.SLIDE_LEFT);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor; an empty list shows no rows.
        return albumLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_album_title, tv_album_content, tv_album_date_time;
        ImageView album_image;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_album_title = itemView.findViewById(R.id.tv_album_title);
            tv_album_content = itemView.findViewById(R.id.tv_album_content);
            tv_album_date_time = itemView.findViewById(R.id.tv_album_date_time);
            album_image = itemView.findViewById(R.id.iv_album_image);
            layout = itemView.findViewById(R.id.album_layout);
        }
    }
}

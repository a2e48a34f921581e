/*
 * Binds a list of albums to cards showing the title, HTML-formatted content, date and a
 * Glide-loaded image. Tapping a card swaps a StudentMediaFragment for that album's id and title
 * into student_main_container. The Activity passed in must be a FragmentActivity, because the
 * click handler casts it to one.
 */
package com.tordafen.tordafen.student_adapter;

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
import com.tordafen.tordafen.model.AlbumList;
import com.tordafen.tordafen.student_fragment.StudentMediaFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class StudentAlbumRecyclerAdapter extends RecyclerView.Adapter<StudentAlbumRecyclerAdapter.MyViewHolder> {

    /**
     * Holds only the most recently created holder; binding works on the holder RecyclerView passes
     * in.
     */
    MyViewHolder myViewHolder;
    private Context context;
    /**
     * Used only for the fragment switch; a non-FragmentActivity here makes a tap throw
     * ClassCastException.
     */
    private Activity activity;
    private List<AlbumList> albumLists;

    public StudentAlbumRecyclerAdapter(Context context, Activity activity, List<AlbumList> albumLists){
        this.context = context;
        this.activity = activity;
        this.albumLists = albumLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AlbumList albumList = albumLists.get(position);
        // Copied into finals so the click listener captures this row's values, not those of
        // whatever item the holder is later rebound to.
        final String id = albumList.getAlbum_id();
        final String album_title = albumList.getAlbum_title();

        holder.tv_album_title.setText(albumList.getAlbum_title());
        // Renders the album content's HTML tags as styled text rather than showing them literally.
        holder.tv_album_content.setText(Html.fromHtml(albumList.getAlbum_content()));
        holder.tv_album_date_time.setText(albumList.getAlbum_date_time());
        // Shows the placeholder while loading, first a half-resolution thumbnail, and caches both
        // source and transformed images on disk.
        Glide.with(context)
                .load(albumList.getAlbum_image_path())
                .placeholder(R.drawable.place_holder)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.album_image);

        // A new listener is set on every bind, replacing the one from the holder's previous item.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(
                        R.id.student_main_container,
                        new StudentMediaFragment(id,album_title,context),
                        (FragmentActivity) activity,
                        "StudentMediaFragment",
                        Utils.AnimationType.SLIDE_LEFT
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_album_title,tv_album_content,tv_album_date_time;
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

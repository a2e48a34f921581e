/*
 * Shows download center categories as a list of names, and tapping one replaces the main container
 * with a DownloadCenterFragment built for that category. Each bind reads the category at its
 * position and sets a click listener on the row layout that captures that category, so a recycled
 * holder always opens the category it currently shows.
 */
package com.tordafen.tordafen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.fragment.DownloadCenterFragment;
import com.tordafen.tordafen.model.DownloadCenterType;

import java.util.List;

public class DownloadCenterTypeRecyclerAdapter extends RecyclerView.Adapter<DownloadCenterTypeRecyclerAdapter.MyViewHolder> {
    private List<DownloadCenterType> downloadCenterTypes;
    Context context;
    MyViewHolder myViewHolder;

    public DownloadCenterTypeRecyclerAdapter(Context context, List<DownloadCenterType> downloadCenterTypes) {
        this.context = context;
        this.downloadCenterTypes = downloadCenterTypes;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_center_type_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final DownloadCenterType downloadCenterType = downloadCenterTypes.get(position);
        holder.tv_type.setText(downloadCenterType.getDownload_center_type());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to FragmentActivity, so the adapter must be created with
                // one. The fragment receives the category name and the context and slides in from
                // the left under the tag "DownloadCenterFragment".
                Utils.switchFragmentWithAnimation(R.id.main_container, new DownloadCenterFragment(downloadCenterType.getDownload_center_type(), context), (FragmentActivity) context, "DownloadCenterFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list held by reference from the constructor, so changes to that list show
        // once the adapter is notified of them.
        return downloadCenterTypes.size();
    }

    /**
     * Caches the category label and the clickable row layout, looked up once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_download_center_type);
            layout = itemView.findViewById(R.id.download_center_type_layout);
        }
    }
}

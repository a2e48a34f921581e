/*
 * Lists download-centre categories by name. Tapping a row opens a StudentDownloadCenterFragment in
 * student_main_container, passing the category text itself as the key for what that fragment
 * shows. The Context must be a FragmentActivity, because the click handler casts it to one.
 */
package com.tordafen.tordafen.student_adapter;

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
import com.tordafen.tordafen.model.DownloadCenterType;
import com.tordafen.tordafen.student_fragment.StudentDownloadCenterFragment;

import java.util.List;

public class StudentDownloadCenterTypeRecyclerAdapter extends RecyclerView.Adapter<StudentDownloadCenterTypeRecyclerAdapter.MyViewHolder> {

    /**
     * Only the latest holder is kept; binding uses the holder argument instead.
     */
    MyViewHolder myViewHolder;
    /**
     * Cast to FragmentActivity on click; any other context type makes the tap throw
     * ClassCastException.
     */
    private Context context;
    private List<DownloadCenterType> downloadCenterTypes;

    public StudentDownloadCenterTypeRecyclerAdapter(Context context, List<DownloadCenterType> downloadCenterTypes){
        this.context = context;
        this.downloadCenterTypes = downloadCenterTypes;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_center_type_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Captured as final so the click opens the category bound at this position.
        final DownloadCenterType type = downloadCenterTypes.get(position);

        // The same string shown here is the one handed to the fragment on click.
        holder.tv_type.setText(type.getDownload_center_type());

        // Reset on each bind, so a recycled row never opens its previous category.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(
                        R.id.student_main_container,
                        new StudentDownloadCenterFragment(type.getDownload_center_type(),context),
                        (FragmentActivity) context,
                        "StudentDownloadCenterFragment",
                        Utils.AnimationType.SLIDE_LEFT
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadCenterTypes.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_type;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are resolved once when the holder is created.
            tv_type = itemView.findViewById(R.id.tv_download_center_type);
            layout = itemView.findViewById(R.id.download_center_type_layout);
        }
    }

}

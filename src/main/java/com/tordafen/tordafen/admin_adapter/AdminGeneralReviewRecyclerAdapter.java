/*
 * Binds a list of review records to RecyclerView rows, one row per list element. Each row shows a
 * star rating parsed from the record's rating text, that same text in parentheses, and the review
 * type, reviewer and date. It also shows a circular image that Glide loads from a base URL kept in
 * shared preferences, joined with the record's image path. The list is held by reference, so the
 * caller owns it and must notify the adapter after changing it.
 */
package com.tordafen.tordafen.admin_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_model.AdminGeneralReviewList;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdminGeneralReviewRecyclerAdapter extends RecyclerView.Adapter<AdminGeneralReviewRecyclerAdapter.MyViewHolder> {

    /**
     * Name of the preferences file, and the key in it, that hold the base URL put in front of each
     * reviewer image path.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    Context context;
    /**
     * Overwritten on every onCreateViewHolder call, so it refers only to the last holder created;
     * binding uses the holder passed in.
     */
    MyViewHolder myViewHolder;

    private List<AdminGeneralReviewList> reviewLists;

    public AdminGeneralReviewRecyclerAdapter(Context context, List<AdminGeneralReviewList> reviewLists) {
        this.context = context;
        this.reviewLists = reviewLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_general_review_recycler_item,parent,false);
        myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The base URL is read again on every bind. If the key is absent, the fallback text
        // becomes the prefix, so the load targets "Not Available" followed by the image path.
        SharedPreferences sharedPreferences=context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME,Context.MODE_PRIVATE);
        String photo_url=sharedPreferences.getString(SCHOOL_URL_SHARED_PREF,"Not Available");
        AdminGeneralReviewList reviewList=reviewLists.get(position);
        // Float.parseFloat throws on text that is not numeric, so each record's rating must be a
        // number such as "4.5", which gives 4.5 stars.
        float rating =Float.parseFloat(reviewList.getRating());
        holder.rb_rating_bar.setRating(rating);
        holder.tv_rating.setText("("+reviewList.getRating()+")");
        holder.tv_review_type.setText(reviewList.getReview_type());
        holder.tv_review_by.setText(reviewList.getReview_by());
        holder.tv_review_on.setText(reviewList.getReview_date());

        // thumbnail(0.5f) first shows a copy at half the target size while the full image loads
        // into the same view.
        Glide.with(context)
                .load(photo_url+reviewList.getUser_image())
                .thumbnail(0.5f)
                .into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return reviewLists.size();
    }

    /**
     * Finds each row's views once, when the row is inflated, so rebinding a recycled row only sets
     * values.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        CircleImageView iv_image;
        TextView tv_review_type,tv_rating,tv_review_by,tv_review_on;
        RatingBar rb_rating_bar;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_image=itemView.findViewById(R.id.iv_admin_general_review_image);
            tv_review_type=itemView.findViewById(R.id.tv_admin_general_review_type);
            tv_rating=itemView.findViewById(R.id.tv_admin_general_review_rating);
            tv_review_by=itemView.findViewById(R.id.tv_admin_general_review_by);
            tv_review_on=itemView.findViewById(R.id.tv_admin_general_review_date);
            rb_rating_bar=itemView.findViewById(R.id.rb_admin_general_review_rating_bar);
        }
    }
}

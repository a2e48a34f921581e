/*
 * Binds review entries into rows that show a round user image, a star rating, the numeric rating
 * in parentheses, the feedback, type, reviewer and date. The caller's list is held by reference.
 * Each bind reads the school base URL from shared preferences to build the image address.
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
import com.tordafen.tordafen.admin_model.AdminDailyReviewList;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import static android.content.Context.MODE_PRIVATE;

public class AdminDailyReviewRecyclerAdapter extends RecyclerView.Adapter<AdminDailyReviewRecyclerAdapter.MyViewHolder> {

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    Context context;
    MyViewHolder myViewHolder;
    private List<AdminDailyReviewList> reviewLists;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iv_image;
        TextView tv_review_type, tv_rating, tv_feedback, tv_review_by, tv_review_on;
        RatingBar rb_rating_bar;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_admin_daily_review_image);
            tv_review_type = itemView.findViewById(R.id.tv_admin_daily_review_type);
            tv_rating = itemView.findViewById(R.id.tv_admin_daily_review_rating);
            tv_feedback = itemView.findViewById(R.id.tv_admin_daily_review_feedback);
            tv_review_by = itemView.findViewById(R.id.tv_admin_daily_review_by);
            tv_review_on = itemView.findViewById(R.id.tv_admin_daily_review_date);
            rb_rating_bar = itemView.findViewById(R.id.rb_admin_daily_review_rating_bar);
        }
    }

    public AdminDailyReviewRecyclerAdapter(Context context, List<AdminDailyReviewList> reviewLists) {

        this.context = context;
        this.reviewLists = reviewLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_daily_review_recycler_item,parent,false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Preferences are read for every bound row, and the base URL falls back to "Not Available"
        // when it is missing.
        SharedPreferences preferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        String schoolUrl = preferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        AdminDailyReviewList list = reviewLists.get(position);

        String rating_value = list.getRating();
        // The rating arrives as text and must parse as a number, because Float.parseFloat throws
        // NumberFormatException otherwise. For example, "4.5" becomes 4.5f, while an empty string
        // throws. The bar may round the value to its own step size.
        float rating_float = Float.parseFloat(rating_value);

        holder.rb_rating_bar.setRating(rating_float);
        // The same raw text is shown in parentheses, so "4.5" shows "(4.5)" exactly as received.
        holder.tv_rating.setText("(" + list.getRating() + ")");

        holder.tv_feedback.setText(list.getFeedback());
        holder.tv_review_type.setText(list.getReview_type());
        holder.tv_review_by.setText(list.getReview_by());
        holder.tv_review_on.setText(list.getReview_date());
        // The user image path is appended directly onto the base URL with no subfolder.
        // thumbnail(0.5f) makes Glide show a half-size version first while the full image loads.
        Glide.with(context).load(schoolUrl + list.getUser_image()).thumbnail(0.5f).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return reviewLists.size();
    }
}

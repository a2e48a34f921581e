/*
 * Lists review categories, each numbered and paired with a five-star rating bar, and records the
 * user's choices. When a bar changes, the listener rounds the rating and saves "id-stars" to
 * ReviewSingleton under the row's adapter position. It also keeps the star count in shownRatings
 * so a rebound row shows the same rating. Each bind replaces the holder's listener before
 * restoring its rating, so a recycled holder reports for the entry it currently shows.
 */
package com.tordafen.tordafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.ReviewList;
import com.tordafen.tordafen.singleton.ReviewSingleton;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

public class GeneralReviewRecyclerAdapter extends RecyclerView.Adapter<GeneralReviewRecyclerAdapter.MyViewHolder> {

    Context context;
    MyViewHolder myViewHolder;
    private List<ReviewList> reviewLists;
    /**
     * Star count per row position; rows never rated are absent and read back as 0.
     */
    private SparseIntArray shownRatings = new SparseIntArray();

    public GeneralReviewRecyclerAdapter(Context context, List<ReviewList> reviewLists) {
        this.context = context;
        this.reviewLists = reviewLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        ReviewList reviewList = reviewLists.get(position);
        // Numbering is 1-based, so position 0 shows as "1. " followed by the review type.
        holder.tv_review_type.setText((position+1)+". "+reviewList.getReview_type());
        holder.rb_rating_bar.setNumStars(5);

        final String review_id = reviewList.getReview_id();

        holder.rb_rating_bar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {

                // Math.round turns a fractional rating into whole stars: 3.5 becomes 4 and 0.4
                // becomes 0, which the check below skips.
                int  x = Math.round(rating);

                // store the rating as "<review_id>-<stars>" keyed by row position
                if(x > 0){

                    // With review_id "7" and 4 stars this stores "7-4". The position is read when
                    // the rating changes, not at bind time, so it matches the row's current place
                    // in the adapter.
                    ReviewSingleton.getInstance().addToHashMap(holder.getAdapterPosition(),review_id +"-"+String.valueOf(x));
                    shownRatings.put(holder.getAdapterPosition(), x);
                }
            }
        });
        // The default 0 clears stars left over from whatever entry this holder showed before.
        holder.rb_rating_bar.setRating(shownRatings.get(position, 0));
    }

    @Override
    public int getItemCount() {
        return reviewLists.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_review_type;
        ScaleRatingBar rb_rating_bar;

        public MyViewHolder(View v) {
            super(v);

            tv_review_type = (TextView) v.findViewById(R.id.tv_reviews_type);
            rb_rating_bar = (ScaleRatingBar) v.findViewById(R.id.rb_rating_bar);
        }
    }
}

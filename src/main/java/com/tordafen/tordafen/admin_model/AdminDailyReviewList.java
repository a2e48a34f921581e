/*
 * Immutable review entry with type, rating, feedback text, reviewer, reviewer image and date. The
 * rating is held as text, so any numeric use must parse it first.
 */
package com.tordafen.tordafen.admin_model;

public class AdminDailyReviewList {

    private String review_type, rating, feedback, review_by, user_image, review_date;

    /**
     * The same fields as AdminGeneralReviewList plus feedback, which is inserted third. Arguments
     * written for that class shift by one place here.
     */
    public AdminDailyReviewList(String review_type, String rating, String feedback,
                                String review_by, String user_image, String review_date) {
        this.review_type = review_type;
        this.rating = rating;
        this.feedback = feedback;
        this.review_by = review_by;
        this.user_image = user_image;
        this.review_date = review_date;
    }

    public String getReview_type() {
        return review_type;
    }

    public String getRating() {
        return rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getReview_by() {
        return review_by;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getReview_date() {
        return review_date;
    }

}

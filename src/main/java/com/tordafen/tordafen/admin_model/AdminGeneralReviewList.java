/*
 * Immutable review entry with type, rating, reviewer, reviewer image and date, stored as strings.
 * It is the same as AdminDailyReviewList minus the feedback text.
 */
package com.tordafen.tordafen.admin_model;

public class AdminGeneralReviewList {

    private String review_type, rating, review_by, user_image, review_date;

    /**
     * The parameter order matches AdminDailyReviewList except that there is no feedback argument,
     * so review_by comes third here.
     */
    public AdminGeneralReviewList(String review_type, String rating, String review_by,
                                  String user_image, String review_date) {
        this.review_type = review_type;
        this.rating = rating;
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

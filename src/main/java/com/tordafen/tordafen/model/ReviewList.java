/*
 * Pairs a review id with its type string, both fixed at construction and read through getters.
 */
package com.tordafen.tordafen.model;

public class ReviewList {

    private String review_id, review_type;

    public ReviewList(String review_id, String review_type) {
        this.review_id = review_id;
        this.review_type = review_type;
    }

    public String getReview_id() {
        return review_id;
    }

    public String getReview_type() {
        return review_type;
    }
}

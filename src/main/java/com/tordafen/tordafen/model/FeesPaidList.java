/*
 * Keeps one recorded payment (id, mode, date, discount, fine, amount paid) as strings, fixed by
 * the constructor and exposed only through getters.
 */
package com.tordafen.tordafen.model;

public class FeesPaidList {

    private String payment_id, payment_mode, payment_date, payment_discount, payment_fine, payment_paid;

    /**
     * Discount, fine and paid come before each other in that order; because all are strings, a
     * misordered call still compiles and silently shows wrong amounts.
     */
    public FeesPaidList(String payment_id, String payment_mode, String payment_date, String payment_discount, String payment_fine, String payment_paid) {
        this.payment_id = payment_id;
        this.payment_mode = payment_mode;
        this.payment_date = payment_date;
        this.payment_discount = payment_discount;
        this.payment_fine = payment_fine;
        this.payment_paid = payment_paid;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public String getPayment_discount() {
        return payment_discount;
    }

    public String getPayment_fine() {
        return payment_fine;
    }

    public String getPayment_paid() {
        return payment_paid;
    }
}

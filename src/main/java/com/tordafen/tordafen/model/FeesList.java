/*
 * Keeps one fee line as seven strings: head, type, total, fine, discount, paid and payable. The
 * constructor sets them once and getters read them.
 */
package com.tordafen.tordafen.model;

public class FeesList {

    /**
     * Amounts are text, and nothing here computes or checks payable from total, fine, discount and
     * paid. For example, with total 1000, fine 50, discount 100 and paid 500, payable is whatever
     * string was passed in.
     */
    private String fees_head, fees_type, fees_total, fees_fine, fees_discount, fees_paid, fees_payable;

    public FeesList(String fees_head, String fees_type, String fees_total, String fees_fine, String fees_discount, String fees_paid, String fees_payable) {
        this.fees_head = fees_head;
        this.fees_type = fees_type;
        this.fees_total = fees_total;
        this.fees_fine = fees_fine;
        this.fees_discount = fees_discount;
        this.fees_paid = fees_paid;
        this.fees_payable = fees_payable;
    }

    public String getFees_head() {
        return fees_head;
    }

    public String getFees_type() {
        return fees_type;
    }

    public String getFees_total() {
        return fees_total;
    }

    public String getFees_fine() {
        return fees_fine;
    }

    public String getFees_discount() {
        return fees_discount;
    }

    public String getFees_paid() {
        return fees_paid;
    }

    public String getFees_payable() {
        return fees_payable;
    }
}

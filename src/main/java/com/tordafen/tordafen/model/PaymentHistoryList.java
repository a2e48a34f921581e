/*
 * Keeps one payment-history row (invoice, month, date, amount) as strings, set once by the
 * constructor and read through getters.
 */
package com.tordafen.tordafen.model;

public class PaymentHistoryList {

    private String payment_invoice, payment_month, payment_date, payment_amount;

    /**
     * The amount stays text, so totals across rows need parsing, and month and date are separate
     * unvalidated fields.
     */
    public PaymentHistoryList(String payment_invoice, String payment_month, String payment_date, String payment_amount) {
        this.payment_invoice = payment_invoice;
        this.payment_month = payment_month;
        this.payment_date = payment_date;
        this.payment_amount = payment_amount;
    }

    public String getPayment_invoice() {
        return payment_invoice;
    }

    public String getPayment_month() {
        return payment_month;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public String getPayment_amount() {
        return payment_amount;
    }
}

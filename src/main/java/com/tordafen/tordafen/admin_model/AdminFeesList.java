/*
 * Immutable fee-payment row: payer name, fee head, date, amount, invoice and payment mode. Every
 * value is an unchanged string, and the amount is not parsed.
 */
package com.tordafen.tordafen.admin_model;

public class AdminFeesList {

    private String name, head, date, amount, invoice, payment_mode;

    /**
     * Six String parameters in fixed order. Swapping any two compiles silently.
     */
    public AdminFeesList(String name, String head, String date, String amount, String invoice, String payment_mode) {
        this.name = name;
        this.head = head;
        this.date = date;
        this.amount = amount;
        this.invoice = invoice;
        this.payment_mode = payment_mode;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

}

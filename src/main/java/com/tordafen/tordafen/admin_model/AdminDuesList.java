/*
 * Immutable dues row with admission number, roll number, name and balance. The balance is a
 * string, not a number, and is stored exactly as passed.
 */
package com.tordafen.tordafen.admin_model;

public class AdminDuesList {

    private String adm_no, roll_no, name, balance;

    public AdminDuesList(String adm_no, String roll_no, String name, String balance) {
        this.adm_no = adm_no;
        this.roll_no = roll_no;
        this.name = name;
        this.balance = balance;
    }

    public String getAdm_no() {
        return adm_no;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }
}

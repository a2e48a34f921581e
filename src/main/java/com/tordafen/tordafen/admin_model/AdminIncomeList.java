/*
 * Immutable income row with date, head, name and amount. The amount stays a string that any sum
 * must parse.
 */
package com.tordafen.tordafen.admin_model;

public class AdminIncomeList {

    private String income_date, income_head, income_name, income_amount;

    /**
     * The same parameter layout as AdminExpenseList: date, head, name, amount.
     */
    public AdminIncomeList(String income_date, String income_head, String income_name, String income_amount) {
        this.income_date = income_date;
        this.income_head = income_head;
        this.income_name = income_name;
        this.income_amount = income_amount;
    }

    public String getIncome_date() {
        return income_date;
    }

    public String getIncome_head() {
        return income_head;
    }

    public String getIncome_name() {
        return income_name;
    }

    public String getIncome_amount() {
        return income_amount;
    }

}

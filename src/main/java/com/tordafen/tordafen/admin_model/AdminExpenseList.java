/*
 * Immutable expense row with date, head, name and amount. The amount is text, so totals have to
 * parse it first.
 */
package com.tordafen.tordafen.admin_model;

public class AdminExpenseList {

    private String expense_date, expense_head, expense_name, expense_amount;

    /**
     * The same parameter layout as AdminIncomeList: date, head, name, amount.
     */
    public AdminExpenseList(String expense_date, String expense_head, String expense_name, String expense_amount) {
        this.expense_date = expense_date;
        this.expense_head = expense_head;
        this.expense_name = expense_name;
        this.expense_amount = expense_amount;
    }

    public String getExpense_date() {
        return expense_date;
    }

    public String getExpense_head() {
        return expense_head;
    }

    public String getExpense_name() {
        return expense_name;
    }

    public String getExpense_amount() {
        return expense_amount;
    }

}

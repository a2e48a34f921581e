/*
 * Immutable SMS log entry with date, title and message text, each kept as the string passed to the
 * constructor.
 */
package com.tordafen.tordafen.admin_model;

public class AdminSmsLogList {

    private String sms_log_date, sms_log_title, sms_log_msg;

    public AdminSmsLogList(String sms_log_date, String sms_log_title, String sms_log_msg) {
        this.sms_log_date = sms_log_date;
        this.sms_log_title = sms_log_title;
        this.sms_log_msg = sms_log_msg;
    }

    public String getSms_log_date() {
        return sms_log_date;
    }

    public String getSms_log_title() {
        return sms_log_title;
    }

    public String getSms_log_msg() {
        return sms_log_msg;
    }

}

/*
 * Immutable leave-request record with staff name, leave type, date range, reason, status, request
 * date, day count and id. All nine values are strings stored as passed.
 */
package com.tordafen.tordafen.admin_model;

public class AdminLeaveList {

    /**
     * Nothing checks that leave_from comes before leave_to, or that leave_days matches the span
     * between them.
     */
    private String leave_staff_name, leave_type_name, leave_from, leave_to, leave_reason, leave_status, leave_date;
    /**
     * leave_days and leave_id are text like the other fields, so numeric use must parse them.
     */
    private String leave_days, leave_id;

    /**
     * Nine String parameters taken by position, with leave_id last. A misordered call compiles but
     * puts values in the wrong getters.
     */
    public AdminLeaveList(String leave_staff_name, String leave_type_name, String leave_from, String leave_to,
                          String leave_reason, String leave_status, String leave_date, String leave_days,
                          String leave_id) {
        this.leave_staff_name = leave_staff_name;
        this.leave_type_name = leave_type_name;
        this.leave_from = leave_from;
        this.leave_to = leave_to;
        this.leave_reason = leave_reason;
        this.leave_status = leave_status;
        this.leave_date = leave_date;
        this.leave_days = leave_days;
        this.leave_id = leave_id;
    }

    public String getLeave_staff_name() {
        return leave_staff_name;
    }

    public String getLeave_type_name() {
        return leave_type_name;
    }

    public String getLeave_from() {
        return leave_from;
    }

    public String getLeave_to() {
        return leave_to;
    }

    public String getLeave_reason() {
        return leave_reason;
    }

    public String getLeave_status() {
        return leave_status;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public String getLeave_days() {
        return leave_days;
    }

    public String getLeave_id() {
        return leave_id;
    }

}

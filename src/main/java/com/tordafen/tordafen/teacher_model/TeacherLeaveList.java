package com.tordafen.tordafen.teacher_model;

/**
 * One leave request of a teacher or a driver. leave_status is compared case-insensitively with
 * "approve", "pending" and "disapprove" by the adapter, so it must not be null. Seven positional
 * Strings: argument order matters.
 */
public class TeacherLeaveList {

    private String leave_type_name, leave_from, leave_to, admin_remarks, leave_status, leave_date, leave_days;

    public TeacherLeaveList(String leave_type_name, String leave_from, String leave_to, String admin_remarks, String leave_status, String leave_date, String leave_days) {
        this.leave_type_name = leave_type_name;
        this.leave_from = leave_from;
        this.leave_to = leave_to;
        this.admin_remarks = admin_remarks;
        this.leave_status = leave_status;
        this.leave_date = leave_date;
        this.leave_days = leave_days;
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

    public String getAdmin_remarks() {
        return admin_remarks;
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
}

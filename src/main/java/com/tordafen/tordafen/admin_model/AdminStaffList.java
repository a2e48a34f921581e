/*
 * Immutable staff row with name, id and attendance status. All three are stored as unchanged
 * strings, and the status is not restricted to any set of values.
 */
package com.tordafen.tordafen.admin_model;

public class AdminStaffList {

    private String staff_name;
    private String staff_id;
    private String attendance_status;

    public AdminStaffList(String staff_name, String staff_id, String attendance_status) {
        this.staff_name = staff_name;
        this.staff_id = staff_id;
        this.attendance_status = attendance_status;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getAttendance_status() {
        return attendance_status;
    }

}

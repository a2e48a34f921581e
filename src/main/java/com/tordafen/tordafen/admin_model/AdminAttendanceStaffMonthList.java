package com.tordafen.tordafen.admin_model;

/**
 * Immutable row of a staff member's month attendance: one date and the status recorded for it
 * (Present, Absent, Late, Half Day or Holiday), both kept as received.
 */
public class AdminAttendanceStaffMonthList {

    private String date;
    private String attendance;

    public AdminAttendanceStaffMonthList(String date, String attendance) {
        this.date = date;
        this.attendance = attendance;
    }

    public String getDate() {
        return date;
    }

    public String getAttendance() {
        return attendance;
    }

}

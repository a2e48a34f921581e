package com.tordafen.tordafen.admin_model;

/**
 * Immutable row of a student's month attendance: one date and the status recorded for it
 * (Present, Absent, Late, Late with excuse, Holiday or Leave), both kept as received.
 */
public class AdminAttendanceMonthList {

    private String date;
    private String attendance;

    public AdminAttendanceMonthList(String date, String attendance) {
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

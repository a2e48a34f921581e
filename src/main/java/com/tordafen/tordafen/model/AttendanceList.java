package com.tordafen.tordafen.model;

/**
 * One attendance day: the date and its status text ("Present", "Absent", "Late", "Leave",
 * "Holiday", ...), both kept as the Strings the server sent.
 */
public class AttendanceList {

    private String date, attendance;

    /**
     * Takes the date before the status, the order every caller passes attendance_date and
     * attendance_status in.
     */
    public AttendanceList(String date, String attendance) {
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

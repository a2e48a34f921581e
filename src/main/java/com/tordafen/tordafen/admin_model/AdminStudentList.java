/*
 * Immutable student row with roll number, name, id and attendance status. All four are strings
 * stored as given, so the roll number is not numeric and is not checked for uniqueness.
 */
package com.tordafen.tordafen.admin_model;

public class AdminStudentList {

    private String student_roll;
    private String student_name;
    private String student_id;
    private String attendance_status;

    /**
     * The roll number comes first and the id third. All four parameters are Strings, so swapping
     * them compiles without error.
     */
    public AdminStudentList(String student_roll, String student_name, String student_id, String attendance_status) {
        this.student_roll = student_roll;
        this.student_name = student_name;
        this.student_id = student_id;
        this.attendance_status = attendance_status;
    }

    public String getStudent_roll() {
        return student_roll;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getAttendance_status() {
        return attendance_status;
    }


}

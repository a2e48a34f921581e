package com.tordafen.tordafen.teacher_model;

/**
 * One student row of the teacher's attendance sheet. attendance_status is the code "1".."6"
 * (Present .. Leave) that the adapter parses to pick the spinner item.
 */
public class TeacherStudentList {

    private String student_roll, student_name, student_id, attendance_status;

    public TeacherStudentList(String student_roll, String student_name, String student_id, String attendance_status) {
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

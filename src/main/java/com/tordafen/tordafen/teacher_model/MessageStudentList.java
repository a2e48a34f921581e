package com.tordafen.tordafen.teacher_model;

/**
 * One student that a teacher can tick in the individual-student message screen. The roll number
 * is a String, so it is shown as the server sends it.
 */
public class MessageStudentList {

    private String student_id, student_roll, student_name;

    public MessageStudentList(String student_id, String student_roll, String student_name) {
        this.student_id = student_id;
        this.student_roll = student_roll;
        this.student_name = student_name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_roll() {
        return student_roll;
    }

    public String getStudent_name() {
        return student_name;
    }
}

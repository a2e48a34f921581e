package com.tordafen.tordafen.teacher_model;

/**
 * One subject in the teacher's class-work history.
 * Takes the name before the id. Swapped arguments would still compile.
 */
public class TeacherClassWorkHistorySubjectList {

    private String subject_name, subject_id;

    public TeacherClassWorkHistorySubjectList(String subject_name, String subject_id) {
        this.subject_name = subject_name;
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_id() {
        return subject_id;
    }
}

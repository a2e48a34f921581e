package com.tordafen.tordafen.teacher_model;

/**
 * One class, section and subject that the teacher teaches, shown on the teacher profile.
 */
public class TeacherSubjectsList {

    private String class_name, section_name, subject_name;

    public TeacherSubjectsList(String class_name, String section_name, String subject_name) {
        this.class_name = class_name;
        this.section_name = section_name;
        this.subject_name = subject_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getSubject_name() {
        return subject_name;
    }
}

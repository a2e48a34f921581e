/*
 * Pairs a subject's display name with its id; the constructor takes the name first, then the id.
 */
package com.tordafen.tordafen.model;

public class ClassWorkSubjectList {

    private String subject_name, subject_id;

    public ClassWorkSubjectList(String subject_name, String subject_id) {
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

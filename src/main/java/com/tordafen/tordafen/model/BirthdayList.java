/*
 * Keeps one student's birthday-list entry (name, image, class, section) as strings, fixed by the
 * constructor and exposed only through getters.
 */
package com.tordafen.tordafen.model;

public class BirthdayList {

    private String student_name, student_image, student_class, student_section;

    /**
     * Argument order is name, image, class, section; all four are strings, so swapped arguments
     * compile without error.
     */
    public BirthdayList(String student_name, String student_image, String student_class, String student_section) {

        this.student_name = student_name;
        this.student_image = student_image;
        this.student_class = student_class;
        this.student_section = student_section;
    }

    public String getStudent_image() {
        return student_image;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_class() {
        return student_class;
    }

    public String getStudent_section() {
        return student_section;
    }
}

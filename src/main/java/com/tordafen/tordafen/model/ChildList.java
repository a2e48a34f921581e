/*
 * Keeps one child's identifiers and display data as seven strings: student, class, section,
 * session and student-session ids, plus name and image. The constructor fills them once and
 * getters only read them.
 */
package com.tordafen.tordafen.model;

public class ChildList {

    private String student_id, student_name, student_image, class_id, section_id, session_id, student_session_id;

    /**
     * All seven parameters are strings, so the compiler cannot catch arguments given in the wrong
     * position; the order is id, name, image, class id, section id, session id, student session
     * id.
     */
    public ChildList(String student_id, String student_name, String student_image,  String class_id, String section_id, String session_id, String student_session_id) {

        this.student_id = student_id;
        this.student_name = student_name;
        this.student_image = student_image;
        this.class_id = class_id;
        this.section_id = section_id;
        this.session_id = session_id;
        this.student_session_id = student_session_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_image() {
        return student_image;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getStudent_session_id() {
        return student_session_id;
    }
}

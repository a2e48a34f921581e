package com.tordafen.tordafen.admin_model;

/**
 * Immutable exam entry of the admin exam list: the name shown in the row and the id sent on to
 * the exam schedule screen.
 */
public class AdminExamList {

    private String exam_name;
    private String exam_id;

    public AdminExamList(String exam_name, String exam_id) {
        this.exam_name = exam_name;
        this.exam_id = exam_id;
    }

    public String getExam_name() {
        return exam_name;
    }

    public String getExam_id() {
        return exam_id;
    }

}

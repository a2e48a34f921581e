package com.tordafen.tordafen.model;

/**
 * One exam in an exam-schedule list: its name and id, both unvalidated Strings.
 */
public class ExamList {

    private String exam_name, exam_id;

    /**
     * Takes the name before the id. Swapped arguments would still compile.
     */
    public ExamList(String exam_name, String exam_id) {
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

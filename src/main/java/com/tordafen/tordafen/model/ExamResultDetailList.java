/*
 * Keeps one subject's row of an exam result as seven strings: subject, subject type, full, pass
 * and obtained marks, attendance and result. Values are fixed at construction and read through
 * getters.
 */
package com.tordafen.tordafen.model;

public class ExamResultDetailList {

    /**
     * Marks are strings, not numbers, so any sum, percentage or pass check must parse them first.
     * Nothing here derives the result from the marks.
     */
    private String exam_subject, exam_subject_type, exam_full_marks, exam_pass_marks, exam_obtain_marks, exam_attendance, exam_result;

    /**
     * Parameter order must match the field list (subject, type, full, pass, obtained, attendance,
     * result), since all are strings.
     */
    public ExamResultDetailList(String exam_subject, String exam_subject_type, String exam_full_marks, String exam_pass_marks, String exam_obtain_marks, String exam_attendance, String exam_result) {
        this.exam_subject = exam_subject;
        this.exam_subject_type = exam_subject_type;
        this.exam_full_marks = exam_full_marks;
        this.exam_pass_marks = exam_pass_marks;
        this.exam_obtain_marks = exam_obtain_marks;
        this.exam_attendance = exam_attendance;
        this.exam_result = exam_result;
    }

    public String getExam_subject() {
        return exam_subject;
    }

    public String getExam_subject_type() {
        return exam_subject_type;
    }

    public String getExam_full_marks() {
        return exam_full_marks;
    }

    public String getExam_pass_marks() {
        return exam_pass_marks;
    }

    public String getExam_obtain_marks() {
        return exam_obtain_marks;
    }

    public String getExam_attendance() {
        return exam_attendance;
    }

    public String getExam_result() {
        return exam_result;
    }
}

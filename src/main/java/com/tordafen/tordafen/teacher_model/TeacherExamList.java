package com.tordafen.tordafen.teacher_model;

/**
 * One exam in the teacher's exam list. Takes the name before the id, like ExamList.
 */
public class TeacherExamList {

    private String exam_name, exam_id;

    public TeacherExamList(String exam_name, String exam_id) {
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

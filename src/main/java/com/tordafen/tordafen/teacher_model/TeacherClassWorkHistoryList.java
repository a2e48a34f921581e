package com.tordafen.tordafen.teacher_model;

/**
 * One class-work image that the teacher uploaded. image_name is the file name only; the adapter
 * puts it after the school URL and "uploads/class_work/".
 */
public class TeacherClassWorkHistoryList {

    private String class_section, date, image_name;

    public TeacherClassWorkHistoryList(String class_section, String date, String image_name) {
        this.class_section = class_section;
        this.date = date;
        this.image_name = image_name;
    }

    public String getClass_section() {
        return class_section;
    }

    public String getDate() {
        return date;
    }

    public String getImage_name() {
        return image_name;
    }
}

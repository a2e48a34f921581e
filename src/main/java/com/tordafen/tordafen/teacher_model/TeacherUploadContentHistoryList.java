package com.tordafen.tordafen.teacher_model;

/**
 * One content file that the teacher uploaded to the download centre. class_name is "null" (the
 * text) for content sent to all classes, which the adapter shows as ALL; it must not be Java null.
 */
public class TeacherUploadContentHistoryList {

    private String file_title, class_name, file_type, file_date;

    public TeacherUploadContentHistoryList(String file_title, String class_name, String file_type, String file_date) {
        this.file_title = file_title;
        this.class_name = class_name;
        this.file_type = file_type;
        this.file_date = file_date;
    }

    public String getFile_title() {
        return file_title;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_date() {
        return file_date;
    }
}

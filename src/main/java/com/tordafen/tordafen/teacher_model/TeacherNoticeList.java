package com.tordafen.tordafen.teacher_model;

/**
 * One notice for a teacher. read_status must be a numeric String ("1" = read), since the adapter
 * parses it; this class has no setters, so it keeps the status it was built with.
 */
public class TeacherNoticeList {

    private String title, notice, notice_date, notice_id, read_status;

    public TeacherNoticeList(String title, String notice, String notice_date, String notice_id, String read_status) {
        this.title = title;
        this.notice = notice;
        this.notice_date = notice_date;
        this.notice_id = notice_id;
        this.read_status = read_status;
    }

    public String getTitle() {
        return title;
    }

    public String getNotice() {
        return notice;
    }

    public String getNotice_date() {
        return notice_date;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public String getRead_status() {
        return read_status;
    }
}

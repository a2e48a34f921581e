/*
 * Keeps one notice (title, body, date, id, read status) as strings, fixed at construction and
 * exposed through getters.
 */
package com.tordafen.tordafen.model;

public class NoticeList {

    private String title, notice, notice_date, notice_id, read_status;

    /**
     * The read status is a string, not a boolean, so callers must compare its text. It cannot
     * change on this object, so marking a notice read needs a new instance.
     */
    public NoticeList(String title, String notice, String notice_date, String notice_id, String read_status) {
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

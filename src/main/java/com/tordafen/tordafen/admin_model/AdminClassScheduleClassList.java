/*
 * Immutable class entry with subject, start time, end time and topic, all held as strings. Nothing
 * is parsed, so the times keep whatever format the caller supplied.
 */
package com.tordafen.tordafen.admin_model;

public class AdminClassScheduleClassList {

    private String subject, start_time, end_time, topic;

    public AdminClassScheduleClassList(String subject, String start_time, String end_time, String topic) {
        this.subject = subject;
        this.start_time = start_time;
        this.end_time = end_time;
        this.topic = topic;
    }

    public String getSubject() {
        return subject;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getTopic() {
        return topic;
    }
}

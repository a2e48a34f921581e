/*
 * Keeps one timetable slot (subject, start time, end time, room) as strings. The constructor fixes
 * them and getters only read them, and no time parsing or ordering check is done.
 */
package com.tordafen.tordafen.model;

public class ClassScheduleList {

    private String subject, start_time, end_time, room_no;

    public ClassScheduleList(String subject, String start_time, String end_time, String room_no) {
        this.subject = subject;
        this.start_time = start_time;
        this.end_time = end_time;
        this.room_no = room_no;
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

    public String getRoom_no() {
        return room_no;
    }
}

package com.tordafen.tordafen.teacher_model;

/**
 * One period of the teacher's timetable with class, section and room. Times stay raw Strings; the
 * adapter compares them with "null" and "", so they should never be Java null.
 */
public class TeacherClassScheduleList {

    private String subject, class_name, section_name, start_time, end_time, room_no;

    public TeacherClassScheduleList(String subject, String class_name, String section_name, String start_time, String end_time, String room_no) {
        this.subject = subject;
        this.class_name = class_name;
        this.section_name = section_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.room_no = room_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_name() {
        return section_name;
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

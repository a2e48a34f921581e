package com.tordafen.tordafen.teacher_model;

/**
 * One staff member that a teacher can tick in the individual-staff message screen. The id comes
 * first in the constructor, so swapped arguments would still compile.
 */
public class MessageStaffList {

    private String staff_id, staff_name;

    public MessageStaffList(String staff_id, String staff_name) {
        this.staff_id = staff_id;
        this.staff_name = staff_name;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }
}

/*
 * Immutable pair of a name and an attendance value, both kept as strings exactly as passed in,
 * with nothing parsed or checked.
 */
package com.tordafen.tordafen.admin_model;

public class AdminAttendanceDateList {

    private String stu_name;
    private String attendance;

    public AdminAttendanceDateList(String stu_name, String attendance) {
        this.stu_name = stu_name;

        this.attendance = attendance;
    }

    public String getStu_name() {
        return stu_name;
    }

    public String getAttendance() {
        return attendance;
    }

}

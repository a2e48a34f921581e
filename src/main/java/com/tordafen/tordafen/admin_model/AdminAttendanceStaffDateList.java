/*
 * Immutable pair of a name and an attendance value, the same shape as AdminAttendanceDateList,
 * with both strings stored unchanged and unchecked.
 */
package com.tordafen.tordafen.admin_model;

public class AdminAttendanceStaffDateList {

    private String stu_name;
    private String attendance;

    public AdminAttendanceStaffDateList(String stu_name, String attendance) {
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

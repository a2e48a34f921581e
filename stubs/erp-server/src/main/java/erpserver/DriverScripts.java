/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * Scripts of the driver screens: attendance by month, leave list and leave application. The
 * driver notice and message scripts have no caller in the app yet (Config names only); their
 * replies copy the teacher versions' shapes with driver_id in place of teacher_id.
 */
package erpserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DriverScripts {
    private DriverScripts() {
    }

    static void register(Scripts s) {
        s.read("erp_driver_attendance.php", DriverScripts::attendance);
        s.read("erp_driver_leave_app.php", DriverScripts::leaveList);
        s.change("erp_driver_leave_apply.php", DriverScripts::leaveApply);
    }

    // driver_attendance.php / erp_driver_attendance.php: driver_id, month "01".."12"
    static Object attendance(Req r) {
        return Domain.attendanceMonth(Domain.staffAttendance(r.store, r.p("driver_id")), Dates.recentMonth(r.p("month")), "half_day");
    }

    /** A member of staff's leave applications, newest first (driver and teacher lists share the row shape). */
    static List<JsonObject> leaveRows(Store st, String staffId) {
        List<JsonObject> list = st.filter("staff_leaves", l -> staffId.equals(J.s(l, "staff_id")));
        list.sort(Comparator.comparing((JsonObject l) -> J.s(l, "leave_date")).thenComparing(l -> J.toInt(J.s(l, "leave_id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : list) {
            rows.add(J.obj("leave_type_name", J.s(st.find("leave_types", "leave_type_id", J.s(l, "leave_type_id")), "leave_type_name"),
                    "leave_from", J.s(l, "leave_from"), "leave_to", J.s(l, "leave_to"), "admin_remarks", J.s(l, "admin_remarks"),
                    "leave_status", J.s(l, "leave_status"), "leave_date", J.s(l, "leave_date"),
                    "leave_days", Dates.days(J.s(l, "leave_from"), J.s(l, "leave_to")), "leave_reason", J.s(l, "leave_reason"),
                    "leave_id", J.s(l, "leave_id")));
        }
        return rows;
    }

    // erp_driver_leave_app.php: driver_id
    static Object leaveList(Req r) {
        return J.wrap("driver_leave_app_array", leaveRows(r.store, r.p("driver_id")));
    }

    /** Stores a staff leave application; "true" when it is valid. */
    static String applyLeave(Req r, String staffId) {
        Store st = r.store;
        LocalDate from = Dates.parse(r.p("leave_from"));
        LocalDate to = Dates.parse(r.p("leave_to"));
        if (st.staff(staffId) == null || st.find("leave_types", "leave_type_id", r.p("leave_type_id")) == null
                || from == null || to == null || to.isBefore(from) || r.p("leave_reason").isEmpty()) {
            return "false";
        }
        String applied = r.p("leave_date").isEmpty() ? Dates.todayStr() : Dates.norm(r.p("leave_date"));
        st.add("staff_leaves", J.obj("leave_id", st.nextId("staff_leaves", "leave_id"), "staff_id", staffId,
                "leave_type_id", r.p("leave_type_id"), "leave_from", from.format(Dates.DAY), "leave_to", to.format(Dates.DAY),
                "leave_reason", r.p("leave_reason"), "leave_status", "pending", "leave_date", applied, "admin_remarks", "",
                "applied_by", r.p("applied_by").isEmpty() ? st.staffName(staffId) : r.p("applied_by")));
        return "true";
    }

    // erp_driver_leave_apply.php: driver_id, leave_type_id, leave_from, leave_to, leave_reason, leave_status, leave_date, applied_by
    static Object leaveApply(Req r) {
        return J.status("driver_leave_apply_array", "msg", applyLeave(r, r.p("driver_id")));
    }
}

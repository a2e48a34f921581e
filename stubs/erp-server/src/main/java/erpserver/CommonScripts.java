/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * Scripts every role uses, or several roles share: school and user login, birthdays, the
 * school profile, password change, the class / section / subject / month / staff pickers, exam
 * schedules and results, student profile and attendance, timetables, albums and media, review
 * pickers, messages, and the about page.
 */
package erpserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommonScripts {
    private CommonScripts() {
    }

    static void register(Scripts s) {
        s.read("erp_school_login.php", CommonScripts::schoolLogin);
        s.read("erp_user_login.php", CommonScripts::userLogin);
        s.read("erp_birthday_list.php", CommonScripts::birthdayList);
        s.read("about_us_app.php", CommonScripts::aboutUs);
        s.read("erp_school_profile.php", CommonScripts::schoolProfile);
        s.change("erp_change_password.php", CommonScripts::changePassword);
        s.read("erp_class.php", CommonScripts::classes);
        s.read("erp_section.php", CommonScripts::sections);
        s.read("erp_get_section.php", CommonScripts::sectionsOfClass);
        s.read("erp_subject.php", CommonScripts::subjects);
        s.read("erp_month.php", CommonScripts::months);
        s.read("erp_session.php", CommonScripts::sessions);
        s.read("erp_staff_type.php", CommonScripts::staffTypes);
        s.read("erp_student.php", CommonScripts::studentsOfSection);
        s.read("erp_get_staff.php", CommonScripts::allStaff);
        s.read("erp_get_leave_type.php", CommonScripts::leaveTypes);
        s.read("erp_exam_schedule.php", CommonScripts::examList);
        s.read("erp_exam_list.php", CommonScripts::examList);
        s.read("erp_exam_schedule_detail.php", CommonScripts::examScheduleDetail);
        s.read("erp_exam_result_detail.php", CommonScripts::examResultDetail);
        s.read("erp_student_profile.php", CommonScripts::studentProfile);
        s.read("erp_attendance.php", CommonScripts::attendance);
        s.read("erp_class_schedule.php", CommonScripts::classSchedule);
        s.read("erp_teacher_class_schedule.php", CommonScripts::teacherClassSchedule);
        s.read("erp_album.php", CommonScripts::albums);
        s.read("erp_media.php", CommonScripts::media);
        s.read("erp_review_list.php", CommonScripts::reviewTypes);
        s.read("erp_daily_review_subject_list.php", CommonScripts::dailyReviewSubjects);
        s.read("erp_review_teacher_list.php", CommonScripts::reviewTeachers);
        s.read("erp_message.php", CommonScripts::studentMessages);
        s.read("erp_message_count.php", CommonScripts::studentMessageCount);
        s.read("erp_class_work.php", CommonScripts::classWork);
        s.read("erp_class_work_subject.php", CommonScripts::classWorkSubjects);
        s.read("erp_download_center_type.php", CommonScripts::downloadTypes);
        s.read("erp_download_center.php", CommonScripts::downloads);
    }

    static boolean knownSchool(Req r) {
        return J.s(r.store.school(), "school_id").equals(r.p("school_id"));
    }

    // erp_school_login.php: school_id -> {"erp_school_detail":[{school_name, school_logo, school_url, school_session}]}
    static Object schoolLogin(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        if (knownSchool(r)) {
            JsonObject sc = r.store.school();
            rows.add(J.obj("school_name", J.s(sc, "school_name"), "school_logo", J.s(sc, "school_logo"),
                    "school_url", r.store.schoolUrl(), "school_session", J.s(sc, "school_session"),
                    "school_id", J.s(sc, "school_id"), "session_name", J.s(sc, "session_name")));
        }
        return J.wrap("erp_school_detail", rows);
    }

    // erp_user_login.php: school_id, parent_id (the typed user id, any role), password
    static Object userLogin(Req r) {
        Store st = r.store;
        JsonObject user = null;
        if (knownSchool(r)) {
            for (JsonObject u : st.list("users")) {
                if (J.s(u, "user_id").equals(r.p("parent_id")) && J.s(u, "password").equals(r.p("password"))) {
                    user = u;
                }
            }
        }
        JsonObject row = user == null ? null : loginRow(st, user);
        if (row == null) {
            return J.wrap("erp_parent_login_result", J.obj("msg", "login_false", "role", ""));
        }
        return J.wrap("erp_parent_login_result", row);
    }

    private static JsonObject loginRow(Store st, JsonObject user) {
        String role = J.s(user, "role").toLowerCase();
        String ref = J.s(user, "ref_id");
        switch (role) {
            case "parent": {
                JsonObject p = st.parent(ref);
                List<JsonObject> kids = childrenOf(st, ref);
                if (p == null || kids.isEmpty()) {
                    return null;
                }
                JsonObject k = kids.get(0);
                return J.obj("msg", "login_true", "role", "parent", "parent_name", J.s(p, "name"), "parent_pic", baseName(J.s(p, "photo")),
                        "parent_id", ref, "student_id", J.s(k, "student_id"), "class_id", J.s(k, "class_id"),
                        "section_id", J.s(k, "section_id"), "session_id", J.s(k, "session_id"),
                        "student_session_id", J.s(k, "student_session_id"));
            }
            case "student": {
                JsonObject k = st.student(ref);
                if (k == null) {
                    return null;
                }
                return J.obj("msg", "login_true", "role", "student", "student_name", J.s(k, "name"), "student_pic", J.s(k, "photo"),
                        "student_id", ref, "class_id", J.s(k, "class_id"), "section_id", J.s(k, "section_id"),
                        "session_id", J.s(k, "session_id"), "student_session_id", J.s(k, "student_session_id"));
            }
            case "teacher": {
                JsonObject t = st.staff(ref);
                if (t == null) {
                    return null;
                }
                return J.obj("msg", "login_true", "role", "teacher", "teacher_id", ref, "teacher_name", J.s(t, "name"),
                        "teacher_photo", J.s(t, "photo"));
            }
            case "admin": {
                JsonObject a = st.staff(ref);
                return J.obj("msg", "login_true", "role", "admin", "admin_id", ref, "admin_name", J.s(a, "name"),
                        "admin_photo", J.s(a, "photo"));
            }
            case "driver": {
                JsonObject d = st.staff(ref);
                if (d == null) {
                    return null;
                }
                return J.obj("msg", "login_true", "role", "driver", "driver_id", ref, "driver_name", J.s(d, "name"),
                        "driver_photo", J.s(d, "photo"));
            }
            default:
                return null;
        }
    }

    /** The file name of a path (the parent drawer prepends uploads/student_images/ to parent_pic). */
    static String baseName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A parent's children, in student-id order. */
    static List<JsonObject> childrenOf(Store st, String parentId) {
        List<JsonObject> kids = st.filter("students", s -> parentId.equals(J.s(s, "parent_id")));
        kids.sort(Comparator.comparingInt((JsonObject s) -> J.toInt(J.s(s, "student_id"))));
        return kids;
    }

    // erp_birthday_list.php: students whose date of birth has today's month and day (server date)
    static Object birthdayList(Req r) {
        Store st = r.store;
        LocalDate today = Dates.today();
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> students = st.studentsOf("all", "all");
        for (JsonObject s : students) {
            LocalDate dob = Dates.parse(J.s(s, "dob"));
            if (dob != null && dob.getMonth() == today.getMonth() && dob.getDayOfMonth() == today.getDayOfMonth()) {
                rows.add(J.obj("student_name", J.s(s, "name"), "student_image", J.s(s, "photo"),
                        "student_class", st.className(J.s(s, "class_id")), "student_section", st.sectionName(J.s(s, "section_id")),
                        "student_id", J.s(s, "student_id"), "student_dob", J.s(s, "dob")));
            }
        }
        return J.wrap("erp_birthday_list_array", rows);
    }

    // about_us_app.php (GET or POST): a small HTML page about the school
    static Object aboutUs(Req r) {
        JsonObject sc = r.store.school();
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>About " + StorePage.esc(J.s(sc, "school_name")) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}h1{font-size:20px;color:#1565c0}"
                + "img{width:72px;height:72px}td{padding:2px 8px 2px 0;vertical-align:top}</style></head>\n<body>\n"
                + "<img src=\"" + StorePage.esc(r.store.schoolUrl() + "uploads/school_content/logo/" + J.s(sc, "school_logo")) + "\" alt=\"logo\">\n"
                + "<h1>" + StorePage.esc(J.s(sc, "school_name")) + "</h1>\n"
                + J.s(sc, "about_html") + "\n<table>\n"
                + "<tr><td>Address</td><td>" + StorePage.esc(J.s(sc, "school_address")) + "</td></tr>\n"
                + "<tr><td>Phone</td><td>" + StorePage.esc(J.s(sc, "school_phone")) + "</td></tr>\n"
                + "<tr><td>Email</td><td>" + StorePage.esc(J.s(sc, "school_email")) + "</td></tr>\n"
                + "<tr><td>Session</td><td>" + StorePage.esc(J.s(sc, "session_name")) + "</td></tr>\n"
                + "</table>\n</body></html>\n";
        return Reply.html(html);
    }

    // erp_school_profile.php
    static Object schoolProfile(Req r) {
        JsonObject sc = r.store.school();
        return J.wrap("erp_school_profile", J.obj("school_name", J.s(sc, "school_name"), "school_logo", J.s(sc, "school_logo"),
                "school_reg_no", J.s(sc, "school_reg_no"), "school_phone", J.s(sc, "school_phone"),
                "school_email", J.s(sc, "school_email"), "school_address", J.s(sc, "school_address")));
    }

    // erp_change_password.php: user_id (the role's id, or the login id), user_type, current_password, new_password
    static Object changePassword(Req r) {
        String type = r.p("user_type");
        String id = r.p("user_id");
        JsonObject user = null;
        for (JsonObject u : r.store.list("users")) {
            boolean roleOk = type.isEmpty() || type.equalsIgnoreCase(J.s(u, "role"));
            if (roleOk && (id.equals(J.s(u, "ref_id")) || id.equals(J.s(u, "user_id")))) {
                user = u;
                break;
            }
        }
        String msg;
        if (user == null) {
            msg = "User not found. Please log in again.";
        } else if (!J.s(user, "password").equals(r.p("current_password"))) {
            msg = "Your current password is incorrect.";
        } else if (r.p("new_password").isEmpty()) {
            msg = "The new password must not be empty.";
        } else if (r.p("new_password").equals(r.p("current_password"))) {
            msg = "The new password is the same as the current one.";
        } else {
            user.addProperty("password", r.p("new_password"));
            msg = "Your password has been changed successfully.";
        }
        return J.status("erp_change_password_array", "msg", msg);
    }

    // erp_class.php / class.php
    static Object classes(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.list("classes")) {
            rows.add(J.obj("class_name", J.s(c, "class_name"), "class_id", J.s(c, "class_id")));
        }
        return J.wrap("class_array", rows);
    }

    // erp_section.php / section.php: the whole school's sections
    static Object sections(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.list("sections")) {
            rows.add(J.obj("section_name", J.s(c, "section_name"), "section_id", J.s(c, "section_id")));
        }
        return J.wrap("section_array", rows);
    }

    // erp_get_section.php: class_id (or "all") -> the sections of that class
    static Object sectionsOfClass(Req r) {
        if (r.isAll("class_id")) {
            return sections(r);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sec : r.store.list("sections")) {
            String sid = J.s(sec, "section_id");
            for (JsonObject cs : r.store.list("class_sections")) {
                if (r.p("class_id").equals(J.s(cs, "class_id")) && sid.equals(J.s(cs, "section_id"))) {
                    rows.add(J.obj("section_name", J.s(sec, "section_name"), "section_id", sid));
                    break;
                }
            }
        }
        return J.wrap("section_array", rows);
    }

    // erp_subject.php
    static Object subjects(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.list("subjects")) {
            rows.add(J.obj("subject_name", J.s(c, "subject_name"), "subject_id", J.s(c, "subject_id")));
        }
        return J.wrap("subject_array", rows);
    }

    // erp_month.php / month.php: the session's months, April .. March
    static Object months(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : r.store.list("months")) {
            rows.add(J.obj("month_name", J.s(m, "month_name"), "month_id", J.s(m, "month_id")));
        }
        return J.wrap("month_array", rows);
    }

    // erp_session.php
    static Object sessions(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : r.store.list("sessions")) {
            rows.add(J.obj("session_name", J.s(m, "session"), "session_id", J.s(m, "session_id")));
        }
        return J.wrap("session_array", rows);
    }

    // erp_staff_type.php
    static Object staffTypes(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : r.store.list("staff_types")) {
            rows.add(J.obj("staff_type_name", J.s(t, "staff_type_name"), "staff_type_id", J.s(t, "staff_type_id")));
        }
        return J.wrap("erp_staff_type_array", rows);
    }

    // erp_student.php: class_id, section_id -> students by roll number
    static Object studentsOfSection(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        if (!r.p("class_id").isEmpty() && !r.p("section_id").isEmpty()) {
            for (JsonObject s : r.store.studentsOf(r.p("class_id"), r.p("section_id"))) {
                rows.add(J.obj("student_id", J.s(s, "student_id"), "student_roll", J.s(s, "roll_no"), "student_name", J.s(s, "name")));
            }
        }
        return J.wrap("student_array", rows);
    }

    // erp_get_staff.php: every member of staff
    static Object allStaff(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : r.store.list("staff")) {
            rows.add(J.obj("staff_id", J.s(s, "staff_id"), "staff_name", J.s(s, "name"),
                    "staff_type", r.store.staffTypeName(J.s(s, "staff_type_id"))));
        }
        return J.wrap("staff_array", rows);
    }

    // erp_get_leave_type.php
    static Object leaveTypes(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : r.store.list("leave_types")) {
            rows.add(J.obj("leave_type_name", J.s(t, "leave_type_name"), "leave_type_id", J.s(t, "leave_type_id")));
        }
        return J.wrap("leave_type_array", rows);
    }

    // erp_exam_schedule.php (and erp_exam_list.php): class_id, section_id, session_id -> the exams scheduled for that class
    static Object examList(Req r) {
        Store st = r.store;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : st.list("exams")) {
            String id = J.s(e, "exam_id");
            boolean sessionOk = r.isAll("session_id") || J.s(e, "session_id").equals(r.p("session_id"));
            boolean classOk = r.isAll("class_id") ? !st.filter("exam_schedules", x -> id.equals(J.s(x, "exam_id"))).isEmpty()
                    : !Domain.examSchedule(st, id, r.p("class_id"), r.p("section_id")).isEmpty();
            if (sessionOk && classOk) {
                rows.add(J.obj("exam_name", J.s(e, "exam_name"), "exam_id", id));
            }
        }
        return J.wrap("erp_exam_schedule", rows);
    }

    // erp_exam_schedule_detail.php: class_id, section_id, session_id, exam_id
    static Object examScheduleDetail(Req r) {
        Store st = r.store;
        List<JsonObject> rows = new ArrayList<>();
        if (Domain.examInSession(st, r.p("exam_id"), r.p("session_id"))) {
            for (JsonObject x : Domain.examSchedule(st, r.p("exam_id"), r.p("class_id"), r.p("section_id"))) {
                rows.add(J.obj("exam_subject", st.subjectName(J.s(x, "subject_id")), "exam_date", J.s(x, "exam_date"),
                        "exam_start_time", J.s(x, "start_time"), "exam_end_time", J.s(x, "end_time"),
                        "exam_room", J.s(x, "exam_room"), "exam_full_marks", J.s(x, "full_marks"),
                        "exam_pass_marks", J.s(x, "pass_marks")));
            }
        }
        return J.wrap("erp_exam_schedule_detail", rows);
    }

    // erp_exam_result_detail.php: student_id, session_id, exam_id
    static Object examResultDetail(Req r) {
        Store st = r.store;
        JsonObject student = st.student(r.p("student_id"));
        Domain.ExamResult res = student == null || !Domain.examInSession(st, r.p("exam_id"), r.p("session_id")) ? null
                : Domain.examResult(st, student, r.p("exam_id"));
        JsonObject out = new JsonObject();
        if (res == null) {
            out.add("erp_result_final_array", J.arr());
            out.add("erp_exam_result_detail_array", J.arr());
            return out;
        }
        out.add("erp_result_final_array", J.arr(J.obj("final_result", res.pass ? "Pass" : "Fail",
                "final_total_marks", String.valueOf(res.full), "final_obtain_marks", String.valueOf(res.obtained),
                "final_percentage", J.dec2(res.percent), "final_grade", res.grade)));
        out.add("erp_exam_result_detail_array", J.arr(res.rows));
        return out;
    }

    // erp_student_profile.php: student_id, session_id
    static Object studentProfile(Req r) {
        Store st = r.store;
        JsonObject s = st.student(r.p("student_id"));
        if (s == null) {
            return J.wrap("erp_student_profile");
        }
        return J.wrap("erp_student_profile", J.obj(
                "student_name", J.s(s, "name"), "student_photo", J.s(s, "photo"), "admission_no", J.s(s, "admission_no"),
                "admission_date", J.s(s, "admission_date"), "roll_no", J.s(s, "roll_no"),
                "student_class", st.className(J.s(s, "class_id")), "student_section", st.sectionName(J.s(s, "section_id")),
                "student_rte", J.s(s, "rte"), "student_dob", J.s(s, "dob"), "student_category", J.s(s, "category"),
                "student_phone", J.s(s, "phone"), "student_cast", J.s(s, "cast"), "student_religion", J.s(s, "religion"),
                "student_email", J.s(s, "email"), "current_address", J.s(s, "current_address"),
                "permanent_address", J.s(s, "permanent_address"), "father_name", J.s(s, "father_name"),
                "father_phone", J.s(s, "father_phone"), "father_occupation", J.s(s, "father_occupation"),
                "mother_name", J.s(s, "mother_name"), "mother_phone", J.s(s, "mother_phone"),
                "mother_occupation", J.s(s, "mother_occupation"), "guardian_name", J.s(s, "guardian_name"),
                "guardian_phone", J.s(s, "guardian_phone"), "guardian_email", J.s(s, "guardian_email"),
                "guardian_relation", J.s(s, "guardian_relation"), "guardian_occupation", J.s(s, "guardian_occupation"),
                "guardian_address", J.s(s, "guardian_address"), "previous_school", J.s(s, "previous_school"),
                "national_id", J.s(s, "national_id"), "local_id", J.s(s, "local_id"), "bank_ac", J.s(s, "bank_ac"),
                "bank_name", J.s(s, "bank_name"), "bank_ifsc", J.s(s, "bank_ifsc"),
                "student_gender", J.s(s, "gender"), "student_id", J.s(s, "student_id")));
    }

    // erp_attendance.php: student_session_id, month "01".."12"
    static Object attendance(Req r) {
        return Domain.attendanceMonth(Domain.studentAttendance(r.store, r.p("student_session_id")),
                Dates.recentMonth(r.p("month")), "leave");
    }

    static boolean sameDay(String a, String b) {
        return a.trim().equalsIgnoreCase(b.trim());
    }

    // erp_class_schedule.php / class_schedule.php: class_id, section_id, day_name
    static Object classSchedule(Req r) {
        Store st = r.store;
        List<JsonObject> periods = st.filter("timetable", t -> r.p("class_id").equals(J.s(t, "class_id"))
                && r.p("section_id").equals(J.s(t, "section_id")) && sameDay(r.p("day_name"), J.s(t, "day")));
        Store.sortBy(periods, "start_time", false);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : periods) {
            rows.add(J.obj("subject_name", st.subjectName(J.s(t, "subject_id")), "start_time", J.s(t, "start_time"),
                    "end_time", J.s(t, "end_time"), "room_no", J.s(t, "room_no"), "teacher_name", st.staffName(J.s(t, "teacher_id"))));
        }
        return J.wrap("erp_class_schedule_result", rows);
    }

    // erp_teacher_class_schedule.php: teacher_id, day_name
    static Object teacherClassSchedule(Req r) {
        Store st = r.store;
        List<JsonObject> periods = st.filter("timetable", t -> r.p("teacher_id").equals(J.s(t, "teacher_id"))
                && sameDay(r.p("day_name"), J.s(t, "day")));
        Store.sortBy(periods, "start_time", false);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : periods) {
            rows.add(J.obj("subject_name", st.subjectName(J.s(t, "subject_id")), "class_name", st.className(J.s(t, "class_id")),
                    "section_name", st.sectionName(J.s(t, "section_id")), "start_time", J.s(t, "start_time"),
                    "end_time", J.s(t, "end_time"), "room_no", J.s(t, "room_no")));
        }
        return J.wrap("erp_teacher_class_schedule_result", rows);
    }

    // erp_album.php / album.php
    static Object albums(Req r) {
        return J.wrap("erp_album_result", Domain.albums(r.store));
    }

    // erp_media.php / media.php: album_id
    static Object media(Req r) {
        return J.wrap("erp_media_result", Domain.mediaOfAlbum(r.store, r.p("album_id")));
    }

    // erp_review_list.php / review_list.php: the general review types
    static Object reviewTypes(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : r.store.list("review_types")) {
            rows.add(J.obj("review_type", J.s(t, "review_type"), "review_id", J.s(t, "review_id")));
        }
        return J.wrap("review_type_list_array", rows);
    }

    /** Distinct teacher_subjects values of a class and section ("all" matches every value). */
    static List<JsonObject> teachingOf(Store st, String classId, String sectionId) {
        return st.filter("teacher_subjects", t -> (Store.isAllValue(classId) || classId.equals(J.s(t, "class_id")))
                && (Store.isAllValue(sectionId) || sectionId.equals(J.s(t, "section_id"))));
    }

    // erp_daily_review_subject_list.php: class_id, section_id, session_id -> "Select subject" (id "0") + the class's subjects
    static Object dailyReviewSubjects(Req r) {
        Store st = r.store;
        List<JsonObject> rows = new ArrayList<>();
        rows.add(J.obj("subject_name", "Select subject", "subject_id", "0"));
        List<String> seen = new ArrayList<>();
        for (JsonObject t : teachingOf(st, r.p("class_id"), r.p("section_id"))) {
            String sub = J.s(t, "subject_id");
            if (!seen.contains(sub)) {
                seen.add(sub);
            }
        }
        seen.sort(Comparator.comparingInt(J::toInt));
        for (String sub : seen) {
            rows.add(J.obj("subject_name", st.subjectName(sub), "subject_id", sub));
        }
        return J.wrap("subject_array", rows);
    }

    // erp_review_teacher_list.php: class_id, section_id, session_id, subject_id -> "Select teacher" (id "0") + the subject's teachers
    static Object reviewTeachers(Req r) {
        Store st = r.store;
        List<JsonObject> rows = new ArrayList<>();
        rows.add(J.obj("teacher_name", "Select teacher", "teacher_id", "0"));
        List<String> seen = new ArrayList<>();
        for (JsonObject t : teachingOf(st, r.p("class_id"), r.p("section_id"))) {
            if ((r.isAll("subject_id") || r.p("subject_id").equals(J.s(t, "subject_id"))) && !seen.contains(J.s(t, "teacher_id"))) {
                seen.add(J.s(t, "teacher_id"));
                rows.add(J.obj("teacher_name", st.staffName(J.s(t, "teacher_id")), "teacher_id", J.s(t, "teacher_id")));
            }
        }
        return J.wrap("teacher_array", rows);
    }

    // erp_message.php: student_id -> the messages sent to that student (parent and student screens)
    static Object studentMessages(Req r) {
        return J.wrap("erp_message_array", Domain.messagesTo(r.store, "student:" + r.p("student_id")));
    }

    // message_count.php / erp_message_count.php: student_id, message_count (messages the app has seen)
    static Object studentMessageCount(Req r) {
        return Domain.messageCount(r.store, "student:" + r.p("student_id"), r.p("message_count"));
    }

    // class_work.php / erp_class_work.php: class_id, section_id, session_id, subject_id
    static Object classWork(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.filter("class_work", c -> r.p("class_id").equals(J.s(c, "class_id"))
                && r.p("section_id").equals(J.s(c, "section_id"))
                && (r.isAll("subject_id") || r.p("subject_id").equals(J.s(c, "subject_id")))
                && (r.isAll("session_id") || J.s(c, "session_id").isEmpty() || r.p("session_id").equals(J.s(c, "session_id"))));
        list.sort(Comparator.comparing((JsonObject c) -> J.s(c, "date")).thenComparing(c -> J.toInt(J.s(c, "id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            rows.add(J.obj("subject_name", st.subjectName(J.s(c, "subject_id")), "date", J.s(c, "date"),
                    "class_work_image_name", J.s(c, "image"), "class_work_topic", J.s(c, "topic"),
                    "class_work_message", J.s(c, "message"), "id", J.s(c, "id"),
                    "teacher_name", st.staffName(J.s(c, "teacher_id"))));
        }
        return J.wrap("class_work_array", rows);
    }

    // erp_class_work_subject.php: class_id, section_id, session_id -> the class's subjects
    static Object classWorkSubjects(Req r) {
        Store st = r.store;
        List<String> seen = new ArrayList<>();
        for (JsonObject t : teachingOf(st, r.p("class_id"), r.p("section_id"))) {
            if (!seen.contains(J.s(t, "subject_id"))) {
                seen.add(J.s(t, "subject_id"));
            }
        }
        for (JsonObject c : st.list("class_work")) {
            if (r.p("class_id").equals(J.s(c, "class_id")) && r.p("section_id").equals(J.s(c, "section_id"))
                    && !seen.contains(J.s(c, "subject_id"))) {
                seen.add(J.s(c, "subject_id"));
            }
        }
        seen.sort(Comparator.comparingInt(J::toInt));
        List<JsonObject> rows = new ArrayList<>();
        for (String sub : seen) {
            rows.add(J.obj("subject_name", st.subjectName(sub), "subject_id", sub));
        }
        return J.wrap("class_work_subject_array", rows);
    }

    // erp_download_center_type.php
    static Object downloadTypes(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : r.store.list("download_types")) {
            rows.add(J.obj("download_center_type", J.s(t, "download_center_type"), "type_id", J.s(t, "type_id")));
        }
        return J.wrap("download_center_type_array", rows);
    }

    // erp_download_center.php: class_id, section_id, session_id, download_center_type (the type's name)
    static Object downloads(Req r) {
        Store st = r.store;
        List<JsonObject> list = new ArrayList<>();
        for (String name : new String[]{"downloads", "content_uploads"}) {
            for (JsonObject d : st.list(name)) {
                String type = J.s(d, "type");
                String c = J.s(d, "class_id");
                String sec = J.s(d, "section_id");
                boolean typeOk = r.isAll("download_center_type") || type.equalsIgnoreCase(r.p("download_center_type"));
                boolean classOk = c.isEmpty() || r.isAll("class_id") || c.equals(r.p("class_id"));
                boolean sectionOk = sec.isEmpty() || r.isAll("section_id") || sec.equals(r.p("section_id"));
                if (typeOk && classOk && sectionOk) {
                    list.add(J.obj("file_title", J.s(d, "file_title"), "file_type", extensionOf(J.s(d, "file_path")),
                            "file_path", J.s(d, "file_path"), "file_date", J.s(d, "file_date"), "download_center_type", type));
                }
            }
        }
        Store.sortBy(list, "file_date", true);
        return J.wrap("download_center_array", list);
    }

    /** The lower-case extension of a file name, without the dot ("" when there is none). */
    static String extensionOf(String path) {
        String name = baseName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}

/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * Scripts of the teacher screens: SMS permission, messages (list, count, send: the admin compose
 * screens use the same send script), class work (upload, history), the attendance sheet (also
 * used by the admin), notices, leave, subjects, profile and parents' queries.
 */
package erpserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class TeacherScripts {
    private TeacherScripts() {
    }

    static void register(Scripts s) {
        s.read("erp_sms_status.php", TeacherScripts::smsStatus);
        s.read("erp_teacher_message.php", TeacherScripts::messages);
        s.read("erp_teacher_message_count.php", TeacherScripts::messageCount);
        s.change("erp_teacher_message_sent.php", TeacherScripts::sendMessage);
        s.read("erp_teacher_query_count.php", TeacherScripts::queryCount);
        s.read("erp_class_work_history_subject.php", TeacherScripts::classWorkHistorySubjects);
        s.read("erp_class_work_history.php", TeacherScripts::classWorkHistory);
        s.change("fileUpload.php", TeacherScripts::classWorkUpload);
        s.read("erp_teacher_attendance_detail.php", TeacherScripts::attendanceSheet);
        s.change("erp_teacher_attendance_sent.php", TeacherScripts::attendanceSubmit);
        s.read("erp_teacher_profile.php", TeacherScripts::profile);
        s.read("erp_teacher_subjects.php", TeacherScripts::subjects);
        s.read("erp_teacher_notice.php", TeacherScripts::notices);
        s.change("erp_teacher_notice_read.php", TeacherScripts::noticeRead);
        s.read("erp_teacher_leave_app.php", TeacherScripts::leaveList);
        s.change("erp_teacher_leave_apply.php", TeacherScripts::leaveApply);
        s.change("erp_teacher_staff_excuses.php", TeacherScripts::staffExcuse);
        s.change("erp_upload_content.php", TeacherScripts::uploadContent);
        s.read("erp_upload_content_history.php", TeacherScripts::uploadContentHistory);
    }

    // erp_sms_status.php: teacher_id -> whether the school lets this member of staff send messages ("1" / "0")
    static Object smsStatus(Req r) {
        String v = J.s(r.store.staff(r.p("teacher_id")), "sms_status");
        v = v.isEmpty() ? J.s(r.store.school(), "sms_status") : v;
        return J.status("sms_status_array", "sms_status", v.isEmpty() ? "0" : v);
    }

    // erp_teacher_message.php: teacher_id -> messages sent to that member of staff
    static Object messages(Req r) {
        return J.wrap("erp_message_array", Domain.messagesTo(r.store, "staff:" + r.p("teacher_id")));
    }

    // erp_teacher_message_count.php: teacher_id, message_count
    static Object messageCount(Req r) {
        return Domain.messageCount(r.store, "staff:" + r.p("teacher_id"), r.p("message_count"));
    }

    // erp_teacher_query_count.php: teacher_id, query_count -> parents' queries beyond the count the app has seen
    static Object queryCount(Req r) {
        int total = r.store.filter("queries", q -> r.p("teacher_id").equals(J.s(q, "teacher_id"))).size();
        return J.status("erp_query_count_array", "total_query_count", String.valueOf(Math.max(0, total - J.toInt(r.p("query_count")))));
    }

    /** Receivers ("student:ID" / "staff:ID") of a message from the send script's fields. */
    static List<String> receivers(Req r) {
        Store st = r.store;
        Set<String> out = new LinkedHashSet<>();
        if ("1".equals(r.p("is_class"))) {
            if (!r.p("class_id").isEmpty()) {
                for (JsonObject s : st.studentsOf(r.p("class_id"), r.isAll("section_id") ? "all" : r.p("section_id"))) {
                    out.add("student:" + J.s(s, "student_id"));
                }
            }
        } else if ("1".equals(r.p("is_individual"))) {
            boolean staff = r.p("send_type").equalsIgnoreCase("staff") || r.p("send_type").equalsIgnoreCase("teacher");
            for (String id : Domain.mapValues(r.raw("user_id"))) {
                if (staff ? st.staff(id) != null : st.student(id) != null) {
                    out.add((staff ? "staff:" : "student:") + id);
                }
            }
        } else if ("1".equals(r.p("is_group"))) {
            List<String> groups = new ArrayList<>();
            String g = r.p("group_list").isEmpty() ? r.p("send_type") : r.p("group_list");
            for (String x : g.replace("{", ",").replace("}", ",").replace("=", ",").split(",")) {
                if (!x.trim().isEmpty()) {
                    groups.add(x.trim().toLowerCase());
                }
            }
            boolean all = groups.contains("all");
            for (JsonObject s : st.studentsOf("all", "all")) {
                if (all || groups.contains("student") || groups.contains("students") || groups.contains("parent") || groups.contains("parents")) {
                    out.add("student:" + J.s(s, "student_id"));
                }
            }
            for (JsonObject s : st.list("staff")) {
                String type = st.staffTypeName(J.s(s, "staff_type_id")).toLowerCase();
                if (all || groups.contains("staff") || groups.contains(type) || groups.contains(type + "s")) {
                    out.add("staff:" + J.s(s, "staff_id"));
                }
            }
        }
        return new ArrayList<>(out);
    }

    // erp_teacher_message_sent.php: message_title, message, is_group / is_individual / is_class, user_id, group_list, class_id, section_id, send_type
    static Object sendMessage(Req r) {
        Store st = r.store;
        List<String> to = receivers(r);
        if (r.p("message_title").isEmpty() || r.p("message").isEmpty() || to.isEmpty()) {
            return J.status("erp_teacher_message_sent_array", "upload_status", "false");
        }
        String now = Dates.nowStr();
        String sender = r.p("teacher_id").isEmpty() ? r.p("sender_id") : r.p("teacher_id");
        String sendType = "1".equals(r.p("is_class")) ? "class" : "1".equals(r.p("is_group")) ? "group"
                : r.p("send_type").isEmpty() ? "individual" : r.p("send_type");
        st.add("messages", J.obj("message_id", st.nextId("messages", "message_id"), "title", r.p("message_title"),
                "message", r.p("message"), "date", now, "sent_by", sender, "sender_type", "staff", "send_type", sendType,
                "class_id", r.p("class_id"), "section_id", r.p("section_id"), "recipients", J.arr(toJson(to))));
        st.add("sms_log", J.obj("sms_log_id", st.nextId("sms_log", "sms_log_id"), "date", now, "title", r.p("message_title"),
                "message", r.p("message"), "receivers", String.valueOf(to.size()), "sent_by", sender));
        return J.status("erp_teacher_message_sent_array", "upload_status", "true");
    }

    private static List<com.google.gson.JsonElement> toJson(List<String> xs) {
        List<com.google.gson.JsonElement> out = new ArrayList<>();
        for (String x : xs) {
            out.add(new com.google.gson.JsonPrimitive(x));
        }
        return out;
    }

    // erp_class_work_history_subject.php: session_id, teacher_id -> subjects the teacher posted class work for
    static Object classWorkHistorySubjects(Req r) {
        Store st = r.store;
        List<String> subs = new ArrayList<>();
        for (JsonObject c : st.list("class_work")) {
            boolean mine = r.p("teacher_id").equals(J.s(c, "teacher_id"))
                    && (r.isAll("session_id") || J.s(c, "session_id").isEmpty() || r.p("session_id").equals(J.s(c, "session_id")));
            if (mine && !subs.contains(J.s(c, "subject_id"))) {
                subs.add(J.s(c, "subject_id"));
            }
        }
        subs.sort(Comparator.comparingInt(J::toInt));
        List<JsonObject> rows = new ArrayList<>();
        for (String sub : subs) {
            rows.add(J.obj("subject_name", st.subjectName(sub), "subject_id", sub));
        }
        return J.wrap("class_work_history_subject_array", rows);
    }

    // erp_class_work_history.php: session_id, teacher_id, subject_id
    static Object classWorkHistory(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.filter("class_work", c -> r.p("teacher_id").equals(J.s(c, "teacher_id"))
                && r.p("subject_id").equals(J.s(c, "subject_id"))
                && (r.isAll("session_id") || J.s(c, "session_id").isEmpty() || r.p("session_id").equals(J.s(c, "session_id"))));
        list.sort(Comparator.comparing((JsonObject c) -> J.s(c, "date")).thenComparing(c -> J.toInt(J.s(c, "id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            rows.add(J.obj("class_section", st.className(J.s(c, "class_id")) + " - " + st.sectionName(J.s(c, "section_id")),
                    "date", J.s(c, "date"), "class_work_image_name", J.s(c, "image"), "class_work_topic", J.s(c, "topic"),
                    "class_work_message", J.s(c, "message")));
        }
        return J.wrap("class_work_history_array", rows);
    }

    // fileUpload.php: topic, message, teacher_id, class_id, section_id, subject_id, session_id,
    // class_work_image (Base64 JPEG, may hold line breaks; "" without a photo), class_work_image_name. Replies raw text.
    static Object classWorkUpload(Req r) {
        Store st = r.store;
        if (r.p("class_id").isEmpty() || r.p("section_id").isEmpty() || r.p("subject_id").isEmpty()
                || st.staff(r.p("teacher_id")) == null) {
            return "Class work not uploaded: class, section, subject and teacher are required.";
        }
        if (r.p("topic").isEmpty() && r.p("message").isEmpty() && r.p("class_work_image").isEmpty()) {
            return "Class work not uploaded: enter a topic or a message.";
        }
        String imageName = "";
        String b64 = r.raw("class_work_image").replaceAll("\\s", "");
        if (!b64.isEmpty()) {
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                return "Class work not uploaded: the image is not valid Base64.";
            }
            imageName = safeName(r.p("class_work_image_name"));
            if (imageName.isEmpty()) {
                imageName = "cw_" + System.currentTimeMillis() + ".jpg";
            }
            st.uploads.put("uploads/class_work/" + imageName, new StaticFiles.Blob(data, StaticFiles.contentTypeOf(imageName)));
        }
        st.add("class_work", J.obj("id", st.nextId("class_work", "id"), "class_id", r.p("class_id"), "section_id", r.p("section_id"),
                "subject_id", r.p("subject_id"), "teacher_id", r.p("teacher_id"),
                "session_id", r.p("session_id").isEmpty() ? st.session() : r.p("session_id"), "date", Dates.todayStr(),
                "image", imageName, "topic", r.p("topic"), "message", r.p("message"), "submitted_on", Dates.nowStr()));
        return imageName.isEmpty() ? "Class work uploaded successfully." : "Class work and image uploaded successfully.";
    }

    /** A file name without folders or characters a URL would need to escape. */
    static String safeName(String name) {
        String n = name == null ? "" : name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1);
        return n.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static final String[] STUDENT_CODES = {"", "Present", "Late with excuse", "Late", "Absent", "Holiday", "Leave"};

    static String studentCode(String status) {
        for (int i = 1; i < STUDENT_CODES.length; i++) {
            if (STUDENT_CODES[i].equalsIgnoreCase(status)) {
                return String.valueOf(i);
            }
        }
        return "0";
    }

    // erp_teacher_attendance_detail.php: class_id, section_id, attendance_date -> the sheet with the stored codes (1..6, "0" = not marked)
    static Object attendanceSheet(Req r) {
        Store st = r.store;
        String date = Dates.norm(r.p("attendance_date").isEmpty() ? Dates.todayStr() : r.p("attendance_date"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : st.studentsOf(r.p("class_id"), r.p("section_id"))) {
            String status = "";
            for (JsonObject a : Domain.studentAttendance(st, J.s(s, "student_session_id"))) {
                if (date.equals(J.s(a, "date"))) {
                    status = J.s(a, "status");
                }
            }
            rows.add(J.obj("student_id", J.s(s, "student_id"), "student_roll", J.s(s, "roll_no"), "student_name", J.s(s, "name"),
                    "attendance_status", studentCode(status)));
        }
        return J.wrap("erp_teacher_attendance_detail_array", rows);
    }

    // erp_teacher_attendance_sent.php: class_id, section_id, attendance_date, attendance "{0=101-1, 1=103-4}" (student_id-code)
    static Object attendanceSubmit(Req r) {
        Store st = r.store;
        String date = Dates.norm(r.p("attendance_date").isEmpty() ? Dates.todayStr() : r.p("attendance_date"));
        String text = r.has("attendance") ? r.raw("attendance") : r.raw("attendance_array");
        int n = 0;
        if (Dates.parse(date) != null) {
            for (String v : Domain.mapValues(text)) {
                int dash = v.lastIndexOf('-');
                if (dash <= 0) {
                    continue;
                }
                JsonObject s = st.student(v.substring(0, dash).trim());
                int code = J.toInt(v.substring(dash + 1));
                if (s == null || code < 1 || code >= STUDENT_CODES.length) {
                    continue;
                }
                Domain.setAttendance(st, "student_attendance", "student_session_id", J.s(s, "student_session_id"), date, STUDENT_CODES[code]);
                n++;
            }
        }
        return J.status("erp_teacher_attendance_sent_array", "msg", n > 0 ? "true" : "false");
    }

    // erp_teacher_profile.php: teacher_id
    static Object profile(Req r) {
        JsonObject t = r.store.staff(r.p("teacher_id"));
        if (t == null) {
            return J.wrap("erp_teacher_profile");
        }
        return J.wrap("erp_teacher_profile", J.obj("teacher_name", J.s(t, "name"), "teacher_photo", J.s(t, "photo"),
                "teacher_designation", J.s(t, "designation"), "teacher_qualification", J.s(t, "qualification"),
                "teacher_gender", J.s(t, "gender"), "teacher_dob", J.s(t, "dob"), "teacher_phone", J.s(t, "phone"),
                "teacher_email", J.s(t, "email"), "teacher_joining_date", J.s(t, "date_of_joining"),
                "teacher_address", J.s(t, "address"), "teacher_id", J.s(t, "staff_id")));
    }

    // erp_teacher_subjects.php: teacher_id, session_id -> the classes and subjects the teacher teaches
    static Object subjects(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.filter("teacher_subjects", t -> r.p("teacher_id").equals(J.s(t, "teacher_id")));
        list.sort(Comparator.comparingInt((JsonObject t) -> J.toInt(J.s(t, "class_id")))
                .thenComparingInt(t -> J.toInt(J.s(t, "section_id"))).thenComparingInt(t -> J.toInt(J.s(t, "subject_id"))));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : list) {
            rows.add(J.obj("class_name", st.className(J.s(t, "class_id")), "section_name", st.sectionName(J.s(t, "section_id")),
                    "subject_name", st.subjectName(J.s(t, "subject_id")), "class_id", J.s(t, "class_id"),
                    "section_id", J.s(t, "section_id"), "subject_id", J.s(t, "subject_id")));
        }
        return J.wrap("erp_teacher_subjects_array", rows);
    }

    // erp_teacher_notice.php: teacher_id -> notices for teachers, with this teacher's read marks
    static Object notices(Req r) {
        return J.wrap("erp_teacher_notice_array", Domain.notices(r.store, "teacher", "staff", r.p("teacher_id"), "notice_title", "notice_content"));
    }

    // erp_teacher_notice_read.php: teacher_id, notice_id
    static Object noticeRead(Req r) {
        return J.status("erp_teacher_notice_read_array", "msg", Domain.markRead(r.store, r.p("notice_id"), "staff", r.p("teacher_id")));
    }

    // erp_teacher_leave_app.php: teacher_id
    static Object leaveList(Req r) {
        return J.wrap("teacher_leave_app_array", DriverScripts.leaveRows(r.store, r.p("teacher_id")));
    }

    // erp_teacher_leave_apply.php: teacher_id, leave_type_id, leave_from, leave_to, leave_reason, leave_status, leave_date, applied_by
    static Object leaveApply(Req r) {
        return J.status("teacher_leave_apply_array", "msg", DriverScripts.applyLeave(r, r.p("teacher_id")));
    }

    /** Stores a late-arrival excuse of a member of staff; "true" when it is valid. */
    static String addExcuse(Req r, String staffId) {
        Store st = r.store;
        if (st.staff(staffId) == null || r.p("reason").isEmpty()) {
            return "false";
        }
        st.add("staff_excuses", J.obj("excuse_id", st.nextId("staff_excuses", "excuse_id"), "staff_id", staffId,
                "reason", r.p("reason"), "submitted_date", r.p("submitted_date").isEmpty() ? Dates.todayStr() : Dates.norm(r.p("submitted_date")),
                "address", r.p("address"), "city", r.p("city"), "state", r.p("state"), "pin", r.p("pin")));
        return "true";
    }

    // erp_teacher_staff_excuses.php: teacher_id, staff_name, reason, submitted_date, address, city, state, pin
    static Object staffExcuse(Req r) {
        return J.status("teacher_staff_excuses_array", "msg", addExcuse(r, r.p("teacher_id")));
    }

    // erp_upload_content.php (multipart): teacher_id, session_id, class_id (or "all"), file_title, file_type, file part content_file
    static Object uploadContent(Req r) {
        Store st = r.store;
        Req.Part part = r.file("content_file");
        boolean allClasses = r.isAll("class_id");
        if (part == null || part.data.length == 0 || r.p("file_title").isEmpty() || st.staff(r.p("teacher_id")) == null
                || (!allClasses && st.find("classes", "class_id", r.p("class_id")) == null)) {
            return J.status("erp_upload_content_array", "msg", "false");
        }
        String name = safeName(part.fileName);
        if (name.isEmpty()) {
            name = "content" + (r.p("file_type").isEmpty() ? "" : "." + r.p("file_type"));
        }
        String path = "uploads/school_content/material/" + name;
        if (st.uploads.containsKey(path) || new StaticFiles(st).seedPaths().contains(path)) {
            path = "uploads/school_content/material/" + System.currentTimeMillis() + "_" + name;
        }
        String type = StaticFiles.contentTypeOf(name);
        st.uploads.put(path, new StaticFiles.Blob(part.data, type.equals("application/octet-stream") ? part.contentType : type));
        String ext = r.p("file_type").isEmpty() ? CommonScripts.extensionOf(name) : r.p("file_type").toLowerCase();
        st.add("content_uploads", J.obj("id", st.nextId("content_uploads", "id"), "file_title", r.p("file_title"),
                "class_id", allClasses ? "" : r.p("class_id"), "section_id", "", "type", "Study Material", "file_type", ext,
                "file_path", path, "file_date", Dates.todayStr(), "uploaded_by", r.p("teacher_id"),
                "session_id", r.p("session_id").isEmpty() ? st.session() : r.p("session_id")));
        return J.status("erp_upload_content_array", "msg", "true");
    }

    // erp_upload_content_history.php: teacher_id, session_id -> the teacher's uploads, newest first (class_name "null" = all classes)
    static Object uploadContentHistory(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.filter("content_uploads", c -> r.p("teacher_id").equals(J.s(c, "uploaded_by"))
                && (r.isAll("session_id") || J.s(c, "session_id").isEmpty() || r.p("session_id").equals(J.s(c, "session_id"))));
        list.sort(Comparator.comparing((JsonObject c) -> J.s(c, "file_date")).thenComparing(c -> J.toInt(J.s(c, "id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            rows.add(J.obj("file_title", J.s(c, "file_title"),
                    "class_name", J.s(c, "class_id").isEmpty() ? "null" : st.className(J.s(c, "class_id")),
                    "file_type", J.s(c, "file_type"), "file_date", J.s(c, "file_date"), "file_path", J.s(c, "file_path")));
        }
        return J.wrap("erp_upload_content_history_array", rows);
    }
}

/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * School rules shared by several scripts: attendance months and charts, exam results and
 * grades, fee dues and balances, notices with read marks, messages, album media rows.
 */
package erpserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Domain {
    private Domain() {
    }

    // ------------------------------------------------------------------ attendance

    /**
     * {"erp_attendance_result": [{attendance_date, attendance_status}], "erp_attendance_chart": [{present, absent, X, holiday}]}
     * for the records of one person in one month. X is "leave" (students) or "half_day" (staff).
     */
    static JsonObject attendanceMonth(List<JsonObject> records, YearMonth ym, String thirdKey) {
        List<JsonObject> rows = new ArrayList<>();
        double present = 0;
        double absent = 0;
        double third = 0;
        double holiday = 0;
        List<JsonObject> sorted = new ArrayList<>(records);
        Store.sortBy(sorted, "date", false);
        for (JsonObject r : sorted) {
            LocalDate d = Dates.parse(J.s(r, "date"));
            if (d == null || ym == null || !YearMonth.from(d).equals(ym)) {
                continue;
            }
            String st = J.s(r, "status");
            rows.add(J.obj("attendance_date", d.format(Dates.DAY), "attendance_status", st));
            switch (st.toLowerCase()) {
                case "present":
                case "late":
                case "late with excuse":
                    present++;
                    break;
                case "absent":
                    absent++;
                    break;
                case "leave":
                    if (thirdKey.equals("leave")) {
                        third++;
                    } else {
                        absent++;
                    }
                    break;
                case "half day":
                    if (thirdKey.equals("half_day")) {
                        third++;
                    } else {
                        present += 0.5;
                        absent += 0.5;
                    }
                    break;
                case "holiday":
                    holiday++;
                    break;
                default:
                    break;
            }
        }
        JsonObject chart = J.obj("present", J.num(present), "absent", J.num(absent), thirdKey, J.num(third), "holiday", J.num(holiday));
        JsonObject out = J.wrap("erp_attendance_result", rows);
        out.add("erp_attendance_chart", J.arr(chart));
        return out;
    }

    static List<JsonObject> studentAttendance(Store st, String studentSessionId) {
        return st.filter("student_attendance", a -> studentSessionId.equals(J.s(a, "student_session_id")));
    }

    static List<JsonObject> staffAttendance(Store st, String staffId) {
        return st.filter("staff_attendance", a -> staffId.equals(J.s(a, "staff_id")));
    }

    /** Replaces (or adds) one day's attendance record of a person. */
    static void setAttendance(Store st, String list, String idKey, String id, String date, String status) {
        st.remove(list, a -> id.equals(J.s(a, idKey)) && date.equals(J.s(a, "date")));
        st.add(list, J.obj(idKey, id, "date", date, "status", status));
    }

    // ------------------------------------------------------------------ exams

    /** The exam's schedule rows for a class and section (a row without section_id holds for every section). */
    static List<JsonObject> examSchedule(Store st, String examId, String classId, String sectionId) {
        List<JsonObject> rows = st.filter("exam_schedules", s -> examId.equals(J.s(s, "exam_id"))
                && classId.equals(J.s(s, "class_id"))
                && (J.s(s, "section_id").isEmpty() || Store.isAllValue(sectionId) || sectionId.equals(J.s(s, "section_id"))));
        rows.sort(Comparator.comparing((JsonObject s) -> J.s(s, "exam_date")).thenComparing(s -> J.s(s, "start_time")));
        return rows;
    }

    static boolean examInSession(Store st, String examId, String sessionId) {
        JsonObject e = st.find("exams", "exam_id", examId);
        return e != null && (J.s(e, "session_id").isEmpty() || J.s(e, "session_id").equals(sessionId));
    }

    static String grade(Store st, double percent) {
        List<JsonObject> grades = st.list("grades");
        grades.sort(Comparator.comparingDouble((JsonObject g) -> Double.parseDouble(J.s(g, "min").isEmpty() ? "0" : J.s(g, "min"))).reversed());
        for (JsonObject g : grades) {
            if (percent + 1e-9 >= Double.parseDouble(J.s(g, "min").isEmpty() ? "0" : J.s(g, "min"))) {
                return J.s(g, "grade");
            }
        }
        return "";
    }

    static final class ExamResult {
        final List<JsonObject> rows = new ArrayList<>();
        int full;
        int obtained;
        boolean pass = true;
        double percent;
        String grade = "";
    }

    /** The student's result in an exam, or null when no marks were entered for it. */
    static ExamResult examResult(Store st, JsonObject student, String examId) {
        JsonObject marks = null;
        for (JsonObject m : st.list("exam_marks")) {
            if (examId.equals(J.s(m, "exam_id")) && J.s(student, "student_id").equals(J.s(m, "student_id"))) {
                marks = m;
            }
        }
        if (marks == null || !marks.has("marks") || !marks.get("marks").isJsonObject()) {
            return null;
        }
        JsonObject byId = marks.getAsJsonObject("marks");
        List<String> absent = J.strings(marks, "absent");
        ExamResult r = new ExamResult();
        for (JsonObject s : examSchedule(st, examId, J.s(student, "class_id"), J.s(student, "section_id"))) {
            String sub = J.s(s, "subject_id");
            if (!byId.has(sub)) {
                continue;
            }
            int full = J.i(s, "full_marks");
            int passMarks = J.i(s, "pass_marks");
            boolean abs = absent.contains(sub);
            int got = abs ? 0 : J.toInt(J.s(byId, sub));
            boolean pass = !abs && got >= passMarks;
            r.full += full;
            r.obtained += got;
            r.pass &= pass;
            JsonObject subject = st.find("subjects", "subject_id", sub);
            r.rows.add(J.obj("exam_subject", J.s(subject, "subject_name"),
                    "exam_subject_type", J.s(subject, "subject_type").isEmpty() ? "Theory" : J.s(subject, "subject_type"),
                    "exam_full_marks", String.valueOf(full), "exam_pass_marks", String.valueOf(passMarks),
                    "exam_obtain_marks", String.valueOf(got), "exam_attendance", abs ? "ABS" : "P",
                    "subject_result", pass ? "Pass" : "Fail"));
        }
        if (r.rows.isEmpty()) {
            return null;
        }
        r.percent = r.full == 0 ? 0 : 100.0 * r.obtained / r.full;
        r.grade = grade(st, r.percent);
        return r;
    }

    // ------------------------------------------------------------------ fees

    /** Fee heads that apply to a student: the class structure ("all" classes too) and the student's own heads. */
    static List<String> feeHeadsOf(Store st, JsonObject student) {
        Set<String> heads = new LinkedHashSet<>();
        for (JsonObject h : st.list("fees_heads")) {
            String id = J.s(h, "fees_head_id");
            for (int m = 1; m <= 12; m++) {
                if (due(st, student, id, m) > 0) {
                    heads.add(id);
                    break;
                }
            }
        }
        return new ArrayList<>(heads);
    }

    static int due(Store st, JsonObject student, String headId, int month) {
        int sum = 0;
        String cls = J.s(student, "class_id");
        for (JsonObject f : st.list("fee_structure")) {
            String c = J.s(f, "class_id");
            if (headId.equals(J.s(f, "fees_head_id")) && (c.equals(cls) || c.equalsIgnoreCase("all"))
                    && Dates.monthsContain(J.s(f, "months"), month)) {
                sum += J.i(f, "amount");
            }
        }
        for (JsonObject f : st.list("student_fees")) {
            if (headId.equals(J.s(f, "fees_head_id")) && J.s(student, "student_id").equals(J.s(f, "student_id"))
                    && Dates.monthsContain(J.s(f, "months"), month)) {
                sum += J.i(f, "amount");
            }
        }
        return sum;
    }

    static int discount(Store st, JsonObject student, String headId, int month) {
        int sum = 0;
        for (JsonObject f : st.list("fee_discounts")) {
            if (headId.equals(J.s(f, "fees_head_id")) && J.s(student, "student_id").equals(J.s(f, "student_id"))
                    && Dates.monthsContain(J.s(f, "months"), month)) {
                sum += J.i(f, "amount");
            }
        }
        return sum;
    }

    static int fine(Store st, JsonObject student, String headId, int month) {
        int sum = 0;
        for (JsonObject f : st.list("fee_fines")) {
            if (headId.equals(J.s(f, "fees_head_id")) && J.s(student, "student_id").equals(J.s(f, "student_id"))
                    && Dates.monthsContain(J.s(f, "month").isEmpty() ? J.s(f, "months") : J.s(f, "month"), month)) {
                sum += J.i(f, "amount");
            }
        }
        return sum;
    }

    static List<JsonObject> payments(Store st, String studentId, String sessionId) {
        return st.filter("fee_payments", p -> studentId.equals(J.s(p, "student_id"))
                && (sessionId == null || J.s(p, "session_id").isEmpty() || sessionId.equals(J.s(p, "session_id"))));
    }

    static int paid(Store st, String studentId, String sessionId, String headId, int month) {
        int sum = 0;
        for (JsonObject p : payments(st, studentId, sessionId)) {
            if (headId.equals(J.s(p, "fees_head_id")) && J.i(p, "month") == month) {
                sum += J.i(p, "amount");
            }
        }
        return sum;
    }

    static int payable(Store st, JsonObject student, String sessionId, String headId, int month) {
        int v = due(st, student, headId, month) + fine(st, student, headId, month) - discount(st, student, headId, month)
                - paid(st, J.s(student, "student_id"), sessionId, headId, month);
        return Math.max(0, v);
    }

    /** What the student still owes for the months April .. the given fee month. */
    static int balanceUpTo(Store st, JsonObject student, String sessionId, int month) {
        int sum = 0;
        for (String head : feeHeadsOf(st, student)) {
            for (int m = 1; m <= month; m++) {
                sum += payable(st, student, sessionId, head, m);
            }
        }
        return sum;
    }

    static String monthName(Store st, int feeMonth) {
        return J.s(st.find("months", "month_id", String.valueOf(feeMonth)), "month_name");
    }

    // ------------------------------------------------------------------ notices and messages

    /** Notices for an audience ("parent", "student", "staff"), newest first, with the reader's read mark. */
    static List<JsonObject> notices(Store st, String audience, String readerType, String readerId,
                                    String titleKey, String contentKey) {
        List<JsonObject> list = st.filter("notices", n -> J.strings(n, "audience").contains(audience));
        list.sort(Comparator.comparing((JsonObject n) -> J.s(n, "date")).thenComparing(n -> J.toInt(J.s(n, "notice_id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : list) {
            rows.add(J.obj(titleKey, J.s(n, "title"), contentKey, J.s(n, "content"), "notice_date", J.s(n, "date"),
                    "notice_id", J.s(n, "notice_id"), "read_status", isRead(st, J.s(n, "notice_id"), readerType, readerId) ? "1" : "0"));
        }
        return rows;
    }

    static boolean isRead(Store st, String noticeId, String readerType, String readerId) {
        for (JsonObject r : st.list("notice_reads")) {
            if (noticeId.equals(J.s(r, "notice_id")) && readerType.equals(J.s(r, "reader_type")) && readerId.equals(J.s(r, "reader_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Marks a notice read for a reader; "true" when the notice exists. */
    static String markRead(Store st, String noticeId, String readerType, String readerId) {
        if (st.find("notices", "notice_id", noticeId) == null || readerId.isEmpty()) {
            return "false";
        }
        if (!isRead(st, noticeId, readerType, readerId)) {
            st.add("notice_reads", J.obj("notice_id", noticeId, "reader_type", readerType, "reader_id", readerId,
                    "read_on", Dates.nowStr()));
        }
        return "true";
    }

    /** Messages addressed to a receiver ("student:101", "staff:11"), newest first. */
    static List<JsonObject> messagesTo(Store st, String receiver) {
        List<JsonObject> list = st.filter("messages", m -> J.strings(m, "recipients").contains(receiver));
        list.sort(Comparator.comparing((JsonObject m) -> J.s(m, "date")).thenComparing(m -> J.toInt(J.s(m, "message_id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : list) {
            rows.add(J.obj("message_title", J.s(m, "title"), "message", J.s(m, "message"), "message_date", J.s(m, "date"),
                    "message_id", J.s(m, "message_id"), "sent_by", st.staffName(J.s(m, "sent_by"))));
        }
        return rows;
    }

    /** {"erp_message_count_array":[{"total_message_count"}]}: messages beyond the count the app has already seen. */
    static JsonObject messageCount(Store st, String receiver, String seen) {
        int total = messagesTo(st, receiver).size();
        int already = J.toInt(seen);
        return J.status("erp_message_count_array", "total_message_count", String.valueOf(Math.max(0, total - already)));
    }

    // ------------------------------------------------------------------ albums and media

    static JsonObject albumRow(Store st, JsonObject a) {
        String cover = J.s(a, "album_image_path");
        if (cover.isEmpty() || cover.equalsIgnoreCase("NA")) {
            for (JsonObject m : mediaOfAlbum(st, J.s(a, "album_id"))) {
                if ("image".equalsIgnoreCase(J.s(m, "file_type"))) {
                    cover = J.s(m, "dir_path") + J.s(m, "img_name");
                    break;
                }
            }
        }
        return J.obj("album_id", J.s(a, "album_id"), "album_title", J.s(a, "album_title"), "album_content", J.s(a, "album_content"),
                "album_date_time", J.s(a, "album_date_time"), "album_image_path", st.absolute(cover));
    }

    static List<JsonObject> albums(Store st) {
        List<JsonObject> list = st.list("albums");
        list.sort(Comparator.comparing((JsonObject a) -> J.s(a, "album_date_time")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : list) {
            rows.add(albumRow(st, a));
        }
        return rows;
    }

    /** Media of an album with their album link ids, in link order. */
    static List<JsonObject> mediaOfAlbum(Store st, String albumId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject link : st.list("album_media")) {
            if (albumId.equals(J.s(link, "album_id"))) {
                JsonObject m = st.find("media", "media_id", J.s(link, "media_id"));
                if (m != null) {
                    JsonObject row = mediaRow(m);
                    JsonObject full = J.obj("programe_photo_id", J.s(link, "programe_photo_id"));
                    for (String k : row.keySet()) {
                        full.add(k, row.get(k));
                    }
                    rows.add(full);
                }
            }
        }
        return rows;
    }

    /** The ten media keys every media list sends. */
    static JsonObject mediaRow(JsonObject m) {
        return J.obj("media_id", J.s(m, "media_id"), "thumb_path", J.s(m, "thumb_path"), "dir_path", J.s(m, "dir_path"),
                "img_name", J.s(m, "img_name"), "thumb_name", J.s(m, "thumb_name"), "file_type", J.s(m, "file_type"),
                "file_size", J.s(m, "file_size"), "vid_url", J.s(m, "vid_url"), "vid_id", J.s(m, "vid_id"),
                "vid_title", J.s(m, "vid_title"));
    }

    // ------------------------------------------------------------------ small parsers

    /** The values of a Java Map.toString() text such as "{0=12, 3=45}" or "{0=3-5}". */
    static List<String> mapValues(String text) {
        List<String> out = new ArrayList<>();
        String t = text == null ? "" : text.trim();
        if (t.startsWith("{")) {
            t = t.substring(1);
        }
        if (t.endsWith("}")) {
            t = t.substring(0, t.length() - 1);
        }
        for (String part : t.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            int eq = p.indexOf('=');
            String v = eq >= 0 ? p.substring(eq + 1).trim() : p;
            if (!v.isEmpty()) {
                out.add(v);
            }
        }
        return out;
    }
}

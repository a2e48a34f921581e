/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * Scripts of the admin screens: timetables, albums and media uploads, class-work reports,
 * reviews, exam results, staff leave, attendance reports and sheets, fee and transaction
 * reports, notices, the SMS log and the staff pickers.
 */
package erpserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AdminScripts {
    private AdminScripts() {
    }

    static void register(Scripts s) {
        s.read("erp_admin_class_schedule.php", AdminScripts::classSchedule);
        s.read("erp_admin_teachers.php", AdminScripts::teachers);
        s.read("erp_get_teacher.php", AdminScripts::teachersOfClass);
        s.read("erp_staff.php", AdminScripts::staffOfType);
        s.change("erp_admin_manage_album.php", AdminScripts::manageAlbum);
        s.change("erp_admin_manage_album_delete.php", AdminScripts::deleteAlbum);
        s.change("erp_admin_upload_media.php", AdminScripts::uploadMedia);
        s.change("erp_admin_upload_video.php", AdminScripts::uploadVideo);
        s.read("erp_admin_uploaded_media.php", AdminScripts::uploadedMedia);
        s.read("erp_admin_class_work_report.php", AdminScripts::classWorkReport);
        s.change("erp_admin_class_work_delete.php", AdminScripts::deleteClassWork);
        s.read("erp_admin_daily_review_list.php", AdminScripts::dailyReviews);
        s.read("erp_admin_general_review_list.php", AdminScripts::generalReviews);
        s.read("erp_exam.php", AdminScripts::exams);
        s.read("erp_admin_exam_result.php", AdminScripts::examResults);
        s.read("erp_admin_leave_app.php", AdminScripts::leaveApps);
        s.change("erp_admin_leave_app_submit.php", AdminScripts::leaveDecision);
        s.read("erp_admin_staff_excuses.php", AdminScripts::staffExcuses);
        s.read("erp_admin_stu_attendance_by_month.php", AdminScripts::studentAttendanceMonth);
        s.read("erp_admin_staff_attendance_by_month.php", AdminScripts::staffAttendanceMonth);
        s.read("erp_admin_stu_attendance_by_date.php", AdminScripts::studentAttendanceDate);
        s.read("erp_admin_staff_attendance_by_date.php", AdminScripts::staffAttendanceDate);
        s.read("erp_admin_staff_detail.php", AdminScripts::staffSheet);
        s.change("erp_admin_staff_attendance_sent.php", AdminScripts::staffSheetSubmit);
        s.read("erp_fees_head.php", AdminScripts::feesHeads);
        s.read("erp_feescollection_rpt.php", AdminScripts::feesCollection);
        s.read("erp_balance_fee_rpt.php", AdminScripts::feesBalance);
        s.read("erp_fees_txn_detail_by_date.php", AdminScripts::feesByDate);
        s.read("erp_admin_income_report.php", AdminScripts::incomeReport);
        s.read("erp_admin_expense_report.php", AdminScripts::expenseReport);
        s.change("erp_admin_send_notice.php", AdminScripts::sendNotice);
        s.read("erp_admin_sms_log.php", AdminScripts::smsLog);
    }

    // ------------------------------------------------------------------ timetable and staff pickers

    // admin_class_schedule.php / erp_admin_class_schedule.php: class_id, section_id, session_id, day_name (topic = the teacher)
    static Object classSchedule(Req r) {
        Store st = r.store;
        List<JsonObject> periods = st.filter("timetable", t -> r.p("class_id").equals(J.s(t, "class_id"))
                && r.p("section_id").equals(J.s(t, "section_id")) && CommonScripts.sameDay(r.p("day_name"), J.s(t, "day")));
        Store.sortBy(periods, "start_time", false);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : periods) {
            rows.add(J.obj("subject_name", st.subjectName(J.s(t, "subject_id")), "start_time", J.s(t, "start_time"),
                    "end_time", J.s(t, "end_time"), "topic", st.staffName(J.s(t, "teacher_id")), "room_no", J.s(t, "room_no")));
        }
        return J.wrap("erp_admin_class_schedule", rows);
    }

    static List<JsonObject> teacherRows(Store st, List<String> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(J.obj("teacher_name", st.staffName(id), "teacher_id", id));
        }
        rows.sort(Comparator.comparing(x -> J.s(x, "teacher_name")));
        return rows;
    }

    // erp_admin_teachers.php: every teacher
    static Object teachers(Req r) {
        List<String> ids = new ArrayList<>();
        for (JsonObject s : r.store.list("staff")) {
            if (r.store.isTeacher(s)) {
                ids.add(J.s(s, "staff_id"));
            }
        }
        return J.wrap("teacher_array", teacherRows(r.store, ids));
    }

    // erp_get_teacher.php: session_id, class_id, section_id (either may be "all") -> the teachers who teach there
    static Object teachersOfClass(Req r) {
        List<String> ids = new ArrayList<>();
        for (JsonObject t : CommonScripts.teachingOf(r.store, r.p("class_id"), r.p("section_id"))) {
            if (!ids.contains(J.s(t, "teacher_id"))) {
                ids.add(J.s(t, "teacher_id"));
            }
        }
        return J.wrap("teacher_array", teacherRows(r.store, ids));
    }

    // erp_staff.php: staff_type_id
    static Object staffOfType(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : r.store.list("staff")) {
            if (r.isAll("staff_type_id") || r.p("staff_type_id").equals(J.s(s, "staff_type_id"))) {
                rows.add(J.obj("staff_name", J.s(s, "name"), "staff_id", J.s(s, "staff_id")));
            }
        }
        return J.wrap("erp_staff_array", rows);
    }

    // ------------------------------------------------------------------ albums and media

    // erp_admin_manage_album.php / admin_manage_album.php: album_id, album_title, album_content, album_url,
    // media_id_array "{0=7-42, 1=0-43}" (programe_photo_id-media_id; 0 = newly picked), task create|update
    static Object manageAlbum(Req r) {
        Store st = r.store;
        String task = r.p("task").toLowerCase();
        String url = r.p("album_url");
        boolean keepCover = url.isEmpty() || url.equalsIgnoreCase("NA") || url.equalsIgnoreCase("Not Available");
        if (r.p("album_title").isEmpty() || !(task.equals("create") || task.equals("update"))) {
            return J.status("admin_manage_album_array", "msg", "false");
        }
        JsonObject album;
        if (task.equals("create")) {
            album = J.obj("album_id", st.nextId("albums", "album_id"), "album_title", r.p("album_title"),
                    "album_content", r.p("album_content"), "album_date_time", Dates.nowStr(), "album_image_path", keepCover ? "" : url);
            st.add("albums", album);
        } else {
            album = st.find("albums", "album_id", r.p("album_id"));
            if (album == null) {
                return J.status("admin_manage_album_array", "msg", "false");
            }
            album.addProperty("album_title", r.p("album_title"));
            album.addProperty("album_content", r.p("album_content"));
            if (!keepCover) {
                album.addProperty("album_image_path", url);
            }
        }
        String albumId = J.s(album, "album_id");
        List<String> keep = new ArrayList<>();
        List<String> add = new ArrayList<>();
        for (String v : Domain.mapValues(r.raw("media_id_array"))) {
            int dash = v.indexOf('-');
            if (dash <= 0) {
                continue;
            }
            String ppid = v.substring(0, dash).trim();
            String mediaId = v.substring(dash + 1).trim();
            if (st.find("media", "media_id", mediaId) == null) {
                continue;
            }
            boolean linked = false;
            for (JsonObject link : st.list("album_media")) {
                if (!ppid.equals("0") && ppid.equals(J.s(link, "programe_photo_id")) && albumId.equals(J.s(link, "album_id"))) {
                    linked = true;
                }
            }
            if (linked) {
                keep.add(ppid);
            } else if (!add.contains(mediaId)) {
                add.add(mediaId);
            }
        }
        st.remove("album_media", l -> albumId.equals(J.s(l, "album_id")) && !keep.contains(J.s(l, "programe_photo_id")));
        for (String mediaId : add) {
            boolean already = false;
            for (JsonObject l : st.list("album_media")) {
                already |= albumId.equals(J.s(l, "album_id")) && mediaId.equals(J.s(l, "media_id"));
            }
            if (!already) {
                st.add("album_media", J.obj("programe_photo_id", st.nextId("album_media", "programe_photo_id"),
                        "album_id", albumId, "media_id", mediaId));
            }
        }
        return J.status("admin_manage_album_array", "msg", "true");
    }

    // erp_admin_manage_album_delete.php: album_id
    static Object deleteAlbum(Req r) {
        String id = r.p("album_id");
        int n = r.store.remove("albums", a -> id.equals(J.s(a, "album_id")));
        r.store.remove("album_media", l -> id.equals(J.s(l, "album_id")));
        return J.status("admin_manage_album_array_delete", "msg", n > 0 ? "true" : "false");
    }

    // erp_admin_upload_media.php (multipart): school_id, video_url, content_type "image", file part "image". Replies raw text.
    static Object uploadMedia(Req r) {
        Store st = r.store;
        if (r.p("content_type").equalsIgnoreCase("video")) {
            return uploadVideo(r);
        }
        Req.Part part = r.file("image");
        if (part == null || part.data.length == 0) {
            return "Upload failed: no image was received.";
        }
        String name = TeacherScripts.safeName(part.fileName);
        if (name.isEmpty() || !name.contains(".")) {
            name = name + (part.contentType.contains("png") ? ".png" : ".jpg");
        }
        if (st.uploads.containsKey("uploads/gallery/media/" + name) || new StaticFiles(st).seedPaths().contains("uploads/gallery/media/" + name)) {
            name = System.currentTimeMillis() + "_" + name;
        }
        String type = StaticFiles.contentTypeOf(name);
        if (type.equals("application/octet-stream")) {
            type = part.contentType;
        }
        st.uploads.put("uploads/gallery/media/" + name, new StaticFiles.Blob(part.data, type));
        st.uploads.put("uploads/gallery/thumb/" + name, new StaticFiles.Blob(part.data, type));
        st.add("media", J.obj("media_id", st.nextId("media", "media_id"), "file_type", "image", "img_name", name,
                "dir_path", "uploads/gallery/media/", "thumb_path", "uploads/gallery/thumb/", "thumb_name", name,
                "file_size", String.valueOf(part.data.length), "vid_url", "", "vid_id", "", "vid_title", "",
                "uploaded_on", Dates.nowStr()));
        return "Image uploaded successfully.";
    }

    private static final Pattern YT = Pattern.compile("(?:v=|youtu\\.be/|/embed/|/shorts/|/v/)([A-Za-z0-9_-]{11})");

    static String youtubeId(String url) {
        Matcher m = YT.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        return url.matches("[A-Za-z0-9_-]{11}") ? url : null;
    }

    // erp_admin_upload_video.php: video_url (a YouTube link), content_type "video". Replies raw text.
    static Object uploadVideo(Req r) {
        Store st = r.store;
        String url = r.p("video_url");
        String id = youtubeId(url);
        if (id == null) {
            return "Upload failed: enter a valid YouTube video link.";
        }
        st.add("media", J.obj("media_id", st.nextId("media", "media_id"), "file_type", "video", "img_name", "",
                "dir_path", "", "thumb_path", "", "thumb_name", "", "file_size", "", "vid_url", url, "vid_id", id,
                "vid_title", "YouTube video " + id, "uploaded_on", Dates.nowStr()));
        return "Video uploaded successfully.";
    }

    // erp_admin_uploaded_media.php: every uploaded photo and video, newest first
    static Object uploadedMedia(Req r) {
        List<JsonObject> list = r.store.list("media");
        list.sort(Comparator.comparingInt((JsonObject m) -> J.toInt(J.s(m, "media_id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : list) {
            rows.add(Domain.mediaRow(m));
        }
        return J.wrap("erp_media_result", rows);
    }

    // ------------------------------------------------------------------ class work

    // erp_admin_class_work_report.php: from_date, to_date, class_id, section_id, teacher_id (each id may be "all")
    static Object classWorkReport(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.filter("class_work", c -> Dates.within(J.s(c, "date"), r.p("from_date"), r.p("to_date"))
                && (r.isAll("class_id") || r.p("class_id").equals(J.s(c, "class_id")))
                && (r.isAll("section_id") || r.p("section_id").equals(J.s(c, "section_id")))
                && (r.isAll("teacher_id") || r.p("teacher_id").equals(J.s(c, "teacher_id"))));
        list.sort(Comparator.comparing((JsonObject c) -> J.s(c, "date")).thenComparing(c -> J.toInt(J.s(c, "id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            rows.add(J.obj("id", J.s(c, "id"), "image", J.s(c, "image"),
                    "subject", st.subjectName(J.s(c, "subject_id")) + " (" + st.className(J.s(c, "class_id")) + " - " + st.sectionName(J.s(c, "section_id")) + ")",
                    "topic", J.s(c, "topic"), "message", J.s(c, "message"), "submitted_by", st.staffName(J.s(c, "teacher_id")),
                    "submitted_on", J.s(c, "date")));
        }
        return J.wrap("erp_admin_class_work_report_array", rows);
    }

    // erp_admin_class_work_delete.php: id
    static Object deleteClassWork(Req r) {
        int n = r.store.remove("class_work", c -> r.p("id").equals(J.s(c, "id")));
        return J.status("admin_array_delete", "msg", n > 0 ? "true" : "false");
    }

    // ------------------------------------------------------------------ reviews

    /** The reviewer's photo, relative to school_url. */
    static String reviewerImage(Store st, JsonObject review) {
        String type = J.s(review, "user_type");
        String id = J.s(review, "user_id");
        if (type.equalsIgnoreCase("student")) {
            return J.s(st.student(id), "photo");
        }
        if (type.equalsIgnoreCase("parent")) {
            return J.s(st.parent(id), "photo");
        }
        return Store.staffPhotoPath(st.staff(id));
    }

    static JsonObject overall(List<JsonObject> reviews) {
        double sum = 0;
        for (JsonObject x : reviews) {
            sum += J.toInt(J.s(x, "rating"));
        }
        String avg = reviews.isEmpty() ? "0" : String.format(java.util.Locale.US, "%.1f", sum / reviews.size());
        return J.obj("overall_rating", avg, "overall_rating_total", String.valueOf(reviews.size()));
    }

    // erp_admin_daily_review_list.php: from_date, to_date, class_id, section_id, subject_id, teacher_id ("all"; teacher "0" = all)
    static Object dailyReviews(Req r) {
        Store st = r.store;
        boolean allTeachers = r.isAll("teacher_id") || r.p("teacher_id").equals("0");
        List<JsonObject> list = st.filter("reviews", x -> "daily".equals(J.s(x, "type"))
                && Dates.within(J.s(x, "date"), r.p("from_date"), r.p("to_date"))
                && (r.isAll("class_id") || r.p("class_id").equals(J.s(x, "class_id")))
                && (r.isAll("section_id") || r.p("section_id").equals(J.s(x, "section_id")))
                && (r.isAll("subject_id") || r.p("subject_id").equals("0") || r.p("subject_id").equals(J.s(x, "subject_id")))
                && (allTeachers || r.p("teacher_id").equals(J.s(x, "teacher_id"))));
        Store.sortBy(list, "date", true);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : list) {
            rows.add(J.obj("subject_name", st.subjectName(J.s(x, "subject_id")), "rating", J.s(x, "rating"),
                    "feedback", J.s(x, "feedback"), "review_by", J.s(x, "user_name"), "image", reviewerImage(st, x),
                    "review_date", J.s(x, "date"), "teacher_name", st.staffName(J.s(x, "teacher_id"))));
        }
        JsonObject out = J.wrap("daily_overall_review_array", overall(list));
        out.add("daily_review_array", J.arr(rows));
        return out;
    }

    // erp_admin_general_review_list.php: from_date, to_date, review_id ("all" or an id)
    static Object generalReviews(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.filter("reviews", x -> "general".equals(J.s(x, "type"))
                && Dates.within(J.s(x, "date"), r.p("from_date"), r.p("to_date"))
                && (r.isAll("review_id") || r.p("review_id").equals(J.s(x, "review_id"))));
        Store.sortBy(list, "date", true);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : list) {
            rows.add(J.obj("review_type", J.s(st.find("review_types", "review_id", J.s(x, "review_id")), "review_type"),
                    "rating", J.s(x, "rating"), "review_by", J.s(x, "user_name"), "image", reviewerImage(st, x),
                    "review_date", J.s(x, "date")));
        }
        JsonObject out = J.wrap("general_overall_review_array", overall(list));
        out.add("general_review_array", J.arr(rows));
        return out;
    }

    // ------------------------------------------------------------------ exams

    // erp_exam.php: the current session's exams
    static Object exams(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        String session = r.isAll("session_id") ? r.store.session() : r.p("session_id");
        for (JsonObject e : r.store.list("exams")) {
            if (J.s(e, "session_id").isEmpty() || session.equals(J.s(e, "session_id"))) {
                rows.add(J.obj("exam_name", J.s(e, "exam_name"), "exam_id", J.s(e, "exam_id")));
            }
        }
        return J.wrap("erp_exam_array", rows);
    }

    // erp_admin_exam_result.php: session_id, exam_id, class_id, section_id
    static Object examResults(Req r) {
        Store st = r.store;
        List<JsonObject> rows = new ArrayList<>();
        if (Domain.examInSession(st, r.p("exam_id"), r.p("session_id"))) {
            for (JsonObject s : st.studentsOf(r.p("class_id"), r.p("section_id"))) {
                Domain.ExamResult res = Domain.examResult(st, s, r.p("exam_id"));
                if (res != null) {
                    rows.add(J.obj("student_name", J.s(s, "name"), "grand_total", res.obtained + "/" + res.full,
                            "exam_percent", J.dec2(res.percent), "exam_result", res.pass ? "Pass" : "Fail",
                            "exam_grade", res.grade, "student_id", J.s(s, "student_id"), "roll_no", J.s(s, "roll_no")));
                }
            }
        }
        return J.wrap("erp_admin_exam_result_array", rows);
    }

    // ------------------------------------------------------------------ leave and excuses

    // erp_admin_leave_app.php: every staff leave application, newest first
    static Object leaveApps(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.list("staff_leaves");
        list.sort(Comparator.comparing((JsonObject l) -> J.s(l, "leave_date")).thenComparing(l -> J.toInt(J.s(l, "leave_id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : list) {
            rows.add(J.obj("leave_staff_name", st.staffName(J.s(l, "staff_id")),
                    "leave_type_name", J.s(st.find("leave_types", "leave_type_id", J.s(l, "leave_type_id")), "leave_type_name"),
                    "leave_from", J.s(l, "leave_from"), "leave_to", J.s(l, "leave_to"), "leave_reason", J.s(l, "leave_reason"),
                    "leave_status", J.s(l, "leave_status"), "leave_date", J.s(l, "leave_date"),
                    "leave_days", Dates.days(J.s(l, "leave_from"), J.s(l, "leave_to")), "leave_id", J.s(l, "leave_id"),
                    "admin_remarks", J.s(l, "admin_remarks")));
        }
        return J.wrap("admin_leave_app_array", rows);
    }

    // erp_admin_leave_app_submit.php: leave_id, leave_status approve|disapprove, leave_note
    static Object leaveDecision(Req r) {
        JsonObject l = r.store.find("staff_leaves", "leave_id", r.p("leave_id"));
        String status = r.p("leave_status").toLowerCase();
        if (l == null || !(status.equals("approve") || status.equals("disapprove")) || r.p("leave_note").isEmpty()) {
            return J.status("admin_leave_app_submit_array", "msg", "false");
        }
        l.addProperty("leave_status", status);
        l.addProperty("admin_remarks", r.p("leave_note"));
        return J.status("admin_leave_app_submit_array", "msg", "true");
    }

    // erp_admin_staff_excuses.php
    static Object staffExcuses(Req r) {
        Store st = r.store;
        List<JsonObject> list = st.list("staff_excuses");
        Store.sortBy(list, "submitted_date", true);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : list) {
            rows.add(J.obj("staff_name", st.staffName(J.s(e, "staff_id")), "reason", J.s(e, "reason"),
                    "submitted_date", J.s(e, "submitted_date"), "address", J.s(e, "address"), "city", J.s(e, "city"),
                    "state", J.s(e, "state"), "pin", J.s(e, "pin")));
        }
        return J.wrap("admin_staff_excuses_array", rows);
    }

    // ------------------------------------------------------------------ attendance

    // erp_admin_stu_attendance_by_month.php: class_id, section_id, student_id, school_session, month
    static Object studentAttendanceMonth(Req r) {
        JsonObject s = r.store.student(r.p("student_id"));
        List<JsonObject> recs = s == null ? new ArrayList<>() : Domain.studentAttendance(r.store, J.s(s, "student_session_id"));
        return Domain.attendanceMonth(recs, Dates.recentMonth(r.p("month")), "leave");
    }

    // erp_admin_staff_attendance_by_month.php: staff_type_id, staff_id, month
    static Object staffAttendanceMonth(Req r) {
        return Domain.attendanceMonth(Domain.staffAttendance(r.store, r.p("staff_id")), Dates.recentMonth(r.p("month")), "half_day");
    }

    static String statusOn(List<JsonObject> records, String date) {
        String status = null;
        for (JsonObject a : records) {
            if (date.equals(J.s(a, "date"))) {
                status = J.s(a, "status");
            }
        }
        return status;
    }

    // erp_admin_stu_attendance_by_date.php: class_id, section_id, school_session, attendance_date (status null = not marked)
    static Object studentAttendanceDate(Req r) {
        Store st = r.store;
        String date = Dates.norm(r.p("attendance_date"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : st.studentsOf(r.p("class_id"), r.p("section_id"))) {
            rows.add(J.obj("student_name", J.s(s, "name"),
                    "attendance_status", statusOn(Domain.studentAttendance(st, J.s(s, "student_session_id")), date),
                    "student_roll", J.s(s, "roll_no"), "student_id", J.s(s, "student_id")));
        }
        return J.wrap("erp_attendance_result", rows);
    }

    // erp_admin_staff_attendance_by_date.php: staff_type_id, attendance_date (status null = not marked)
    static Object staffAttendanceDate(Req r) {
        Store st = r.store;
        String date = Dates.norm(r.p("attendance_date"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : st.list("staff")) {
            if (r.isAll("staff_type_id") || r.p("staff_type_id").equals(J.s(s, "staff_type_id"))) {
                rows.add(J.obj("staff_name", J.s(s, "name"),
                        "attendance_status", statusOn(Domain.staffAttendance(st, J.s(s, "staff_id")), date),
                        "staff_id", J.s(s, "staff_id")));
            }
        }
        return J.wrap("erp_attendance_result", rows);
    }

    static final String[] STAFF_CODES = {"", "Present", "Late", "Absent", "Half Day", "Holiday"};

    // erp_admin_staff_detail.php: staff_type_id, attendance_date -> the staff sheet with stored codes (1..5, "0" = not marked)
    static Object staffSheet(Req r) {
        Store st = r.store;
        String date = Dates.norm(r.p("attendance_date").isEmpty() ? Dates.todayStr() : r.p("attendance_date"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : st.list("staff")) {
            if (r.isAll("staff_type_id") || r.p("staff_type_id").equals(J.s(s, "staff_type_id"))) {
                String status = statusOn(Domain.staffAttendance(st, J.s(s, "staff_id")), date);
                String code = "0";
                for (int i = 1; i < STAFF_CODES.length; i++) {
                    if (STAFF_CODES[i].equalsIgnoreCase(status)) {
                        code = String.valueOf(i);
                    }
                }
                rows.add(J.obj("staff_id", J.s(s, "staff_id"), "staff_name", J.s(s, "name"), "attendance_status", code));
            }
        }
        return J.wrap("erp_staff_array", rows);
    }

    // erp_admin_staff_attendance_sent.php: staff_type_id, attendance_date, attendance_array "{0=11-1, 1=12-3}" (staff_id-code)
    static Object staffSheetSubmit(Req r) {
        Store st = r.store;
        String date = Dates.norm(r.p("attendance_date").isEmpty() ? Dates.todayStr() : r.p("attendance_date"));
        String text = r.has("attendance_array") ? r.raw("attendance_array") : r.raw("attendance");
        int n = 0;
        if (Dates.parse(date) != null) {
            for (String v : Domain.mapValues(text)) {
                int dash = v.lastIndexOf('-');
                if (dash <= 0) {
                    continue;
                }
                String id = v.substring(0, dash).trim();
                int code = J.toInt(v.substring(dash + 1));
                if (st.staff(id) == null || code < 1 || code >= STAFF_CODES.length) {
                    continue;
                }
                Domain.setAttendance(st, "staff_attendance", "staff_id", id, date, STAFF_CODES[code]);
                n++;
            }
        }
        return J.status("erp_admin_staff_attendance_sent_array", "upload_status", n > 0 ? "true" : "false");
    }

    // ------------------------------------------------------------------ fees and transactions

    // erp_fees_head.php
    static Object feesHeads(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : r.store.list("fees_heads")) {
            rows.add(J.obj("fees_head_name", J.s(h, "fees_head_name"), "fees_head_id", J.s(h, "fees_head_id")));
        }
        return J.wrap("fees_head_array", rows);
    }

    /** Payment rows grouped by invoice and head: {"fee_txn_total":[{"total"}], "fee_txn_detail":[...]}. */
    static JsonObject feeTxnReply(Store st, List<JsonObject> payments) {
        Map<String, JsonObject> grouped = new LinkedHashMap<>();
        int total = 0;
        for (JsonObject p : payments) {
            String key = J.s(p, "invoice") + "|" + J.s(p, "fees_head_id");
            JsonObject row = grouped.get(key);
            if (row == null) {
                JsonObject s = st.student(J.s(p, "student_id"));
                row = J.obj("name", J.s(s, "name"), "head", J.s(st.find("fees_heads", "fees_head_id", J.s(p, "fees_head_id")), "fees_head_name"),
                        "date", J.s(p, "date"), "amount", "0", "invoice", J.s(p, "invoice"), "payment_mode", J.s(p, "payment_mode"),
                        "class_section", st.className(J.s(s, "class_id")) + " - " + st.sectionName(J.s(s, "section_id")));
                grouped.put(key, row);
            }
            row.addProperty("amount", String.valueOf(J.i(row, "amount") + J.i(p, "amount")));
            total += J.i(p, "amount");
        }
        List<JsonObject> rows = new ArrayList<>(grouped.values());
        rows.sort(Comparator.comparing((JsonObject x) -> J.s(x, "date")).thenComparing(x -> J.s(x, "invoice")).reversed());
        JsonObject out = J.wrap("fee_txn_total", J.obj("total", String.valueOf(total)));
        out.add("fee_txn_detail", J.arr(rows));
        return out;
    }

    // erp_feescollection_rpt.php: class_id, section_id, month_id ("all" or 1..12 from April), fees_head_id ("all" or id), session_id
    static Object feesCollection(Req r) {
        Store st = r.store;
        List<String> ids = new ArrayList<>();
        for (JsonObject s : st.studentsOf(r.p("class_id"), r.p("section_id"))) {
            ids.add(J.s(s, "student_id"));
        }
        List<JsonObject> pays = st.filter("fee_payments", p -> ids.contains(J.s(p, "student_id"))
                && (r.isAll("month_id") || r.p("month_id").equals(J.s(p, "month")))
                && (r.isAll("fees_head_id") || r.p("fees_head_id").equals(J.s(p, "fees_head_id")))
                && (r.isAll("session_id") || J.s(p, "session_id").isEmpty() || r.p("session_id").equals(J.s(p, "session_id"))));
        return feeTxnReply(st, pays);
    }

    // erp_fees_txn_detail_by_date.php: from_date, to_date
    static Object feesByDate(Req r) {
        return feeTxnReply(r.store, r.store.filter("fee_payments", p -> Dates.within(J.s(p, "date"), r.p("from_date"), r.p("to_date"))));
    }

    // erp_balance_fee_rpt.php: class_id, section_id, session_id, month_id (1..12 from April) -> what each student owes up to that month
    static Object feesBalance(Req r) {
        Store st = r.store;
        int month = J.toInt(r.p("month_id"));
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        if (month >= 1 && month <= 12) {
            String session = r.isAll("session_id") ? st.session() : r.p("session_id");
            for (JsonObject s : st.studentsOf(r.p("class_id"), r.p("section_id"))) {
                int bal = Domain.balanceUpTo(st, s, session, month);
                total += bal;
                rows.add(J.obj("adm_no", J.s(s, "admission_no"), "roll_no", J.s(s, "roll_no"), "name", J.s(s, "name"),
                        "balance", String.valueOf(bal)));
            }
        }
        JsonObject out = J.wrap("erp_fees_detail_total", J.obj("total", String.valueOf(total)));
        out.add("erp_fees_detail_array", J.arr(rows));
        return out;
    }

    static JsonObject ledger(Store st, String list, String prefix, String from, String to) {
        List<JsonObject> items = st.filter(list, x -> Dates.within(J.s(x, "date"), from, to));
        Store.sortBy(items, "date", true);
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        for (JsonObject x : items) {
            rows.add(J.obj(prefix + "_date", J.s(x, "date"), prefix + "_head", J.s(x, prefix + "_head"),
                    prefix + "_name", J.s(x, prefix + "_name"), prefix + "_amount", J.s(x, "amount"),
                    prefix + "_invoice", J.s(x, "invoice_no")));
            total += J.i(x, "amount");
        }
        JsonObject out = J.wrap(prefix + "_total", J.obj("total", String.valueOf(total)));
        out.add(prefix + "_detail", J.arr(rows));
        return out;
    }

    // erp_admin_income_report.php: from_date, to_date
    static Object incomeReport(Req r) {
        return ledger(r.store, "income", "income", r.p("from_date"), r.p("to_date"));
    }

    // erp_admin_expense_report.php: from_date, to_date
    static Object expenseReport(Req r) {
        return ledger(r.store, "expense", "expense", r.p("from_date"), r.p("to_date"));
    }

    // ------------------------------------------------------------------ notices and SMS log

    // erp_admin_send_notice.php: admin_id, notice_title, notice_content (plain text), notice_group all|parent|student|teacher|driver
    static Object sendNotice(Req r) {
        Store st = r.store;
        String group = r.p("notice_group").toLowerCase();
        List<String> audience = new ArrayList<>();
        if (group.equals("all")) {
            audience.add("parent");
            audience.add("student");
            audience.add("teacher");
            audience.add("driver");
        } else if (group.matches("parent|student|teacher|driver")) {
            audience.add(group);
        }
        if (audience.isEmpty() || r.p("notice_title").isEmpty() || r.p("notice_content").isEmpty()) {
            return J.status("erp_admin_send_notice_array", "upload_status", "false");
        }
        String html = "<p>" + StorePage.esc(r.p("notice_content")).replace("\r\n", "\n").replace("\n", "<br>") + "</p>";
        List<com.google.gson.JsonElement> aud = new ArrayList<>();
        for (String a : audience) {
            aud.add(new com.google.gson.JsonPrimitive(a));
        }
        st.add("notices", J.obj("notice_id", st.nextId("notices", "notice_id"), "title", r.p("notice_title"), "content", html,
                "date", Dates.todayStr(), "audience", J.arr(aud), "created_by", r.p("admin_id")));
        return J.status("erp_admin_send_notice_array", "upload_status", "true");
    }

    // erp_admin_sms_log.php: session_id -> the messages sent, newest first
    static Object smsLog(Req r) {
        List<JsonObject> list = r.store.list("sms_log");
        list.sort(Comparator.comparing((JsonObject x) -> J.s(x, "date")).thenComparing(x -> J.toInt(J.s(x, "sms_log_id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : list) {
            rows.add(J.obj("sms_log_date", J.s(x, "date"), "sms_log_title", J.s(x, "title"), "sms_log_msg", J.s(x, "message"),
                    "sms_log_receivers", J.s(x, "receivers")));
        }
        return J.wrap("erp_admin_sms_log_array", rows);
    }
}

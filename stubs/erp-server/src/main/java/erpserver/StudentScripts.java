/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * Scripts of the student screens: notices and their read marks, the daily (per-teacher) review.
 * Class work, messages, exams, downloads and albums the student shares with the parent are in
 * CommonScripts.
 */
package erpserver;

final class StudentScripts {
    private StudentScripts() {
    }

    static void register(Scripts s) {
        s.read("erp_student_notice.php", StudentScripts::notices);
        s.change("erp_student_notice_read.php", StudentScripts::noticeRead);
        s.change("erp_sent_daily_review.php", StudentScripts::sendDailyReview);
    }

    // erp_student_notice.php: student_id -> notices for students, with this student's read marks
    static Object notices(Req r) {
        return J.wrap("erp_notice_array", Domain.notices(r.store, "student", "student", r.p("student_id"), "notice_title", "notice_content"));
    }

    // erp_student_notice_read.php: student_id, notice_id
    static Object noticeRead(Req r) {
        return J.status("erp_student_notice_read_array", "msg", Domain.markRead(r.store, r.p("notice_id"), "student", r.p("student_id")));
    }

    // erp_sent_daily_review.php: rating, user_id, user_name, user_type, class_id, section_id, subject_id, teacher_id, feedback ...
    static Object sendDailyReview(Req r) {
        Store st = r.store;
        int rating = J.toInt(r.p("rating"));
        boolean ok = rating >= 1 && rating <= 5 && st.staff(r.p("teacher_id")) != null
                && st.find("subjects", "subject_id", r.p("subject_id")) != null && !r.p("user_id").isEmpty();
        if (ok) {
            String today = Dates.todayStr();
            st.remove("reviews", x -> "daily".equals(J.s(x, "type")) && r.p("user_id").equals(J.s(x, "user_id"))
                    && r.p("subject_id").equals(J.s(x, "subject_id")) && r.p("teacher_id").equals(J.s(x, "teacher_id"))
                    && today.equals(J.s(x, "date")));
            st.add("reviews", J.obj("id", st.nextId("reviews", "id"), "type", "daily", "review_id", "",
                    "rating", String.valueOf(rating), "user_id", r.p("user_id"), "user_name", r.p("user_name"),
                    "user_type", r.p("user_type").isEmpty() ? "Student" : r.p("user_type"), "class_id", r.p("class_id"),
                    "section_id", r.p("section_id"), "subject_id", r.p("subject_id"), "teacher_id", r.p("teacher_id"),
                    "feedback", r.raw("feedback"), "student_session", r.p("student_session"), "date", today));
        }
        return J.status("send_general_review_array", "msg", ok ? "true" : "false");
    }
}

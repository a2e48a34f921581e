/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * Scripts of the parent screens: children, fees (month detail, paid detail, payment history),
 * notices and their read marks, the general review.
 */
package erpserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ParentScripts {
    private ParentScripts() {
    }

    static void register(Scripts s) {
        s.read("erp_get_students.php", ParentScripts::children);
        s.read("erp_fees_detail.php", ParentScripts::feesDetail);
        s.read("erp_fees_detail_paid.php", ParentScripts::feesDetailPaid);
        s.read("erp_fees_txn_detail.php", ParentScripts::paymentHistory);
        s.read("erp_notice.php", ParentScripts::notices);
        s.change("erp_notice_read.php", ParentScripts::noticeRead);
        s.change("erp_sent_general_review.php", ParentScripts::sendGeneralReview);
    }

    // erp_get_students.php: parent_id -> the parent's children
    static Object children(Req r) {
        Store st = r.store;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : CommonScripts.childrenOf(st, r.p("parent_id"))) {
            rows.add(J.obj("student_id", J.s(k, "student_id"), "student_name", J.s(k, "name"), "student_image", J.s(k, "photo"),
                    "class_id", J.s(k, "class_id"), "section_id", J.s(k, "section_id"), "session_id", J.s(k, "session_id"),
                    "student_session_id", J.s(k, "student_session_id"), "class_name", st.className(J.s(k, "class_id")),
                    "section_name", st.sectionName(J.s(k, "section_id"))));
        }
        return J.wrap("erp_get_students_result", rows);
    }

    // erp_fees_detail.php: student_id, session_id, month (1 = April ... 12 = March)
    static Object feesDetail(Req r) {
        Store st = r.store;
        JsonObject student = st.student(r.p("student_id"));
        int month = J.toInt(r.p("month"));
        List<JsonObject> rows = new ArrayList<>();
        int gt = 0;
        if (student != null && month >= 1 && month <= 12) {
            String session = r.p("session_id");
            for (JsonObject head : st.list("fees_heads")) {
                String id = J.s(head, "fees_head_id");
                int due = Domain.due(st, student, id, month);
                int paid = Domain.paid(st, J.s(student, "student_id"), session, id, month);
                if (due == 0 && paid == 0) {
                    continue;
                }
                int fine = Domain.fine(st, student, id, month);
                int disc = Domain.discount(st, student, id, month);
                int payable = Math.max(0, due + fine - disc - paid);
                gt += payable;
                rows.add(J.obj("fee_head", J.s(head, "fees_head_name"), "category", J.s(head, "category"),
                        "total", String.valueOf(due), "fine", String.valueOf(fine), "discount", String.valueOf(disc),
                        "paid", String.valueOf(paid), "payable", String.valueOf(payable)));
            }
        }
        JsonObject out = J.wrap("erp_fees_detail_total_array", J.obj("gt_amount", String.valueOf(gt)));
        out.add("erp_fees_detail_array", J.arr(rows));
        return out;
    }

    // erp_fees_detail_paid.php: fees_deposit_id (a payment id or invoice number) -> its month rows
    static Object feesDetailPaid(Req r) {
        Store st = r.store;
        String id = r.p("fees_deposit_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : st.list("fee_payments")) {
            if (id.equals(J.s(p, "payment_id")) || id.equalsIgnoreCase(J.s(p, "invoice"))) {
                rows.add(J.obj("payment_id", J.s(p, "invoice"), "payment_mode", J.s(p, "payment_mode"),
                        "payment_date", J.s(p, "date"), "payment_discount", J.s(p, "discount"),
                        "payment_fine", J.s(p, "fine"), "payment_paid", J.s(p, "amount"),
                        "payment_month", Domain.monthName(st, J.i(p, "month")),
                        "fee_head", J.s(st.find("fees_heads", "fees_head_id", J.s(p, "fees_head_id")), "fees_head_name")));
            }
        }
        return J.wrap("erp_fees_detail_paid_array", rows);
    }

    // erp_fees_txn_detail.php: student_id, session_id -> one row per payment (invoice), newest first
    static Object paymentHistory(Req r) {
        Store st = r.store;
        Map<String, JsonObject> byInvoice = new LinkedHashMap<>();
        Map<String, List<String>> monthsOf = new LinkedHashMap<>();
        int total = 0;
        String session = r.isAll("session_id") ? null : r.p("session_id");
        for (JsonObject p : Domain.payments(st, r.p("student_id"), session)) {
            String inv = J.s(p, "invoice");
            JsonObject row = byInvoice.get(inv);
            if (row == null) {
                row = J.obj("payment_invoice", inv, "payment_month", "", "payment_date", J.s(p, "date"), "payment_amount", "0",
                        "payment_mode", J.s(p, "payment_mode"), "payment_id", J.s(p, "payment_id"),
                        "fee_head", J.s(st.find("fees_heads", "fees_head_id", J.s(p, "fees_head_id")), "fees_head_name"));
                byInvoice.put(inv, row);
                monthsOf.put(inv, new ArrayList<>());
            }
            row.addProperty("payment_amount", String.valueOf(J.i(row, "payment_amount") + J.i(p, "amount")));
            total += J.i(p, "amount");
            String m = Domain.monthName(st, J.i(p, "month"));
            if (!monthsOf.get(inv).contains(m)) {
                monthsOf.get(inv).add(m);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : byInvoice.entrySet()) {
            e.getValue().addProperty("payment_month", String.join(", ", monthsOf.get(e.getKey())));
            rows.add(e.getValue());
        }
        rows.sort(Comparator.comparing((JsonObject x) -> J.s(x, "payment_date")).thenComparing(x -> J.s(x, "payment_invoice")).reversed());
        JsonObject out = J.wrap("erp_fees_txn_detail_array", rows);
        out.add("erp_fees_txn_detail_total", J.arr(J.obj("total", String.valueOf(total))));
        return out;
    }

    // erp_notice.php: parent_id -> notices for parents, with this parent's read marks
    static Object notices(Req r) {
        return J.wrap("erp_notice_array", Domain.notices(r.store, "parent", "parent", r.p("parent_id"), "notice_title", "notice_content"));
    }

    // erp_notice_read.php: parent_id, notice_id
    static Object noticeRead(Req r) {
        return J.status("erp_notice_read_array", "msg", Domain.markRead(r.store, r.p("notice_id"), "parent", r.p("parent_id")));
    }

    // sent_general_review.php / erp_sent_general_review.php: review_id_and_rating "{0=3-5, 1=7-2}" (position = review_id-stars)
    static Object sendGeneralReview(Req r) {
        Store st = r.store;
        int saved = 0;
        for (String v : Domain.mapValues(r.raw("review_id_and_rating"))) {
            int dash = v.lastIndexOf('-');
            if (dash <= 0) {
                continue;
            }
            String reviewId = v.substring(0, dash).trim();
            int stars = J.toInt(v.substring(dash + 1));
            if (st.find("review_types", "review_id", reviewId) == null || stars < 1 || stars > 5) {
                continue;
            }
            st.remove("reviews", x -> "general".equals(J.s(x, "type")) && reviewId.equals(J.s(x, "review_id"))
                    && r.p("user_id").equals(J.s(x, "user_id")) && r.p("user_type").equalsIgnoreCase(J.s(x, "user_type"))
                    && Dates.todayStr().equals(J.s(x, "date")));
            st.add("reviews", J.obj("id", st.nextId("reviews", "id"), "type", "general", "review_id", reviewId,
                    "rating", String.valueOf(stars), "user_id", r.p("user_id"), "user_name", r.p("user_name"),
                    "user_type", r.p("user_type").isEmpty() ? "Parent" : r.p("user_type"), "class_id", r.p("class_id"),
                    "section_id", r.p("section_id"), "subject_id", "", "teacher_id", "", "feedback", r.raw("feedback"),
                    "student_session", r.p("student_session"), "date", Dates.todayStr()));
            saved++;
        }
        return J.status("send_general_review_array", "msg", saved > 0 ? "true" : "false");
    }
}

package com.tordafen.tordafen.admin_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_activity.AdminFeesDataActivity;
import com.tordafen.tordafen.admin_activity.AdminFeesDuesActivity;
import com.tordafen.tordafen.admin_activity.AdminTransactionReportActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import static com.tordafen.tordafen.admin_fragment.AdminAttendanceJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Staff leave decisions, fees collected, fees dues and the transaction report. */
@RunWith(RobolectricTestRunner.class)
public class AdminLeaveFeesTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * Works on a row or on a whole decor view. It throws ClassCastException if the id is not a
     * TextView, and NullPointerException if the id is not found in that view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Activity leaveList() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_leave);
        tap(a, R.id.cv_admin_leave_app);
        // Waiting for one known reason makes sure the recycler has been filled before any row is
        // looked up.
        waitFor(a, "Medical check-up");
        return a;
    }

    /** Opens the decision dialog of the application with that reason and submits it. */
    private static void decide(Activity a, String reason, int choice, String note) {
        // The row is found by its reason text, so each reason used here must be unique in the
        // list. The dialog this click opens is then taken as Robolectric's latest dialog.
        row(a, R.id.recyclerAdminLeaveApp, reason).findViewById(R.id.tv_admin_leave_approve_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // choice is the id of the approve or disapprove radio button. The note is set before
        // submitting because an empty note is refused, as the no-note test shows.
        dialog.findViewById(choice).performClick();
        ((EditText) dialog.findViewById(R.id.et_admin_dialog_leave_note)).setText(note);
        dialog.findViewById(R.id.btn_admin_dialog_leave_submit).performClick();
    }

    private static String leaveStatus(Activity a, String reason) {
        return text(row(a, R.id.recyclerAdminLeaveApp, reason), R.id.tv_admin_leave_status);
    }

    @Test
    public void a11DecisionsShowInTheListAndToTheApplicants() {
        Activity a = leaveList();
        decide(a, "Family function", R.id.rb_admin_dialog_leave_approve, "Enjoy the function");
        // yes confirms the prompt that follows submit. Waiting for the toast between the two
        // decisions makes the second one start only after the first has been accepted.
        yes();
        waitForToast(a.getString(R.string.applied_successfully));
        decide(a, "Medical check-up", R.id.rb_admin_dialog_leave_disapprove, "No spare driver that day");
        yes();
        waitForToast(a.getString(R.string.applied_successfully));
        // Going back and reopening the list reloads it, so the statuses below are read from a new
        // list.
        back(a);
        tap(a, R.id.cv_admin_leave_app);
        waitFor(a, "Medical check-up");
        assertEquals("Disapproved", leaveStatus(a, "Medical check-up"));
        assertEquals("Approved", leaveStatus(a, "Family function"));

        // The approval note is looked for in teacher01's leave list and the disapproval note in
        // driver01's, so each decision must reach its own applicant.
        Activity teacher = home("teacher01", "teacher123");
        tap(teacher, R.id.leave_app);
        waitFor(teacher, "Enjoy the function");
        assertEquals("Approved", text(row(teacher, R.id.recyclerTeacherLeaveApp, "Enjoy the function"), R.id.tv_teacher_leave_status));

        Activity driver = home("driver01", "driver123");
        tap(driver, R.id.cv_driver_leave);
        // The driver's leave card opens a new activity, which follow returns. The teacher's leave
        // list is checked on the home activity itself.
        Activity leaves = Screens.follow(driver);
        waitFor(leaves, "No spare driver that day");
        // The driver's rows use the tv_teacher_leave_status id for their status text.
        assertEquals("Disapproved", text(row(leaves, R.id.recyclerDriverLeaveApp, "No spare driver that day"), R.id.tv_teacher_leave_status));
    }

    @Test
    public void a11ADecisionWithoutANoteIsRefused() {
        Activity a = leaveList();
        decide(a, "Family function", R.id.rb_admin_dialog_leave_approve, "");
        // A decision without a note keeps the dialog open, shows the fill-all-fields toast and
        // leaves the application Pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForToast(a.getString(R.string.please_fill_all_the_fields));
        assertEquals("Pending", leaveStatus(a, "Family function"));
    }

    /**
     * The class is fixed to Class 6, and the section and month decide which payments are shown.
     * The returned activity must be AdminFeesDataActivity.
     */
    private static Activity collection(String section, String month) {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_fees);
        Activity fees = Screens.follow(a);
        tap(fees, R.id.cv_admin_fees_collection);
        pick(fees, R.id.sp_admin_fees_class, "Class 6");
        pick(fees, R.id.sp_admin_fees_section, section);
        pick(fees, R.id.sp_admin_fees_month, month);
        tap(fees, R.id.btn_admin_fees);
        Activity data = Screens.follow(fees);
        assertTrue(data instanceof AdminFeesDataActivity);
        return data;
    }

    @Test
    public void a12ShowsFeesCollectedByClassSectionMonthAndHead() {
        Activity data = collection("A", "April");
        waitFor(data, "#INV-2026-1021");
        // 23700 is the expected April total for Class 6 A. Picking Transport Fee in the
        // sp_fees_month spinner narrows it to 1200, and the #INV-2026-1021 row drops out.
        assertEquals("23700", text(data.getWindow().getDecorView(), R.id.tv_admin_fees_total_amount));
        assertTrue(texts(data).contains("Kabir Mehta"));
        pick(data, R.id.sp_fees_month, "Transport Fee");
        waitFor(data, "1200");
        assertEquals("1200", text(data.getWindow().getDecorView(), R.id.tv_admin_fees_total_amount));
        assertFalse(texts(data).contains("#INV-2026-1021"));
    }

    @Test
    public void a12AMonthWithoutPaymentsSaysNoDataFound() {
        // Section B in December has no payments, so only the no-data toast appears and no student
        // row such as Rohan Das is listed.
        Activity data = collection("B", "December");
        waitForToast(data.getString(R.string.no_data_found));
        assertFalse(texts(data).contains("Rohan Das"));
    }

    @Test
    public void a13ShowsFeesDuesByClassAndMonth() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_fees);
        Activity fees = Screens.follow(a);
        tap(fees, R.id.cv_admin_fees_dues);
        pick(fees, R.id.sp_admin_fees_dues_class, "Class 6");
        pick(fees, R.id.sp_admin_fees_dues_section, "A");
        tap(fees, R.id.btn_admin_fees_dues);
        Activity dues = Screens.follow(fees);
        assertTrue(dues instanceof AdminFeesDuesActivity);
        // The month is picked on the dues screen itself, after class and section were chosen on
        // the form. 14200 is the expected December total, and 1200 is Kabir Mehta's balance.
        pick(dues, R.id.sp_fees_month, "December");
        waitFor(dues, "Ananya Gupta");
        assertEquals("14200", text(dues.getWindow().getDecorView(), R.id.tv_admin_fees_dues_total_amount));
        assertEquals("1200", text(row(dues, R.id.recyclerAdminFeesDuesDetail, "Kabir Mehta"), R.id.tv_admin_fees_dues_balance));
    }

    private static List<String> tab(Activity report, int position) {
        // The TabLayout's first child is its tab strip, and the strip's children are the tab views
        // in order. settled runs before texts are read, so the clicked tab has finished loading.
        // The tests treat position 1 as income and 2 as expense.
        ViewGroup strip = (ViewGroup) ((TabLayout) report.findViewById(R.id.tab_layout_admin)).getChildAt(0);
        strip.getChildAt(position).performClick();
        settled();
        return texts(report);
    }

    private static Activity transactions(LocalDate from, LocalDate to) {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_transaction_report);
        pickDate(a, R.id.et_admin_transaction_from_date, from);
        pickDate(a, R.id.et_admin_transaction_to_date, to);
        tap(a, R.id.btn_admin_transaction);
        Activity report = Screens.follow(a);
        assertTrue(report instanceof AdminTransactionReportActivity);
        return report;
    }

    @Test
    public void a14ShowsFeesIncomeAndExpenseBetweenPickedDates() {
        // The range runs from ten days ago to today. #INV-2026-1018, Uniform counter and Diesel
        // for buses are expected inside it, and #INV-2026-1016, Auditorium hire and BESCOM bill
        // outside it.
        Activity report = transactions(LocalDate.now().minusDays(10), LocalDate.now());
        waitFor(report, "#INV-2026-1018");
        assertFalse(texts(report).contains("#INV-2026-1016"));
        List<String> income = tab(report, 1);
        assertTrue(income.contains("Uniform counter"));
        assertFalse(income.contains("Auditorium hire"));
        List<String> expense = tab(report, 2);
        assertTrue(expense.contains("Diesel for buses"));
        assertFalse(expense.contains("BESCOM bill"));
    }

    @Test
    public void a14AnEmptyRangeSaysNoDataFoundOnEachTab() {
        // A range that starts tomorrow holds no records. The first tab is checked by waitFor, and
        // tabs 1 and 2 are checked after switching to each.
        Activity report = transactions(LocalDate.now().plusDays(1), LocalDate.now().plusDays(2));
        String none = report.getString(R.string.no_data_found);
        waitFor(report, none);
        assertTrue(tab(report, 1).contains(none));
        assertTrue(tab(report, 2).contains(none));
    }
}

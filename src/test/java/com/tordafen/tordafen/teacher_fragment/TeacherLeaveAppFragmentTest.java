/*
 * Covers the teacher's leave list, applying for leave, and the form's refusals. A successful
 * application must show as pending on the teacher's list and, after signing in as the admin, on
 * the admin's list. The private date helper drives the Android date picker that each date field
 * opens.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.teacher_activity.TeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.tordafen.tordafen.teacher_activity.TeacherJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher's leave applications and applying for leave. */
@RunWith(RobolectricTestRunner.class)
public class TeacherLeaveAppFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void leaveListShowsEachApplicationWithItsStatus() {
        TeacherActivity home = home();
        tap(home, R.id.leave_app);
        waitRow(home, R.id.recyclerTeacherLeaveApp, "Approved");
        // containsAll ignores order and position. This only checks that both leave types and the
        // other texts appear somewhere in the list.
        assertTrue(rows(home, R.id.recyclerTeacherLeaveApp).containsAll(Arrays.asList("Casual Leave", "Pending", "Sick Leave", "Get well soon")));
    }

    /** Picks a date in the field's date picker. */
    private static void date(Activity a, int field, int year, int month, int day) {
        tap(a, field);
        // getLatestDialog returns the dialog shown last, so the cast assumes tapping the field
        // opened a DatePickerDialog. Anything else fails with ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so the callers' 0 means January.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs after the click so that work queued by it finishes before the caller's next
        // step.
        idle();
    }

    @Test
    public void appliedLeaveShowsAsPendingHereAndOnTheAdminsList() {
        TeacherActivity home = home();
        tap(home, R.id.leave_app);
        tap(home, R.id.ll_teacher_leave_apply);
        // Position 3 of the leave type spinner is the type that later shows as Duty Leave.
        pick(home, R.id.sp_teacher_leave_type, 3);
        date(home, R.id.et_teacher_leave_from_date, 2027, 0, 4);
        // The fourth to the sixth day is shown as 3 days, because both ends are counted.
        date(home, R.id.et_teacher_leave_to_date, 2027, 0, 6);
        type(home, R.id.et_teacher_leave_reason, "Board exam duty");
        tap(home, R.id.btn_teacher_leave_apply);
        confirm();
        waitToast(home, R.string.applied_successfully);
        waitRow(home, R.id.recyclerTeacherLeaveApp, "Duty Leave");
        // These are the first five texts of the newest row: type, from day, to day with its day
        // count, status, and the day applied, which is today.
        assertEquals(Arrays.asList("Duty Leave", "2027-01-04", "2027-01-06(3 days)", "Pending", today()),
                rows(home, R.id.recyclerTeacherLeaveApp).subList(0, 5));

        // Signing in as the admin checks the same application from the other side. There the
        // teacher's name, the day count and the reason are separate texts.
        Activity admin = signIn("admin01", "admin123");
        tap(admin, R.id.cv_admin_main_leave);
        tap(admin, R.id.cv_admin_leave_app);
        waitRow(admin, R.id.recyclerAdminLeaveApp, "Board exam duty");
        assertEquals(Arrays.asList("Meera Iyer", "Duty Leave", "3", "2027-01-04", "2027-01-06", "Board exam duty", "Pending"),
                rows(admin, R.id.recyclerAdminLeaveApp).subList(0, 7));
    }

    @Test
    public void leaveFormRefusesAnEmptyReasonAndReversedDates() {
        TeacherActivity home = home();
        tap(home, R.id.leave_app);
        tap(home, R.id.ll_teacher_leave_apply);
        // Only a type is picked, with no dates or reason, so the form refuses with the
        // fill-all-fields toast.
        pick(home, R.id.sp_teacher_leave_type, 0);
        tap(home, R.id.btn_teacher_leave_apply);
        assertEquals(home.getString(R.string.please_fill_all_the_fields), toast());
        type(home, R.id.et_teacher_leave_reason, "Wedding");
        // Here the to day comes before the from day. The form reports this with its own message
        // instead of the empty-fields one.
        date(home, R.id.et_teacher_leave_from_date, 2027, 0, 6);
        date(home, R.id.et_teacher_leave_to_date, 2027, 0, 4);
        tap(home, R.id.btn_teacher_leave_apply);
        assertEquals(home.getString(R.string.teacher_to_date_before_from_date), toast());
    }
}

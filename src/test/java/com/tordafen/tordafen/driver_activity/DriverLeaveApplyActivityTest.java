/*
 * Drives the driver's leave form from the home through the leave list and its Apply entry: choose
 * a type in the spinner, set both dates on their pickers, type a reason, tap Apply and confirm the
 * dialog. A successful application toasts, finishes the form and appears first in both the
 * driver's list and the admin leave script's reply. A form left empty is refused before any dialog
 * or request; a date range the server refuses, or a stopped server, each give their own toast. The
 * home field is set by applyScreen so that a test can read the list again from that same home
 * after the form has finished.
 */
package com.tordafen.tordafen.driver_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The driver applies for leave; it then shows as pending in the driver's own list and in the admin's leave list. */
@RunWith(RobolectricTestRunner.class)
public class DriverLeaveApplyActivityTest {

    /**
     * Set on each applyScreen call; the later leaveRows calls need the home the form was opened
     * from.
     */
    private Activity home;

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /** Home, leave applications, "Apply for leave"; waits for the leave types. */
    private Activity applyScreen() {
        home = DriverJourney.home();
        // leaveList waits until the list's adapter is set, so the Apply entry is tapped only once
        // the list screen has loaded.
        Activity screen = DriverJourney.open(DriverJourney.leaveList(home), R.id.ll_driver_leave_app);
        Spinner types = screen.findViewById(R.id.sp_driver_leave_type);
        // The types come from the server, so nothing can be selected until the spinner has an
        // adapter.
        Screens.waitUntil("the leave types", () -> types.getAdapter() != null);
        return screen;
    }

    /** Taps the date field and sets the date on the picker it opens. */
    private static void pick(Activity screen, int field, LocalDate date) {
        screen.findViewById(field).performClick();
        // The field opens its picker on a click, so wait until the latest dialog is a
        // DatePickerDialog and is showing before using it.
        Screens.waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run 1 to 12 and the picker's run 0 to 11, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button is what writes the chosen date into the field; updateDate alone only
        // moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(50);
    }

    /** Fills the form, taps Apply and confirms. */
    private static void apply(Activity screen, int type, LocalDate from, LocalDate to, String reason) {
        Spinner types = screen.findViewById(R.id.sp_driver_leave_type);
        // The index is a position in the loaded types; in the test, position 3 is "Duty Leave".
        types.setSelection(type);
        Screens.settle(50);
        pick(screen, R.id.et_driver_leave_from_date, from);
        pick(screen, R.id.et_driver_leave_to_date, to);
        ((EditText) screen.findViewById(R.id.et_driver_leave_reason)).setText(reason);
        screen.findViewById(R.id.btn_driver_leave_app).performClick();
        // Tapping Apply must first ask for confirmation; only its positive button goes on to send
        // the application.
        assertTrue(Screens.dialogTexts().contains(screen.getString(R.string.do_you_want_to_apply)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForToast(Activity screen, int text) {
        // The toast comes after the server replies, so poll until the latest toast equals the
        // expected string.
        Screens.waitUntil(screen.getString(text), () -> screen.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void appliedLeaveShowsAsPendingHereAndForTheAdmin() throws Exception {
        Activity screen = applyScreen();
        Spinner types = screen.findViewById(R.id.sp_driver_leave_type);
        assertEquals(4, types.getCount());
        assertEquals("Duty Leave", types.getItemAtPosition(3));
        assertEquals("Apply", ((Button) screen.findViewById(R.id.btn_driver_leave_app)).getText().toString());
        LocalDate from = LocalDate.now().plusDays(10);
        LocalDate to = from.plusDays(2);
        apply(screen, 3, from, to, "Vehicle fitness test");
        // The form writes the date as year-month-day with no zero padding, so a 7 in March shows
        // as "-3-7", not "-03-07".
        assertEquals(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth(),
                ((EditText) screen.findViewById(R.id.et_driver_leave_from_date)).getText().toString());
        waitForToast(screen, R.string.applied_successfully);
        // On success the form closes itself.
        assertTrue(screen.isFinishing());

        List<List<String>> rows = DriverJourney.leaveRows(home);
        // The two seeded applications plus the new one, with the new one listed first.
        assertEquals(3, rows.size());
        // from to from+2 counts both ends, giving "(3 days)"; the applied date is today and the
        // status is "Pending".
        assertEquals(Arrays.asList("Duty Leave", from.toString(), to + "(3 days)", "Pending", LocalDate.now().toString()),
                rows.get(0));

        // Reads the admin's leave list straight from the script; its first entry is the new
        // application, and there the status is the lowercase "pending".
        JSONArray admin = new JSONObject(DriverJourney.post(Config.ADMIN_LEAVE_APP_URL, "school_id", "bws0318"))
                .getJSONArray("admin_leave_app_array");
        JSONObject first = admin.getJSONObject(0);
        assertEquals(Arrays.asList("Ramesh Kumar", "Duty Leave", "Vehicle fitness test", "pending"),
                Arrays.asList(first.getString("leave_staff_name"), first.getString("leave_type_name"),
                        first.getString("leave_reason"), first.getString("leave_status")));
    }

    @Test
    public void anEmptyReasonIsRefusedBeforeAnyRequest() {
        // Nothing is filled in, so the Apply tap must stop at the field check.
        Activity screen = applyScreen();
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_driver_leave_app).performClick();
        assertEquals(screen.getString(R.string.please_fill_all_the_fields), ShadowToast.getTextOfLatestToast());
        // The latest dialog is unchanged, so no confirmation dialog opened and no request was
        // sent.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRefusedOrUnansweredApplicationGivesItsToast() throws Exception {
        Activity screen = applyScreen();
        LocalDate from = LocalDate.now().plusDays(5);
        // The to date is one day before the from date; the server refuses it, the form stays open
        // and the list still has only the two seeded rows.
        apply(screen, 0, from, from.minusDays(1), "Wedding");
        waitForToast(screen, R.string.some_error_occurred_please_try_again);
        assertFalse(screen.isFinishing());
        assertEquals(2, DriverJourney.leaveRows(home).size());

        // The form is still open from the refusal, so the same screen is used again with the
        // server stopped; this failure toasts about the connection and closes the form.
        StandInServer.stop();
        apply(screen, 0, from, from, "Wedding");
        waitForToast(screen, R.string.check_your_internet_connection);
        assertTrue(screen.isFinishing());
    }
}

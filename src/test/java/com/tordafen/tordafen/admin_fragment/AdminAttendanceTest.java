/*
 * Robolectric tests of admin attendance. They mark a student and a staff member, then read the
 * marks back through the by-date and by-month reports, check each month's pie against the listed
 * days, and check month picks made before replies arrive. All taps and reads go through the one
 * activity returned by admin(), with AdminAttendanceJourney helpers waiting for server replies.
 * The server is restarted before every test, so each test sees only the seeded data. In that data,
 * last month's days carry known statuses, and Sundays show as Holiday.
 */
package com.tordafen.tordafen.admin_fragment;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static com.tordafen.tordafen.admin_fragment.AdminAttendanceJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Taking student and staff attendance, and the attendance reports. */
@RunWith(RobolectricTestRunner.class)
public class AdminAttendanceTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /** The status shown in a list row: the row's text after the name. */
    private static String statusOf(Activity a, int listId, String name, int statusId) {
        // The row is found by the person's name, and the status view is looked up inside that same
        // row.
        return ((TextView) row(a, listId, name).findViewById(statusId)).getText().toString();
    }

    /** A seeded day of last month: the seed's letter, or Holiday on a Sunday. */
    private static String seeded(LocalDate day, String status) {
        // For example, if the 3rd of last month fell on a Sunday, a seeded "Late" is expected to
        // read Holiday instead.
        return day.getDayOfWeek() == DayOfWeek.SUNDAY ? "Holiday" : status;
    }

    /** Picks the month: the pie shows it, its four values cover every day, and its absences are the rows marked Absent. */
    private static void assertPie(Activity a, int spinnerId, int chartId, YearMonth shown, String... labels) {
        // The spinner lists months by their full US-English names, and the chart's centre text
        // uses the same name.
        String month = shown.getMonth().getDisplayName(TextStyle.FULL, Locale.US);
        pick(a, spinnerId, month);
        PieData data = ((PieChart) a.findViewById(chartId)).getData();
        assertEquals(month, ((PieChart) a.findViewById(chartId)).getCenterText());
        assertEquals(Arrays.asList(labels), data.getXVals());
        List<String> texts = texts(a);
        float sum = 0;
        // The first four pie values must add up to the month's length. For example, 30 present,
        // absent, leave and holiday days for a 30-day month.
        for (int i = 0; i < 4; i++) {
            sum += data.getDataSet().getYVals().get(i).getVal();
        }
        assertEquals(shown.lengthOfMonth(), sum, 0.01);
        // The list must show one yyyy-mm-dd row per day of the month.
        assertEquals(shown.lengthOfMonth(), texts.stream().filter(t -> t.matches("\\d{4}-\\d{2}-\\d{2}")).count());
        // The pie's second value, in the Absent position for both label lists used here, must
        // equal the number of rows reading Absent.
        assertEquals(texts.stream().filter("Absent"::equals).count(), data.getDataSet().getYVals().get(1).getVal(), 0.01);
    }

    /** The month list shows only days of the month, each once. */
    private static void assertOnlyDaysOf(Activity a, YearMonth shown) {
        // The filter keeps only ISO date texts, such as the row dates.
        List<String> days = texts(a).stream().filter(t -> t.matches("\\d{4}-\\d{2}-\\d{2}")).collect(Collectors.toList());
        assertFalse(days.isEmpty());
        // YearMonth.toString gives yyyy-MM, so every listed day must begin with the shown month's
        // prefix.
        assertTrue(days.toString(), days.stream().allMatch(d -> d.startsWith(shown.toString())));
        // A set the same size as the list means no day appears twice.
        assertEquals(days.size(), new HashSet<>(days).size());
    }

    private static String name(YearMonth month) {
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.US);
    }

    @Test
    public void a1MarksAClassAndTheDateReportShowsIt() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_student_attendance);
        waitFor(a, "Kabir Mehta");
        Spinner status = row(a, R.id.recyclerAdminStudentAttendance, "Kabir Mehta").findViewById(R.id.sp_admin_student_attendance);
        // Index 3 of the row's status spinner is the choice that later reads Absent.
        status.setSelection(3);
        tap(a, R.id.btn_admin_student_attendance_submit);
        yes();
        waitForToast(a.getString(R.string.data_saved_successfully));
        waitFor(a, "Absent");

        // Back leaves the marking screen, so the attendance tiles can be reached from the home
        // screen.
        back(a);
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_student);
        tap(a, R.id.cv_admin_attendance_student_by_date);
        pick(a, R.id.sp_admin_attendance_date_section, "A");
        tap(a, R.id.btn_admin_attendance_date);
        waitFor(a, "Kabir Mehta");
        assertEquals("Absent", statusOf(a, R.id.recyclerAdminAttendanceByDate, "Kabir Mehta", R.id.tv_admin_attendance_date_status));
    }

    @Test
    public void a2MarksStaffAndTheDateReportShowsIt() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_staff_attendance);
        pick(a, R.id.sp_admin_staff_attendance_type, "Driver");
        waitFor(a, "Ramesh Kumar");
        Spinner status = row(a, R.id.recyclerAdminStaffAttendance, "Ramesh Kumar").findViewById(R.id.sp_admin_staff_attendance);
        // For staff, index 3 is the choice that later reads Half Day.
        status.setSelection(3);
        tap(a, R.id.btn_admin_staff_attendance_submit);
        yes();
        waitForToast(a.getString(R.string.data_saved_successfully));
        waitFor(a, "Half Day");

        back(a);
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_staff);
        tap(a, R.id.cv_admin_attendance_staff_by_date);
        pick(a, R.id.sp_admin_staff_attendance_by_date_type, "Driver");
        tap(a, R.id.btn_admin_staff_attendance_by_date);
        waitFor(a, "Ramesh Kumar");
        assertEquals("Half Day", statusOf(a, R.id.recyclerAdminStaffAttendanceByDate, "Ramesh Kumar", R.id.tv_admin_staff_attendance_date_status));
    }

    @Test
    public void a3ShowsAClassOnAPickedDate() {
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(3);
        Activity a = admin();
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_student);
        tap(a, R.id.cv_admin_attendance_student_by_date);
        pick(a, R.id.sp_admin_attendance_date_class, "Class 8");
        pick(a, R.id.sp_admin_attendance_date_section, "B");
        pickDate(a, R.id.et_admin_attendance_date, day);
        tap(a, R.id.btn_admin_attendance_date);
        // The report header is the class, the section in brackets, two spaces and the ISO date.
        waitFor(a, "Class 8 (B)  " + day);
        waitFor(a, "Arjun Nair");
        assertEquals(seeded(day, "Late"), statusOf(a, R.id.recyclerAdminAttendanceByDate, "Diya Sharma", R.id.tv_admin_attendance_date_status));
        assertEquals(seeded(day, "Present"), statusOf(a, R.id.recyclerAdminAttendanceByDate, "Ishita Reddy", R.id.tv_admin_attendance_date_status));
    }

    @Test
    public void a4ShowsOneStudentsMonthWithItsPie() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_student);
        tap(a, R.id.cv_admin_attendance_student_by_month);
        pick(a, R.id.sp_admin_attendance_month_section, "A");
        pick(a, R.id.sp_admin_attendance_month_student, "2. Kabir Mehta");
        tap(a, R.id.btn_admin_attendance_month);
        // Last month is checked because the seeded marks are there.
        assertPie(a, R.id.month_admin_spinner, R.id.chart_admin_attendance, YearMonth.now().minusMonths(1), "Present", "Absent", "Leave", "Holidays");

        // Months picked before their replies arrive: only the last pick shows.
        YearMonth now = YearMonth.now();
        // Three months are fired before any reply arrives. Only the last pick, Change Month, which
        // means the current month, may decide what is listed.
        pickAtOnce(a, R.id.month_admin_spinner, name(now.minusMonths(1)), name(now), "Change Month");
        assertOnlyDaysOf(a, now);
    }

    @Test
    public void a5ShowsTheStaffOnAPickedDate() {
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(5);
        Activity a = admin();
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_staff);
        tap(a, R.id.cv_admin_attendance_staff_by_date);
        pick(a, R.id.sp_admin_staff_attendance_by_date_type, "Teacher");
        pickDate(a, R.id.et_admin_staff_attendance_by_date, day);
        tap(a, R.id.btn_admin_staff_attendance_by_date);
        waitFor(a, "Vikram Singh");
        assertEquals(seeded(day, "Late"), statusOf(a, R.id.recyclerAdminStaffAttendanceByDate, "Meera Iyer", R.id.tv_admin_staff_attendance_date_status));
        assertEquals(seeded(day, "Present"), statusOf(a, R.id.recyclerAdminStaffAttendanceByDate, "Rahul Verma", R.id.tv_admin_staff_attendance_date_status));
    }

    @Test
    public void a6ShowsOneStaffMonthWithItsPie() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_staff);
        tap(a, R.id.cv_admin_attendance_staff_by_month);
        pick(a, R.id.sp_admin_staff_attendance_by_month_type, "Driver");
        pick(a, R.id.sp_admin_staff_attendance_by_month_staff, "Suresh Patil");
        tap(a, R.id.btn_admin_staff_attendance_by_month);
        assertPie(a, R.id.month_admin_spinner_staff, R.id.chart_admin_staff_attendance, YearMonth.now().minusMonths(1), "Present", "Absent", "Half Days", "Holidays");

        // Change Month goes back to the current month, under its name.
        YearMonth now = YearMonth.now();
        // Picking Change Month shows the current month under its own name.
        pick(a, R.id.month_admin_spinner_staff, "Change Month");
        assertEquals(name(now), ((PieChart) a.findViewById(R.id.chart_admin_staff_attendance)).getCenterText());
        assertOnlyDaysOf(a, now);

        // The same burst of three picks must end on the current month here too.
        pickAtOnce(a, R.id.month_admin_spinner_staff, name(now.minusMonths(1)), name(now), "Change Month");
        assertOnlyDaysOf(a, now);
    }

    @Test
    public void aStaffTypeWithoutStaffSaysSo() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_staff);
        tap(a, R.id.cv_admin_attendance_staff_by_month);
        // Librarian has no registered staff, so choosing it brings up a toast instead of a staff
        // list.
        pick(a, R.id.sp_admin_staff_attendance_by_month_type, "Librarian");
        waitForToast(a.getString(R.string.no_staff_registered));
    }

    @Test
    public void anUnmarkedDayShowsNotAvailableAndNoServerSaysSo() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_attendance);
        tap(a, R.id.cv_admin_attendance_student);
        tap(a, R.id.cv_admin_attendance_student_by_date);
        pick(a, R.id.sp_admin_attendance_date_section, "A");
        // Tomorrow has no marks, so every row reads not available.
        pickDate(a, R.id.et_admin_attendance_date, LocalDate.now().plusDays(1));
        tap(a, R.id.btn_admin_attendance_date);
        waitFor(a, "Kabir Mehta");
        assertEquals(a.getString(R.string.not_available), statusOf(a, R.id.recyclerAdminAttendanceByDate, "Kabir Mehta", R.id.tv_admin_attendance_date_status));

        back(a);
        // Once the server is stopped, repeating the same search must give the connection toast.
        StandInServer.stop();
        tap(a, R.id.btn_admin_attendance_date);
        waitForToast(a.getString(R.string.check_your_internet_connection));
    }
}

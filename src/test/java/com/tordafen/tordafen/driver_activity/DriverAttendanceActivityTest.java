/*
 * Robolectric tests for the driver's monthly attendance screen, which shows a pie chart and one
 * row per day for the month picked in the toolbar spinner. attendance waits until the chart has
 * data for the current month. choose then selects another month and waits until the pie's centre
 * text names it and the progress bar is hidden. slices reads the pie's values. The tests cover
 * last month in full, a month with no records and a stopped server.
 */
package com.tordafen.tordafen.driver_activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The driver's own attendance for a chosen month, its pie chart and its day list. */
@RunWith(RobolectricTestRunner.class)
public class DriverAttendanceActivityTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /** Opens the attendance screen and waits for the current month's reply. */
    private static Activity attendance() {
        Activity screen = DriverJourney.open(DriverJourney.home(), R.id.cv_driver_attendance);
        Screens.waitUntil("the current month", () -> chart(screen).getData() != null);
        return screen;
    }

    private static PieChart chart(Activity screen) {
        return screen.findViewById(R.id.chart_attendance_driver);
    }

    /** Chooses the month in the toolbar's spinner and waits until the pie shows it. */
    private static List<List<String>> choose(Activity screen, YearMonth month) {
        Spinner spinner = screen.findViewById(R.id.sp_fees_month);
        // Spinner positions run from January at 0 to December at 11, so March, with month value 3,
        // is position 2.
        spinner.setSelection(month.getMonthValue() - 1);
        String name = month.getMonth().getDisplayName(TextStyle.FULL, Locale.US);
        // The US English month name must equal the selected item, so a spinner with a different
        // order fails here.
        assertEquals(name, spinner.getSelectedItem().toString());
        Screens.waitUntil(name, () -> name.equals(chart(screen).getCenterText())
                && screen.findViewById(R.id.progressBar_attendance_driver).getVisibility() != android.view.View.VISIBLE);
        // The rows are read only after the pie names the new month, so the previous month's list
        // is not read by mistake.
        return DriverJourney.rows((RecyclerView) screen.findViewById(R.id.recyclerAttendanceDriver));
    }

    private static float[] slices(Activity screen) {
        // getYVals and getVal are MPAndroidChart calls. The values follow the order of the x
        // labels: Present, Absent, Half Days, Holidays.
        List<Entry> entries = chart(screen).getData().getDataSet().getYVals();
        float[] values = new float[entries.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = entries.get(i).getVal();
        }
        return values;
    }

    @Test
    public void lastMonthShowsEveryDayAndItsPie() {
        Activity screen = attendance();
        YearMonth last = YearMonth.now().minusMonths(1);
        List<List<String>> rows = choose(screen, last);

        // Sundays are counted day by day. For example, a 30-day month that starts on a Monday has
        // Sundays on the 7th, 14th, 21st and 28th, giving 4.
        int days = last.lengthOfMonth();
        int sundays = 0;
        for (int d = 1; d <= days; d++) {
            sundays += last.atDay(d).getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 0;
        }
        assertEquals(days, rows.size());
        LocalDate fifteenth = last.atDay(15);
        assertEquals(Arrays.asList(fifteenth.toString(),
                fifteenth.getDayOfWeek() == DayOfWeek.SUNDAY ? "Holiday" : "Absent"), rows.get(14));
        assertEquals(Arrays.asList("Present", "Absent", "Half Days", "Holidays"), chart(screen).getData().getXVals());
        float[] pie = slices(screen);
        // The four slices must add up to the number of days, and the Holidays slice must equal the
        // Sunday count, each within 0.01.
        assertEquals(days, pie[0] + pie[1] + pie[2] + pie[3], 0.01);
        assertEquals(sundays, pie[3], 0.01);
    }

    @Test
    public void aMonthWithNoRecordsShowsAnEmptyListAndAnEmptyPie() {
        Activity screen = attendance();
        // Three months back holds no records, so the list is empty and the four slices add up to
        // zero.
        List<List<String>> rows = choose(screen, YearMonth.now().minusMonths(3));
        assertEquals(0, rows.size());
        assertEquals(0, slices(screen)[0] + slices(screen)[1] + slices(screen)[2] + slices(screen)[3], 0.01);
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheConnectionToast() {
        Activity screen = attendance();
        // The server stops after the first load, so only the month change meets the missing
        // server. The toast is read as soon as choose returns.
        StandInServer.stop();
        choose(screen, YearMonth.now().minusMonths(1));
        assertEquals(screen.getString(R.string.check_your_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}

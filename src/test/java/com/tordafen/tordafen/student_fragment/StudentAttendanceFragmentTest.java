/*
 * Chooses last month in the attendance spinner, waits until the pie chart and day list both show
 * that month, then counts the day statuses in the list and checks each count against the matching
 * one of the chart's four slices.
 */
package com.tordafen.tordafen.student_fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_activity.StudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.util.List;
import java.util.Locale;

import static com.tordafen.tordafen.student_fragment.StudentJourney.rows;
import static com.tordafen.tordafen.student_fragment.StudentJourney.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Attendance of a chosen month with its pie chart and day list. */
@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void aChosenMonthShowsItsDaysAndPie() {
        // Last month is derived from the clock, so the test follows the run date; in January it is
        // December of the year before.
        YearMonth last = YearMonth.now().minusMonths(1);
        // The pie's centre text is expected to be the full English month name, for example
        // "March".
        String name = last.getMonth().getDisplayName(java.time.format.TextStyle.FULL, Locale.US);
        StudentActivity home = StudentJourney.open(R.id.student_attendance);
        // The list and its adapter exist only after the first reply, so the month is changed after
        // that.
        Screens.waitUntil("this month", () -> home.findViewById(R.id.recyclerStudentAttendance) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerStudentAttendance)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.recyclerStudentAttendance);
        ((Spinner) home.findViewById(R.id.month_spinner_student)).setSelection(last.getMonthValue());
        PieChart pie = home.findViewById(R.id.chart_attendance_student);
        // YearMonth.toString gives yyyy-MM, so the first row's date prefix proves the rows belong
        // to the chosen month and not the one loaded first.
        Screens.waitUntil(name, () -> name.equals(pie.getCenterText()) && !rows(list).isEmpty()
                && text(rows(list).get(0), R.id.tv_date).startsWith(last.toString()));
        List<View> rows = rows(list);
        // There is one row per calendar day, for example 28 rows for February in a non-leap year.
        assertEquals(last.lengthOfMonth(), rows.size());
        int[] count = new int[4];
        for (View row : rows) {
            String status = text(row, R.id.tv_attendance);
            // Slot 1 counts Absent, 2 Leave and 3 Holiday. Every other status, including Present,
            // falls into slot 0.
            count[status.equals("Absent") ? 1 : status.equals("Leave") ? 2 : status.equals("Holiday") ? 3 : 0]++;
        }
        List<Entry> slices = pie.getData().getDataSet().getYVals();
        for (int i = 0; i < 4; i++) {
            // The slices follow the same order. The 0.01 tolerance covers the float value of each
            // slice.
            assertEquals(count[i], slices.get(i).getVal(), 0.01);
        }
        // At least one absent day keeps the comparison from passing on an all-present month alone.
        assertTrue(count[1] > 0);
    }
}

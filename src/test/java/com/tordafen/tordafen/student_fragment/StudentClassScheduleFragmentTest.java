/*
 * Opens the class schedule, then for each weekday taps its card and checks the screen title, the
 * number of periods and the first period's subject. It returns with Back before the next day.
 */
package com.tordafen.tordafen.student_fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.util.List;

import static com.tordafen.tordafen.student_fragment.StudentJourney.rows;
import static com.tordafen.tordafen.student_fragment.StudentJourney.text;
import static com.tordafen.tordafen.student_fragment.StudentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The timetable of each weekday. */
@RunWith(RobolectricTestRunner.class)
public class StudentClassScheduleFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void eachWeekdayShowsItsPeriods() {
        // Each row holds the card id, the expected title, the period count and the first subject,
        // or null for a day without periods.
        Object[][] days = {
                {R.id.cv_sunday_student, "Sunday", 0, null},
                {R.id.cv_monday_student, "Monday", 5, "English"},
                {R.id.cv_tuesday_student, "Tuesday", 5, "Computer Lab"},
                {R.id.cv_wednesday_student, "Wednesday", 5, "Mathematics"},
                {R.id.cv_thursday_student, "Thursday", 5, "Science"},
                {R.id.cv_friday_student, "Friday", 5, "Social Studies"},
                {R.id.cv_saturday_student, "Saturday", 2, "Hindi"},
        };
        StudentActivity home = StudentJourney.open(R.id.student_class_schedule);
        for (Object[] day : days) {
            // Waiting for the Wednesday card shows that the card list is on screen, including
            // after the Back that ends the previous round.
            waitFor(home, "Wednesday");
            home.findViewById((Integer) day[0]).performClick();
            // A non-null adapter means the day's reply has arrived. The day's name labels a
            // timeout.
            Screens.waitUntil((String) day[1], () -> ((RecyclerView) home.findViewById(R.id.recyclerStudentClassSchedule)).getAdapter() != null);
            assertEquals(day[1], home.getTitle().toString());
            List<View> rows = rows((RecyclerView) home.findViewById(R.id.recyclerStudentClassSchedule));
            // day[2] is a boxed Integer, so this uses assertEquals(Object, Object) against the
            // boxed row count.
            assertEquals(day[2], rows.size());
            if (day[3] != null) {
                // The subject cell shows the subject followed by "(" and more text, so only that
                // prefix is compared.
                assertTrue(text(rows.get(0), R.id.tv_subject).startsWith(day[3] + "("));
            }
            // Back returns to the weekday cards for the next round.
            StudentJourney.back(home);
        }
    }
}

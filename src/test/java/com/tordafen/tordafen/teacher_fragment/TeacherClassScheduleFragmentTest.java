/*
 * Walks the teacher's class schedule through all seven weekday cards. For each day it checks the
 * screen title, the first period's text and how many texts the list holds. StandInServer.restart
 * runs before the test and ErpLog.assertScriptsCameOverHttps after it.
 */
package com.tordafen.tordafen.teacher_fragment;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.teacher_activity.TeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tordafen.tordafen.teacher_activity.TeacherJourney.*;
import static org.junit.Assert.assertEquals;

/** The teacher's own timetable for each weekday. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassScheduleFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void eachWeekdayShowsTheTeachersPeriods() {
        TeacherActivity home = home();
        tap(home, R.id.teacher_class_schedule);
        int[] days = {R.id.cv_teacher_monday, R.id.cv_teacher_tuesday, R.id.cv_teacher_wednesday,
                R.id.cv_teacher_thursday, R.id.cv_teacher_friday, R.id.cv_teacher_saturday, R.id.cv_teacher_sunday};
        String[] names = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        String[] first = {"English (R-101)", "Computer Lab (Computer Lab)", "English (R-102)", "English (R-301)",
                "English (R-102)", "English (R-301)", null};
        // Periods per day. Each period adds four texts to rows(), so Monday's 5 periods give 20
        // texts and Sunday's 0 gives an empty list.
        int[] periods = {5, 4, 4, 5, 5, 2, 0};
        for (int i = 0; i < days.length; i++) {
            tap(home, days[i]);
            assertEquals(names[i], home.getTitle());
            // Sunday has no first row to wait for, so the test settles for a second and then
            // expects no texts at all.
            if (first[i] != null) {
                waitRow(home, R.id.recyclerTeacherClassSchedule, first[i]);
                // Index 1 is the second text of the first period: the subject with its room in
                // brackets.
                assertEquals(first[i], rows(home, R.id.recyclerTeacherClassSchedule).get(1));
            } else {
                Screens.settle(1000);
            }
            assertEquals(periods[i] * 4, rows(home, R.id.recyclerTeacherClassSchedule).size());
            // Going back before the loop taps the next weekday card starts each day from the
            // schedule screen again.
            back(home);
        }
    }
}

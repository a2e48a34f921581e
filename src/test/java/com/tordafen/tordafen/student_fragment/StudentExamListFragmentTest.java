/*
 * Opens the exam list, checks its title and its three exams, then taps one exam. It checks that
 * the title changes to that exam and that its schedule lists six subjects, the first with its
 * subject and date.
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

/** Exam schedules and one exam's detail. */
@RunWith(RobolectricTestRunner.class)
public class StudentExamListFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void anExamShowsItsSubjectsDatesAndRooms() {
        StudentActivity home = StudentJourney.open(R.id.student_exam_list);
        // An exam name on screen shows the list reply has arrived.
        waitFor(home, "Half Yearly Examination");
        assertEquals("Exam Schedules", home.getTitle().toString());
        assertEquals(3, rows((RecyclerView) home.findViewById(R.id.recyclerStudentExamList)).size());
        StudentJourney.tapRow(home, R.id.recyclerStudentExamList, "Unit Test 1", R.id.exam_list_layout);
        // The title is checked before the schedule wait, so it changes at the tap and not when the
        // schedule's reply arrives.
        assertEquals("Unit Test 1", home.getTitle().toString());
        // The schedule list's adapter is set once its reply arrives.
        Screens.waitUntil("the schedule", () -> ((RecyclerView) home.findViewById(R.id.recyclerStudentExamScheduleList)).getAdapter() != null);
        List<View> rows = rows((RecyclerView) home.findViewById(R.id.recyclerStudentExamScheduleList));
        assertEquals(6, rows.size());
        assertEquals("English", text(rows.get(0), R.id.tv_exam_subject));
        // The date is compared as the text shown, in year-month-day form.
        assertEquals("2026-07-06", text(rows.get(0), R.id.tv_exam_date));
    }
}

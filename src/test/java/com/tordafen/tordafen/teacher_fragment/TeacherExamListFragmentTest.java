/*
 * Opens the teacher's exam list and narrows it to one class and section. It then opens the third
 * exam and checks the texts of its schedule screen. The server is restarted before the test and
 * the https check runs after it.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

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

import java.util.Arrays;
import java.util.List;

import static com.tordafen.tordafen.teacher_activity.TeacherJourney.*;
import static org.junit.Assert.assertEquals;

/** The exam schedules of a class and one exam's detail. */
@RunWith(RobolectricTestRunner.class)
public class TeacherExamListFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void examOfAClassOpensItsSchedule() {
        TeacherActivity home = home();
        tap(home, R.id.teacher_exam_list);
        waitRow(home, R.id.recyclerTeacherExamList, "Unit Test 2");
        RecyclerView list = home.findViewById(R.id.recyclerTeacherExamList);
        // Each pair is a spinner id and the position to pick: class at 2, then section at 1.
        for (int[] pick : new int[][]{{R.id.sp_teacher_exam_class, 2}, {R.id.sp_teacher_exam_section, 1}}) {
            // The adapter is captured before the pick, and the wait lasts until the list holds a
            // different one. This way the rows read later come from the chosen class and section,
            // not from the list shown on opening.
            RecyclerView.Adapter<?> before = list.getAdapter();
            pick(home, pick[0], pick[1]);
            Screens.waitUntil("the exams of the class", () -> list.getAdapter() != before);
        }
        assertEquals("[Unit Test 1, Half Yearly Examination, Unit Test 2]", rows(home, R.id.recyclerTeacherExamList).toString());
        // Position 2 is the third exam in that order, and the toolbar of the opened screen must
        // carry its title.
        tapRow(home, R.id.recyclerTeacherExamList, 2, R.id.teacher_exam_list_layout);
        Activity detail = Screens.follow(home);
        assertEquals("Unit Test 2", ((Toolbar) detail.findViewById(R.id.tool_bar)).getTitle());
        waitRow(detail, R.id.recyclerExamScheduleListTeacher, "English");
        List<String> rows = rows(detail, R.id.recyclerExamScheduleListTeacher);
        // The detail list gives 30 texts. Index 24 is a subject name, and the last four texts are
        // a hall, a time range and two numbers.
        assertEquals(30, rows.size());
        assertEquals("Hindi", rows.get(24));
        assertEquals(Arrays.asList("Hall 3", "10:00 to 11:30", "50", "17"), rows.subList(26, 30));
    }
}

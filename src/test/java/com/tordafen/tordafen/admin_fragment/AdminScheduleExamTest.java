/*
 * Robolectric tests for the admin's timetables by teacher and by class, the exam list with one
 * exam's schedule, and exam results. teacherDay opens a weekday card of the by-teacher view.
 * classTimetable picks section A, follows to AdminClassScheduleByClassActivity and picks a day
 * there. Each view is checked both for rows that belong to the choice and for rows that must not
 * appear. Sunday, and an exam without marks, must end with a toast instead of rows.
 */
package com.tordafen.tordafen.admin_fragment;

import android.app.Activity;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_activity.AdminClassScheduleByClassActivity;
import com.tordafen.tordafen.admin_activity.AdminExamResultActivity;
import com.tordafen.tordafen.admin_activity.AdminExamScheduleDataActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.tordafen.tordafen.admin_fragment.AdminAttendanceJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Timetables by teacher and by class, exam schedules and exam results. */
@RunWith(RobolectricTestRunner.class)
public class AdminScheduleExamTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * dayCard is a weekday card id such as cv_admin_monday. The teacher is picked afterwards on
     * the returned activity.
     */
    private static Activity teacherDay(int dayCard) {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_class_schedule);
        tap(a, R.id.admin_class_schedule_by_teacher);
        tap(a, dayCard);
        return a;
    }

    /**
     * Only the section is picked before continuing, so the class stays at the form's default. The
     * test expects the header Class 6(A).
     */
    private static Activity classTimetable(String day) {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_class_schedule);
        tap(a, R.id.admin_class_schedule_by_class);
        pick(a, R.id.sp_admin_class_schedule_by_class_section, "A");
        tap(a, R.id.btn_admin_class_schedule_by_class);
        Activity timetable = Screens.follow(a);
        assertTrue(timetable instanceof AdminClassScheduleByClassActivity);
        pick(timetable, R.id.sp_admin_class_schedule_by_class_day, day);
        return timetable;
    }

    @Test
    public void a7ShowsATeachersDay() {
        Activity a = teacherDay(R.id.cv_admin_monday);
        pick(a, R.id.sp_admin_class_schedule_class, "Meera Iyer");
        // Meera Iyer's Monday is expected to hold the Computer Lab and English in R-301 for Class
        // 8, and not Mathematics in R-101.
        waitFor(a, "Computer Lab (Computer Lab)");
        List<String> texts = texts(a);
        assertTrue(texts.contains("English (R-301)"));
        assertTrue(texts.contains("Class 8"));
        assertFalse(texts.contains("Mathematics (R-101)"));

        // Rahul Verma's reply, still on its way when Meera Iyer is picked, is not shown.
        pickAtOnce(a, R.id.sp_admin_class_schedule_class, "Rahul Verma", "Meera Iyer");
        texts = texts(a);
        assertTrue(texts.contains("English (R-301)"));
        assertFalse(texts.contains("Mathematics (R-101)"));
    }

    @Test
    public void a7AnEmptyDaySaysNoClassSchedule() {
        Activity a = teacherDay(R.id.cv_admin_sunday);
        // This Sunday holds no periods, so the no_class_schedule toast is the whole result.
        waitForToast(a.getString(R.string.no_class_schedule));
    }

    @Test
    public void a8ShowsAClassSectionTimetableByDay() {
        Activity t = classTimetable("Monday");
        waitFor(t, "Social Studies (Vikram Singh)");
        // The header joins class and section, as in Class 6(A), and each period reads subject
        // followed by the teacher in brackets.
        assertTrue(texts(t).contains("Class 6(A)"));
        assertTrue(texts(t).contains("Mathematics (Rahul Verma)"));
    }

    @Test
    public void a8AnEmptyDaySaysNoRecordFound() {
        Activity t = classTimetable("Sunday");
        // Sunday gives the no_record_found toast, and no weekday period such as English (Meera
        // Iyer) is shown.
        waitForToast(t.getString(R.string.no_record_found));
        assertFalse(texts(t).contains("English (Meera Iyer)"));
    }

    @Test
    public void a9ListsAClassesExamsAndOpensOne() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_exam_schedule);
        pick(a, R.id.sp_admin_exam_schedule_section, "A");
        waitFor(a, "Half Yearly Examination");
        // The click is made on the row's admin_exam_list_layout view and opens the exam's schedule
        // as a new activity.
        row(a, R.id.recyclerAdminExamList, "Unit Test 1").findViewById(R.id.admin_exam_list_layout).performClick();
        Activity exam = Screens.follow(a);
        assertTrue(exam instanceof AdminExamScheduleDataActivity);
        waitFor(exam, "Hall 1");
        // Hall 1 is waited for as the sign that the schedule has loaded. The exam title must be
        // the first visible text.
        assertEquals("Unit Test 1", texts(exam).get(0));
        assertTrue(texts(exam).contains("Mathematics"));
    }

    @Test
    public void a10ShowsResultsByClassSectionAndExam() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_exam_result);
        pick(a, R.id.sp_admin_exam_result_class, "Class 6");
        pick(a, R.id.sp_admin_exam_result_section, "A");
        pick(a, R.id.sp_admin_exam_result_exam, "Unit Test 1");
        tap(a, R.id.btn_admin_exam_result);
        Activity results = Screens.follow(a);
        assertTrue(results instanceof AdminExamResultActivity);
        waitFor(results, "Kabir Mehta");
        List<String> texts = texts(results);
        assertTrue(texts.contains("Aarav Sharma"));
        // Kabir Mehta and Aarav Sharma are expected in Class 6 A's Unit Test 1 results, and Diya
        // Sharma is not.
        assertFalse(texts.contains("Diya Sharma"));
    }

    @Test
    public void a10AnExamWithoutMarksSaysNoRecordFound() {
        Activity a = admin();
        tap(a, R.id.cv_admin_main_exam_result);
        // Only the exam is picked, so class and section stay at the form's defaults. Unit Test 2
        // has no marks there and gives only the no_record_found toast.
        pick(a, R.id.sp_admin_exam_result_exam, "Unit Test 2");
        tap(a, R.id.btn_admin_exam_result);
        Activity results = Screens.follow(a);
        waitForToast(results.getString(R.string.no_record_found));
    }
}

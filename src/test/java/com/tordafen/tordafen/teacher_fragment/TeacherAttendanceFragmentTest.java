/*
 * Marks attendance as a teacher and then checks it from the student's side, and also checks a
 * class with no students. In the first test each student row gives three texts, in the order roll
 * number, name and the spinner's choice. So index 2 is the first student's status, and indices 3
 * to 8 cover the next two rows. The status is switched to whichever of Absent or Leave it is not,
 * so every run changes it.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;
import android.widget.Spinner;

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

/** Marking a class's attendance. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void markedAbsenceShowsOnTheStudentsAttendance() {
        TeacherActivity home = home();
        tap(home, R.id.teacher_attendance);
        waitRow(home, R.id.recyclerTeacherAttendance, "Ananya Gupta");
        List<String> before = rows(home, R.id.recyclerTeacherAttendance);
        // Texts 0 and 1 hold the first row's roll number and name, 3 and 4 the second row's, and 6
        // and 7 the third row's.
        assertEquals(Arrays.asList("1", "Aarav Sharma", "2", "Kabir Mehta", "3", "Ananya Gupta"),
                Arrays.asList(before.get(0), before.get(1), before.get(3), before.get(4), before.get(6), before.get(7)));
        // If the first student is already Absent, Leave is chosen; from Leave or any other status,
        // Absent is chosen. Either way the new status differs from the old one.
        String now = before.get(2).equals("Absent") ? "Leave" : "Absent";
        // Spinner position 3 is used for Absent and 5 for Leave; the later wait for the saved text
        // checks this mapping.
        pick((Spinner) row(home, R.id.recyclerTeacherAttendance, 0).findViewById(R.id.sp_teacher_attendance), now.equals("Absent") ? 3 : 5);
        tap(home, R.id.btn_teacher_attendance_submit);
        confirm();
        waitToast(home, R.string.data_saved_successfully);
        // Waits until the first row's status text reads the new choice after the save.
        Screens.waitUntil("the saved sheet", () -> rows(home, R.id.recyclerTeacherAttendance).get(2).equals(now));
        // Texts 3 to 8, the other two rows, must be unchanged.
        assertEquals(before.subList(3, 9), rows(home, R.id.recyclerTeacherAttendance).subList(3, 9));

        Activity student = signIn("student01", "student123");
        tap(student, R.id.student_attendance);
        waitRow(student, R.id.recyclerStudentAttendance, today());
        List<String> rows = rows(student, R.id.recyclerStudentAttendance);
        // In the student's list, the text right after today's date is that day's status, and it
        // must be the one just saved.
        assertEquals(now, rows.get(rows.indexOf(today()) + 1));
    }

    @Test
    public void classWithoutStudentsShowsNoRecordAndRefusesSubmit() {
        TeacherActivity home = home();
        tap(home, R.id.teacher_attendance);
        waitRow(home, R.id.recyclerTeacherAttendance, "Aarav Sharma");
        // Class position 1 with section position 1 must give the no-record text.
        pick(home, R.id.sp_teacher_attendance_class, 1);
        pick(home, R.id.sp_teacher_attendance_section, 1);
        waitFor(home, home.getString(R.string.no_record_found));
        tap(home, R.id.btn_teacher_attendance_submit);
        // Submitting the empty sheet gives a toast, read right after the tap without confirming.
        assertEquals(home.getString(R.string.no_data_found), toast());
    }
}

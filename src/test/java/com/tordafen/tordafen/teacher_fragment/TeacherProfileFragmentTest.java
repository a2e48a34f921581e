/*
 * Opens the teacher's profile and checks the title, the designation and the list of classes and
 * subjects taught, with a server restart before and the https check after.
 */
package com.tordafen.tordafen.teacher_fragment;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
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
import static org.junit.Assert.assertTrue;

/** The teacher's own profile and the classes and subjects taught. */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void profileShowsDetailsAndSubjectsTaught() {
        TeacherActivity home = home();
        tap(home, R.id.teacher_profile);
        // Waiting for the designation text holds the test until the profile has loaded, before the
        // title is compared.
        waitFor(home, "Senior Teacher");
        assertEquals("Meera Iyer", home.getTitle());
        waitRow(home, R.id.recyclerTeacherSubjects, "Class 8(B)");
        List<String> rows = rows(home, R.id.recyclerTeacherSubjects);
        // Passing rows.toString() as the message prints the whole list when an expected text is
        // missing.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Class 6(A)", "Computer Lab", "English")));
    }
}

/*
 * Checks that opening a notice changes its row background. The first row starts with
 * event_background. The notice is then tapped and its dialog dismissed, and the list is left and
 * opened again so it is built afresh. After that, the same row must use read_background. The
 * background helper reads which drawable resource a row's layout was created from.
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
import org.robolectric.shadows.ShadowDialog;

import static com.tordafen.tordafen.student_fragment.StudentJourney.rows;
import static com.tordafen.tordafen.student_fragment.StudentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, and opening one marks it read. */
@RunWith(RobolectricTestRunner.class)
public class StudentNoticeFragmentTest {

    @Before
    public void freshSchool() {
        // Runs before every test, so each test begins with StandInServer restarted.
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        // Runs after every test, so a test whose own assertions pass still fails if ErpLog's check
        // fails.
        ErpLog.assertScriptsCameOverHttps();
    }

    /** The background of a row of the notice list now shown. */
    private static int background(StudentActivity home, int row) {
        // Takes the list from the fragment now in student_main_container, so after reopening it
        // reads the fragment shown at that moment.
        View shown = home.getSupportFragmentManager().findFragmentById(R.id.student_main_container).getView();
        View layout = rows((RecyclerView) shown.findViewById(R.id.recyclerStudentNotice)).get(row).findViewById(R.id.notice_layout);
        // getCreatedFromResId gives the drawable's resource id, which the test compares with
        // R.drawable ids.
        return shadowOf(layout.getBackground()).getCreatedFromResId();
    }

    @Test
    public void openingANoticeShowsItAndMarksItRead() {
        StudentActivity home = StudentJourney.open(R.id.student_notice);
        waitFor(home, "Winter Vacation");
        // Five rows must be listed; the first (index 0) is the one whose background is checked
        // before and after opening.
        assertEquals(5, rows((RecyclerView) home.findViewById(R.id.recyclerStudentNotice)).size());
        assertEquals(R.drawable.event_background, background(home, 0));
        StudentJourney.tapRow(home, R.id.recyclerStudentNotice, "Winter Vacation", R.id.notice_layout);
        assertTrue(Screens.dialogTexts().contains("Winter Vacation"));
        ShadowDialog.getLatestDialog().dismiss();
        // Leaving and then tapping the notice tile again builds a new list, so the later
        // background check reads a row created after the tap.
        StudentJourney.back(home);
        home.findViewById(R.id.student_notice).performClick();
        waitFor(home, "Winter Vacation");
        assertEquals(R.drawable.read_background, background(home, 0));
    }
}

/*
 * Signs in while the server is up, then stops it and taps three list tiles in turn. Each tap must
 * end in the check-your-internet toast, and Back must bring the home back before the next tile.
 */
package com.tordafen.tordafen.student_fragment;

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
import org.robolectric.shadows.ShadowToast;

/** The student's lists when the ERP server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class StudentMainFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void listsSayWhenTheServerCannotBeReached() {
        StudentActivity home = StudentJourney.home();
        // The tile label shows the home is ready before the server is stopped.
        StudentJourney.waitFor(home, "Rating & Review");
        StandInServer.stop();
        String expected = home.getString(R.string.check_your_internet_connection);
        for (int tile : new int[]{R.id.student_notice, R.id.student_exam_list, R.id.student_media_center}) {
            // Clearing toasts stops the previous tile's identical message from ending this tile's
            // wait early.
            ShadowToast.reset();
            home.findViewById(tile).performClick();
            Screens.waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
            // Back and the wait for the tile label bring the home back before the next tile.
            StudentJourney.back(home);
            StudentJourney.waitFor(home, "Rating & Review");
            // Settling lets leftover callbacks from this tile finish before the next tap.
            Screens.settle(300);
        }
    }
}

/*
 * Checks the unread-message badge on the student home. The badge must first read 2. Then the
 * messages list is opened, one message is tapped and its dialog dismissed, and going back must
 * hide the badge layout. Each step polls with Screens.waitUntil or waitFor, because the screens
 * may not be filled in at the moment they first show.
 */
package com.tordafen.tordafen.student_fragment;

import android.view.View;
import android.widget.TextView;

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

import static com.tordafen.tordafen.student_fragment.StudentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages, and the home's badge counts the ones not yet seen. */
@RunWith(RobolectricTestRunner.class)
public class StudentMessageFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void badgeCountsUnseenMessagesUntilTheyAreOpened() {
        StudentActivity home = StudentJourney.home();
        // Polls until the badge text is exactly "2" instead of asserting at once, since the count
        // may not be set when the home first appears.
        Screens.waitUntil("the badge", () -> "2".equals(((TextView) home.findViewById(R.id.tv_message_count)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.message_count_layout).getVisibility());
        home.findViewById(R.id.student_messages).performClick();
        // Waits for a known title so the list has rows before tapRow searches it.
        waitFor(home, "Fee reminder");
        StudentJourney.tapRow(home, R.id.recyclerStudentMessage, "Homework reminder", R.id.message_layout);
        assertTrue(Screens.dialogTexts().contains("Please complete the Science worksheet on plants before Monday."));
        ShadowDialog.getLatestDialog().dismiss();
        StudentJourney.back(home);
        // Seeing a text from the home screen confirms that back returned there before the badge is
        // checked.
        waitFor(home, "Rating & Review");
        // GONE rather than INVISIBLE: once the messages have been opened, the badge layout must
        // drop out of the layout entirely.
        Screens.waitUntil("no badge", () -> home.findViewById(R.id.message_count_layout).getVisibility() == View.GONE);
    }
}

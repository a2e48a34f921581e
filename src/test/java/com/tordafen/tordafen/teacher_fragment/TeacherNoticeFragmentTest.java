/*
 * Checks the staff notice board. An unread notice has one row background and a read notice
 * another. Opening a notice must turn its row into a read row once the board is reopened. With the
 * server stopped, the board must show the connection toast and stay empty.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff notice board; opening a notice marks it read. */
@RunWith(RobolectricTestRunner.class)
public class TeacherNoticeFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * Returns the drawable resource the row background was created from, read through
     * Robolectric's shadow, so read and unread rows can be told apart.
     */
    private static int background(Activity a, int position) {
        return shadowOf(row(a, R.id.recyclerTeacherNotice, position).findViewById(R.id.teacher_notice_layout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void openingANoticeMarksItRead() {
        TeacherActivity home = home();
        tap(home, R.id.notice_board);
        waitRow(home, R.id.recyclerTeacherNotice, "Submission of Term Marks");
        // Before any notice is opened, row 0 has the unread background and row 2 the read one.
        assertEquals(R.drawable.event_background, background(home, 0));
        assertEquals(R.drawable.read_background, background(home, 2));
        tapRow(home, R.id.recyclerTeacherNotice, 0, R.id.teacher_notice_layout);
        assertTrue(Screens.dialogTexts().contains("Staff Meeting"));
        // Screens.settle gives the opened notice a second before the test leaves and reopens the
        // board.
        Screens.settle(1000);
        drawer(home, 0);
        tap(home, R.id.notice_board);
        waitRow(home, R.id.recyclerTeacherNotice, "Staff Meeting");
        // After reopening, row 0 shows as read and row 1 still shows as unread.
        assertEquals(R.drawable.read_background, background(home, 0));
        assertEquals(R.drawable.event_background, background(home, 1));
    }

    @Test
    public void noticeBoardWithoutTheServerShowsTheConnectionToast() {
        TeacherActivity home = home();
        // The server is stopped before the board is tapped, so its data request cannot be
        // answered.
        StandInServer.stop();
        tap(home, R.id.notice_board);
        waitToast(home, R.string.check_your_internet_connection);
        assertTrue(rows(home, R.id.recyclerTeacherNotice).isEmpty());
    }
}

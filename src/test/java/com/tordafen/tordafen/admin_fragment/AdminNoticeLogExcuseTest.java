package com.tordafen.tordafen.admin_fragment;

import android.app.Activity;
import android.view.View;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.tordafen.tordafen.admin_activity.AdminMediaJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, the SMS log and staff excuses. */
@RunWith(RobolectricTestRunner.class)
public class AdminNoticeLogExcuseTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void aNoticeToStudentsShowsUnreadInTheirList() {
        Activity home = admin();
        tap(home, R.id.cv_admin_main_send_notice);
        pick(home, R.id.sp_admin_notice_group, home.getString(R.string.admin_notice_group_students));
        type(home, R.id.et_admin_notice_title, "Library week");
        type(home, R.id.et_admin_notice_content, "Return all books by Friday.");
        tap(home, R.id.btn_admin_notice_send);
        yes();
        waitToast(home.getString(R.string.admin_notice_published_successfully));
        Activity student = home("student01", "student123");
        tap(student, R.id.student_notice);
        View row = row(student, R.id.recyclerStudentNotice, "Library week");
        // getCreatedFromResId gives the drawable resource the background was built from, so the
        // assertion compares resource ids rather than pixels.
        assertEquals(R.drawable.event_background,
                shadowOf(row.findViewById(R.id.notice_layout).getBackground()).getCreatedFromResId());
        Activity teacher = home("teacher01", "teacher123");
        tap(teacher, R.id.notice_board);
        waitText(teacher, "Staff Meeting");
        // Waiting for the teacher's own Staff Meeting notice makes sure the board has loaded
        // before the students' notice is checked as absent.
        assertFalse(Screens.visibleTexts(teacher).contains("Library week"));
    }

    @Test
    public void theSmsLogListsSentMessagesAndShowsOnesFullText() {
        Activity home = admin();
        tap(home, R.id.cv_admin_main_send_message);
        tap(home, R.id.admin_message_all_teacher);
        type(home, R.id.et_admin_message_all_title, "Staff photo");
        type(home, R.id.et_admin_message_all_content, "Group photo at 3 pm in the hall.");
        tap(home, R.id.btn_admin_message_all_send);
        yes();
        waitToast(home.getString(R.string.message_sent_successfully));
        // Drawer item 0 returns to the admin home, where the SMS log card is.
        drawer(home, 0);
        tap(home, R.id.cv_admin_main_sms_log);
        row(home, R.id.recyclerAdminSmsLog, "Staff photo");
        List<String> texts = Screens.visibleTexts(home);
        // row has already waited for Staff photo, so its index is a real one. A lower index than
        // Fee reminder means the new message is listed above the older one.
        assertTrue(texts.indexOf("Staff photo") < texts.indexOf("Fee reminder"));
        row(home, R.id.recyclerAdminSmsLog, "Fee reminder").performClick();
        // The full message text is read from the dialog that the row click opens.
        assertTrue(Screens.dialogTexts().contains("The fee for this quarter is due by the 15th. Please ignore if already paid."));
    }

    @Test
    public void aTeachersExcuseShowsAmongTheStaffExcuses() {
        Activity teacher = home("teacher01", "teacher123");
        tap(teacher, R.id.teacher_excuses);
        type(teacher, R.id.et_teacher_excuse_reason, "Doctor's appointment");
        type(teacher, R.id.et_teacher_excuse_address, "7 MG Road");
        type(teacher, R.id.et_teacher_excuse_city, "Bengaluru");
        type(teacher, R.id.et_teacher_excuse_state, "Karnataka");
        type(teacher, R.id.et_teacher_excuse_pin, "560001");
        tap(teacher, R.id.btn_teacher_excuse_submit);
        yes();
        // The wait ends when the reason text is no longer on the teacher's screen, which the test
        // takes as the sign that the form was sent.
        Screens.waitUntil("the excuse sent", () -> !Screens.visibleTexts(teacher).contains("Doctor's appointment"));
        Activity home = admin();
        tap(home, R.id.cv_admin_main_leave);
        tap(home, R.id.cv_admin_staff_excuses);
        row(home, R.id.recyclerAdminStaffExcuses, "Doctor's appointment");
        List<String> texts = Screens.visibleTexts(home);
        assertTrue(texts.contains("Meera Iyer"));
        // The address line joins address, city and state with " , " and puts " -" before the pin.
        // Late due to traffic jam on the ring road is an excuse already held by the server.
        assertTrue(texts.contains("7 MG Road , Bengaluru , Karnataka -560001"));
        assertTrue(texts.contains("Late due to traffic jam on the ring road"));
    }

    @Test
    public void emptyLogsAndEmptyNoticeAreReported() {
        Activity home = admin();
        tap(home, R.id.cv_admin_main_send_notice);
        tap(home, R.id.btn_admin_notice_send);
        // The toast is checked at once, without waiting, because an empty form is refused before
        // any request is made.
        assertEquals(home.getString(R.string.please_fill_all_the_fields), ShadowToast.getTextOfLatestToast());
        // Stopping the server in the middle of the test makes the SMS log fetch fail, and that
        // failure must show the connection toast.
        StandInServer.stop();
        drawer(home, 0);
        tap(home, R.id.cv_admin_main_sms_log);
        waitToast(home.getString(R.string.check_your_internet_connection));
    }
}

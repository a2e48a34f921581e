/*
 * Robolectric tests that send the admin's messages to everyone, one class, one section, ticked
 * students or ticked staff, then sign in as a receiver and look for the title. menu opens the
 * send-message card and one of its options, and compose fills the title and content.
 * sendAndConfirm taps send, confirms the prompt and waits for the success toast, then seenBy signs
 * in and waits for the text. The ticked-receiver flows continue on a second activity reached
 * through Screens.follow. The last two tests cover refused input, a section without students and a
 * stopped server.
 */
package com.tordafen.tordafen.admin_fragment;

import android.app.Activity;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.singleton.StudentMessageSingleton;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.tordafen.tordafen.admin_activity.AdminMediaJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The admin's messages reach their receivers' message lists. */
@RunWith(RobolectricTestRunner.class)
public class AdminSendMessageTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
        StudentMessageSingleton.getInstance().getArray().clear(); // left by a screen no test destroys
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * card is an option id inside the send-message menu, such as admin_message_all. The form it
     * opens stays on the same home activity.
     */
    private static Activity menu(int card) {
        Activity home = admin();
        tap(home, R.id.cv_admin_main_send_message);
        tap(home, card);
        return home;
    }

    private static void compose(Activity a, int title, int message, String text) {
        type(a, title, text);
        // For the text "Sports day" the title becomes "Sports day" and the content "Sports day
        // body", so seenBy can search for the title alone.
        type(a, message, text + " body");
    }

    private static void sendAndConfirm(Activity a, int button) {
        tap(a, button);
        yes();
        // Waiting for the toast makes the send finish before the test signs in as a receiver.
        waitToast(a.getString(R.string.message_sent_successfully));
    }

    /**
     * tile is the receiver's message card: student_messages for student01 and teacher_message for
     * teacher01.
     */
    private static void seenBy(String user, String password, int tile, String text) {
        Activity home = home(user, password);
        tap(home, tile);
        waitText(home, text);
    }

    @Test
    public void messageToEveryoneReachesStudentsAndTeachers() {
        Activity a = menu(R.id.admin_message_all);
        compose(a, R.id.et_admin_message_all_title, R.id.et_admin_message_all_content, "Sports day");
        sendAndConfirm(a, R.id.btn_admin_message_all_send);
        // After sending, the menu's Individual teacher option is visible again.
        assertTrue(Screens.visibleTexts(a).contains("Individual teacher"));
        seenBy("student01", "student123", R.id.student_messages, "Sports day");
        seenBy("teacher01", "teacher123", R.id.teacher_message, "Sports day");
    }

    @Test
    public void messageToOneClassReachesItsStudents() {
        Activity a = menu(R.id.admin_message_class_wise);
        pick(a, R.id.sp_admin_message_class_wise, "Class 6");
        compose(a, R.id.et_admin_message_class_wise_title, R.id.et_admin_message_class_wise_content, "Class 6 trip");
        sendAndConfirm(a, R.id.btn_admin_message_class_wise_send);
        // The class-wise and section-wise tests rely on student01 being a receiver of Class 6 and
        // of section 6 A.
        seenBy("student01", "student123", R.id.student_messages, "Class 6 trip");
    }

    @Test
    public void messageToOneSectionReachesItsStudents() {
        Activity a = menu(R.id.admin_message_section_wise);
        pick(a, R.id.sp_admin_message_section_wise_class, "Class 6");
        pick(a, R.id.sp_admin_message_section_wise_section, "A");
        compose(a, R.id.et_admin_message_section_wise_title, R.id.et_admin_message_section_wise_content, "6 A test");
        sendAndConfirm(a, R.id.btn_admin_message_section_wise_send);
        seenBy("student01", "student123", R.id.student_messages, "6 A test");
    }

    @Test
    public void messageToTickedStudentsReachesThem() {
        Activity a = menu(R.id.admin_message_individual_student);
        pick(a, R.id.sp_admin_message_individual_student_class, "Class 6");
        pick(a, R.id.sp_admin_message_individual_student_section, "A");
        compose(a, R.id.et_admin_message_individual_student_title, R.id.et_admin_message_individual_student_content, "See me");
        tap(a, R.id.btn_admin_message_individual_student_continue);
        Activity list = Screens.follow(a);
        // Ticking the box in Aarav Sharma's row selects him. The list uses teacher-side ids for
        // its recycler, check box and send button.
        row(list, R.id.recyclerTeacherSendMessageIndividualStudent, "Aarav Sharma")
                .findViewById(R.id.cb_teacher_send_message_student_check).performClick();
        sendAndConfirm(list, R.id.btn_teacher_message_individual_student_send);
        // The student list activity finishes once the message has been sent.
        assertTrue(list.isFinishing());
        seenBy("student01", "student123", R.id.student_messages, "See me");
    }

    @Test
    public void messageToTickedStaffReachesThem() {
        Activity a = menu(R.id.admin_message_individual_teacher);
        compose(a, R.id.et_admin_message_individual_teacher_title, R.id.et_admin_message_individual_teacher_content, "Staff meet");
        tap(a, R.id.btn_admin_message_individual_teacher_continue);
        Activity list = Screens.follow(a);
        // Only Meera Iyer is ticked, and teacher01 is expected to receive the message.
        row(list, R.id.recyclerTeacherSendMessageIndividualStaff, "Meera Iyer")
                .findViewById(R.id.cb_teacher_send_message_staff_check).performClick();
        sendAndConfirm(list, R.id.btn_teacher_message_individual_staff_send);
        seenBy("teacher01", "teacher123", R.id.teacher_message, "Staff meet");
    }

    @Test
    public void emptyFieldsAndNoTickAreRefused() {
        Activity a = menu(R.id.admin_message_individual_student);
        tap(a, R.id.btn_admin_message_individual_student_continue);
        // With no field filled, continue is refused at once with the fill-all-fields toast and no
        // list opens.
        assertEquals(a.getString(R.string.please_fill_all_the_fields), ShadowToast.getTextOfLatestToast());
        // Picking the section and filling title and content lets continue open the list, with the
        // class spinner left at its default.
        pick(a, R.id.sp_admin_message_individual_student_section, "A");
        compose(a, R.id.et_admin_message_individual_student_title, R.id.et_admin_message_individual_student_content, "x");
        tap(a, R.id.btn_admin_message_individual_student_continue);
        Activity list = Screens.follow(a);
        // row waits until Aarav Sharma is listed, so the send tap below meets a loaded list with
        // nothing ticked.
        row(list, R.id.recyclerTeacherSendMessageIndividualStudent, "Aarav Sharma");
        tap(list, R.id.btn_teacher_message_individual_student_send);
        // Sending with no student ticked gives please_select_student_first instead of a confirm
        // prompt.
        assertEquals(list.getString(R.string.please_select_student_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSectionWithoutStudentsOrNoServerGivesAnErrorToast() {
        Activity a = menu(R.id.admin_message_section_wise);
        pick(a, R.id.sp_admin_message_section_wise_class, "Class 9");
        pick(a, R.id.sp_admin_message_section_wise_section, "B");
        compose(a, R.id.et_admin_message_section_wise_title, R.id.et_admin_message_section_wise_content, "Nobody");
        tap(a, R.id.btn_admin_message_section_wise_send);
        yes();
        // Class 9 B has no students, so the confirmed send ends with the general error toast.
        waitToast(a.getString(R.string.some_error_occurred_please_try_again));
        // With the server stopped, the same send on the same form gives the connection toast
        // instead.
        StandInServer.stop();
        tap(a, R.id.btn_admin_message_section_wise_send);
        yes();
        waitToast(a.getString(R.string.check_your_internet_connection));
    }
}

/*
 * Covers the teacher's inbox and its unread badge, and every audience card of the send menu: all
 * users, students, teachers, staff, a class, a section, ticked students and ticked staff. Each
 * send fills a title and body, confirms, and waits for the success toast. Delivery is then checked
 * by signing in as each receiver and reading their message list, and as the admin to read the SMS
 * log. The helpers wait for the sms status preference before any card is tapped, because a test
 * below shows that cards refuse while it is missing.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;
import android.view.View;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The teacher's messages, and messages sent to groups, a class, a section, students and staff. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMessageFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /** Opens the audience menu once the school's sms status has arrived. */
    private static void sendMenu(Activity home) {
        // The card-refusal test shows that the cards refuse while the smsStatus key is missing
        // from smsStatusShared. Waiting for the key here keeps later taps from being refused by
        // mistake.
        Screens.waitUntil("the sms status", () -> home.getSharedPreferences("smsStatusShared", 0).contains("smsStatus"));
        tap(home, R.id.teacher_message);
        tap(home, R.id.ll_teacher_send_message);
    }

    /** Fills the form of an audience card, taps its button and confirms. */
    private static void send(Activity home, int title, int message, int button, String text) {
        // The body is the title plus " body". The title text alone is then enough to find the
        // message in any receiver's list.
        type(home, title, text);
        type(home, message, text + " body");
        tap(home, button);
        confirm();
        waitToast(home, R.string.message_sent_successfully);
    }

    private static void sendToGroup(Activity home, int card, String text) {
        tap(home, card);
        send(home, R.id.et_teacher_message_group_title, R.id.et_teacher_message_group_content, R.id.btn_teacher_message_group_send, text);
    }

    /** The texts of a user's list after signing in as that user (password: role + "123"). */
    private static List<String> listOf(String user, int tile, int list, String expected) {
        // The trailing digits of the user name are replaced by a fixed suffix. For example, users
        // numbered 01 and 02 of one role get the same password.
        Activity home = signIn(user, user.replaceAll("\\d+$", "123"));
        tap(home, tile);
        // Waiting for the expected text first means the returned list is read only after it has
        // loaded.
        waitRow(home, list, expected);
        return rows(home, list);
    }

    private static List<String> student(String expected) {
        return listOf("student01", R.id.student_messages, R.id.recyclerStudentMessage, expected);
    }

    private static List<String> teacher(String user, String expected) {
        return listOf(user, R.id.teacher_message, R.id.recyclerTeacherMessage, expected);
    }

    private static List<String> smsLog(String expected) {
        return listOf("admin01", R.id.cv_admin_main_sms_log, R.id.recyclerAdminSmsLog, expected);
    }

    @Test
    public void messagesOpenAndClearTheUnreadBadge() {
        TeacherActivity home = home();
        View badge = home.findViewById(R.id.message_count_layout_teacher);
        // The wait needs both a visible badge and the count 2 among the visible texts.
        Screens.waitUntil("the unread badge", () -> badge.getVisibility() == View.VISIBLE
                && Screens.visibleTexts(home).contains("2"));
        assertTrue(Screens.visibleTexts(home).contains("2"));
        tap(home, R.id.teacher_message);
        waitRow(home, R.id.recyclerTeacherMessage, "Timetable change");
        assertTrue(rows(home, R.id.recyclerTeacherMessage).contains("Invigilation duty"));
        // Row 1 is the second message, and its dialog must show that message's full body.
        tapRow(home, R.id.recyclerTeacherMessage, 1, R.id.message_layout);
        assertTrue(Screens.dialogTexts().contains("You are on invigilation duty for Unit Test 2 in Hall 1."));
        // After drawer(home, 0), the badge must end up GONE once a message has been opened.
        drawer(home, 0);
        Screens.waitUntil("the badge to clear", () -> home.findViewById(R.id.message_count_layout_teacher).getVisibility() == View.GONE);
    }

    @Test
    public void cardsTappedBeforeTheSmsStatusArrivesRefuse() {
        TeacherActivity home = home();
        // The test waits for the status and only then clears it with commit, which writes at once.
        // The key is therefore absent when the card is tapped.
        Screens.waitUntil("the sms status", () -> home.getSharedPreferences("smsStatusShared", 0).contains("smsStatus"));
        home.getSharedPreferences("smsStatusShared", 0).edit().clear().commit();
        tap(home, R.id.teacher_message);
        tap(home, R.id.ll_teacher_send_message);
        tap(home, R.id.cv_message_all);
        assertEquals(home.getString(R.string.you_dont_have_permission_to_send_message), toast());
    }

    @Test
    public void groupMessagesReachTheirGroupsAndTheSmsLog() {
        TeacherActivity home = home();
        sendMenu(home);
        // The four group cards share one form, so every send uses the same title, content and
        // button ids.
        sendToGroup(home, R.id.cv_message_all, "To everyone");
        sendToGroup(home, R.id.cv_message_all_student, "To students");
        sendToGroup(home, R.id.cv_message_all_teacher, "To teachers");
        sendToGroup(home, R.id.cv_message_all_staff, "To staff");
        // A teacher receives the all, teachers and staff messages, but not the students one.
        List<String> teacher = teacher("teacher01", "To staff");
        assertTrue(teacher.containsAll(Arrays.asList("To everyone", "To teachers")));
        assertFalse(teacher.contains("To students"));
        // A student receives the all and students messages only.
        List<String> student = student("To students");
        assertTrue(student.contains("To everyone"));
        assertFalse(student.contains("To teachers") || student.contains("To staff"));
        // The admin's SMS log lists all four messages.
        assertTrue(smsLog("To everyone").containsAll(Arrays.asList("To students", "To teachers", "To staff")));
    }

    @Test
    public void classMessageReachesTheClassAndTheSmsLog() {
        TeacherActivity home = home();
        sendMenu(home);
        tap(home, R.id.cv_message_class_wise);
        // Position 0 of the class spinner is the class named in the message text.
        pick(home, R.id.sp_teacher_message_class_wise, 0);
        send(home, R.id.et_teacher_message_class_wise_title, R.id.et_teacher_message_class_wise_content,
                R.id.btn_teacher_message_class_wise_send, "To Class 6");
        student("To Class 6");
        smsLog("To Class 6");
    }

    @Test
    public void sectionMessageReachesTheSectionAndTheSmsLog() {
        TeacherActivity home = home();
        sendMenu(home);
        tap(home, R.id.cv_message_section_wise);
        pick(home, R.id.sp_teacher_message_section_wise_class, 0);
        pick(home, R.id.sp_teacher_message_section_wise_section, 0);
        send(home, R.id.et_teacher_message_section_wise_title, R.id.et_teacher_message_section_wise_content,
                R.id.btn_teacher_message_section_wise_send, "To Class 6 A");
        student("To Class 6 A");
        smsLog("To Class 6 A");
    }

    @Test
    public void tickedStudentsGetTheMessage() {
        TeacherActivity home = home();
        sendMenu(home);
        tap(home, R.id.cv_message_individual_student);
        pick(home, R.id.sp_teacher_message_individual_student_class, 0);
        pick(home, R.id.sp_teacher_message_individual_student_section, 0);
        type(home, R.id.et_teacher_message_individual_student_title, "To Aarav");
        type(home, R.id.et_teacher_message_individual_student_content, "Well done");
        tap(home, R.id.btn_teacher_message_individual_student_continue);
        // The student list is read on the activity returned by Screens.follow, not on home.
        Activity list = Screens.follow(home);
        waitRow(list, R.id.recyclerTeacherSendMessageIndividualStudent, "Ananya Gupta");
        // Sending with no one ticked is refused with a toast before any confirm dialog.
        tap(list, R.id.btn_teacher_message_individual_student_send);
        assertEquals(list.getString(R.string.please_select_student_first), toast());
        // This ticks the checkbox of the first student row.
        tapRow(list, R.id.recyclerTeacherSendMessageIndividualStudent, 0, R.id.cb_teacher_send_message_student_check);
        tap(list, R.id.btn_teacher_message_individual_student_send);
        confirm();
        waitToast(list, R.string.message_sent_successfully);
        // Once the message is sent, the list screen must be finishing.
        assertTrue(list.isFinishing());
        student("To Aarav");
        smsLog("To Aarav");
    }

    @Test
    public void tickedStaffGetTheMessage() {
        TeacherActivity home = home();
        sendMenu(home);
        tap(home, R.id.cv_message_individual_teacher);
        type(home, R.id.et_teacher_message_individual_teacher_title, "To Meera and Rahul");
        type(home, R.id.et_teacher_message_individual_teacher_content, "Meet at noon");
        tap(home, R.id.btn_teacher_message_individual_teacher_continue);
        Activity list = Screens.follow(home);
        waitRow(list, R.id.recyclerTeacherSendMessageIndividualStaff, "Priya Nair");
        tap(list, R.id.btn_teacher_message_individual_staff_send);
        assertEquals(list.getString(R.string.please_select_staff_first), toast());
        // The first two staff rows are ticked, and both teacher accounts must then find the
        // message.
        for (int i = 0; i < 2; i++) {
            tapRow(list, R.id.recyclerTeacherSendMessageIndividualStaff, i, R.id.cb_teacher_send_message_staff_check);
        }
        tap(list, R.id.btn_teacher_message_individual_staff_send);
        confirm();
        waitToast(list, R.string.message_sent_successfully);
        teacher("teacher02", "To Meera and Rahul");
        teacher("teacher01", "To Meera and Rahul");
        smsLog("To Meera and Rahul");
    }

    @Test
    public void sendingIsRefusedWithoutPermissionOrWithEmptyFields() {
        TeacherActivity home = home();
        sendMenu(home);
        // An empty form is refused with the fill-all-fields toast, even for the teacher who may
        // send.
        tap(home, R.id.cv_message_all);
        tap(home, R.id.btn_teacher_message_group_send);
        assertEquals(home.getString(R.string.please_fill_all_the_fields), toast());

        // The second teacher has no send permission, so the refusal comes at the card itself. The
        // send menu fragment must stay in the main container.
        home = (TeacherActivity) signIn("teacher02", "teacher123");
        sendMenu(home);
        tap(home, R.id.cv_message_all);
        assertEquals(home.getString(R.string.you_dont_have_permission_to_send_message), toast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.teacher_main_container) instanceof TeacherSendMessageFragment);
    }
}

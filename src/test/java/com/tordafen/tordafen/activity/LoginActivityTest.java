/*
 * Robolectric tests that drive LoginActivity against a StandInServer restarted before each test,
 * with ErpLog.assertScriptsCameOverHttps run after each one. A successful sign-in goes through
 * Screens.signIn. Screens.follow then picks up the BirthdayActivity it starts, and that screen's
 * continue button leads to the role's home. Failed sign-ins are judged by the text
 * Screens.dialogTexts reports and by no activity having been started.
 */
package com.tordafen.tordafen.activity;

import android.app.Activity;
import android.content.Context;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.admin_activity.AdminActivity;
import com.tordafen.tordafen.driver_activity.DriverActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_activity.StudentActivity;
import com.tordafen.tordafen.teacher_activity.TeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in through the login screen against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void freshSchool() {
        // Each test then starts against a newly started server, so nothing one test changes on it
        // is seen by the next.
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    private static Activity login() {
        // setup() takes the screen through create, start and resume; the settle gives its startup
        // work time to run before the caller types.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.settle(300);
        return login;
    }

    @Test
    public void eachRoleLandsOnItsHome() {
        // Columns are user id, password, the exact home class expected, and the shared-preferences
        // file that holds that role's login; the teacher row, for example, expects TeacherActivity
        // and then clears teacherLogin.
        Object[][] users = {
                {"parent01", "parent123", MainActivity.class, "parentLogin"},
                {"teacher01", "teacher123", TeacherActivity.class, "teacherLogin"},
                {"student01", "student123", StudentActivity.class, "studentLogin"},
                {"admin01", "admin123", AdminActivity.class, "adminLogin"},
                {"driver01", "driver123", DriverActivity.class, "driverLogin"},
        };
        Context context = RuntimeEnvironment.getApplication();
        for (Object[] user : users) {
            Activity login = login();
            Screens.signIn(login, (String) user[0], (String) user[1]);
            // Every role, not only students, passes through BirthdayActivity before its home.
            Activity birthdays = Screens.follow(login);
            assertTrue(birthdays instanceof BirthdayActivity);
            birthdays.findViewById(R.id.btn_birthday_continue).performClick();
            // The classes are compared exactly, so a subclass of the expected home would fail this
            // check.
            assertEquals(user[2], Screens.follow(birthdays).getClass());
            // a fresh install for the next role: only this role's file and the shared flag hold it
            context.getSharedPreferences((String) user[3], Context.MODE_PRIVATE).edit().clear().commit();
            context.getSharedPreferences("parentLogin", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Test
    public void wrongPasswordShowsTheDialogAndStays() {
        Activity login = login();
        Screens.signIn(login, "parent01", "wrong");
        // The dialog comes only after the server answers, so the test waits for it rather than
        // reading it at once as the empty-field test does.
        Screens.waitUntil("the login dialog", () -> Screens.dialogTexts() != null);
        assertTrue(Screens.dialogTexts().contains(login.getString(R.string.user_id_not_found_try_again)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        Activity login = login();
        Screens.signIn(login, "parent01", "");
        // Read without waiting: the empty check must show its dialog synchronously, before any
        // request goes out.
        List<String> dialog = Screens.dialogTexts();
        assertTrue(dialog.contains(login.getString(R.string.please_enter_user_id_and_password)));
        // Gives any request that did slip out time to finish and start a screen; none may be
        // started.
        Screens.settle(500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void todaysBirthdaysShowBeforeTheHome() {
        Activity login = login();
        Screens.signIn(login, "student01", "student123");
        Activity birthdays = Screens.follow(login);
        // Waiting for the first name is taken to mean the list has loaded, so the second name is
        // checked straight away.
        Screens.waitUntil("the birthdays", () -> Screens.visibleTexts(birthdays).contains("Aarav Sharma"));
        assertTrue(Screens.visibleTexts(birthdays).contains("Kabir Mehta"));
        // The birthdays screen stays put until continue is tapped.
        assertNull(shadowOf(birthdays).getNextStartedActivity());
    }
}

/*
 * Changes the teacher's password from the drawer and checks both outcomes. Afterwards the old
 * password is refused at login, while the new one reaches the birthday screen. A second test runs
 * three refusals in turn: empty fields, a retyped password that differs, and a wrong current
 * password. Drawer entries are tapped by position, and each dialog is closed with confirm before
 * the next step.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.BirthdayActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.teacher_activity.TeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tordafen.tordafen.teacher_activity.TeacherJourney.*;
import static org.junit.Assert.assertTrue;

/** Changing the password from the drawer; the next sign-in needs the new one. */
@RunWith(RobolectricTestRunner.class)
public class TeacherChangePasswordFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void nextSignInNeedsTheNewPassword() {
        TeacherActivity home = home();
        drawer(home, 1);
        type(home, R.id.et_teacher_current_password, "teacher123");
        type(home, R.id.et_teacher_new_password, "chalk456");
        type(home, R.id.et_teacher_retype_new_password, "chalk456");
        tap(home, R.id.btn_teacher_password_update);
        // The success text comes from the server's reply, so the test polls dialogTexts, checking
        // for null first because no dialog may be up yet.
        Screens.waitUntil("the server's reply", () -> Screens.dialogTexts() != null
                && Screens.dialogTexts().contains("Your password has been changed successfully."));
        confirm();

        // Drawer entry 4 asks for confirmation, and after confirm the login screen starts; follow
        // returns that screen.
        drawer(home, 4);
        confirm();
        Activity login = Screens.follow(home);
        // The old password must now bring up the user-not-found dialog.
        Screens.signIn(login, "teacher01", "teacher123");
        Screens.waitUntil("the login dialog", () -> Screens.dialogTexts() != null
                && Screens.dialogTexts().contains(login.getString(R.string.user_id_not_found_try_again)));
        confirm();
        Screens.signIn(login, "teacher01", "chalk456");
        // A successful sign-in starts the birthday screen first, so reaching it proves the new
        // password works.
        assertTrue(Screens.follow(login) instanceof BirthdayActivity);
    }

    @Test
    public void emptyMismatchedOrWrongPasswordsAreRefused() {
        TeacherActivity home = home();
        drawer(home, 1);
        tap(home, R.id.btn_teacher_password_update);
        // The empty-fields refusal is asserted right after the tap, without waiting for a reply.
        assertTrue(Screens.dialogTexts().contains(home.getString(R.string.please_fill_all_the_fields)));
        confirm();
        type(home, R.id.et_teacher_current_password, "teacher123");
        type(home, R.id.et_teacher_new_password, "chalk456");
        type(home, R.id.et_teacher_retype_new_password, "chalk457");
        tap(home, R.id.btn_teacher_password_update);
        // The mismatch refusal is likewise asserted right after the tap, without waiting.
        assertTrue(Screens.dialogTexts().contains(home.getString(R.string.new_retype_password_should_be_the_same)));
        confirm();
        type(home, R.id.et_teacher_current_password, "wrong");
        // Only the current and retype fields are changed; the new-password field still holds
        // chalk456, so the two new fields match again.
        type(home, R.id.et_teacher_retype_new_password, "chalk456");
        tap(home, R.id.btn_teacher_password_update);
        // This refusal comes in the server's reply, so unlike the two before it, it is awaited.
        Screens.waitUntil("the server's reply", () -> Screens.dialogTexts() != null
                && Screens.dialogTexts().contains("Your current password is incorrect."));
    }
}

package com.tordafen.tordafen.admin_fragment;

import android.app.Activity;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.admin_activity.AdminActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tordafen.tordafen.admin_activity.AdminMediaJourney.*;
import static org.junit.Assert.assertTrue;

/** The admin changes the password; the next sign-in needs the new one. */
@RunWith(RobolectricTestRunner.class)
public class AdminChangePasswordTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    private static void change(Activity home, String current, String fresh, String again) {
        type(home, R.id.et_admin_current_password, current);
        type(home, R.id.et_admin_new_password, fresh);
        type(home, R.id.et_admin_retype_new_password, again);
        tap(home, R.id.btn_admin_password_update);
    }

    private static void dialogSays(String text) {
        // The null check is needed because the polling can begin before any dialog is showing.
        Screens.waitUntil(text, () -> Screens.dialogTexts() != null && Screens.dialogTexts().contains(text));
        yes();
    }

    @Test
    public void theNextSignInNeedsTheNewPassword() {
        Activity home = admin();
        drawer(home, 1);
        // The test starts from admin123. Afterwards that password must be refused and newpass9
        // must open AdminActivity.
        change(home, "admin123", "newpass9", "newpass9");
        dialogSays("Your password has been changed successfully.");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(login, "admin01", "admin123");
        dialogSays(login.getString(R.string.user_id_not_found_try_again));
        assertTrue(home("admin01", "newpass9") instanceof AdminActivity);
    }

    @Test
    public void emptyMismatchedOrWrongPasswordsAreRefused() {
        Activity home = admin();
        drawer(home, 1);
        // The three refusals run in order on one screen: empty new fields, then newpass9 against
        // newpass8, then a wrong current password. Each dialog is confirmed before the next set of
        // fields is typed.
        change(home, "admin123", "", "");
        dialogSays(home.getString(R.string.please_fill_all_the_fields));
        change(home, "admin123", "newpass9", "newpass8");
        dialogSays(home.getString(R.string.new_retype_password_should_be_the_same));
        change(home, "wrong", "newpass9", "newpass9");
        dialogSays("Your current password is incorrect.");
    }
}

/*
 * Drives the jobs shared by every home (drawer pages, logout, exit, share and the store-version
 * check) through the student home, signed in by ParentJourney.home with the student account.
 * Static helpers from ParentJourney open drawer entries, press Back, answer dialogs and wait for
 * text. Each test starts from a restarted StandInServer and ends with the ErpLog check. The logout
 * test also reads the studentLogin preferences to see that the saved sign-in has been blanked.
 */
package com.tordafen.tordafen.student_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.ForceUpdateAsync;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.activity.ParentJourney;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.tordafen.tordafen.activity.ParentJourney.answer;
import static com.tordafen.tordafen.activity.ParentJourney.back;
import static com.tordafen.tordafen.activity.ParentJourney.drawer;
import static com.tordafen.tordafen.activity.ParentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs every home shares, through the student home, whose drawer, menu and preferences differ from the parent's. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeSharedJobsTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    private static Activity home() {
        // Signing in with the seeded student account lands on StudentActivity, whose drawer and
        // menu are the ones under test.
        return ParentJourney.home("student01", "student123");
    }

    @Test
    public void schoolProfileAndAboutUsFromTheDrawer() {
        Activity home = home();
        // Drawer position 1 opens the school profile and position 3, further down, opens about us.
        drawer(home, R.id.drawer_listView, 1);
        waitFor(home, "office@brightwings.example");
        assertEquals("School Profile", home.getTitle());
        back(home);
        // Waiting for the school name on the home shows that Back returned to the home and did not
        // leave the app.
        waitFor(home, "Greenfield Academy");
        drawer(home, R.id.drawer_listView, 3);
        assertEquals("https://portal.example/about_us_app.php",
                shadowOf((WebView) home.findViewById(R.id.wv_about)).getLastLoadedUrl());
        back(home);
        waitFor(home, "Greenfield Academy");
        // null means no dialog was shown at any point during the round trips.
        assertNull(Screens.dialogTexts());
    }

    @Test
    public void logoutFromTheMenuShowsTheLoginFormAgain() {
        Activity home = home();
        shadowOf(home).clickMenuItem(R.id.logout);
        assertTrue(Screens.dialogTexts().contains("Do you want to logout?"));
        // answer clicks the given button on the dialog now showing.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        // Logout writes empty strings rather than removing the keys. A removed key would return
        // the null default and fail these checks.
        assertEquals("", app.getSharedPreferences("studentLogin", 0).getString("studentLoginOption", null));
        assertEquals("", app.getSharedPreferences("studentLogin", 0).getString("studentId", null));
        Activity login = Screens.follow(home);
        assertTrue(login instanceof LoginActivity);
        // Settling gives the login screen time to start anything on its own. No next started
        // activity shows that it stays on the form.
        Screens.settle(300);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void exitByBackTwiceAndFromTheMenu() {
        Activity home = home();
        // The first Back only shows the toast and keeps the home open, and the second one finishes
        // it.
        back(home);
        assertEquals(home.getString(R.string.please_click_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        // A fresh StudentActivity is built because the first one is already finishing.
        Activity again = Robolectric.buildActivity(StudentActivity.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.exit);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        Activity home = home();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.tordafen.tordafen", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Maple Grove Academy (Open it in Google Play Store to Download the Application)",
                send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anotherStoreVersionAsksForTheUpdate() throws Exception {
        // This runs before home() so that the version check made when the home opens sees a
        // version other than the app's.
        ParentJourney.storePublishes("1.1");
        Activity home = home();
        // The check answers in the background, so the dialog appears some time after the home.
        Screens.waitUntil("the update dialog", () -> Screens.dialogTexts() != null);
        assertTrue(Screens.dialogTexts().contains(home.getString(R.string.force_update_message, "1.1")));
        answer(AlertDialog.BUTTON_POSITIVE);
        // Accepting opens ForceUpdateAsync.STORE_URL as the started intent's data.
        assertEquals(ForceUpdateAsync.STORE_URL, shadowOf(home).getNextStartedActivity().getDataString());
    }
}

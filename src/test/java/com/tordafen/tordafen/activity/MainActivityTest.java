/*
 * Robolectric tests of the parent home's drawer, menu, back key and store-version check, each
 * starting from ParentJourney.parent(), which signs parent01 in through the login and birthdays
 * screens. Drawer entries are tapped by position and menu items through the shadow's
 * clickMenuItem. Dialogs are answered with ParentJourney.answer, and started activities are read
 * from the shadow's next started intent. For the update check, ParentJourney.storePublishes
 * restarts the server with another store version, which must happen before the home opens.
 */
package com.tordafen.tordafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.ForceUpdateAsync;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.tordafen.tordafen.activity.ParentJourney.answer;
import static com.tordafen.tordafen.activity.ParentJourney.back;
import static com.tordafen.tordafen.activity.ParentJourney.drawer;
import static com.tordafen.tordafen.activity.ParentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs every home shares (school profile, about us, logout, exit, share, update check) through the parent home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void schoolProfileFromTheDrawerThenBackHome() {
        MainActivity home = ParentJourney.parent();
        drawer(home, R.id.parent_drawer_listView, 2);
        // The profile arrives from the server after the drawer tap, so the test waits for one of
        // its fields before reading the rest.
        waitFor(home, "14 Lake View Road, Jayanagar, Bengaluru 560041");
        assertEquals("School Profile", home.getTitle());
        assertTrue(Screens.visibleTexts(home).containsAll(Arrays.asList("Bright Wings School",
                "+91 80 4123 5678", "CBSE/AFF/2130418", "office@brightwings.example")));
        back(home);
        // "Switch Child" showing again marks that the home content has replaced the profile, and
        // the title is checked only after that.
        waitFor(home, "Switch Child");
        assertEquals("Bright Wings School", home.getTitle());
    }

    @Test
    public void recreatingTheHomeKeepsOneHomeScreen() {
        ParentJourney.parent();
        // A second MainActivity built after the parent's login is stored; recreate() destroys and
        // rebuilds it as a configuration change would.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        again.recreate();
        Screens.settle(200);
        // Counts fragments placed in main_container: the state restored on recreate plus a fresh
        // add in onCreate would give 2 here.
        long shown = again.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container).count();
        assertEquals(1, shown);
    }

    @Test
    public void aboutUsLoadsTheSchoolsPage() {
        MainActivity home = ParentJourney.parent();
        drawer(home, R.id.parent_drawer_listView, 3);
        Screens.settle(100);
        WebView page = home.findViewById(R.id.wv_about);
        // Robolectric records the URL handed to the WebView without fetching it, so only the
        // requested address is checked.
        assertEquals("https://portal.example/about_us_app.php", shadowOf(page).getLastLoadedUrl());
        assertEquals("About Us", home.getTitle());
        back(home);
        waitFor(home, "Switch Child");
    }

    @Test
    public void logoutBlanksTheParentAndShowsTheLoginFormAgain() {
        MainActivity home = ParentJourney.parent();
        drawer(home, R.id.parent_drawer_listView, 4);
        assertTrue(Screens.dialogTexts().contains("Do you want to logout?"));
        // The positive answer must start LoginActivity, finish the home, and blank the stored
        // login.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        // A null default is used so the check proves the id was written as an empty string rather
        // than removed.
        assertEquals("", app.getSharedPreferences("parentLogin", 0).getString("parentId", null));
        assertEquals("", app.getSharedPreferences("schoolLogin", 0).getString("schoolId", null));
        // The default true means only a stored false passes.
        assertFalse(app.getSharedPreferences("parentLogin", 0).getBoolean("loggedIn", true));
        // The login screen is built from the very intent logout sent; with the flags cleared it
        // must stay on the form and start nothing.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Screens.settle(300);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void logoutAnsweredNoKeepsTheParentSignedIn() {
        MainActivity home = ParentJourney.parent();
        // The overflow menu's logout asks the same question as the drawer entry.
        shadowOf(home).clickMenuItem(R.id.logout);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(Screens.dialogTexts());
        assertFalse(home.isFinishing());
        // parentLoginOption still reading "parent" shows the negative answer left the stored login
        // alone.
        assertEquals("parent", RuntimeEnvironment.getApplication().getSharedPreferences("parentLogin", 0)
                .getString("parentLoginOption", null));
    }

    @Test
    public void exitFromTheMenuAndByBackTwice() {
        MainActivity home = ParentJourney.parent();
        // The first Back only shows a toast; the second, about 50 ms of looper time later,
        // finishes the home.
        back(home);
        assertEquals(home.getString(R.string.please_click_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        // A fresh home is needed for the exit item because the first one is already finishing.
        MainActivity again = (MainActivity) Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.exit);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        MainActivity home = ParentJourney.parent();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.tordafen.tordafen", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Bright Wings School (Open it in Google Play Store to Download the Application)",
                send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theSameStoreVersionAsksForNoUpdate() {
        MainActivity home = ParentJourney.parent();
        // Gives the version check 1.5 s of looper time; with the seed's store_version untouched
        // (storePublishes insists it is 1.0) no dialog may appear.
        Screens.settle(1500);
        assertNull(Screens.dialogTexts());
        assertTrue(home.findViewById(R.id.parent_switch_child).isShown());
    }

    @Test
    public void anotherStoreVersionAsksForTheUpdate() throws Exception {
        // Must run before sign-in, because the check fires when the home opens and reads the
        // server's seed at that moment.
        ParentJourney.storePublishes("2.0");
        MainActivity home = ParentJourney.parent();
        Screens.waitUntil("the update dialog", () -> Screens.dialogTexts() != null);
        assertTrue(Screens.dialogTexts().contains("Update available"));
        // The message is the format string filled with the published version, here "2.0".
        assertTrue(Screens.dialogTexts().contains(home.getString(R.string.force_update_message, "2.0")));
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Accepting opens a VIEW intent whose data is ForceUpdateAsync.STORE_URL.
        assertEquals(ForceUpdateAsync.STORE_URL, store.getDataString());
    }
}

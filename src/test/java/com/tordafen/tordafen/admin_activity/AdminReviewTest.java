/*
 * Robolectric tests of the admin review screen, which has two tabs: parents' general reviews and
 * students' daily reviews. Each tab is filled in and opened into a list screen, where a further
 * spinner narrows the rows. The server restarts before each test, and ErpLog checks HTTPS script
 * loading afterwards.
 */
package com.tordafen.tordafen.admin_activity;

import android.app.Activity;
import android.support.design.widget.TabLayout;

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

/** Parents' general reviews and students' daily reviews. */
@RunWith(RobolectricTestRunner.class)
public class AdminReviewTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * Signs in as admin, opens the review tile and selects the tab by index (0 general, 1 daily).
     * settle lets that tab's page appear before its fields are used.
     */
    private static Activity reviews(int tab) {
        Activity home = admin();
        tap(home, R.id.cv_admin_main_review);
        Activity review = open(home).get();
        ((TabLayout) review.findViewById(R.id.tab_layout_review_admin)).getTabAt(tab).select();
        Screens.settle(0);
        return review;
    }

    @Test
    public void parentsGeneralReviewsBetweenTwoDates() {
        Activity review = reviews(0);
        date(review, R.id.et_admin_general_review_from_date, 10);
        tap(review, R.id.btn_admin_general_review);
        Activity list = open(review).get();
        // Waiting for these rows makes sure the list has loaded before its texts are checked.
        row(list, R.id.recyclerAdminGeneralReview, "Neha Mehta");
        row(list, R.id.recyclerAdminGeneralReview, "Transport");
        List<String> texts = Screens.visibleTexts(list);
        assertTrue(texts.contains("Infrastructure"));
        assertTrue(texts.contains("4.0"));
        assertTrue(texts.contains("3"));
        // On the list screen the filter spinner has the id sp_fees_month. Choosing Transport must
        // leave exactly one row, Rajesh Sharma's.
        pick(list, R.id.sp_fees_month, "Transport");
        Screens.waitUntil("one review", () -> count(list, R.id.recyclerAdminGeneralReview) == 1);
        row(list, R.id.recyclerAdminGeneralReview, "Rajesh Sharma");
        texts = Screens.visibleTexts(list);
        assertTrue(texts.contains("(3)"));
        assertFalse(texts.contains("Neha Mehta"));
        assertTrue(texts.contains("3.0"));
    }

    @Test
    public void studentsDailyReviewsByClassSubjectAndTeacher() {
        Activity review = reviews(1);
        date(review, R.id.et_admin_daily_review_from_date, 5);
        pick(review, R.id.sp_admin_daily_review_class, "Class 6");
        pick(review, R.id.sp_admin_daily_review_section, "A");
        pick(review, R.id.sp_admin_daily_review_subject, "Science");
        tap(review, R.id.btn_admin_daily_review);
        Activity list = open(review).get();
        // The Class 6, section A, Science search lists this review before any teacher is chosen.
        row(list, R.id.recyclerAdminDailyReview, "The plant experiment was fun.");
        // Choosing the teacher Sunita Rao cuts the list to one review and drops the other
        // subject's review text.
        pick(list, R.id.sp_fees_month, "Sunita Rao");
        Screens.waitUntil("her reviews", () -> count(list, R.id.recyclerAdminDailyReview) == 1);
        row(list, R.id.recyclerAdminDailyReview, "Aarav Sharma");
        List<String> texts = Screens.visibleTexts(list);
        assertTrue(texts.contains("5.0"));
        assertTrue(texts.contains("(5)"));
        assertFalse(texts.contains("Fractions are clearer now."));
    }

    @Test
    public void noSubjectOrNoReviewsIsReported() {
        Activity review = reviews(1);
        // Choosing the placeholder subject is enough to make the search refuse with the
        // fill-all-fields toast.
        pick(review, R.id.sp_admin_daily_review_subject, "Select subject");
        tap(review, R.id.btn_admin_daily_review);
        assertEquals(review.getString(R.string.please_fill_all_the_fields), ShadowToast.getTextOfLatestToast());
        ((TabLayout) review.findViewById(R.id.tab_layout_review_admin)).getTabAt(0).select();
        tap(review, R.id.btn_admin_general_review);
        open(review);
        waitToast(review.getString(R.string.no_data_found));
    }
}

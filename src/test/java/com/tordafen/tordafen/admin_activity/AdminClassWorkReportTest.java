/*
 * Robolectric tests of the admin's class-work report, driven through the static helpers of
 * AdminMediaJourney. report() signs in as admin and opens the class-work form. It sets a from date
 * some days back, picks a class and then a section, and opens the report screen the form starts.
 * On that report, the spinner R.id.sp_fees_month filters by teacher, and each row's
 * ib_admin_class_work_report_edit button asks to delete the post.
 */
package com.tordafen.tordafen.admin_activity;

import android.app.Activity;
import android.widget.Spinner;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.tordafen.tordafen.admin_activity.AdminMediaJourney.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The class-work report and deleting a post from it. */
@RunWith(RobolectricTestRunner.class)
public class AdminClassWorkReportTest {

    /**
     * The report's RecyclerView, shared by every row lookup and count below.
     */
    private static final int LIST = R.id.recyclerAdminClassWorkReport;

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    private static Activity report(int fromDaysAgo, String cls, String section) {
        Activity home = admin();
        tap(home, R.id.cv_admin_main_class_work);
        // open() builds the screen the tap started and returns its controller; get() takes the
        // live activity.
        Activity form = open(home).get();
        date(form, R.id.et_admin_class_work_from_date, fromDaysAgo);
        Spinner sections = form.findViewById(R.id.sp_admin_class_work_section);
        Screens.waitUntil("the first sections", () -> sections.getAdapter() != null);
        // The section spinner gets a new adapter when a class is chosen. Keeping the first one
        // lets the wait below tell the class's sections from the initial ones, so "A" is not
        // picked from a list about to be replaced.
        Object first = sections.getAdapter();
        pick(form, R.id.sp_admin_class_work_class, cls);
        Screens.waitUntil("the class's sections", () -> sections.getAdapter() != first);
        pick(form, R.id.sp_admin_class_work_section, section);
        tap(form, R.id.btn_admin_class_work);
        return open(form).get();
    }

    @Test
    public void aTeachersPostShowsInTheReportByClassDatesAndTeacher() {
        // home() clears every stored login first, so the teacher and then the admin can sign in
        // within one test.
        Activity teacher = home("teacher01", "teacher123");
        tap(teacher, R.id.class_work);
        Activity post = open(teacher).get();
        pick(post, R.id.sp_photo_class, "Class 6");
        pick(post, R.id.sp_photo_section, "A");
        pick(post, R.id.sp_photo_subject, "English");
        type(post, R.id.et_class_work_topic, "Tenses");
        type(post, R.id.et_class_work_message, "Write ten sentences in the past tense.");
        tap(post, R.id.btn_submit_photo);
        // Confirms the upload question; the toast below shows the server accepted the post.
        yes();
        waitToast("Class work uploaded successfully.");

        // With a from date two days back, the new post and the seeded "Parts of a plant" are in,
        // but "Fractions" is out; the delete test needs three days back to see it.
        Activity list = report(2, "Class 6", "A");
        row(list, LIST, "Tenses");
        row(list, LIST, "Parts of a plant");
        List<String> texts = Screens.visibleTexts(list);
        assertTrue(texts.contains("Write ten sentences in the past tense."));
        assertTrue(texts.contains("English (Class 6 - A)"));
        assertFalse(texts.contains("Fractions"));
        // Choosing a teacher narrows the report to exactly two posts, the new one among them.
        pick(list, R.id.sp_fees_month, "Meera Iyer");
        Screens.waitUntil("Meera Iyer's posts", () -> count(list, LIST) == 2);
        row(list, LIST, "Nouns and pronouns");
        assertTrue(Screens.visibleTexts(list).contains("Tenses"));
        assertFalse(Screens.visibleTexts(list).contains("Parts of a plant"));
    }

    @Test
    public void aDeletedPostLeavesTheReport() {
        Activity list = report(3, "Class 6", "A");
        // This row button asks the delete question rather than opening an editor.
        row(list, LIST, "Fractions").findViewById(R.id.ib_admin_class_work_report_edit).performClick();
        assertTrue(Screens.dialogTexts().contains(list.getString(R.string.do_you_want_to_delete)));
        yes();
        waitToast(list.getString(R.string.deleted_successfully));
        assertFalse(Screens.visibleTexts(list).contains("Fractions"));
        // After the delete, the other teacher has no posts left in this range, so the report
        // empties and a no-data toast is shown.
        pick(list, R.id.sp_fees_month, "Rahul Verma");
        waitToast(list.getString(R.string.no_data_found));
        assertTrue(count(list, LIST) == 0);
    }
}

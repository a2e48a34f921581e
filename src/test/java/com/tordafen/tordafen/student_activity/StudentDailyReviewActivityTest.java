/*
 * Robolectric tests of the student's daily review of a subject's teacher. Each test starts from a
 * restarted StandInServer and ends with the ErpLog check. chooseScienceTeacher opens the screen
 * from the home tile and drives the subject spinner and then the teacher spinner, and save clicks
 * the button and accepts the confirmation dialog. One test gives stars and feedback, expects the
 * success toast and a finishing screen, then reads the admin review list back over HTTP to find
 * the saved values. The other saves with no stars and expects the error toast while the screen
 * stays open.
 */
package com.tordafen.tordafen.student_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_fragment.StudentJourney;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily review of a subject's teacher. */
@RunWith(RobolectricTestRunner.class)
public class StudentDailyReviewActivityTest {

    @Before
    public void freshSchool() {
        // A restart before each test gives every test the same seeded data, so a review saved by
        // one test cannot show up in another test's list.
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        // Runs after every test; the check itself lives in ErpLog.
        ErpLog.assertScriptsCameOverHttps();
    }

    /** Opens the review screen and chooses Science, then its teacher. */
    private static Activity chooseScienceTeacher() {
        StudentActivity home = StudentJourney.open(R.id.student_review_ratings);
        Activity review = Screens.follow(home);
        Spinner subjects = review.findViewById(R.id.sp_student_daily_review_subject);
        Spinner teachers = review.findViewById(R.id.sp_student_daily_review_teacher);
        // Until a subject is chosen the teacher spinner holds a single entry, so more than one
        // subject with exactly one teacher means the subjects have loaded and nothing is chosen
        // yet.
        Screens.waitUntil("the subjects", () -> subjects.getCount() > 1 && teachers.getCount() == 1);
        // The loop does not stop at a match, so a second "Science" would win. With no "Science"
        // nothing is selected, and the wait below times out.
        for (int i = 0; i < subjects.getCount(); i++) {
            if ("Science".equals(subjects.getItemAtPosition(i))) {
                subjects.setSelection(i);
            }
        }
        // Two entries are the entry at position 0 plus the subject's teacher, which is why
        // position 1 is selected below.
        Screens.waitUntil("the teachers", () -> teachers.getCount() == 2);
        // Settling lets the subject's selection callbacks run before the teacher is chosen.
        Screens.settle(100);
        teachers.setSelection(1);
        Screens.settle(100);
        return review;
    }

    private static void save(Activity review) {
        review.findViewById(R.id.btn_student_daily_review).performClick();
        // Robolectric keeps the latest dialog shown, which here is the confirmation opened by the
        // click.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(review.getString(R.string.do_you_want_to_save), Screens.dialogTexts().get(0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any toast ends the wait, success or error, so callers compare its text.
        Screens.waitUntil("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void starsAndFeedbackForATeacherAreSaved() throws Exception {
        Activity review = chooseScienceTeacher();
        // Choosing the teacher fills this label with the teacher's name.
        assertEquals("Sunita Rao", ((TextView) review.findViewById(R.id.tv_student_daily_reviews_type)).getText().toString());
        ((ScaleRatingBar) review.findViewById(R.id.rb_student_daily_rating_bar)).setRating(4);
        ((EditText) review.findViewById(R.id.et_student_daily_review_feedback)).setText("Clear experiments");
        save(review);
        assertEquals(review.getString(R.string.data_saved_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing());
        // The posted school and subject ids pick the list that holds the review just saved. Index
        // 1 is the reply body and index 0 the status.
        String reviews = StudentJourney.fetch("https://school-erp.example/erp_api/erp_admin_daily_review_list.php",
                "school_id=bws0318&subject_id=3")[1];
        assertTrue(reviews, reviews.contains("\"feedback\":\"Clear experiments\"") && reviews.contains("\"rating\":\"4\""));
    }

    @Test
    public void aReviewWithoutStarsIsRefused() {
        Activity review = chooseScienceTeacher();
        // The form is visible, so the refusal below comes from the missing rating and not from a
        // hidden form.
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_student_daily_review_layout).getVisibility());
        save(review);
        assertEquals(review.getString(R.string.some_error_occurred_please_try_again), ShadowToast.getTextOfLatestToast());
        // The screen stays open so the student can add stars and save again.
        assertFalse(review.isFinishing());
    }
}

/*
 * Robolectric tests of the fee, payment-history and general-review screens, reached by tapping
 * views from a parent home that a new sign-in builds before each test. open() taps a view and
 * follows whatever activity it starts, so chained calls walk down the menus. The review test
 * checks the save from the server's side by posting the admin's list request directly and
 * searching the JSON it returns.
 */
package com.tordafen.tordafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Scanner;

import static com.tordafen.tordafen.activity.ParentJourney.answer;
import static com.tordafen.tordafen.activity.ParentJourney.list;
import static com.tordafen.tordafen.activity.ParentJourney.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Fees, payment history and the general review, opened from the parent home. */
@RunWith(RobolectricTestRunner.class)
public class ParentActivitiesTest {

    /**
     * Set anew in signIn before every test, against a freshly restarted server.
     */
    private MainActivity home;

    @Before
    public void signIn() {
        // The restart must precede the sign-in so the login reaches the new server.
        StandInServer.restart();
        home = ParentJourney.parent();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * open(open(home, R.id.parent_fees), R.id.cv_current_fees), for example, goes home, then the
     * fees menu, then the current fees screen.
     */
    private Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return Screens.follow(from);
    }

    @Test
    public void feesDueForAChosenMonth() {
        Activity fees = open(open(home, R.id.parent_fees), R.id.cv_current_fees);
        TextView total = fees.findViewById(R.id.tv_fees_total_amount);
        TextView pay = fees.findViewById(R.id.tv_fees_total_pay_now);
        // The layout becomes visible only once the month's fees have loaded.
        Screens.waitUntil("this month's fees", fees.findViewById(R.id.ll_fees_activity_layout)::isShown);
        // By this test's wait labels, spinner position 0 is April, which is fully paid (total "0",
        // "Paid"), and position 8 is December, which owes 4300 and offers "Pay Now".
        ParentJourney.choose(fees.findViewById(R.id.sp_fees_month), 0);
        Screens.waitUntil("April paid", () -> "0".equals(total.getText().toString()));
        assertEquals("Paid", pay.getText().toString());
        ParentJourney.choose(fees.findViewById(R.id.sp_fees_month), 8);
        Screens.waitUntil("December's dues", () -> "4300".equals(total.getText().toString()));
        RecyclerView heads = list(fees, R.id.recyclerFeesDetail, 3);
        assertEquals("Tuition Fee", ((TextView) row(heads, 0).findViewById(R.id.tv_fees_head)).getText().toString());
        assertEquals("Pay Now", pay.getText().toString());
        // Pay Now only shows a "Clicked" toast; no payment screen is started.
        pay.performClick();
        assertEquals("Clicked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentHistoryAndOneReceipt() {
        Activity history = open(open(home, R.id.parent_fees), R.id.cv_payment_history);
        // Waits for at least five payments; row 0 is taken as the latest.
        RecyclerView payments = list(history, R.id.recyclerPaymentHistory, 5);
        View latest = row(payments, 0);
        assertEquals("INV-2026-1009", ((TextView) latest.findViewById(R.id.tv_payment_history_invoice)).getText().toString());
        // Tapping a payment fills the paid-detail list and sets the action-bar title in the same
        // activity; no new screen is started.
        latest.findViewById(R.id.cv_payment_history_item).performClick();
        View receipt = row(list(history, R.id.recyclerFeesDetailPaid, 1), 0);
        assertEquals("Online", ((TextView) receipt.findViewById(R.id.tv_fees_paid_mode)).getText().toString());
        assertEquals("100", ((TextView) receipt.findViewById(R.id.tv_fees_paid_fine)).getText().toString());
        assertEquals("Receipt INV-2026-1009", ((AppCompatActivity) history).getSupportActionBar().getTitle());
    }

    @Test
    public void reviewRatingsAreSavedForTheAdmin() throws Exception {
        Activity review = open(home, R.id.parent_review_ratings);
        // Of the four questions only rows 0 and 2 get stars; by the assertions below they are
        // Teaching Quality and Transport.
        RecyclerView questions = list(review, R.id.recyclerGeneralReview, 4);
        ((ScaleRatingBar) row(questions, 0).findViewById(R.id.rb_rating_bar)).setRating(4);
        ((ScaleRatingBar) row(questions, 2).findViewById(R.id.rb_rating_bar)).setRating(2);
        review.findViewById(R.id.btn_general_review).performClick();
        assertTrue(Screens.dialogTexts().contains(review.getString(R.string.do_you_want_to_save)));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The review screen finishes itself once the save has succeeded.
        Screens.waitUntil("the save", review::isFinishing);
        assertEquals(review.getString(R.string.data_saved_successfully), ShadowToast.getTextOfLatestToast());
        // from_date and to_date are both today, so only reviews dated today are returned.
        String today = LocalDate.now().toString();
        String saved = post("https://portal.example/erp_api/bwsapi/erp_admin_general_review_list.php",
                "school_id=bws0318&review_id=all&from_date=" + today + "&to_date=" + today);
        // The whole response is the assertion message, so a failure shows what the server actually
        // returned.
        assertTrue(saved, saved.contains("\"review_type\":\"Teaching Quality\",\"rating\":\"4\",\"review_by\":\"Rajesh Sharma\""));
        assertTrue(saved, saved.contains("\"review_type\":\"Transport\",\"rating\":\"2\""));
    }

    @Test
    public void aReviewWithoutStarsIsNotSaved() {
        // No stars are set on any question, so the save is refused with an error toast and the
        // screen stays open.
        Activity review = open(home, R.id.parent_review_ratings);
        list(review, R.id.recyclerGeneralReview, 4);
        review.findViewById(R.id.btn_general_review).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        Screens.waitUntil("the refusal", () -> review.getString(R.string.some_error_occurred_please_try_again)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
    }

    /** What the stand-in answers the admin's review screen. */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Asking for output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        // The request body is closed before the response is read, which completes the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty response would make
            // next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}

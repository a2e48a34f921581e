/*
 * Signs in as a parent before each test and taps tiles on the parent home, a MainActivity,
 * checking what each one shows. Most tiles swap content inside the home itself, so assertions read
 * the home's views and back() returns to the tiles. Exam results, class work detail and zoom,
 * photos and videos open their own activities, which Screens.follow returns. The tests cover
 * switching child, read marks on notices, the message badge, the attendance pie, timetables,
 * exams, downloads, changing the password and starting with the server down. The small helpers at
 * the end read row texts, add up the pie's slices and tell read notices by their background.
 */
package com.tordafen.tordafen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.BirthdayActivity;
import com.tordafen.tordafen.activity.ClassWorkDetailActivity;
import com.tordafen.tordafen.activity.ClassWorkZoomActivity;
import com.tordafen.tordafen.activity.ExamResultActivity;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.activity.MainActivity;
import com.tordafen.tordafen.activity.MediaPlayActivity;
import com.tordafen.tordafen.activity.ParentJourney;
import com.tordafen.tordafen.activity.PhotoActivity;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceJourney;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import static com.tordafen.tordafen.activity.ParentJourney.answer;
import static com.tordafen.tordafen.activity.ParentJourney.back;
import static com.tordafen.tordafen.activity.ParentJourney.list;
import static com.tordafen.tordafen.activity.ParentJourney.row;
import static com.tordafen.tordafen.activity.ParentJourney.shows;
import static com.tordafen.tordafen.activity.ParentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parent's screens reached from the parent home. */
@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest {

    private MainActivity home;

    @Before
    public void signIn() {
        // The restart must come before sign-in, which talks to the server, so every test begins on
        // the same seeded data.
        StandInServer.restart();
        home = ParentJourney.parent();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    private void tile(int id) {
        // The short settle lets the tile's content load inside the home before a test reads it.
        home.findViewById(id).performClick();
        Screens.settle(50);
    }

    @Test
    public void profileOfTheSelectedChild() {
        tile(R.id.parent_view_profile);
        // Waits for the admission number, so the name is read only after the profile has loaded.
        waitFor(home, "BWS/2021/101");
        assertEquals("Aarav Sharma", ((TextView) home.findViewById(R.id.tv_student_name)).getText().toString());
        assertTrue(Screens.visibleTexts(home).containsAll(Arrays.asList("Class 6", "Rajesh Sharma", "SBIN0001234")));
        back(home);
        // "Switch Child" is a home tile, so seeing it confirms back() left the profile.
        waitFor(home, "Switch Child");
    }

    @Test
    public void switchingChildShowsTheOtherChildEverywhere() {
        tile(R.id.parent_switch_child);
        RecyclerView children = list(home, R.id.recyclerChildList, 2);
        // Position 1 is the second child; the toast confirms the choice before any screen is
        // checked.
        row(children, 1).findViewById(R.id.child_list_layout).performClick();
        assertEquals("Diya Sharma is selected", ShadowToast.getTextOfLatestToast());
        back(home);
        tile(R.id.parent_view_profile);
        waitFor(home, "BWS/2019/102");
        assertEquals("Diya Sharma", ((TextView) home.findViewById(R.id.tv_student_name)).getText().toString());
        back(home);
        tile(R.id.parent_messages);
        // The messages now come from the second child; the first child's "Homework reminder" must
        // be gone.
        waitFor(home, "Well done, Diya!");
        assertFalse(shows(home, "Homework reminder"));
        back(home);
        tile(R.id.parent_class_schedule);
        home.findViewById(R.id.cv_monday).performClick();
        // The timetable dialog must show the second child's class, not the first one's.
        Screens.waitUntil("8 B's Monday", () -> Screens.dialogTexts() != null && Screens.dialogTexts().contains("Social Studies(R-302)"));
    }

    @Test
    public void openingANoticeMarksItRead() {
        tile(R.id.parent_notice);
        RecyclerView notices = list(home, R.id.recyclerNotice, 5);
        // dispatchKeyEvent returns false, so the screen does not consume volume keys.
        assertFalse("volume keys pass the screen", home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("Winter Vacation", text(row(notices, 0), R.id.tv_notice_title));
        // The first notice starts unread and the fifth starts read; isRead tells them apart by the
        // row's background.
        assertFalse(isRead(row(notices, 0)));
        assertTrue(isRead(row(notices, 4)));
        row(notices, 0).findViewById(R.id.notice_layout).performClick();
        Screens.settle(300);
        assertTrue(Screens.dialogTexts().contains("Winter Vacation"));
        ShadowDialog.getLatestDialog().dismiss();
        back(home);
        tile(R.id.parent_notice);
        notices = list(home, R.id.recyclerNotice, 5);
        // The list is loaded again after back(), so the first notice now shows as read after a
        // fresh load, not just in the old rows.
        assertTrue(isRead(row(notices, 0)));
    }

    @Test
    public void messagesAndTheUnreadBadge() {
        TextView badge = home.findViewById(R.id.tv_parent_message_count);
        Screens.waitUntil("the badge", badge::isShown);
        // Two unread messages before any are opened.
        assertEquals("2", badge.getText().toString());
        tile(R.id.parent_messages);
        RecyclerView messages = list(home, R.id.recyclerMessage, 2);
        assertEquals("Homework reminder", text(row(messages, 0), R.id.tv_message_title));
        row(messages, 1).findViewById(R.id.message_layout).performClick();
        assertTrue(Screens.dialogTexts().contains("The fee for this quarter is due by the 15th. Please ignore if already paid."));
        ShadowDialog.getLatestDialog().dismiss();
        back(home);
        // After the messages have been seen, the stored count under "messageCount" is "2", the
        // same number the badge showed.
        assertEquals("2", home.getSharedPreferences("myMainCount", 0).getString("messageCount", null));
        waitFor(home, "Switch Child");
        Screens.settle(1000);
        // After a second of settling back on the home, the badge is no longer shown.
        assertFalse(home.findViewById(R.id.tv_parent_message_count).isShown());
    }

    @Test
    public void attendanceOfAChosenMonth() {
        tile(R.id.parent_attendance);
        RecyclerView days = list(home, R.id.recyclerAttendance, 1);
        Screens.settle(300);
        PieChart pie = home.findViewById(R.id.chart_attendance);
        // The pie's centre text is the full English name of the month shown, here the current one.
        assertEquals(YearMonth.now().getMonth().getDisplayName(TextStyle.FULL, Locale.US), pie.getCenterText());
        // Each day row adds one to a slice, so the slices add up to the number of rows; the 0.01
        // delta allows for float sums.
        assertEquals(days.getAdapter().getItemCount(), total(pie), 0.01);
        YearMonth last = YearMonth.now().minusMonths(1);
        // Spinner positions 1 to 12 are the months and position 0 is "Change Month", so passing
        // the month number selects that month.
        ParentJourney.choose(home.findViewById(R.id.month_spinner), last.getMonthValue());
        days = list(home, R.id.recyclerAttendance, 28);
        assertEquals(last.getMonth().getDisplayName(TextStyle.FULL, Locale.US), pie.getCenterText());
        assertEquals(Arrays.asList("Present", "Absent", "Leave", "Holidays"), pie.getData().getXVals());
        assertEquals(days.getAdapter().getItemCount(), total(pie), 0.01);
        // Slice 0 is "Present"; for last month it must hold more than 15 days.
        assertTrue(pie.getData().getDataSet().getYVals().get(0).getVal() > 15);
        // YearMonth.toString gives "yyyy-MM", so the first row's date must fall in last month.
        assertTrue(text(row(days, 0), R.id.tv_date).startsWith(last.toString()));

        // This month by name, then Change Month, picked before either reply: each day shows once.
        Spinner months = home.findViewById(R.id.month_spinner);
        // The listener is called twice with no wait in between, so both replies arrive after both
        // choices; settled() then waits for the results, and the slices must still match the row
        // count, which shows that no day is listed twice.
        months.getOnItemSelectedListener().onItemSelected(months, null, YearMonth.now().getMonthValue(), 0);
        months.getOnItemSelectedListener().onItemSelected(months, null, 0, 0);
        AdminAttendanceJourney.settled();
        assertEquals(days.getAdapter().getItemCount(), total(pie), 0.01);
    }

    @Test
    public void timetableOfAWeekday() {
        tile(R.id.parent_class_schedule);
        home.findViewById(R.id.cv_monday).performClick();
        // The periods load after the tap, so wait until the dialog shows one of them before
        // reading its title and subjects.
        Screens.waitUntil("the periods", () -> Screens.dialogTexts() != null && Screens.dialogTexts().contains("08:30 to 09:15"));
        assertTrue(Screens.dialogTexts().contains("Monday"));
        assertTrue(Screens.dialogTexts().contains("English(R-101)"));
    }

    @Test
    public void examScheduleAndOneExamsDetail() {
        tile(R.id.parent_exam_list);
        RecyclerView exams = list(home, R.id.recyclerExamList, 3);
        row(exams, 0).findViewById(R.id.exam_list_layout).performClick();
        // Tapping an exam replaces the exam list with its five papers; back() brings the exam list
        // back.
        RecyclerView papers = list(home, R.id.recyclerExamScheduleList, 5);
        assertEquals("English", text(row(papers, 0), R.id.tv_exam_subject));
        back(home);
        waitFor(home, "Half Yearly Examination");
    }

    @Test
    public void examResultAndOneExamsMarks() {
        tile(R.id.parent_exam_result);
        RecyclerView exams = list(home, R.id.recyclerExamResult, 3);
        row(exams, 1).findViewById(R.id.exam_result_layout).performClick();
        // Results open in their own activity, unlike the tiles, so Screens.follow fetches it.
        Activity result = Screens.follow(home);
        assertTrue(result instanceof ExamResultActivity);
        RecyclerView marks = list(result, R.id.recyclerExamResultDetail, 6);
        assertEquals("66", text(row(marks, 0), R.id.tv_exam_result_detail_obtain_marks));
        waitFor(result, "Pass");
    }

    @Test
    public void classWorkBySubjectWithDetailAndZoom() {
        tile(R.id.parent_class_work);
        RecyclerView subjects = list(home, R.id.recyclerClassWorkSubject, 6);
        row(subjects, 2).findViewById(R.id.class_work_subject_layout).performClick();
        // Subject index 2 has a single post.
        RecyclerView posts = list(home, R.id.recyclerClassWork, 1);
        assertEquals("Parts of a plant", text(row(posts, 0), R.id.tv_class_work_topic));
        row(posts, 0).findViewById(R.id.class_work_layout).performClick();
        Activity detail = Screens.follow(home);
        assertTrue(detail instanceof ClassWorkDetailActivity);
        assertTrue(shows(detail, "Draw and label the parts of a flowering plant."));
        detail.findViewById(R.id.iv_class_work_detail_image).performClick();
        Activity zoom = Screens.follow(detail);
        assertTrue(zoom instanceof ClassWorkZoomActivity);
        // The zoom screen loads the image through HTML data on its WebView, so the image address
        // is checked inside that data.
        assertTrue(shadowOf((WebView) zoom.findViewById(R.id.wv_class_work_zoom)).getLastLoadDataWithBaseURL().data
                .contains("http://school-erp.example/uploads/class_work/cw_1.jpg"));
    }

    @Test
    public void downloadCentreDownloadsThenOpens() {
        tile(R.id.parent_download_center);
        RecyclerView types = list(home, R.id.recyclerDownloadCenterType, 4);
        row(types, 0).findViewById(R.id.download_center_type_layout).performClick();
        RecyclerView files = list(home, R.id.recyclerDownloadCenter, 1);
        View file = row(files, 0);
        assertEquals("Science Assignment 3", text(file, R.id.tv_file_title));
        // as on the Android 9 the app targets: Robolectric applies the API 29 public-directory rule
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            file.findViewById(R.id.iv_file_download).performClick();
        } finally {
            // The finally block puts the real SDK level back even if the click throws, so later
            // tests see the true value.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // ShadowDownloadManager's queueCounter holds the id of the last enqueued request; that
        // request's URI must be the file's address.
        assertEquals("http://school-erp.example/uploads/school_content/material/science_assignment_3.pdf",
                shadowOf(shadowOf(downloads).getRequest(ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter"))).getUri().toString());
        // The toast after a download ends with the saved file's name.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("science_assignment_3.pdf"));
        file.findViewById(R.id.iv_file_open).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Opening the file starts an ACTION_VIEW for a PDF through a content URI.
        assertEquals("content", open.getData().getScheme());
    }

    @Test
    public void albumsPhotosAndVideos() {
        tile(R.id.parent_media_center);
        RecyclerView albums = list(home, R.id.recyclerAlbum, 3);
        // The album is found by its title rather than by position.
        ParentJourney.rowWith(albums, R.id.tv_album_title, "Annual Day 2026").findViewById(R.id.album_layout).performClick();
        RecyclerView media = list(home, R.id.recyclerMedia, 4);
        assertEquals("Annual Day 2026", home.getTitle());
        row(media, 1).findViewById(R.id.iv_media_image).performClick();
        Activity photo = Screens.follow(home);
        assertTrue(photo instanceof PhotoActivity);
        // Media row 1 opens as photo "2 / 3": its position plus one, out of three.
        assertEquals("2 / 3", ((AppCompatActivity) photo).getSupportActionBar().getTitle());
        row(media, 3).findViewById(R.id.iv_media_image).performClick();
        Activity video = Screens.follow(home);
        // Row 3 is the video, which opens a separate player activity.
        assertTrue(video instanceof MediaPlayActivity);
        assertEquals("https://www.youtube.com/embed/aqz-KE-bpKQ?autoplay=1",
                shadowOf((WebView) video.findViewById(R.id.wv_media_play)).getLastLoadedUrl());
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInNeeds() {
        ParentJourney.drawer(home, R.id.parent_drawer_listView, 1);
        type(R.id.et_parent_current_password, "parent123");
        type(R.id.et_parent_new_password, "secret9");
        type(R.id.et_parent_retype_new_password, "secret9");
        home.findViewById(R.id.btn_parent_password_update).performClick();
        Screens.waitUntil("the reply", () -> Screens.dialogTexts() != null && Screens.dialogTexts().contains("Your password has been changed successfully."));
        answer(AlertDialog.BUTTON_POSITIVE);
        ParentJourney.drawer(home, R.id.parent_drawer_listView, 4);
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity login = Screens.follow(home);
        // The old password must now be refused with the user-not-found dialog.
        Screens.signIn(login, "parent01", "parent123");
        Screens.waitUntil("the refusal", () -> Screens.dialogTexts() != null
                && Screens.dialogTexts().contains(login.getString(R.string.user_id_not_found_try_again)));
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(again, "parent01", "secret9");
        // The new password reaches BirthdayActivity, the first screen after a good sign-in.
        assertEquals(BirthdayActivity.class, Screens.follow(again).getClass());
    }

    @Test
    public void passwordRulesRefuseEmptyMismatchedAndWrongEntries() {
        ParentJourney.drawer(home, R.id.parent_drawer_listView, 1);
        type(R.id.et_parent_current_password, "parent123");
        home.findViewById(R.id.btn_parent_password_update).performClick();
        // With the new password fields still empty, the empty-field rule answers first.
        assertTrue(Screens.dialogTexts().contains("Please fill all the fields"));
        answer(AlertDialog.BUTTON_POSITIVE);
        type(R.id.et_parent_new_password, "secret9");
        type(R.id.et_parent_retype_new_password, "secret8");
        home.findViewById(R.id.btn_parent_password_update).performClick();
        assertTrue(Screens.dialogTexts().contains("New and re-typed password should be the same"));
        answer(AlertDialog.BUTTON_POSITIVE);
        // A mismatch clears the retyped field, so it has to be typed again below.
        assertEquals("", ((EditText) home.findViewById(R.id.et_parent_retype_new_password)).getText().toString());
        type(R.id.et_parent_current_password, "wrong");
        type(R.id.et_parent_retype_new_password, "secret9");
        home.findViewById(R.id.btn_parent_password_update).performClick();
        // A wrong current password is found only in the server's reply, so the test waits for that
        // dialog.
        Screens.waitUntil("the reply", () -> Screens.dialogTexts() != null && Screens.dialogTexts().contains("Your current password is incorrect."));
    }

    @Test
    public void aSubjectWithoutClassWorkSaysNoRecord() {
        tile(R.id.parent_class_work);
        // Subject index 5 of 6 has no class work, so the list stays empty and "No record found"
        // shows.
        row(list(home, R.id.recyclerClassWorkSubject, 6), 5).findViewById(R.id.class_work_subject_layout).performClick();
        waitFor(home, "No record found");
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerClassWork)).getChildCount());
    }

    @Test
    public void withTheServerDownTheHomeToastsAndAsksNoUpdate() {
        // The server is stopped before a fresh home is built, so its first requests fail.
        StandInServer.stop();
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitUntil("the toast", () -> "Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        Screens.settle(300);
        // After the connection toast there is no dialog, and the home tiles are still shown.
        assertTrue(Screens.dialogTexts() == null && again.findViewById(R.id.parent_notice).isShown());
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static float total(PieChart pie) {
        float sum = 0;
        // Adds up the y-values of the pie's single data set, one per slice.
        for (Entry e : pie.getData().getDataSet().getYVals()) {
            sum += e.getVal();
        }
        return sum;
    }

    private static boolean isRead(View row) {
        // A notice row counts as read when its background was created from read_background.
        return shadowOf(row.findViewById(R.id.notice_layout).getBackground()).getCreatedFromResId() == R.drawable.read_background;
    }
}

/*
 * Drives the teacher's upload-content tabs. The upload helper picks a class, types a title and
 * answers the file chooser with a small PDF written to the external cache. It then confirms and
 * waits for the success toast. The tests check three things: a student's download centre offers
 * the file under Study Material, the history tab's first four texts belong to the new upload, and
 * uploading without a file is refused with a toast.
 */
package com.tordafen.tordafen.teacher_activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.tordafen.tordafen.teacher_activity.TeacherJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading study content, its upload history and the download centre that offers it. */
@RunWith(RobolectricTestRunner.class)
public class UploadContentTabActivityTest {

    @Before
    public void freshSchool() {
        // Runs before every test, so each test begins with StandInServer restarted.
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        // Runs after every test, so a test whose own assertions pass still fails if ErpLog's check
        // fails.
        ErpLog.assertScriptsCameOverHttps();
    }

    /** Picks a file through the document picker, titles it for the class at the spinner position and uploads it. */
    private static Activity upload(String title, int classPosition) throws Exception {
        TeacherActivity home = home();
        tap(home, R.id.upload_content);
        Activity tabs = Screens.follow(home);
        pick(tabs, R.id.sp_teacher_upload_content_class, classPosition);
        type(tabs, R.id.et_teacher_upload_content_title, title);
        tap(tabs, R.id.ll_teacher_upload_content_choose_file);
        // The tap starts a chooser for a result; the test reads that request back instead of
        // running a picker.
        ShadowActivity.IntentForResult picker = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File file = new File(tabs.getExternalCacheDir(), "ch8_notes.pdf");
        Files.write(file.toPath(), "%PDF-1.4 notes".getBytes("UTF-8"));
        // The picked file comes back as a file URI in the result's data intent.
        shadowOf(tabs).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The file name showing on screen confirms the result was handled before upload is tapped.
        waitFor(tabs, "ch8_notes.pdf");
        tap(tabs, R.id.btn_teacher_upload_content);
        confirm();
        // The tabs activity is returned still open, so a caller can switch to its history tab.
        waitToast(tabs, R.string.uploaded_successfully);
        return tabs;
    }

    @Test
    public void uploadedFileIsOfferedInTheDownloadCentre() throws Exception {
        upload("Chapter 8 notes", 1);
        Activity student = signIn("student01", "student123");
        tap(student, R.id.student_download_center);
        waitRow(student, R.id.recyclerStudentDownloadCenterType, "Study Material");
        // Uses the index of "Study Material" among the collected texts as the adapter position,
        // which holds only while each type row adds one text.
        tapRow(student, R.id.recyclerStudentDownloadCenterType, rows(student, R.id.recyclerStudentDownloadCenterType).indexOf("Study Material"), R.id.download_center_type_layout);
        waitRow(student, R.id.recyclerStudentDownloadCenter, "Chapter 8 notes");
    }

    @Test
    public void uploadHistoryListsTheNewUpload() throws Exception {
        Activity tabs = upload("Chapter 8 notes", 0);
        ((TabLayout) tabs.findViewById(R.id.tab_layout_upload_content)).getTabAt(1).select();
        // Idles so the tab switch runs before the history list is polled.
        idle();
        waitRow(tabs, R.id.recyclerTeacherUploadContentHistory, "Chapter 8 notes");
        List<String> rows = rows(tabs, R.id.recyclerTeacherUploadContentHistory);
        // The new upload's row gives, in order, ALL, today's date, the title and the file type,
        // and these must be the list's first four texts.
        assertEquals(Arrays.asList("ALL", today(), "Chapter 8 notes", "pdf"), rows.subList(0, 4));
        // Uploads already listed must still appear next to the new one.
        assertTrue(rows.containsAll(Arrays.asList("Chapter 7 slides", "School rules")));
    }

    @Test
    public void uploadNeedsAFileFirst() throws Exception {
        TeacherActivity home = home();
        tap(home, R.id.upload_content);
        Activity tabs = Screens.follow(home);
        pick(tabs, R.id.sp_teacher_upload_content_class, 0);
        type(tabs, R.id.et_teacher_upload_content_title, "Notes");
        tap(tabs, R.id.btn_teacher_upload_content);
        // The toast is read straight after the tap, without confirming anything.
        assertEquals(tabs.getString(R.string.teacher_please_choose_a_file_first), toast());
    }
}

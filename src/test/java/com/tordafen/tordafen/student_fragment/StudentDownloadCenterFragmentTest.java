/*
 * Opens the download centre, chooses a type, and taps a file's download button and then its open
 * button. It checks the URI of the queued DownloadManager request, the path toast, that the server
 * serves the file, and the action and type of the view intent. The shadow class is registered on
 * the test class so Robolectric uses it for every Request the app builds.
 */
package com.tordafen.tordafen.student_fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_activity.StudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.tordafen.tordafen.student_fragment.StudentJourney.rows;
import static com.tordafen.tordafen.student_fragment.StudentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The download centre by type: download and open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StudentDownloadCenterFragmentTest.LegacyStorageRequest.class)
public class StudentDownloadCenterFragmentTest {

    /** Robolectric's request keeps API 29's rule for apps targeting 29+; this app targets 28 and keeps legacy storage. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Sets the destination under the public directory of dirType, creating it first, and
         * returns the request so calls can chain as they do on the platform.
         */
        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // The result is ignored because mkdirs returns false when the directory already
            // exists.
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            // realObject is the Request this shadow is attached to, which keeps builder chaining
            // intact.
            return ReflectionHelpers.getField(this, "realObject");
        }
    }

    @Before
    public void freshSchool() {
        StandInServer.restart();
        // Requests queued by an earlier test are dropped, so getRequest(0) below is this test's
        // first download.
        ShadowDownloadManager.reset();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void aFileOfATypeIsDownloadedThenOpened() throws Exception {
        StudentActivity home = StudentJourney.open(R.id.student_download_center);
        StudentJourney.tapRow(home, R.id.recyclerStudentDownloadCenterType, "Study Material", R.id.download_center_type_layout);
        waitFor(home, "English Grammar Notes");
        List<View> rows = rows((RecyclerView) home.findViewById(R.id.recyclerStudentDownloadCenter));
        // The type holds three files.
        assertEquals(3, rows.size());
        StudentJourney.tapRow(home, R.id.recyclerStudentDownloadCenter, "English Grammar Notes", R.id.iv_file_download);
        String url = "http://school-erp.example/uploads/school_content/material/grammar_notes.pdf";
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        // The first queued request must point at the tapped file's address.
        assertEquals(url, shadowOf(downloads.getRequest(0)).getUri().toString());
        // The toast reports where the file is saved.
        assertEquals("Path: /storage/BWS/grammar_notes.pdf", ShadowToast.getTextOfLatestToast());
        assertEquals("200", StudentJourney.fetch(url, null)[0]);
        StudentJourney.tapRow(home, R.id.recyclerStudentDownloadCenter, "English Grammar Notes", R.id.iv_file_open);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The open intent carries the PDF MIME type for the downloaded file.
        assertEquals("application/pdf", open.getType());
    }
}

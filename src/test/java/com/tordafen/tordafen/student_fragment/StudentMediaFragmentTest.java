/*
 * Drives the student's media centre under Robolectric. It opens the media tile through
 * StudentJourney, taps an album row and checks the album's rows. It then taps a photo row and a
 * video row and checks the screens they start. Screens.follow returns each newly started activity,
 * so the test can read its title, action bar or WebView.
 */
package com.tordafen.tordafen.student_fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.MediaPlayActivity;
import com.tordafen.tordafen.activity.PhotoActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_activity.StudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.tordafen.tordafen.student_fragment.StudentJourney.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Albums, one album's photos and videos, a photo full screen, a video's player. */
@RunWith(RobolectricTestRunner.class)
public class StudentMediaFragmentTest {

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

    @Test
    public void anAlbumOpensAPhotoFullScreenAndPlaysAVideo() throws Exception {
        StudentActivity home = StudentJourney.open(R.id.student_media_center);
        StudentJourney.tapRow(home, R.id.recyclerStudentAlbum, "Annual Day 2026", R.id.album_layout);
        assertEquals("Annual Day 2026", home.getTitle().toString());
        RecyclerView list = home.findViewById(R.id.recyclerStudentMedia);
        // Waits for the list's adapter, because rows read before the adapter is set would come
        // back empty.
        Screens.waitUntil("the album", () -> list.getAdapter() != null);
        List<View> rows = rows(list);
        // The album must have four rows, and the fourth (index 3) must show its play-preview icon;
        // that row is tapped later as the video.
        assertEquals(4, rows.size());
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.iv_media_play_preview).getVisibility());
        rows.get(1).findViewById(R.id.iv_media_image).performClick();
        Activity photo = Screens.follow(home);
        assertTrue(photo instanceof PhotoActivity);
        // Tapping the second row (index 1) must title the photo screen "2 / 3", that is, the
        // second of three.
        assertEquals("2 / 3", ((android.support.v7.app.AppCompatActivity) photo).getSupportActionBar().getTitle().toString());
        // Fetches the photo's address directly and expects the status "200" at index 0 of the
        // returned array.
        assertEquals("200", StudentJourney.fetch("http://school-erp.example/uploads/gallery/media/annual_day_2.jpg", null)[0]);
        rows.get(3).findViewById(R.id.iv_media_image).performClick();
        Activity video = Screens.follow(home);
        assertTrue(video instanceof MediaPlayActivity);
        WebView web = video.findViewById(R.id.wv_media_play);
        // The video plays in a WebView, and the URL it last loaded must be the embed address with
        // autoplay=1.
        assertEquals("https://www.youtube.com/embed/aqz-KE-bpKQ?autoplay=1", shadowOf(web).getLastLoadedUrl());
    }
}

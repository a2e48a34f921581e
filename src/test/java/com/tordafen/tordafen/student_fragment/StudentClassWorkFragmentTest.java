/*
 * Walks the class work tile: it taps a subject, then one of its posts, then the post's image, and
 * follows into ClassWorkDetailActivity and ClassWorkZoomActivity. It checks that the zoom page
 * embeds the image address and that the server serves that image. A second test picks a subject
 * with no posts and expects an empty list with no toast.
 */
package com.tordafen.tordafen.student_fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.ClassWorkDetailActivity;
import com.tordafen.tordafen.activity.ClassWorkZoomActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_activity.StudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tordafen.tordafen.student_fragment.StudentJourney.rows;
import static com.tordafen.tordafen.student_fragment.StudentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class work by subject, one post's detail and its zoomed image. */
@RunWith(RobolectricTestRunner.class)
public class StudentClassWorkFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void aSubjectsPostOpensItsDetailAndZoomedImage() throws Exception {
        StudentActivity home = StudentJourney.open(R.id.student_class_work_parent);
        // tapRow waits for a row whose text is exactly "English", then clicks that row's layout.
        StudentJourney.tapRow(home, R.id.recyclerStudentClassWorkSubject, "English", R.id.class_work_subject_layout);
        // A post title on screen means the post list has replaced the subjects.
        waitFor(home, "Letter writing");
        assertEquals(2, rows((RecyclerView) home.findViewById(R.id.recyclerStudentClassWork)).size());
        StudentJourney.tapRow(home, R.id.recyclerStudentClassWork, "Nouns and pronouns", R.id.class_work_layout);
        // follow returns the activity the home started from the tap.
        Activity detail = Screens.follow(home);
        assertTrue(detail instanceof ClassWorkDetailActivity);
        assertTrue(Screens.visibleTexts(detail).contains("Exercise 4B, questions 1 to 10."));
        detail.findViewById(R.id.iv_class_work_detail_image).performClick();
        Activity zoom = Screens.follow(detail);
        assertTrue(zoom instanceof ClassWorkZoomActivity);
        String url = "http://school-erp.example/uploads/class_work/cw_2.jpg";
        WebView web = zoom.findViewById(R.id.wv_class_work_zoom);
        // The zoom screen loads an HTML string with a base URL, so the image address is looked for
        // inside that data and not as a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(url));
        // A null form makes fetch a GET, and index 0 is the status as text.
        assertEquals("200", StudentJourney.fetch(url, null)[0]);
    }

    @Test
    public void aSubjectWithoutPostsShowsAnEmptyList() {
        StudentActivity home = StudentJourney.open(R.id.student_class_work_parent);
        StudentJourney.tapRow(home, R.id.recyclerStudentClassWorkSubject, "Hindi", R.id.class_work_subject_layout);
        // The adapter is set even for an empty reply, so the wait ends with zero rows.
        Screens.waitUntil("the reply", () -> ((RecyclerView) home.findViewById(R.id.recyclerStudentClassWork)).getAdapter() != null);
        assertEquals(0, rows((RecyclerView) home.findViewById(R.id.recyclerStudentClassWork)).size());
        // No toast at all means an empty subject is not reported as an error.
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the teacher's class-work screen through TeacherJourney and checks the results from both
 * sides. It posts once without and once with a camera photo, then signs in as a student to find
 * both posts under English. It walks the subject and class history screens, and it checks that a
 * topic with no message and no photo is refused. classWork opens the screen from a fresh teacher
 * home and picks class, section and subject in that order. The FilePhotos shadow lets the captured
 * photo be decoded from the file the test writes.
 */
package com.tordafen.tordafen.teacher_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static com.tordafen.tordafen.teacher_activity.TeacherJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting class work, with and without a photo, and the class-work history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClassWorkActivityTest.FilePhotos.class)
public class ClassWorkActivityTest {

    /** Robolectric's image decoder lacks the file-descriptor form SDK 35 uses for content URIs: read the file as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FilePhotos extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Wraps the descriptor in a FileInputStream and passes it to the stream form of
            // nCreate with an 8192-byte buffer.
            return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
        }
    }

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

    private static ClassWorkActivity classWork(int subject) {
        TeacherActivity home = home();
        tap(home, R.id.class_work);
        // Screens.follow returns the activity the tap started; the cast fails at once if the tile
        // opened some other screen.
        ClassWorkActivity cw = (ClassWorkActivity) Screens.follow(home);
        // Picks class, then section, then subject; each pick first waits for its spinner to hold
        // item n, so a later spinner may fill only after the earlier choices.
        pick(cw, R.id.sp_photo_class, 0);
        pick(cw, R.id.sp_photo_section, 0);
        pick(cw, R.id.sp_photo_subject, subject);
        return cw;
    }

    @Test
    public void postsShowInTheClassesClassWork() throws Exception {
        ClassWorkActivity cw = classWork(0);
        type(cw, R.id.et_class_work_topic, "Adjectives");
        type(cw, R.id.et_class_work_message, "Exercise 5A");
        tap(cw, R.id.btn_submit_photo);
        // confirm resets earlier toasts and presses the dialog's positive button, so the awaited
        // toast is the reply to this post.
        confirm();
        Screens.waitUntil("the reply", () -> "Class work uploaded successfully.".equals(toast()));

        tap(cw, R.id.take_photo);
        // No camera runs; the test takes the intent the tap started for a result and answers it
        // itself.
        Intent camera = shadowOf(cw).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8 by 8 JPEG to BWS/ under external storage, named after the output URI's last
        // path segment, where the camera would have put the photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "BWS/" + photo.getLastPathSegment()));
        // Returns RESULT_OK with no data intent; the preview check that follows shows the photo
        // was loaded from the written file.
        shadowOf(cw).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) cw.findViewById(R.id.iv_upload)).getDrawable());
        type(cw, R.id.et_class_work_topic, "Poem with a photo");
        // The message is cleared on purpose, because with a photo the submit must go through
        // without one.
        type(cw, R.id.et_class_work_message, "");
        tap(cw, R.id.btn_submit_photo);
        confirm();
        // This upload closes the screen, so the test waits for finishing before it reads the
        // toast.
        Screens.waitUntil("the upload", cw::isFinishing);
        assertEquals("Class work and image uploaded successfully.", toast());

        // signIn clears every role's saved login and builds a new login screen, so the teacher's
        // session does not carry over to the student.
        Activity student = signIn("student01", "student123");
        tap(student, R.id.student_class_work_parent);
        waitRow(student, R.id.recyclerStudentClassWorkSubject, "English");
        // Uses the index of "English" among the collected texts as the adapter position; this
        // holds only while each subject row adds exactly one text.
        tapRow(student, R.id.recyclerStudentClassWorkSubject, rows(student, R.id.recyclerStudentClassWorkSubject).indexOf("English"), R.id.class_work_subject_layout);
        waitRow(student, R.id.recyclerStudentClassWork, "Poem with a photo");
        assertTrue(rows(student, R.id.recyclerStudentClassWork).containsAll(Arrays.asList("Adjectives", "Exercise 5A")));
        // Row 0 must be the photo post; the tap starts a detail activity, whose extras are read
        // next.
        tapRow(student, R.id.recyclerStudentClassWork, 0, R.id.class_work_layout);
        Intent detail = shadowOf(student).getNextStartedActivity();
        assertEquals("Poem with a photo", detail.getStringExtra("topic"));
        // The image name must be eight digits, an underscore and three two-digit groups joined by
        // underscores; for example, 12345678_01_02_03.jpg matches.
        assertTrue(detail.getStringExtra("image_url").matches(".*/uploads/class_work/\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.jpg"));
    }

    @Test
    public void historyListsThePostsOfEachSubject() {
        // Posts under subject position 5, so the history afterwards lists a second subject next to
        // English.
        ClassWorkActivity cw = classWork(5);
        type(cw, R.id.et_class_work_topic, "Typing practice");
        type(cw, R.id.et_class_work_message, "Lesson 3");
        tap(cw, R.id.btn_submit_photo);
        confirm();
        // Any toast is enough here, because only the history listing is under test.
        Screens.waitUntil("the reply", () -> toast() != null);
        shadowOf(cw).clickMenuItem(R.id.class_work_history);
        Activity subjects = Screens.follow(cw);
        waitRow(subjects, R.id.recyclerClassWorkHistorySubject, "Computer Lab");
        // The subjects come in this order, so index 1 below is Computer Lab.
        assertEquals("[English, Computer Lab]", rows(subjects, R.id.recyclerClassWorkHistorySubject).toString());
        tapRow(subjects, R.id.recyclerClassWorkHistorySubject, 1, R.id.class_work_history_subject_layout);
        Activity history = Screens.follow(subjects);
        waitRow(history, R.id.recyclerClassWorkHistory, "Class 6 - A");
        // The new post's history holds only its class label and today's date, in the yyyy-MM-dd
        // form that today() produces.
        assertEquals(Arrays.asList("Class 6 - A", today()), rows(history, R.id.recyclerClassWorkHistory));
        // The subjects screen stays open, so the other subject is tapped on it and the new history
        // screen is followed.
        tapRow(subjects, R.id.recyclerClassWorkHistorySubject, 0, R.id.class_work_history_subject_layout);
        history = Screens.follow(subjects);
        waitRow(history, R.id.recyclerClassWorkHistory, "Class 8 - B");
        // rows() adds every non-empty text of every row, so eight is a count of texts, not of
        // posts.
        assertEquals(8, rows(history, R.id.recyclerClassWorkHistory).size());
    }

    @Test
    public void submitNeedsAPhotoOrATopicAndAMessage() {
        ClassWorkActivity cw = classWork(0);
        type(cw, R.id.et_class_work_topic, "Adjectives");
        tap(cw, R.id.btn_submit_photo);
        // The refusal comes as a toast right after the tap, and dialogTexts is null because no
        // confirmation dialog was raised.
        assertEquals(cw.getString(R.string.please_take_photo_or_enter_topic_and_message), toast());
        assertNull(Screens.dialogTexts());
    }
}

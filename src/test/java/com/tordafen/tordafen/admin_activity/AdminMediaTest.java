/*
 * Robolectric tests that drive the admin media center through its screens. They cover listing
 * albums and one album's media; creating, editing and deleting albums; uploading a photo and a
 * video to the library; and refusing incomplete forms. Each test starts from a restarted
 * StandInServer with the AlbumManageSingleton array emptied, and ErpLog checks HTTPS script
 * loading after each test. The private helpers chain navigation: mediaCenter signs in as admin and
 * opens the media center, albums goes one screen further, pickMedia runs the picker from an album
 * form, and albumMedia turns an album's grid into a plain list of file names and video ids.
 */
package com.tordafen.tordafen.admin_activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.PhotoActivity;
import com.tordafen.tordafen.singleton.AlbumManageSingleton;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tordafen.tordafen.admin_activity.AdminMediaJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Albums, their media, and the media library. */
@RunWith(RobolectricTestRunner.class)
public class AdminMediaTest {

    /**
     * Recycler ids of the album list and of the media picker's rows, shared by the row lookups in
     * the helpers and tests.
     */
    private static final int ALBUMS = R.id.recyclerAdminAlbum;
    private static final int PICKS = R.id.recyclerAdminSelectMedia;

    /**
     * Besides the server restart, the singleton's array is cleared, so items left in it by an
     * earlier test in the same JVM do not carry into this one.
     */
    @Before
    public void freshSchool() {
        StandInServer.restart();
        AlbumManageSingleton.getInstance().getArray().clear();
    }

    /**
     * JUnit runs this after every test, including a failed one, so each journey is checked for how
     * its scripts were fetched.
     */
    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * Every call signs in afresh as admin and opens the media center tile from that new home
     * screen.
     */
    private static Activity mediaCenter() {
        Activity home = admin();
        tap(home, R.id.cv_admin_main_media_center);
        return open(home).get();
    }

    /**
     * Returns the controller, not the activity, so callers can later pause, resume or come back to
     * the album list.
     */
    private static ActivityController<Activity> albums() {
        Activity center = mediaCenter();
        tap(center, R.id.admin_manage_album);
        return open(center);
    }

    /** Opens the picker from the album form, ticks the given rows and saves. */
    private static void pickMedia(ActivityController<Activity> form, int button, int... rows) {
        // The form's button opens the picker, and open hands back the picker's controller so its
        // rows can be ticked.
        tap(form.get(), button);
        ActivityController<Activity> picker = open(form.get());
        // Rows are clicked in the order given, so an index listed twice ticks its checkbox and
        // then unticks it.
        for (int row : rows) {
            rowAt(picker.get(), PICKS, row, row + 1).findViewById(R.id.cb_admin_select_media).performClick();
        }
        tap(picker.get(), R.id.btn_admin_select_edit_media_save);
        // Fails the test if saving left the picker open instead of finishing it.
        assertTrue(picker.get().isFinishing());
        back(form, picker);
    }

    /** What each tile of an album's media grid opens: the photo's URL or the video's id. */
    private static List<String> albumMedia(Activity manage, String title) {
        // The view button on the album's row shows that album's media grid on the same screen, and
        // settle lets it load.
        row(manage, ALBUMS, title).findViewById(R.id.ib_admin_album_view).performClick();
        Screens.settle(0);
        rowAt(manage, R.id.recyclerAdminMedia, 0, 1);
        List<String> opened = new ArrayList<>();
        // Each tile is clicked in turn, and the activity it starts is read from the application's
        // started-activity queue, one intent per click.
        for (int i = 0; i < count(manage, R.id.recyclerAdminMedia); i++) {
            rowAt(manage, R.id.recyclerAdminMedia, i, i + 1).findViewById(R.id.iv_media_image).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A PhotoActivity intent gives its image_url with everything up to the last slash
            // removed; any other intent gives "video " plus its media_url. For example, a URL
            // ending in /annual_day_1.jpg becomes annual_day_1.jpg.
            opened.add(intent.getComponent().getClassName().equals(PhotoActivity.class.getName())
                    ? intent.getStringExtra("image_url").replaceAll(".*/", "") : "video " + intent.getStringExtra("media_url"));
        }
        return opened;
    }

    private static void albumMenu(Activity manage, String title, int item) {
        // The row's edit button opens a popup menu, which is then fetched as the latest one
        // Robolectric recorded.
        row(manage, ALBUMS, title).findViewById(R.id.ib_admin_album_edit).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem choice = popup.getMenu().findItem(item);
        // The popup's own listener is called with the found item, so whatever the activity
        // registered for that menu id runs as if the item were tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(choice);
    }

    @Test
    public void albumsListAndOneAlbumsMedia() {
        Activity manage = albums().get();
        // Waiting for this row first means the list has loaded before its texts are read.
        row(manage, ALBUMS, "Science Exhibition");
        List<String> texts = Screens.visibleTexts(manage);
        // Sports Meet must be listed above Annual Day 2026.
        assertTrue(texts.indexOf("Sports Meet") < texts.indexOf("Annual Day 2026"));
        assertTrue(texts.contains("Dance, drama and music by our students at the annual day."));
        assertEquals(Arrays.asList("annual_day_1.jpg", "annual_day_2.jpg", "annual_day_3.jpg", "video aqz-KE-bpKQ"),
                albumMedia(manage, "Annual Day 2026"));
        // After an album's media is shown, the screen's title becomes that album's title.
        assertEquals("Annual Day 2026", manage.getTitle().toString());
    }

    @Test
    public void aCreatedAlbumShowsForAdminParentAndStudent() {
        ActivityController<Activity> manage = albums();
        tap(manage.get(), R.id.btn_admin_album_create);
        ActivityController<Activity> form = open(manage.get());
        type(form.get(), R.id.et_admin_album_create_title, "Art Fair");
        type(form.get(), R.id.et_admin_album_create_content, "Paintings by class 7");
        // Row 1 is ticked and unticked again, so it is not added.
        pickMedia(form, R.id.btn_admin_album_create_add_media, 0, 1, 1, 2);
        // Picks 0, 1, 1 and 2 leave rows 0 and 2 ticked, so the form lists two items.
        assertEquals(2, count(form.get(), R.id.recyclerAdminAlbumCreate));
        // A second picker run, this time from the cover button, chooses row 0 as the cover.
        pickMedia(form, R.id.btn_admin_album_create_cover, 0);
        tap(form.get(), R.id.btn_admin_album_create_submit_button);
        yes();
        waitToast(form.get().getString(R.string.uploaded_successfully));
        // The form is closed with Back, and back(manage, form) then returns control to the album
        // list.
        form.get().onBackPressed();
        back(manage, form);
        // The new album holds the two picked files, campus_1.jpg and science_2.jpg.
        assertEquals(Arrays.asList("campus_1.jpg", "science_2.jpg"), albumMedia(manage.get(), "Art Fair"));
        // The album must also appear in the parent's and the student's own media center tiles.
        Activity parent = home("parent01", "parent123");
        tap(parent, R.id.parent_media_center);
        waitText(parent, "Art Fair");
        Activity student = home("student01", "student123");
        tap(student, R.id.student_media_center);
        waitText(student, "Art Fair");
    }

    @Test
    public void anEditedAlbumKeepsItsChanges() {
        ActivityController<Activity> manage = albums();
        albumMenu(manage.get(), "Sports Meet", R.id.admin_album_edit);
        ActivityController<Activity> form = open(manage.get());
        assertEquals("Sports Meet", ((android.widget.EditText) form.get().findViewById(R.id.et_admin_album_edit_title)).getText().toString());
        // The first of the album's two media rows is deleted, leaving one.
        rowAt(form.get(), R.id.recyclerAdminAlbumEdit, 0, 2).findViewById(R.id.ib_admin_edit_media_delete_button).performClick();
        assertEquals(1, count(form.get(), R.id.recyclerAdminAlbumEdit));
        pickMedia(form, R.id.btn_admin_album_add_media, 0);
        assertEquals(2, count(form.get(), R.id.recyclerAdminAlbumEdit));
        type(form.get(), R.id.et_admin_album_edit_title, "Sports Meet 2026");
        tap(form.get(), R.id.btn_admin_album_edit_submit_button);
        yes();
        waitToast(form.get().getString(R.string.uploaded_successfully));
        form.get().onBackPressed();
        back(manage, form);
        // The kept sports_2.jpg comes before the newly added campus_1.jpg, so added media follow
        // the media already in the album.
        assertEquals(Arrays.asList("sports_2.jpg", "campus_1.jpg"), albumMedia(manage.get(), "Sports Meet 2026"));
    }

    @Test
    public void aDeletedAlbumIsGone() {
        ActivityController<Activity> manage = albums();
        albumMenu(manage.get(), "Science Exhibition", R.id.admin_album_delete);
        // The delete menu item must first ask for confirmation with this text.
        assertTrue(Screens.dialogTexts().contains(manage.get().getString(R.string.do_you_want_to_delete_this_album)));
        yes();
        waitToast(manage.get().getString(R.string.deleted_successfully));
        // The screen is paused and resumed before the list is read again. Waiting for a remaining
        // album keeps the absence check from passing on an empty list.
        manage.pause().resume();
        waitText(manage.get(), "Sports Meet");
        assertFalse(Screens.visibleTexts(manage.get()).contains("Science Exhibition"));
    }

    @Test
    public void uploadedPhotoAndVideoCanBePickedForAnAlbum() throws IOException {
        Activity center = mediaCenter();
        tap(center, R.id.admin_upload_photo);
        Activity upload = open(center).get();
        // The library's row checks take a last argument that rises by one per upload: 9 here, then
        // 10 and 11.
        rowAt(upload, R.id.recyclerAdminUploadedMedia, 0, 9);
        tap(upload, R.id.cv_admin_upload_select_photo);
        Intent chooser = shadowOf(upload).getNextStartedActivity();
        // Choosing a photo starts a chooser whose wrapped EXTRA_INTENT must have the
        // ACTION_OPEN_DOCUMENT action.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = new File(upload.getCacheDir(), "prize_day.png");
        // A small file written to the cache directory stands in as the chosen image, so the upload
        // has real bytes to read.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        // The file's URI is returned as the chooser's result, which puts its name on the screen.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitText(upload, "prize_day.png");
        tap(upload, R.id.btn_admin_upload_photo);
        yes();
        waitToast("Image uploaded successfully.");
        rowAt(upload, R.id.recyclerAdminUploadedMedia, 0, 10);
        // Switching the type spinner to video makes the same upload button send a YouTube URL
        // instead of a file.
        pick(upload, R.id.sp_admin_upload_photo_type, "video");
        type(upload, R.id.et_admin_upload_video_url, "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        tap(upload, R.id.btn_admin_upload_photo);
        yes();
        waitToast("Video uploaded successfully.");
        rowAt(upload, R.id.recyclerAdminUploadedMedia, 0, 11);

        // The media center activity is still alive, so its album tile opens album management
        // without signing in again.
        tap(center, R.id.admin_manage_album);
        ActivityController<Activity> manage = open(center);
        tap(manage.get(), R.id.btn_admin_album_create);
        ActivityController<Activity> form = open(manage.get());
        type(form.get(), R.id.et_admin_album_create_title, "Prize Day");
        type(form.get(), R.id.et_admin_album_create_content, "Winners");
        pickMedia(form, R.id.btn_admin_album_create_add_media, 0, 1);
        tap(form.get(), R.id.btn_admin_album_create_submit_button);
        yes();
        waitToast(form.get().getString(R.string.uploaded_successfully));
        form.get().onBackPressed();
        back(manage, form);
        // Picker rows 0 and 1 hold the two latest uploads, with the video first. The video shows
        // as the id from the URL's v parameter.
        assertEquals(Arrays.asList("video dQw4w9WgXcQ", "prize_day.png"), albumMedia(manage.get(), "Prize Day"));
    }

    @Test
    public void missingTitleFileOrUrlIsRefused() {
        Activity center = mediaCenter();
        tap(center, R.id.admin_upload_photo);
        Activity upload = open(center).get();
        // In photo mode the video URL field is hidden, and uploading with no image chosen gives
        // the select-image toast.
        assertFalse(upload.findViewById(R.id.et_admin_upload_video_url).isShown());
        tap(upload, R.id.btn_admin_upload_photo);
        assertEquals(upload.getString(R.string.please_select_image_first), ShadowToast.getTextOfLatestToast());
        pick(upload, R.id.sp_admin_upload_photo_type, "video");
        // In video mode the photo chooser card is hidden, and an empty URL gives its own toast.
        assertFalse(upload.findViewById(R.id.cv_admin_upload_select_photo).isShown());
        tap(upload, R.id.btn_admin_upload_photo);
        assertEquals(upload.getString(R.string.please_enter_youtube_url), ShadowToast.getTextOfLatestToast());
        tap(center, R.id.admin_manage_album);
        ActivityController<Activity> manage = open(center);
        tap(manage.get(), R.id.btn_admin_album_create);
        Activity form = open(manage.get()).get();
        // Only a title is typed, so submitting must be refused for want of content.
        type(form, R.id.et_admin_album_create_title, "No content");
        tap(form, R.id.btn_admin_album_create_submit_button);
        assertEquals(form.getString(R.string.please_enter_album_title_and_content), ShadowToast.getTextOfLatestToast());
    }
}

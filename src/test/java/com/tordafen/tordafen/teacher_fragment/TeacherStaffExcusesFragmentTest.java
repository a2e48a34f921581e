/*
 * Fills and submits the staff excuse form, then signs in as the admin and finds the excuse on the
 * admin's staff excuses list. A second test shows that a form with empty fields is refused before
 * any confirm dialog.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.Activity;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.teacher_activity.TeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.tordafen.tordafen.teacher_activity.TeacherJourney.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A staff excuse, which the admin's excuses list then shows. */
@RunWith(RobolectricTestRunner.class)
public class TeacherStaffExcusesFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void submittedExcuseShowsOnTheAdminsList() {
        TeacherActivity home = home();
        tap(home, R.id.teacher_excuses);
        type(home, R.id.et_teacher_excuse_reason, "Stuck behind a procession");
        type(home, R.id.et_teacher_excuse_address, "9 MG Road");
        type(home, R.id.et_teacher_excuse_city, "Bengaluru");
        type(home, R.id.et_teacher_excuse_state, "Karnataka");
        type(home, R.id.et_teacher_excuse_pin, "560001");
        tap(home, R.id.btn_teacher_excuse_submit);
        // The submit is confirmed before the saved toast is awaited.
        confirm();
        waitToast(home, R.string.data_saved_successfully);

        Activity admin = signIn("admin01", "admin123");
        tap(admin, R.id.cv_admin_main_leave);
        tap(admin, R.id.cv_admin_staff_excuses);
        waitRow(admin, R.id.recyclerAdminStaffExcuses, "Stuck behind a procession");
        // The admin row gives the staff name, the reason, the day submitted (today), and then the
        // address. The address joins address, city and state with " , " and puts the pin after "
        // -".
        assertEquals(Arrays.asList("Meera Iyer", "Stuck behind a procession", today(), "9 MG Road , Bengaluru , Karnataka -560001"),
                rows(admin, R.id.recyclerAdminStaffExcuses).subList(0, 4));
    }

    @Test
    public void excuseWithAnEmptyFieldIsRefused() {
        TeacherActivity home = home();
        tap(home, R.id.teacher_excuses);
        type(home, R.id.et_teacher_excuse_reason, "Late");
        // Only the reason is typed, so the form refuses with the fill-all-fields toast.
        tap(home, R.id.btn_teacher_excuse_submit);
        assertEquals(home.getString(R.string.please_fill_all_the_fields), toast());
        // A null dialogTexts means no confirm dialog was opened.
        assertNull(Screens.dialogTexts());
    }
}

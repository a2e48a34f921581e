/*
 * Opens one exam from the results list into StudentExamResultActivity. One test checks the pass
 * line, the total and the six subject rows with the first subject's marks. The other picks an exam
 * without marks and expects the no-result toast and the result area hidden.
 */
package com.tordafen.tordafen.student_fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_activity.StudentActivity;
import com.tordafen.tordafen.student_activity.StudentExamResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.tordafen.tordafen.student_fragment.StudentJourney.rows;
import static com.tordafen.tordafen.student_fragment.StudentJourney.text;
import static com.tordafen.tordafen.student_fragment.StudentJourney.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Exam results and one exam's marks. */
@RunWith(RobolectricTestRunner.class)
public class StudentExamResultFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    /**
     * Opens the results tile, taps the row showing the exam's name and checks that the screen
     * started next is StudentExamResultActivity.
     */
    private static Activity result(String exam) {
        StudentActivity home = StudentJourney.open(R.id.student_exam_result);
        StudentJourney.tapRow(home, R.id.recyclerStudentExamResult, exam, R.id.exam_result_layout);
        Activity result = Screens.follow(home);
        assertTrue(result instanceof StudentExamResultActivity);
        return result;
    }

    @Test
    public void anExamShowsTheMarksOfEachSubject() {
        Activity result = result("Unit Test 1");
        // Both texts appear only after the reply, so waiting for them orders the row reads below
        // after the data.
        waitFor(result, "Pass");
        waitFor(result, "171/275");
        List<View> rows = rows((RecyclerView) result.findViewById(R.id.recyclerStudentExamResultDetail));
        assertEquals(6, rows.size());
        assertEquals("English(Th.)", text(rows.get(0), R.id.tv_exam_result_detail_subject));
        // Marks are compared as the text shown.
        assertEquals("30", text(rows.get(0), R.id.tv_exam_result_detail_obtain_marks));
    }

    @Test
    public void anExamWithoutMarksSaysNoResultIsPrepared() {
        Activity result = result("Unit Test 2");
        // The toast comes only after the reply, so the check waits for any toast first.
        Screens.waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(result.getString(R.string.no_result_prepared), ShadowToast.getTextOfLatestToast());
        // With no marks the whole result layout is GONE, not just empty.
        assertEquals(View.GONE, result.findViewById(R.id.ll_student_result_activity_layout).getVisibility());
    }
}

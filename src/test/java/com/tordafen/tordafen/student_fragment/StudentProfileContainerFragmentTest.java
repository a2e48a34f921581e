/*
 * Opens the student's profile and checks its title and its three tabs. The first tab must show two
 * expected texts. Selecting tabs 1 and 2 must move the ViewPager to the same index and bring up a
 * notice and an exam, in that order.
 */
package com.tordafen.tordafen.student_fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.StandInServer;
import com.tordafen.tordafen.student_activity.StudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tordafen.tordafen.student_fragment.StudentJourney.waitFor;
import static org.junit.Assert.assertEquals;

/** The student's profile with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StudentProfileContainerFragmentTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void profileTabsShowProfileNoticesAndResults() {
        StudentActivity home = StudentJourney.open(R.id.student_view_profile);
        // waitFor polls the visible texts, so these checks pass only once the first tab has been
        // filled.
        waitFor(home, "BWS/2021/101");
        waitFor(home, "Rajesh Sharma");
        assertEquals("Aarav Sharma", home.getTitle().toString());
        TabLayout tabs = home.findViewById(R.id.tab_layout_student_profile);
        ViewPager pager = home.findViewById(R.id.student_profile_pager);
        tabs.getTabAt(1).select();
        // The pager index is asserted right after selecting the tab; the tab's content is awaited
        // separately afterwards.
        assertEquals(1, pager.getCurrentItem());
        waitFor(home, "Winter Vacation");
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        waitFor(home, "Half Yearly Examination");
    }
}

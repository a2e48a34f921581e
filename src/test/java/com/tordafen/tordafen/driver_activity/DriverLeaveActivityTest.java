/*
 * Checks that the driver's leave list shows each application with its status, and that a decision
 * the admin posts to the leave-submit script shows once the list is read again. Before each test
 * StandInServer.restart() brings back the same seeded applications, and after each test ErpLog
 * checks that every script call went over HTTPS.
 */
package com.tordafen.tordafen.driver_activity;

import android.app.Activity;

import com.tordafen.tordafen.ErpLog;
import com.tordafen.tordafen.start.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The driver's own leave applications with their status, as the admin decided them. */
@RunWith(RobolectricTestRunner.class)
public class DriverLeaveActivityTest {

    @Before
    public void freshSchool() {
        StandInServer.restart();
    }

    @After
    public void scriptsCameOverHttps() {
        ErpLog.assertScriptsCameOverHttps();
    }

    @Test
    public void applicationsShowTheAdminsDecisions() throws Exception {
        Activity home = DriverJourney.home();
        List<List<String>> rows = DriverJourney.leaveRows(home);
        LocalDate today = LocalDate.now();
        assertEquals(2, rows.size());
        // Dates are counted from today and the day count includes both ends: today+3 to today+4
        // shows "(2 days)". The pending row has no note, and collect drops empty TextViews, so it
        // has five texts while a decided row has six.
        assertEquals(Arrays.asList("Sick Leave", today.plusDays(3).toString(), today.plusDays(4) + "(2 days)",
                "Pending", today.minusDays(1).toString()), rows.get(0));
        assertEquals(Arrays.asList("Casual Leave", today.minusDays(20).toString(), today.minusDays(20) + "(1 days)",
                "Spare driver arranged", "Approved", today.minusDays(22).toString()), rows.get(1));

        // the admin disapproves the pending one, as AdminLeaveDialog sends it
        DriverJourney.post("https://erp.example/erp_api/school_api/erp_admin_leave_app_submit.php",
                "school_id", "bws0318", "leave_id", "4", "leave_status", "disapprove", "leave_note", "No spare driver");
        rows = DriverJourney.leaveRows(home);
        // After the disapproval the pending row gains its note, which moves the status to index 4:
        // subList(3, 5) is note then status.
        assertEquals(Arrays.asList("No spare driver", "Disapproved"), rows.get(0).subList(3, 5));
        assertEquals("Approved", rows.get(1).get(4));
    }
}

package com.tordafen.tordafen.driver_activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.start.Screens;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The driver's way in: sign in as driver01 and reach the driver home; then its tiles and lists. */
final class DriverJourney {
    private DriverJourney() {
    }

    static Activity home() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(login, "driver01", "driver123");
        Activity birthdays = Screens.follow(login);
        birthdays.findViewById(R.id.btn_birthday_continue).performClick();
        Activity home = Screens.follow(birthdays);
        assertTrue(home instanceof DriverActivity);
        return home;
    }

    /** Taps the view and returns the screen it opens. */
    static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return Screens.follow(from);
    }

    /** Opens the leave applications from the home and waits for the list. */
    static Activity leaveList(Activity home) {
        Activity screen = open(home, R.id.cv_driver_leave);
        RecyclerView list = screen.findViewById(R.id.recyclerDriverLeaveApp);
        Screens.waitUntil("the leave applications", () -> list.getAdapter() != null);
        return screen;
    }

    /** The rows of the leave applications, read as the user opens them from the home and goes back. */
    static List<List<String>> leaveRows(Activity home) {
        Activity screen = leaveList(home);
        List<List<String>> rows = rows((RecyclerView) screen.findViewById(R.id.recyclerDriverLeaveApp));
        screen.finish();
        return rows;
    }

    /** The texts of each row the list shows, once laid out. */
    static List<List<String>> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Posts form fields to a stand-in script the way the app's Volley requests do; returns the reply. */
    static String post(String url, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
        }
        return reply.toString("UTF-8");
    }
}

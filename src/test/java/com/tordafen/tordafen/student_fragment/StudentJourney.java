package com.tordafen.tordafen.student_fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.student_activity.StudentActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The seeded student's way in, and the taps the student tests share. */
public final class StudentJourney {

    private StudentJourney() {
    }

    /** Signs in as student01, continues past the birthdays and returns the student home. */
    public static StudentActivity home() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(login, "student01", "student123");
        Activity birthdays = Screens.follow(login);
        birthdays.findViewById(R.id.btn_birthday_continue).performClick();
        return (StudentActivity) Screens.follow(birthdays);
    }

    /** Signs in and taps a home tile. */
    public static StudentActivity open(int tile) {
        StudentActivity home = home();
        home.findViewById(tile).performClick();
        return home;
    }

    public static void waitFor(Activity screen, String text) {
        Screens.waitUntil(text, () -> Screens.visibleTexts(screen).contains(text));
    }

    /** The Back key, pressed and released. */
    public static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.settle(100);
    }

    /** Lays the whole list out and returns its rows. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of a view inside a row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for a list row showing the text, then taps the row's view with the given id. */
    public static void tapRow(Activity screen, int listId, String text, int id) {
        View[] found = new View[1];
        Screens.waitUntil("a row showing " + text, () -> {
            RecyclerView list = screen.findViewById(listId);
            for (View row : list == null ? new ArrayList<View>() : rows(list)) {
                found[0] = contains(row, text) ? row : found[0];
            }
            return found[0] != null;
        });
        found[0].findViewById(id).performClick();
        Screens.settle(100);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** GETs (body null) or POSTs a form to the stand-in; returns the status and the reply's text. */
    public static String[] fetch(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new String[]{String.valueOf(c.getResponseCode()), s.hasNext() ? s.next() : ""};
        }
    }
}

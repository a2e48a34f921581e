package com.tordafen.tordafen.admin_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.start.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Signs in from the login screen and drives the admin's screens. */
@SuppressWarnings("unchecked")
public final class AdminMediaJourney {

    private AdminMediaJourney() {
    }

    /** Signs in as the user (after dropping any stored login) and returns the home it reaches. */
    public static Activity home(String user, String password) {
        for (String file : new String[]{"parentLogin", "teacherLogin", "studentLogin", "adminLogin", "driverLogin"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens of the previous user are left behind
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(login, user, password);
        Activity birthdays = Screens.follow(login);
        birthdays.findViewById(R.id.btn_birthday_continue).performClick();
        return Screens.follow(birthdays);
    }

    /** Waits until the activity starts another one and builds that one, keeping its lifecycle at hand. */
    public static ActivityController<Activity> open(final Activity from) {
        final Intent[] next = new Intent[1];
        Screens.waitUntil("a screen after " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null; // a permission request has none
        });
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen on top finishes and the one below it comes back (its onResume runs again). */
    public static void back(ActivityController<?> below, ActivityController<?> top) {
        top.pause().stop().destroy();
        below.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
    }

    public static Activity admin() {
        return home("admin01", "admin123");
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps an entry of the admin's side drawer. */
    public static void drawer(Activity a, int position) {
        ListView list = a.findViewById(R.id.admin_drawer_listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a date field and picks the day that many days before today in its picker. */
    public static void date(Activity a, int field, int daysAgo) {
        tap(a, field);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        yes();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the positive button of the dialog shown last. */
    public static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(BUTTON_POSITIVE).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    public static void waitText(final Activity a, final String text) {
        Screens.waitUntil(text, () -> Screens.visibleTexts(a).contains(text));
    }

    public static void waitToast(final String text) {
        Screens.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the spinner's list, then picks the item shown as text. */
    public static void pick(Activity a, int id, final String text) {
        final Spinner sp = a.findViewById(id);
        Screens.waitUntil("spinner item " + text, () -> position(sp, text) >= 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame passes, as between two taps
        sp.setSelection(position(sp, text), false); // the one-argument form also calls the listener at once here
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static int position(Spinner sp, String text) {
        for (int i = 0; sp.getAdapter() != null && i < sp.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(sp.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the list, lays it out so that its rows exist, and returns the row that shows the text. */
    public static View row(Activity a, int listId, final String text) {
        final RecyclerView list = a.findViewById(listId);
        final View[] found = new View[1];
        Screens.waitUntil("a row " + text, () -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the list holds at least n rows, lays it out and returns row i. */
    public static View rowAt(Activity a, int listId, final int i, final int n) {
        final RecyclerView list = a.findViewById(listId);
        Screens.waitUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        layOut(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    public static int count(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

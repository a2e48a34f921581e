package com.tordafen.tordafen.admin_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.start.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

/** Signs in as a seeded user and drives the admin screens: tiles, spinners, list rows. */
public final class AdminAttendanceJourney {
    private AdminAttendanceJourney() {
    }

    /** Signs in through the login screen and returns the role's home. */
    public static Activity home(String user, String password) {
        for (String prefs : new String[]{"parentLogin", "teacherLogin", "driverLogin", "adminLogin"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit().clear().commit();
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(login, user, password);
        Activity birthdays = Screens.follow(login);
        birthdays.findViewById(R.id.btn_birthday_continue).performClick();
        return Screens.follow(birthdays);
    }

    public static Activity admin() {
        return home("admin01", "admin123");
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settled();
    }

    /** Waits until every request the app sent has had its reply delivered on the main looper. */
    public static void settled() {
        Screens.waitUntil("the server's replies", () -> {
            int[] open = {0};
            try {
                Field queue = StringRequestSingleton.class.getDeclaredField("requestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(StringRequestSingleton.getInstance(RuntimeEnvironment.getApplication())))
                        .cancelAll(request -> ++open[0] < 0);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return open[0] == 0;
        });
    }

    /** Taps the date field and sets the picker it opens to the date. */
    public static void pickDate(Activity a, int fieldId, LocalDate date) {
        tap(a, fieldId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settled();
    }

    /** Taps Yes on the confirmation dialog shown last. */
    public static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settled();
    }

    /** Presses and releases the Back key. */
    public static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settled();
    }

    /** Waits until the screen shows the text (lists laid out first). */
    public static void waitFor(final Activity a, final String text) {
        try {
            Screens.waitUntil("\"" + text + "\"", () -> shows(a, text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + Screens.describe(a));
        }
    }

    public static boolean shows(Activity a, String text) {
        return texts(a).contains(text);
    }

    /** What the screen shows, its lists laid out in full. */
    public static List<String> texts(Activity a) {
        layout(a.getWindow().getDecorView());
        return Screens.visibleTexts(a);
    }

    public static void waitForToast(final String text) {
        Screens.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the spinner to offer the item, then selects it. */
    public static void pick(Activity a, int spinnerId, final String item) {
        settled();
        final Spinner sp = a.findViewById(spinnerId);
        final int[] at = {-1};
        Screens.waitUntil(item + " in the spinner", () -> {
            for (int i = 0; sp.getAdapter() != null && i < sp.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(sp.getAdapter().getItem(i)))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        sp.setSelection(at[0], false);
        settled();
    }

    /** Selects the items one after another before any reply has arrived, then waits for the replies. */
    @SuppressWarnings("unchecked")
    public static void pickAtOnce(Activity a, int spinnerId, String... items) {
        settled();
        Spinner sp = a.findViewById(spinnerId);
        for (String item : items) {
            int at = ((ArrayAdapter<String>) sp.getAdapter()).getPosition(item);
            sp.getOnItemSelectedListener().onItemSelected(sp, null, at, at);
        }
        settled();
    }

    /** Lays a list out tall enough for all its rows, then returns the row holding the text. */
    public static View row(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }
}

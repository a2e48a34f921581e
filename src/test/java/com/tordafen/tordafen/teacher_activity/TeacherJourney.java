package com.tordafen.tordafen.teacher_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Signs seeded users in through the real screens and drives the teacher's screens. */
public final class TeacherJourney {

    private TeacherJourney() {
    }

    public static TeacherActivity home() {
        return (TeacherActivity) signIn("teacher01", "teacher123");
    }

    /** Signs in on a fresh login screen, the earlier user's session dropped; returns the role's home. */
    public static Activity signIn(String user, String password) {
        for (String f : new String[]{"parentLogin", "studentLogin", "teacherLogin", "adminLogin", "driverLogin", "smsStatusShared"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(f, 0).edit().clear().commit();
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(login, user, password);
        Activity birthdays = Screens.follow(login);
        birthdays.findViewById(R.id.btn_birthday_continue).performClick();
        Activity home = Screens.follow(birthdays);
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a view (tile, card, button); toasts shown before are forgotten. */
    public static void tap(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        idle();
    }

    /** Back on the fragment in the teacher's container (its key listener handles it). */
    public static void back(TeacherActivity a) {
        View v = a.getSupportFragmentManager().findFragmentById(R.id.teacher_main_container).getView();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Taps an entry of the teacher's drawer. */
    public static void drawer(Activity a, int position) {
        ((ListView) a.findViewById(R.id.teacher_drawer_listView)).performItemClick(null, position, position);
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void waitFor(Activity a, String text) {
        Screens.waitUntil("\"" + text + "\"", () -> Screens.visibleTexts(a).contains(text));
    }

    public static void waitToast(Activity a, int res) {
        String text = a.getString(res);
        Screens.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the spinner has item n, then picks it. */
    public static void pick(Activity a, int id, int n) {
        pick((Spinner) a.findViewById(id), n);
    }

    public static void pick(Spinner s, int n) {
        Screens.waitUntil("item " + n + " of a spinner", () -> s.getAdapter() != null && s.getAdapter().getCount() > n);
        s.setSelection(n);
        idle();
    }

    /** Taps Yes (the positive button) of the dialog on screen. */
    public static void confirm() {
        ShadowToast.reset();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Lays the list out tall enough for every row and returns the row at the position. */
    public static View row(Activity a, int list, int position) {
        RecyclerView v = a.findViewById(list);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 20000);
        return v.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view of the row that has the click listener. */
    public static void tapRow(Activity a, int list, int position, int id) {
        row(a, list, position).findViewById(id).performClick();
        idle();
    }

    /** The texts (and spinner choices) of every row of the list. */
    public static List<String> rows(Activity a, int list) {
        List<String> texts = new ArrayList<>();
        RecyclerView v = a.findViewById(list);
        if (v.getAdapter() != null && v.getAdapter().getItemCount() > 0) {
            row(a, list, 0);
            collect(v, texts);
        }
        return texts;
    }

    public static void waitRow(Activity a, int list, String text) {
        Screens.waitUntil("\"" + text + "\" in a list", () -> rows(a, list).contains(text));
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim());
        } else if (v instanceof Spinner) {
            texts.add(String.valueOf(((Spinner) v).getSelectedItem()));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}

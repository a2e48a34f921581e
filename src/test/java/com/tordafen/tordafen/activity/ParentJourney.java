package com.tordafen.tordafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.start.Screens;
import com.tordafen.tordafen.start.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Signs in through the login screen and the birthdays to a role's home; small steps the tests share. */
public final class ParentJourney {

    private ParentJourney() {
    }

    /** Signs in as the given user and returns the home screen of the user's role. */
    public static Activity home(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.signIn(login, user, password);
        Activity birthdays = Screens.follow(login);
        birthdays.findViewById(R.id.btn_birthday_continue).performClick();
        Activity home = Screens.follow(birthdays);
        Screens.settle(200);
        return home;
    }

    /** The seeded parent's home. */
    public static MainActivity parent() {
        return (MainActivity) home("parent01", "parent123");
    }

    /** Waits until the screen shows the text. */
    public static void waitFor(final Activity screen, final String text) {
        Screens.waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> shows(screen, text));
    }

    public static boolean shows(Activity screen, String text) {
        return Screens.visibleTexts(screen).contains(text);
    }

    /** Lays the list out and returns its row at the given position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses and releases the Back key on the screen. */
    public static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.settle(50);
    }

    /** Taps the drawer entry at the given position. */
    public static void drawer(Activity home, int listId, int position) {
        ListView list = home.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.settle(50);
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(button)).performClick();
        Screens.settle(50);
    }

    /** Lays the list out and returns the row whose TextView textId shows the text. */
    public static View rowWith(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits until the list on the screen holds at least the given number of rows. */
    public static RecyclerView list(final Activity screen, final int id, final int rows) {
        Screens.waitUntil(rows + " rows", () -> {
            RecyclerView list = screen.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows;
        });
        return screen.findViewById(id);
    }

    /** Selects a spinner item once, as a user's pick does (Robolectric's own shortcut calls the listener twice). */
    public static void choose(Spinner spinner, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        Screens.settle(50);
    }

    /** Restarts the stand-in with a copy of the seed (in target/) whose store page publishes the given version. */
    public static void storePublishes(String version) throws IOException {
        File base = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
        String seed = new String(Files.readAllBytes(new File(base, "stubs/erp-server/seed.json").toPath()), StandardCharsets.UTF_8);
        String changed = seed.replace("\"store_version\": \"1.0\"", "\"store_version\": \"" + version + "\"");
        if (changed.equals(seed)) {
            throw new AssertionError("the seed's store_version is not 1.0");
        }
        File copy = new File(base, "target/seed-store-" + version + ".json");
        Files.write(copy.toPath(), changed.getBytes(StandardCharsets.UTF_8));
        StandInServer.restart(copy);
    }
}

package com.tordafen.tordafen.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordafen.tordafen.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens under Robolectric the way a user does: type, tap, wait for the server's
 * reply (Volley delivers it on the main looper), follow the activity a screen starts, and read what
 * a screen shows.
 */
public final class Screens {

    /** How long a wait for the server may take. */
    public static final long TIMEOUT_MS = 15000;

    public interface Condition {
        boolean holds();
    }

    private Screens() {
    }

    /** Runs the main looper until the condition holds; fails after TIMEOUT_MS. */
    public static void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: "
                        + ShadowToast.getTextOfLatestToast() + ")");
            }
            StandInServer.sleep(20);
        }
    }

    /** Lets replies already on their way arrive: runs the main looper for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(getMainLooper()).idle();
            StandInServer.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Types the user id and password on the login screen and taps Login, once the screen shows the
     * school's name: the school's reply is what the login request takes the school id from.
     */
    public static void signIn(final Activity login, String userId, String password) {
        waitUntil("the school's name", new Condition() {
            @Override
            public boolean holds() {
                return ((TextView) login.findViewById(R.id.tv_school_name)).getText().length() > 0;
            }
        });
        ((EditText) login.findViewById(R.id.et_parent_id)).setText(userId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits until the activity starts another one, then builds and shows that one. */
    public static Activity follow(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen after " + from.getClass().getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                next[0] = Shadows.shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        try {
            Class<? extends Activity> type =
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the dialog shown last, or null when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** One line per screen: its activity, its toolbar title, and what it shows. */
    public static String describe(Activity activity) {
        CharSequence title = activity.getTitle();
        View bar = activity.findViewById(R.id.tool_bar);
        if (bar instanceof Toolbar && ((Toolbar) bar).getTitle() != null) {
            title = ((Toolbar) bar).getTitle();
        }
        return activity.getClass().getSimpleName() + " | title: " + title + " | shows: " + visibleTexts(activity);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

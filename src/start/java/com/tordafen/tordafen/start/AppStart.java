package com.tordafen.tordafen.start;

import android.app.Activity;
import android.view.View;

import com.tordafen.tordafen.R;

import com.tordafen.tordafen.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: runs the ERP stand-in, opens the launcher activity under Robolectric and
 * prints what each screen shows. Given -Dapp.user=ID -Dapp.password=PASSWORD it signs in and prints each
 * screen it reaches: the birthdays, then the role's home.
 *
 *     mvn -B test -Dtest=AppStart [-Dapp.user=ID -Dapp.password=PASSWORD]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StandInServer.restart();
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.settle(1500);
        System.out.println("SCREEN " + Screens.describe(screen));
        String user = System.getProperty("app.user");
        if (user == null || user.isEmpty()) {
            return;
        }
        Screens.signIn(screen, user, System.getProperty("app.password", ""));
        Screens.settle(1500);
        if (Screens.dialogTexts() != null) {
            System.out.println("DIALOG " + Screens.dialogTexts());
            return;
        }
        screen = Screens.follow(screen);
        Screens.settle(1500);
        System.out.println("SCREEN " + Screens.describe(screen));
        View next = screen.findViewById(R.id.btn_birthday_continue);
        if (next != null && next.isShown()) {
            next.performClick();
        }
        screen = Screens.follow(screen);
        Screens.settle(1500);
        System.out.println("SCREEN " + Screens.describe(screen));
    }
}

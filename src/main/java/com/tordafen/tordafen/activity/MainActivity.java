/*
 * Runs the parent's home screen. On a fresh start it adds MainFragment to main_container and fills
 * the drawer header from the "parentLogin" and "schoolLogin" preferences and the installed version
 * name. Drawer taps and menu items lead to fragments, the logout dialog, exit or a share chooser.
 * Logout blanks both preference files and hands over to LoginActivity. Every onResume, the first
 * one included, starts a ForceUpdateAsync store check. The drawer toggle made in onCreate must
 * exist before onPostCreate syncs it.
 */
package com.tordafen.tordafen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.ForceUpdateAsync;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.adapter.DrawerAdapter;
import com.tordafen.tordafen.fragment.AboutFragment;
import com.tordafen.tordafen.fragment.ChangePasswordFragment;
import com.tordafen.tordafen.fragment.MainFragment;
import com.tordafen.tordafen.fragment.SchoolProfileFragment;

/**
 * Parent home screen. It hosts every parent fragment in main_container (MainFragment first) and
 * shows a side drawer with the parent's name, photo and app version, plus logout, exit and share
 * in the options menu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate and read in onPostCreate. It is both the toolbar's drawer icon and a
     * listener on the drawer layout.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    /**
     * images and name are passed together to DrawerAdapter, and the click handler tests positions
     * 0 to 4 against this order. Both arrays must stay the same length and in step.
     */
    Integer[] images = {R.drawable.home, R.drawable.password, R.drawable.school_profile, R.drawable.about, R.drawable.logout};
    String[] name = {"Home", "Change Password", "School Profile", "About Us", "Logout"};
    /**
     * Holds the transaction last begun here: the first MainFragment add, or a Home tap from the
     * drawer.
     */
    FragmentTransaction ft;

    /**
     * The same key is used in both the school and the parent preference file, and logout writes
     * false to each.
     */
    private static final String LOGGEDIN_SHARED_PREF = "loggedIn";

    /**
     * Same file and key names that BirthdayActivity (schoolId) and ClassWorkZoomActivity
     * (schoolUrl) read, so renaming any of them here breaks those screens.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Every parent key below is overwritten with "" on logout. A new key added to this file should
     * be blanked there too.
     */
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String PARENT_ID_SHARED_PREF = "parentId";
    private static final String PARENT_SEND_ID_SHARED_PREF = "parentSendId";
    private static final String PARENT_NAME_SHARED_PREF = "parentName";
    private static final String PARENT_PHOTO_SHARED_PREF = "parentPhoto";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";
    private static final String PARENT_LOGIN_OPTION_SHARED_PREF = "parentLoginOption";

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
        // With no saved parent, "Not Available" shows as the drawer name, and also becomes the
        // last part of the photo URL.
        String parentName = parentSharedPreferences.getString(PARENT_NAME_SHARED_PREF, "Not Available");
        String parentPhoto = parentSharedPreferences.getString(PARENT_PHOTO_SHARED_PREF, "Not Available");

        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // Prefix of the drawer photo URL built below. With nothing saved, "Not Available" starts
        // that URL.
        String schoolUrl = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        // The home fragment is added without a back stack entry, so Back from it leaves the
        // activity instead of emptying the container.
        if (savedInstanceState == null) {
            // Skipped on recreation, for example after rotation, because the fragment manager
            // restores the existing fragment itself. Adding again would place a second
            // MainFragment in the container.
            ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.main_container, new MainFragment());
            ft.commit();
        }

        ImageView drawerImage = findViewById(R.id.parent_drawer_image);
        TextView drawerText = findViewById(R.id.parent_drawer_text);
        TextView drawerVersion = findViewById(R.id.parent_drawer_version);
        drawerText.setText(parentName);
        // Parent photos live in the student images folder of the school site.
        Glide.with(MainActivity.this).load(schoolUrl + Config.FATHER_IMAGE_URL + parentPhoto).into(drawerImage);

        // If the package lookup fails, packageInfo stays null and the version line keeps whatever
        // text the layout gives it.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            drawerVersion.setText("Version " + packageInfo.versionName);
        }

        drawerLayout = findViewById(R.id.main_drawer_layout);
        // Passing the toolbar turns the toolbar's navigation icon into the drawer open/close
        // button. The two strings describe that action for accessibility.
        actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        ListView drawerListView = findViewById(R.id.parent_drawer_listView);
        // Row i of the drawer shows images[i] with name[i], so the position in the click handler
        // maps to those same entries.
        DrawerAdapter drawerAdapter = new DrawerAdapter(MainActivity.this, images, name);
        drawerListView.setAdapter(drawerAdapter);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Home replaces the container with a fresh MainFragment rather than popping the
                // back stack. Repeated Home taps therefore pile up entries that Back walks
                // through.
                if (position == 0) {
                    // Back returns to whichever fragment was showing before Home was chosen.
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.main_container, new MainFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                    drawerLayout.closeDrawers();
                }

                if (position == 1) {
                    // This entry and the next two go through Utils.switchFragmentWithAnimation
                    // with a per-fragment tag and a left slide, not the plain replace used for
                    // Home.
                    Utils.switchFragmentWithAnimation(R.id.main_container, new ChangePasswordFragment(),
                            MainActivity.this, Utils.CHANGE_PASSWORD_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();
                }

                if (position == 2) {
                    // SchoolProfileFragment and AboutFragment receive the role string "parent"
                    // through their constructors.
                    Utils.switchFragmentWithAnimation(R.id.main_container, new SchoolProfileFragment("parent"),
                            MainActivity.this, Utils.SCHOOL_PROFILE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();
                }

                if (position == 3) {
                    Utils.switchFragmentWithAnimation(R.id.main_container, new AboutFragment("parent"),
                            MainActivity.this, Utils.ABOUT_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();
                }

                if (position == 4) {
                    // Only opens the confirmation dialog. No preference changes until the user
                    // taps Yes.
                    showLogoutDialog();
                    drawerLayout.closeDrawers();
                }
            }
        });
    }

    /**
     * Asks for confirmation, then blanks the school and parent preferences, clears the shared
     * logged-in flag and opens the login screen. The dialog closes only through Yes or No.
     */
    private void showLogoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(R.string.do_you_want_to_logout);
        builder.setCancelable(false);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor schoolEditor = schoolSharedPreferences.edit();
                        // loggedIn is cleared in the school file here and again in the parent file
                        // below.
                        schoolEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                        schoolEditor.putString(SCHOOL_ID_SHARED_PREF, "");
                        schoolEditor.putString(SCHOOL_NAME_SHARED_PREF, "");
                        schoolEditor.putString(SCHOOL_LOGO_SHARED_PREF, "");
                        schoolEditor.putString(SCHOOL_URL_SHARED_PREF, "");
                        schoolEditor.putString(SCHOOL_SESSION_SHARED_PREF, "");
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background. The login screen started below already reads the blank
                        // values.
                        schoolEditor.apply();

                        // Blanking parentLoginOption keeps LoginActivity.onResume from starting
                        // the parent home again.
                        SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor parentEditor = parentSharedPreferences.edit();
                        parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                        parentEditor.putString(PARENT_ID_SHARED_PREF, "");
                        parentEditor.putString(PARENT_SEND_ID_SHARED_PREF, "");
                        parentEditor.putString(PARENT_NAME_SHARED_PREF, "");
                        parentEditor.putString(PARENT_PHOTO_SHARED_PREF, "");
                        parentEditor.putString(STUDENT_ID_SHARED_PREF, "");
                        parentEditor.putString(CLASS_ID_SHARED_PREF, "");
                        parentEditor.putString(SECTION_ID_SHARED_PREF, "");
                        parentEditor.putString(SESSION_ID_SHARED_PREF, "");
                        parentEditor.putString(STUDENT_SESSION_ID_SHARED_PREF, "");
                        parentEditor.putString(PARENT_LOGIN_OPTION_SHARED_PREF, "");
                        parentEditor.apply();

                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(i);
                        // Finishing removes the parent home from the task, so Back from the login
                        // screen cannot return to a logged-out home.
                        finish();
                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog with nothing changed.
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after the activity state is restored, so the toggle icon matches whether the drawer
        // is currently open.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_parent, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch falls through to the super call, whose result is returned. Logout shows the
        // same dialog as the drawer's Logout entry.
        if (id == R.id.logout) {
            showLogoutDialog();
        } else if (id == R.id.exit) {
            // Exit finishes this activity only. Preferences are untouched, so the parent stays
            // logged in.
            finish();
        } else if (id == R.id.share) {
            SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
            // An empty school name makes the subject begin with " (Open it in Google Play
            // Store...".
            String schoolName = schoolSharedPreferences.getString(SCHOOL_NAME_SHARED_PREF, "");

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, schoolName + " (Open it in Google Play Store to Download the Application)");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.tordafen.tordafen");
            // createChooser shows the app picker every time, titled "Share via", instead of
            // reusing a default share app.
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the installed versionName to ForceUpdateAsync, which prompts for an update when the
     * store publishes another version.
     */
    public void forceUpdate() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // A new task is built on each call because an AsyncTask can execute only once.
            // ForceUpdateAsync's static dialog reference keeps repeated checks from stacking
            // prompts.
            new ForceUpdateAsync(packageInfo.versionName, MainActivity.this).getCurrentVersion();
        }
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate on the first start, so the version check runs at launch
        // as well as on every return to this screen.
        super.onResume();
        // Runs on every resume, so the version check repeats each time the screen comes back.
        forceUpdate();
    }
}

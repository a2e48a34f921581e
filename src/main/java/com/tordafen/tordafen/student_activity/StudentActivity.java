/*
 * Hosts the student home screen inside a navigation drawer. onCreate reads the stored student
 * name, the photo path and the school base URL from SharedPreferences and shows them in the drawer
 * header. On first creation it also places StudentMainFragment in the container. Drawer rows and
 * toolbar menu items swap fragments, open a share chooser, or log out. Logout blanks the school,
 * student and parent preference entries, then returns to LoginActivity. Every onResume hands the
 * installed version name to ForceUpdateAsync, so the version check runs whenever the screen comes
 * to the front.
 */
package com.tordafen.tordafen.student_activity;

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

import com.tordafen.tordafen.ForceUpdateAsync;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.adapter.DrawerAdapter;
import com.tordafen.tordafen.fragment.AboutFragment;
import com.tordafen.tordafen.fragment.SchoolProfileFragment;
import com.tordafen.tordafen.student_fragment.StudentMainFragment;
import com.bumptech.glide.Glide;

public class StudentActivity extends AppCompatActivity {

    private ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    /**
     * images and name are parallel arrays, so index n of each fills drawer row n. onItemClick's
     * positions 0 to 4 depend on this order, so keep both arrays and the click branches in step.
     */
    Integer[] images = {R.drawable.home, R.drawable.school_profile, R.drawable.password, R.drawable.about, R.drawable.logout};
    String[] name = {"Home", "School Profile", "Change Password", "About Us", "Logout"};
    /**
     * A FragmentTransaction commits only once, so a new one is begun before each use rather than
     * reusing an old one.
     */
    FragmentTransaction ft;
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    /**
     * This key is written in both the school and the parent preference files during logout.
     */
    private static final String LOGGEDIN_SHARED_PREF = "loggedIn";

    /**
     * Every key in the school file is blanked on logout, and both logout handlers list them in
     * full.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";


    /**
     * Logout blanks all nine of these student keys in both logout handlers, so a new key must be
     * added to both.
     */
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String STUDENT_SEND_ID_SHARED_PREF = "studentSendId";
    private static final String STUDENT_NAME_SHARED_PREF = "studentName";
    private static final String STUDENT_PHOTO_SHARED_PREF = "studentPhoto";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";
    private static final String STUDENT_LOGIN_OPTION_SHARED_PREF = "studentLoginOption";

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String studentPhoto, studentName, schoolUrl;
        // Missing keys fall back to the text "Not Available", which then reaches the drawer label
        // and the Glide URL unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, MODE_PRIVATE);
        studentPhoto = sharedPreferences.getString(STUDENT_PHOTO_SHARED_PREF, "Not Available");
        studentName = sharedPreferences.getString(STUDENT_NAME_SHARED_PREF, "Not Available");

        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        schoolUrl = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        // Runs only on first creation. After a configuration change the fragment manager restores
        // the existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.student_main_container, new StudentMainFragment());
            ft.commit();
        }

        ImageView drawerImage = findViewById(R.id.drawer_image);
        TextView drawerText = findViewById(R.id.drawer_text);
        TextView drawerVersion = findViewById(R.id.drawer_version);
        drawerText.setText(studentName);
        // The stored photo value is appended straight to the school URL, so any separator between
        // them must already be in one of the two strings.
        Glide.with(StudentActivity.this).load(schoolUrl + studentPhoto).into(drawerImage);

        // Looks up the installed package's versionName for the drawer footer; for example,
        // versionName 2.1 shows as "Version 2.1".
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        drawerVersion.setText("Version " + packageInfo.versionName);
        drawerLayout = (DrawerLayout) findViewById(R.id.student_drawer_layout);
        // The toggle ties the toolbar's navigation button to opening and closing the drawer. The
        // two string resources describe those actions for accessibility.
        actionBarDrawerToggle = new ActionBarDrawerToggle(StudentActivity.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        ListView drawerListView = (ListView) findViewById(R.id.drawer_listView);
        DrawerAdapter drawerAdapter = new DrawerAdapter(StudentActivity.this, images, name);
        drawerListView.setAdapter(drawerAdapter);
        // Dispatches purely on row position, so reordering the arrays above changes which branch
        // each row runs.
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Replaces the current fragment with a fresh StudentMainFragment and records the
                // swap on the back stack, so Back returns to the fragment shown before.
                if (position == 0) {
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.student_main_container, new StudentMainFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                    drawerLayout.closeDrawers();
                }

                // Passes the "student" role string to the profile fragment, along with a tag and a
                // slide-left animation for the Utils helper.
                if (position == 1) {
                    Utils.switchFragmentWithAnimation(R.id.student_main_container, new SchoolProfileFragment("student"),
                            StudentActivity.this, "SchoolProfileFragment", Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();
                }

                if (position == 2) {

                    drawerLayout.closeDrawers();

                }
                if (position == 3) {

                    Utils.switchFragmentWithAnimation(R.id.student_main_container, new AboutFragment("student"),
                            StudentActivity.this, "AboutFragment", Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();
                    drawerLayout.closeDrawers();

                }
                // Logout asks for confirmation first. setCancelable(false) stops Back or an
                // outside tap from dismissing the dialog, so the user must pick yes or no.
                if (position == 4) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(StudentActivity.this);
                    builder.setMessage(R.string.do_you_want_to_logout);
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            R.string.yes,
                            new DialogInterface.OnClickListener() {
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so LoginActivity started below already
                                // sees the cleared values.
                                public void onClick(DialogInterface dialog, int id) {

                                    SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor schoolEditor = schoolSharedPreferences.edit();
                                    // The school file gets loggedIn false plus empty strings, and
                                    // the parent file below also gets loggedIn false; the student
                                    // file has no loggedIn flag written here.
                                    schoolEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                                    schoolEditor.putString(SCHOOL_ID_SHARED_PREF, "");
                                    schoolEditor.putString(SCHOOL_NAME_SHARED_PREF, "");
                                    schoolEditor.putString(SCHOOL_LOGO_SHARED_PREF, "");
                                    schoolEditor.putString(SCHOOL_URL_SHARED_PREF, "");
                                    schoolEditor.putString(SCHOOL_SESSION_SHARED_PREF, "");
                                    schoolEditor.apply();

                                    SharedPreferences studentSharedPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor studentEditor = studentSharedPreferences.edit();
                                    studentEditor.putString(STUDENT_SEND_ID_SHARED_PREF, "");
                                    studentEditor.putString(STUDENT_NAME_SHARED_PREF, "");
                                    studentEditor.putString(STUDENT_PHOTO_SHARED_PREF, "");
                                    studentEditor.putString(STUDENT_ID_SHARED_PREF, "");
                                    studentEditor.putString(CLASS_ID_SHARED_PREF, "");
                                    studentEditor.putString(SECTION_ID_SHARED_PREF, "");
                                    studentEditor.putString(SESSION_ID_SHARED_PREF, "");
                                    studentEditor.putString(STUDENT_SESSION_ID_SHARED_PREF, "");
                                    studentEditor.putString(STUDENT_LOGIN_OPTION_SHARED_PREF, "");
                                    studentEditor.apply();

                                    SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor parentEditor = parentSharedPreferences.edit();
                                    parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                                    parentEditor.apply();

                                    // finish removes this activity, so pressing Back on the login
                                    // screen does not return to the student screen.
                                    Intent i = new Intent(StudentActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            });

                    builder.setNegativeButton(
                            R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only closes the dialog and leaves all preferences
                                    // untouched.
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();

                    alertDialog.show();
                    // Closes the drawer behind the dialog, so the screen is already clear
                    // whichever button is chosen.
                    drawerLayout.closeDrawers();

                }

            }
        });

    }

    /**
     * Syncing after the activity's state is restored makes the toggle icon match whether the
     * drawer is open or closed.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_student, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The logout branch repeats drawer row 4 key for key, so changes to the stored logins must be
     * made in both places.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The confirmation flow here matches the drawer's: a non-cancelable yes/no dialog, where
        // yes clears all three preference files and opens LoginActivity.
        if (id == R.id.logout) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.do_you_want_to_logout);
            builder.setCancelable(false);

            builder.setPositiveButton(
                    R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor schoolEditor = schoolSharedPreferences.edit();
                            schoolEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                            schoolEditor.putString(SCHOOL_ID_SHARED_PREF, "");
                            schoolEditor.putString(SCHOOL_NAME_SHARED_PREF, "");
                            schoolEditor.putString(SCHOOL_LOGO_SHARED_PREF, "");
                            schoolEditor.putString(SCHOOL_URL_SHARED_PREF, "");
                            schoolEditor.putString(SCHOOL_SESSION_SHARED_PREF, "");
                            schoolEditor.apply();

                            SharedPreferences studentSharedPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor studentEditor = studentSharedPreferences.edit();
                            studentEditor.putString(STUDENT_SEND_ID_SHARED_PREF, "");
                            studentEditor.putString(STUDENT_NAME_SHARED_PREF, "");
                            studentEditor.putString(STUDENT_PHOTO_SHARED_PREF, "");
                            studentEditor.putString(STUDENT_ID_SHARED_PREF, "");
                            studentEditor.putString(CLASS_ID_SHARED_PREF, "");
                            studentEditor.putString(SECTION_ID_SHARED_PREF, "");
                            studentEditor.putString(SESSION_ID_SHARED_PREF, "");
                            studentEditor.putString(STUDENT_SESSION_ID_SHARED_PREF, "");
                            studentEditor.putString(STUDENT_LOGIN_OPTION_SHARED_PREF, "");
                            studentEditor.apply();

                            SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor parentEditor = parentSharedPreferences.edit();
                            parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                            parentEditor.apply();

                            Intent i = new Intent(StudentActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });

            builder.setNegativeButton(
                    R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        } else if (id == R.id.exit) {
            // Closes only this activity; it does not clear any stored login.
            finish();
        } else if (id == R.id.share) {
            // Sends a fixed subject and a store link as plain text, and createChooser lets the
            // user pick the receiving app each time.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Maple Grove Academy (Open it in Google Play Store to Download the Application)");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.tordafen.tordafen");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        // Returns the superclass result for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the installed versionName the same way onCreate does. It then hands that name and this
     * activity to ForceUpdateAsync and starts the check with getCurrentVersion.
     */
    public void forceUpdate() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, StudentActivity.this).getCurrentVersion();
    }

    /**
     * onResume also follows onCreate on first start, so the version check runs at launch and again
     * each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        forceUpdate();
    }
}

package com.tordafen.tordafen.admin_activity;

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
import com.tordafen.tordafen.ForceUpdateAsync;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.admin_adapter.AdminDrawerAdapter;
import com.tordafen.tordafen.admin_fragment.AdminChangePasswordFragment;
import com.tordafen.tordafen.admin_fragment.AdminMainFragment;
import com.tordafen.tordafen.fragment.AboutFragment;

/**
 * Admin home screen. It hosts the admin fragments in admin_main_container (AdminMainFragment
 * first) and shows a side drawer with the school's logo, name and the app version. The drawer and
 * the toolbar menu offer logout; the menu also has exit and share.
 */
public class AdminActivity extends AppCompatActivity {
    private static final String ADMIN_SHARED_PREF_NAME = "adminLogin";
    private static final String ADMIN_ID_SHARED_PREF = "adminId";
    private static final String ADMIN_LOGIN_OPTION_SHARED_PREF = "adminLoginOption";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String LOGGEDIN_SHARED_PREF = "loggedIn";

    /**
     * images and name are parallel arrays, and the drawer click position indexes both. Position 0
     * is Home and 3 is Logout, so reordering either array changes which branch below runs.
     * There is no School Profile entry: SchoolProfileFragment has no admin Back branch.
     */
    Integer[] images = {R.drawable.home, R.drawable.password, R.drawable.about, R.drawable.logout};
    String[] name = {"Home", "Change Password", "About Us", "Logout"};
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    FragmentTransaction ft;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        // The admin login stores only an id, so the drawer shows the school instead of a person.
        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        String school_name = schoolSharedPreferences.getString(SCHOOL_NAME_SHARED_PREF, "Not Available");
        String school_logo = schoolSharedPreferences.getString(SCHOOL_LOGO_SHARED_PREF, "Not Available");
        String school_url = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        // At startup the home fragment is added into the empty container, without a back stack
        // entry, so Back on it is left to AdminMainFragment's own double-back handling.
        if (savedInstanceState == null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.admin_main_container, new AdminMainFragment());
            ft.commit();
        }

        ImageView drawer_image = findViewById(R.id.admin_drawer_image);
        TextView drawer_text = findViewById(R.id.admin_drawer_text);
        TextView drawer_version = findViewById(R.id.admin_drawer_version);
        drawer_text.setText(school_name);
        // Same logo path as the login screen: school URL + "uploads/school_content/logo/" + file.
        Glide.with(this).load(school_url + "uploads/school_content/logo/" + school_logo).into(drawer_image);

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            drawer_version.setText("Version " + packageInfo.versionName);
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        drawerLayout = findViewById(R.id.admin_drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        ListView admin_drawerList = findViewById(R.id.admin_drawer_listView);
        admin_drawerList.setAdapter(new AdminDrawerAdapter(this, images, name));
        admin_drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Home puts a fresh AdminMainFragment in the container and adds the transaction to
                // the back stack, as the teacher home does.
                if (position == 0) {
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.admin_main_container, new AdminMainFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                    drawerLayout.closeDrawers();
                }
                if (position == 1) {
                    Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminChangePasswordFragment(),
                            AdminActivity.this, "AdminChangePasswordFragment", Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();
                }
                if (position == 2) {
                    // AboutFragment's Back returns to "AdminMainFragment" for the "admin" profile.
                    Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AboutFragment("admin"),
                            AdminActivity.this, "AboutFragment", Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();
                }
                if (position == 3) {
                    showLogoutDialog();
                    drawerLayout.closeDrawers();
                }
            }
        });
    }

    /**
     * Asks for confirmation, then blanks the school and admin prefs, sets parentLogin/loggedIn to
     * false (LoginActivity auto-logs in while it is true, and starts the admin home again while
     * adminLoginOption is still "admin"), opens LoginActivity and finishes this screen.
     */
    private void showLogoutDialog() {
        // The dialog is not cancelable, so it closes only through Yes or No.
        AlertDialog.Builder builder = new AlertDialog.Builder(AdminActivity.this);
        builder.setMessage(R.string.do_you_want_to_logout);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferencesSchool = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editorSchool = sharedPreferencesSchool.edit();
                editorSchool.putBoolean(LOGGEDIN_SHARED_PREF, false);
                editorSchool.putString(SCHOOL_ID_SHARED_PREF, "");
                editorSchool.putString(SCHOOL_NAME_SHARED_PREF, "");
                editorSchool.putString(SCHOOL_LOGO_SHARED_PREF, "");
                editorSchool.putString(SCHOOL_URL_SHARED_PREF, "");
                editorSchool.putString(SCHOOL_SESSION_SHARED_PREF, "");
                editorSchool.apply();

                SharedPreferences sharedPreferencesAdmin = getSharedPreferences(ADMIN_SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editorAdmin = sharedPreferencesAdmin.edit();
                editorAdmin.putString(ADMIN_ID_SHARED_PREF, "");
                editorAdmin.putString(ADMIN_LOGIN_OPTION_SHARED_PREF, "");
                editorAdmin.apply();

                SharedPreferences sharedPreferencesParent = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editorParent = sharedPreferencesParent.edit();
                editorParent.putBoolean(LOGGEDIN_SHARED_PREF, false);
                editorParent.apply();

                // finish() after starting LoginActivity drops this screen from the task, so Back
                // from login does not return here.
                Intent intent = new Intent(AdminActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate's state restore makes the drawer icon match whether the drawer is
        // actually open.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_admin, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Exit finishes only this activity and leaves the stored login values untouched.
            case R.id.exit:
                finish();
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.share:
                // Share sends fixed plain-text subject and link values through the system chooser.
                Intent intentToShare = new Intent(Intent.ACTION_SEND);
                intentToShare.setType("text/plain");
                intentToShare.putExtra(Intent.EXTRA_SUBJECT, "Maple Grove Academy (Open it in Google Play Store to Download the Application)");
                intentToShare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.tordafen.tordafen");
                startActivity(Intent.createChooser(intentToShare, "Share via"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the installed versionName and hands it to ForceUpdateAsync.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            String currentVersion = packageInfo.versionName;
            new ForceUpdateAsync(currentVersion, AdminActivity.this).getCurrentVersion();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the version check repeats each time the screen comes back.
        forceUpdate();
    }
}

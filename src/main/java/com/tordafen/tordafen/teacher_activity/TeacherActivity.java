/*
 * Shows the teacher's main screen. On creation it reads the teacher's name and photo and the
 * school's base URL from the shared preference files, fills the navigation drawer header and puts
 * the home fragment into the main container. A five-entry drawer list swaps fragments into that
 * container, or for its last entry asks before logging out. The toolbar menu offers exit, logout
 * and a share chooser. The activity also posts the stored school and teacher ids to the server to
 * fetch an SMS status and caches the result in its own preference file, and on every resume it
 * hands the installed version to ForceUpdateAsync.
 */
package com.tordafen.tordafen.teacher_activity;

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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tordafen.tordafen.ForceUpdateAsync;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.activity.LoginActivity;
import com.tordafen.tordafen.fragment.AboutFragment;
import com.tordafen.tordafen.fragment.SchoolProfileFragment;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherDrawerAdapter;
import com.tordafen.tordafen.teacher_fragment.TeacherAttendanceFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherChangePasswordFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherClassScheduleFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherExamListFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherMainFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherMessageFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherProfileFragment;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherActivity extends AppCompatActivity {
    /**
     * Names of the preference files and keys this activity reads and clears. They must match the
     * strings the values were saved under, or every read falls back to its default.
     */
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";
    private static final String TEACHER_NAME_SHARED_PREF = "teacherName";
    private static final String TEACHER_PHOTO_SHARED_PREF = "teacherLogo";
    private static final String TEACHER_LOGIN_OPTION_SHARED_PREF = "teacherLoginOption";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String LOGGEDIN_SHARED_PREF = "loggedIn";
    private static final String SEND_SMS_STATUS_PREF = "smsStatus";
    private static final String SMS_STATUS_SHARED_PREF_NAME = "smsStatusShared";
    /**
     * Form field names posted to the SMS status endpoint, followed by the JSON keys read from its
     * reply.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_SMS_STATUS = "sms_status";
    private static final String SMS_STATUS_ARRAY = "sms_status_array";

    /**
     * Drawer icons and labels are passed together to TeacherDrawerAdapter. Their order sets the
     * list positions 0 to 4 that onItemClick switches on, so reordering means changing both arrays
     * and the position checks.
     */
    Integer[] images = {R.drawable.home, R.drawable.password, R.drawable.school_profile, R.drawable.about, R.drawable.logout};
    String[] name = {"Home", "Change Password", "School Profile", "About Us", "Logout"};
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Holds the latest fragment transaction. A new one is begun before each use, because a
     * committed transaction cannot be committed again.
     */
    FragmentTransaction ft;
    /**
     * Last SMS status parsed from the server reply. The same value is also written to the
     * smsStatusShared preference file.
     */
    String sms_status;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);

        // When nothing is stored, the default "Not Available" becomes the drawer name and the
        // photo file name.
        SharedPreferences sharedPreferences = getSharedPreferences(TEACHER_SHARED_PREF_NAME, MODE_PRIVATE);
        String teacher_name = sharedPreferences.getString(TEACHER_NAME_SHARED_PREF, "Not Available");
        String teacher_photo = sharedPreferences.getString(TEACHER_PHOTO_SHARED_PREF, "Not Available");

        // Base URL of the school server, used below as the prefix of the teacher photo path.
        SharedPreferences sharedPreferencesTeacherImaageUrl = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        String school_url_for_logo = sharedPreferencesTeacherImaageUrl.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        // Runs only on a first creation. After a configuration change the fragment manager
        // restores the previous fragment itself, and adding another would stack a second home
        // fragment over it.
        if (savedInstanceState == null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.teacher_main_container, new TeacherMainFragment());
            ft.commit();
        }

        ImageView drawer_image = findViewById(R.id.teacher_drawer_image);
        TextView drawer_text = findViewById(R.id.teacher_drawer_text);
        TextView drawer_version = findViewById(R.id.teacher_drawer_version);
        drawer_text.setText(teacher_name);
        // The photo URL is the base URL, then the staff images folder, then the stored file name.
        // For example, a base ending in "/" and photo "t1.jpg" give base +
        // "uploads/staff_images/t1.jpg", so the base has to end with a slash.
        Glide.with(this).load(school_url_for_logo + "uploads/staff_images/" + teacher_photo).into(drawer_image);

        // Reads this app's own package info so its versionName can be shown in the drawer footer.
        PackageManager m = getPackageManager();
        PackageInfo p = null;
        try {
            p = m.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        drawer_version.setText("Version " + p.versionName);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        // Making the toolbar the action bar lets both the options menu and the drawer toggle
        // attach to it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Starts the SMS status request. It is asynchronous, so the rest of the setup does not
        // wait for the reply.
        getSmsStatus();

        drawerLayout = findViewById(R.id.teacher_drawer_layout);
        // The toggle is built with the toolbar so it can draw the drawer icon on it and open or
        // close the drawer from there. Its icon state is synced later, in onPostCreate.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        ListView teacher_drawerList = findViewById(R.id.teacher_drawer_listView);
        teacher_drawerList.setAdapter(new TeacherDrawerAdapter(this, images, name));
        teacher_drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Home replaces whatever the container holds with a fresh TeacherMainFragment. It
                // then puts the transaction on the back stack, so Back returns to the screen shown
                // before.
                if (position == 0) {
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.teacher_main_container, new TeacherMainFragment());
                    ft.remove(new AboutFragment());
                    ft.remove(new SchoolProfileFragment());
                    ft.remove(new TeacherMessageFragment());
                    ft.remove(new TeacherAttendanceFragment());
                    ft.remove(new TeacherClassScheduleFragment());
                    ft.remove(new TeacherExamListFragment());
                    ft.remove(new TeacherProfileFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                    drawerLayout.closeDrawers();
                }
                // Change Password opens TeacherChangePasswordFragment.
                if (position == 1) {
                    // Each of the later screen entries hands its fragment to
                    // Utils.switchFragmentWithAnimation with a tag and a slide-left animation,
                    // then closes the drawer so the new screen is in view.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherChangePasswordFragment(), TeacherActivity.this, Utils.TEACHER_CHANGE_PASSWORD_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();

                }
                if (position == 2) {
                    // SchoolProfileFragment and AboutFragment are built with the string "teacher"
                    // through their constructors, and their tags here are plain literals rather
                    // than Utils constants.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new SchoolProfileFragment("teacher"), TeacherActivity.this, "SchoolProfileFragment", Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();

                }
                if (position == 3) {
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new AboutFragment("teacher"), TeacherActivity.this, "AboutFragment", Utils.AnimationType.SLIDE_LEFT);
                    drawerLayout.closeDrawers();

                }
                // Logout asks for confirmation first. With setCancelable(false) the dialog can
                // only be left through Yes or No, not through Back or a tap outside it.
                if (position == 4) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherActivity.this);
                    builder.setMessage(R.string.do_you_want_to_logout);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes writes empty strings rather than removing the keys, so later
                            // reads return "" instead of their "Not Available" defaults.
                            SharedPreferences sharedPreferencesSchool = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editorSchool = sharedPreferencesSchool.edit();
                            editorSchool.putString(SCHOOL_ID_SHARED_PREF, "");
                            editorSchool.putString(SCHOOL_NAME_SHARED_PREF, "");
                            editorSchool.putString(SCHOOL_LOGO_SHARED_PREF, "");
                            editorSchool.putString(SCHOOL_URL_SHARED_PREF, "");
                            editorSchool.putString(SCHOOL_SESSION_SHARED_PREF, "");
                            editorSchool.apply();

                            SharedPreferences sharedPreferencesTeacher = getSharedPreferences(TEACHER_SHARED_PREF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editorTeacher = sharedPreferencesTeacher.edit();
                            editorTeacher.putString(TEACHER_ID_SHARED_PREF, "");
                            editorTeacher.putString(TEACHER_PHOTO_SHARED_PREF, "");
                            editorTeacher.putString(TEACHER_NAME_SHARED_PREF, "");
                            editorTeacher.putString(TEACHER_LOGIN_OPTION_SHARED_PREF, "");
                            editorTeacher.apply();

                            // On this path the parent file's loggedIn flag is the only boolean
                            // written.
                            SharedPreferences sharedPreferencesParent = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editorParent = sharedPreferencesParent.edit();
                            editorParent.putBoolean(LOGGEDIN_SHARED_PREF, false);
                            editorParent.apply();

                            // Calling finish() after starting LoginActivity removes this screen
                            // from the task, so Back from the login screen does not come back
                            // here.
                            Intent intent = new Intent(TeacherActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    // No only dismisses the dialog and clears nothing.
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    ;

                    AlertDialog alert = builder.create();
                    alert.show();
                    // The drawer closes while the dialog stays up, so the choice is made over the
                    // current screen.
                    drawerLayout.closeDrawers();

                }
            }
        })
        ;
    }

    /**
     * Posts the stored school and teacher ids through the app's shared Volley queue and stores the
     * status from the reply. Any id that was never stored is sent as "Not Available".
     */
    public void getSmsStatus() {

        SharedPreferences sharedPreferencesTeacher = getSharedPreferences(TEACHER_SHARED_PREF_NAME, MODE_PRIVATE);
        // Declared final so the anonymous getParams override can read it when Volley builds the
        // request body.
        final String teacher_id = sharedPreferencesTeacher.getString(TEACHER_ID_SHARED_PREF, "Not Available");


        SharedPreferences sharedPreferencesSchool = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String school_id = sharedPreferencesSchool.getString(SCHOOL_ID_SHARED_PREF, "Not Available");



        // Volley delivers both listeners on the main thread, so they can show toasts and write
        // preferences directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/school_api/erp_sms_status.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects an object whose sms_status_array holds at least one object
                            // with an sms_status string. For example,
                            // {"sms_status_array":[{"sms_status":"1"}]} yields "1"; only element 0
                            // is read.
                            JSONObject jsonObjectSms = new JSONObject(response);
                            JSONArray jsonArraySms = jsonObjectSms.getJSONArray(SMS_STATUS_ARRAY);
                            JSONObject jsonObjectBusSms = jsonArraySms.getJSONObject(0);
                            sms_status = jsonObjectBusSms.getString(KEY_SMS_STATUS);


                            // The status is stored under smsStatus in smsStatusShared so it can be
                            // read later without another request.
                            SharedPreferences sharedPreferencessmsStatus = getSharedPreferences(SMS_STATUS_SHARED_PREF_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editorSms = sharedPreferencessmsStatus.edit();
                            editorSms.putString(SEND_SMS_STATUS_PREF, sms_status);
                            editorSms.apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Turns the Volley error type into a toast, and other error types show
                        // nothing. NoConnectionError extends NetworkError, so it has to be tested
                        // first; in the reverse order the connection message would never appear.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(TeacherActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(TeacherActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(TeacherActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(TeacherActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(TeacherActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(KEY_SCHOOL_ID, school_id);
                hashMap.put(KEY_TEACHER_ID, teacher_id);
                return hashMap;
            }
        };
        // The request goes on the queue of the singleton obtained with this activity as context,
        // and is sent asynchronously.
        StringRequestSingleton.getInstance(TeacherActivity.this).addToRequestque(stringRequest);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's open or closed state. This happens here because
        // that state is restored only after onCreate.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the teacher menu; its exit, logout and share items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main_teacher, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case breaks and the item is still passed to the superclass, which is also what
        // happens to any other id.
        switch (item.getItemId()) {
            case R.id.exit:
                finish();
                break;
            case R.id.logout:
                // Same confirmation as the drawer's logout entry. This path also writes loggedIn
                // false into the school and teacher files before blanking their strings.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

                        SharedPreferences sharedPreferencesTeacher = getSharedPreferences(TEACHER_SHARED_PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editorTeacher = sharedPreferencesTeacher.edit();
                        editorTeacher.putBoolean(LOGGEDIN_SHARED_PREF, false);
                        editorTeacher.putString(TEACHER_ID_SHARED_PREF, "");
                        editorTeacher.putString(TEACHER_PHOTO_SHARED_PREF, "");
                        editorTeacher.putString(TEACHER_NAME_SHARED_PREF, "");
                        editorTeacher.putString(TEACHER_LOGIN_OPTION_SHARED_PREF, "");
                        editorTeacher.apply();

                        SharedPreferences sharedPreferencesParent = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editorParent = sharedPreferencesParent.edit();
                        editorParent.putBoolean(LOGGEDIN_SHARED_PREF, false);
                        editorParent.apply();

                        Intent intent = new Intent(TeacherActivity.this, LoginActivity.class);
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
                break;
            case R.id.share:
                // Share sends a fixed plain-text subject and store link through a chooser, so the
                // user picks the app to send it with.
                Intent intentToShare = new Intent(Intent.ACTION_SEND);
                intentToShare.setType("text/plain");
                intentToShare.putExtra(Intent.EXTRA_SUBJECT, "Sample School (Open it in Google Play Store to Download the Application)");
                intentToShare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.schoolapp");
                startActivity(Intent.createChooser(intentToShare, "Share via"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the installed versionName, then passes it with this activity to ForceUpdateAsync and
     * calls getCurrentVersion on it.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, TeacherActivity.this).getCurrentVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs in onResume and not only in onCreate, it is repeated each time
        // the user comes back to this screen.
        forceUpdate();
    }
}

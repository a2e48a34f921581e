/*
 * Builds the driver's home screen from values that login left in the schoolLogin and driverLogin
 * preference files. The school name becomes the toolbar title, and the driver's name and photo
 * fill the header, with the photo loaded by Glide from the school's base URL. The two tiles start
 * DriverAttendanceActivity or DriverLeaveActivity without extras, so those screens must read what
 * they need from the same preferences. The options menu either finishes this activity or opens the
 * logout dialog, which rewrites the school, driver and parent preference files and then opens
 * LoginActivity.
 */
package com.tordafen.tordafen.driver_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.activity.LoginActivity;

/**
 * Driver home screen: the driver's name and photo, one tile for the driver's attendance and one
 * for the leave applications, and logout and exit in the options menu.
 */
public class DriverActivity extends AppCompatActivity {

    /**
     * Key of the logged-in flag; logout writes it as false in both the school file and the parent
     * file.
     */
    private static final String LOGGEDIN_SHARED_PREF = "loggedIn";
    /**
     * The parent file is touched only at logout, and only to clear its logged-in flag.
     */
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Keys of the driver's session file; logout overwrites each of them with an empty string.
     */
    private static final String DRIVER_SHARED_PREF_NAME = "driverLogin";
    private static final String DRIVER_ID_SHARED_PREF = "driverId";
    private static final String DRIVER_SEND_ID_SHARED_PREF = "driverSendId";
    private static final String DRIVER_NAME_SHARED_PREF = "driverName";
    private static final String DRIVER_PHOTO_SHARED_PREF = "driverPhoto";
    private static final String DRIVER_LOGIN_OPTION_SHARED_PREF = "driverLoginOption";

    /**
     * The two home tiles, wired in onCreate to open the attendance and leave screens.
     */
    CardView attendance, leave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);

        // Read on every creation, so a recreated activity always shows whatever the preferences
        // hold at that moment.
        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        String schoolName = schoolSharedPreferences.getString(SCHOOL_NAME_SHARED_PREF, "");
        String schoolUrl = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        SharedPreferences driverSharedPreferences = getSharedPreferences(DRIVER_SHARED_PREF_NAME, MODE_PRIVATE);
        String driverName = driverSharedPreferences.getString(DRIVER_NAME_SHARED_PREF, "Not Available");
        String driverPhoto = driverSharedPreferences.getString(DRIVER_PHOTO_SHARED_PREF, "Not Available");

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, so the title is set only when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(schoolName);
        }

        TextView tv_name = (TextView) findViewById(R.id.tv_driver_name);
        // The photo address is joined with no separator: base URL U, Config.STAFF_IMAGE_URL P and
        // stored file a.jpg give U + P + a.jpg, so the stored parts must carry their own slashes.
        ImageView iv_photo = (ImageView) findViewById(R.id.iv_driver_photo);
        tv_name.setText(driverName);
        // Drivers are staff, so their photos live in the staff images folder.
        Glide.with(DriverActivity.this).load(schoolUrl + Config.STAFF_IMAGE_URL + driverPhoto).into(iv_photo);

        attendance = (CardView) findViewById(R.id.cv_driver_attendance);
        leave = (CardView) findViewById(R.id.cv_driver_leave);

        // Each tile starts its screen on top of this one without finishing it, so Back from that
        // screen returns here.
        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverActivity.this, DriverAttendanceActivity.class));
            }
        });

        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverActivity.this, DriverLeaveActivity.class));
            }
        });
    }

    /**
     * onOptionsItemSelected matches items by id, so R.menu.main_driver must define logout and
     * exit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_driver, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logout only opens the dialog; the preferences stay as they are until Yes is pressed.
        if (id == R.id.logout) {
            showLogoutDialog();
        } else if (id == R.id.exit) {
            // Exit finishes this activity but writes nothing, so the stored login survives, unlike
            // with logout.
            finish();
        }
        // super is still called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then blanks the school and driver preferences, clears the shared
     * logged-in flag and opens the login screen.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DriverActivity.this);
        builder.setMessage(R.string.do_you_want_to_logout);
        // Not cancelable, so the dialog can be closed only with Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are overwritten with empty strings rather than removed, so later reads
                // get an empty string instead of their default.
                SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor schoolEditor = schoolSharedPreferences.edit();
                schoolEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                schoolEditor.putString(SCHOOL_ID_SHARED_PREF, "");
                schoolEditor.putString(SCHOOL_NAME_SHARED_PREF, "");
                schoolEditor.putString(SCHOOL_LOGO_SHARED_PREF, "");
                schoolEditor.putString(SCHOOL_URL_SHARED_PREF, "");
                schoolEditor.putString(SCHOOL_SESSION_SHARED_PREF, "");
                // apply updates the in-memory values at once and writes to disk in the background,
                // so the login screen started below already sees the cleared values.
                schoolEditor.apply();

                // Blanking driverLoginOption keeps LoginActivity.onResume from starting the
                // driver home again.
                SharedPreferences driverSharedPreferences = getSharedPreferences(DRIVER_SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor driverEditor = driverSharedPreferences.edit();
                driverEditor.putString(DRIVER_ID_SHARED_PREF, "");
                driverEditor.putString(DRIVER_SEND_ID_SHARED_PREF, "");
                driverEditor.putString(DRIVER_NAME_SHARED_PREF, "");
                driverEditor.putString(DRIVER_PHOTO_SHARED_PREF, "");
                driverEditor.putString(DRIVER_LOGIN_OPTION_SHARED_PREF, "");
                driverEditor.apply();

                // Only the parent logged-in flag is cleared; the parent file's other keys are left
                // as they were.
                SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor parentEditor = parentSharedPreferences.edit();
                parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, false);
                parentEditor.apply();

                Intent intent = new Intent(DriverActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the driver home, so Back from the login screen cannot reopen
                // it.
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No closes the dialog and changes nothing.
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}

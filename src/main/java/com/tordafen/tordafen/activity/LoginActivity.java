/*
 * Shows the login screen for one fixed school. It first POSTs the school id to fetch the school's
 * name, logo and URL, shows them and caches them in the "schoolLogin" preferences. It then posts
 * the typed user id and password with the school id. The login reply carries a message and a role;
 * on success the role's details go to a per-role preference file, a logged-in flag is set in the
 * parent file, and BirthdayActivity starts with the role as the "user" extra. onResume fetches the
 * school again and, if the flag and a role option are stored, opens BirthdayActivity directly,
 * while request callbacks share their results through instance fields.
 */
package com.tordafen.tordafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Fixed school id. Each school-detail element that getSchoolInfo reads stores it under
     * SCHOOL_ID_SHARED_PREF, and setUserLogin falls back to it when that preference is absent.
     * getSchoolInfo's getParams sends the same literal value.
     */
    static final String str_school_id="bws0318";
    /**
     * Name of the JSON array in the school reply; getSchoolInfo walks every element of it.
     */
    private static final String KEY_SCHOOL_ARRAY = "erp_school_detail";

    //url to get JSON Array
    private static final String SERVER_URL = "https://school-erp.example/erp_api/api/erp_school_login.php";

    //json array key value
    private static final String KEY_SCHOOL_NAME = "school_name";
    /**
     * Keys read from each school-detail element; getString throws when one is missing, which ends
     * the whole parse in the catch of getSchoolInfo.
     */
    private static final String KEY_SCHOOL_LOGO = "school_logo";
    private static final String KEY_SCHOOL_URL = "school_url";
    /**
     * Used only as the request parameter name in both POSTs, never read from a reply.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SCHOOL_SESSION = "school_session";

    /**
     * Login result fields shared between the steps of the login callback. The response loop
     * overwrites them element by element and the success branch reads them afterwards, so the last
     * array element decides msg and role. Only the fields of the returned role are refreshed; the
     * others keep whatever an earlier reply on this instance left in them.
     */
    String msg, role, str_parent_name,str_parent_id, str_parent_photo, str_student_id, str_class_id, str_section_id, str_session_id, str_student_session_id, str_driver_name, str_driver_photo, str_driver_id, str_teacher_id, str_teacher_name, str_teacher_photo, str_admin_id, str_student_name, str_student_photo;

    /**
     * Parameter names for the login POST; KEY_PARENT_ID carries the typed id for every role, and
     * the same key is also read back from parent replies.
     */
    private static final String KEY_PASS = "password";
    private static final String KEY_PARENT_ID = "parent_id";

    /**
     * Name of the array in the login reply; each element carries msg and role plus the fields of
     * that role.
     */
    private static final String KEY_PARENT_ARRAY = "erp_parent_login_result";
    private static final String KEY_PARENT_NAME = "parent_name";
    private static final String KEY_PARENT_PHOTO = "parent_pic";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_STUDENT_PHOTO = "student_pic";
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_STUDENT_SESSION_ID = "student_session_id";
    private static final String KEY_DRIVER_NAME = "driver_name";
    private static final String KEY_DRIVER_PHOTO = "driver_photo";

    private static final String KEY_DRIVER_ID = "driver_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_TEACHER_NAME = "teacher_name";
    private static final String KEY_TEACHER_PHOTO = "teacher_photo";

    /**
     * role decides which keys are read and which preference files are written, and is compared
     * ignoring case, so "Parent" matches "parent". msg, by contrast, is compared exactly against
     * "login_true" and "login_false".
     */
    private static final String KEY_ROLE = "role";
    private static final String KEY_MSG = "msg";
    private static final String KEY_ADMIN_ID = "admin_id";

    //url variable
    private static final String URL = "https://school-erp.example/erp_api/api/erp_user_login.php";

    //Creating AlertDialog
    AlertDialog.Builder builder;

    /**
     * Views bound in onCreate; parent_id is the user id box for all five roles, not only parents.
     */
    Button btnLogin;
    EditText parent_id, password;
    TextView school_name, school_login;
    ImageView school_logo;

    /**
     * School details from the latest fetch, plus the trimmed id typed on the last login attempt;
     * the id lives in a field because getParams and the success handler run later, inside the
     * request callbacks.
     */
    String str_school_name, str_school_logo, str_school_url, str_school_session, str_parent_send_id;

    //shared preferences
    private static final String LOGGEDIN_SHARED_PREF = "loggedIn";
    /**
     * Keys in the SCHOOL_SHARED_PREF_NAME file, all written together by one editor in
     * getSchoolInfo.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";
    private static final String SCHOOL_LOGO_SHARED_PREF = "schoolLogo";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";

    /**
     * Keys in the PARENT_SHARED_PREF_NAME file. LOGGEDIN_SHARED_PREF is also written to this file
     * for every role, which is why onResume reads the flag only from the parent preferences.
     */
    private static final String PARENT_LOGIN_OPTION_SHARED_PREF = "parentLoginOption";
    private static final String PARENT_ID_SHARED_PREF = "parentId";
    private static final String PARENT_SEND_ID_SHARED_PREF = "parentSendId";
    private static final String PARENT_NAME_SHARED_PREF = "parentName";
    private static final String PARENT_PHOTO_SHARED_PREF = "parentPhoto";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    /**
     * Used as a key in both the parent file and the student file, so both sets are read back under
     * the same name.
     */
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";


    /**
     * Keys for the teacher file; onResume looks for the option value "teacher" here to resume a
     * teacher session.
     */
    private static final String TEACHER_LOGIN_OPTION_SHARED_PREF = "teacherLoginOption";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";
    private static final String TEACHER_NAME_SHARED_PREF = "teacherName";
    private static final String TEACHER_PHOTO_SHARED_PREF = "teacherLogo";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";

    /**
     * Keys for the admin file; only the admin id and the option "admin" are stored.
     */
    private static final String ADMIN_LOGIN_OPTION_SHARED_PREF = "adminLoginOption";
    private static final String ADMIN_ID_SHARED_PREF = "adminId";
    private static final String ADMIN_SHARED_PREF_NAME = "adminLogin";

    /**
     * Keys for the student file, which also reuses the parent file's student, class, section and
     * session key names.
     */
    private static final String STUDENT_LOGIN_OPTION_SHARED_PREF = "studentLoginOption";
    private static final String STUDENT_NAME_SHARED_PREF = "studentName";
    private static final String STUDENT_PHOTO_SHARED_PREF = "studentPhoto";
    private static final String STUDENT_SEND_ID_SHARED_PREF = "studentSendId";
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";

    /**
     * Keys for the driver file; the send id stored here is the typed id, the driver id comes from
     * the reply.
     */
    private static final String DRIVER_LOGIN_OPTION_SHARED_PREF = "driverLoginOption";
    private static final String DRIVER_NAME_SHARED_PREF = "driverName";
    private static final String DRIVER_PHOTO_SHARED_PREF = "driverPhoto";
    private static final String DRIVER_SEND_ID_SHARED_PREF = "driverSendId";
    private static final String DRIVER_ID_SHARED_PREF = "driverId";
    private static final String DRIVER_SHARED_PREF_NAME = "driverLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Called before the views are looked up: it only enqueues a request, and Volley delivers
        // the reply on the main thread after onCreate has returned, so school_logo and school_name
        // are bound when the listener uses them.
        getSchoolInfo();

        btnLogin = (Button) findViewById(R.id.btn_login);
        parent_id = (EditText) findViewById(R.id.et_parent_id);
        password = (EditText) findViewById(R.id.et_password);
        school_name = (TextView) findViewById(R.id.tv_school_name);
        school_login = (TextView)findViewById(R.id.link_login);
        school_logo = (ImageView) findViewById(R.id.iv_school_logo);

        // Each tap validates afresh and, when both boxes are filled, queues a new login request;
        // taps are not blocked while a request is in flight.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserLogin();
            }
        });
    }

    /**
     * POSTs the fixed school id, then shows the returned name and logo and caches the details in
     * preferences. Called from both onCreate and onResume, so a fresh start sends it twice; each
     * reply rewrites the same preference keys.
     */
    public void getSchoolInfo() {
        //Creating a string request and adding it to RequestQueue
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //Creating JSONObject
                            JSONObject jsonObject = new JSONObject(response);

                            //Creating JSONArray from JSON Object
                            JSONArray m_jArry = jsonObject.getJSONArray(KEY_SCHOOL_ARRAY);
                            // Reused for each element; with several elements the last one's values
                            // end up in the fields, on screen and in preferences. An empty array
                            // leaves all of them unchanged.
                            JSONObject jo_inside;
                            //Looping through the array elements
                            for (int i = 0; i < m_jArry.length(); i++) {
                                //Getting json object
                                jo_inside = m_jArry.getJSONObject(i);

                                //Reading the school details
                                str_school_name = jo_inside.getString(KEY_SCHOOL_NAME);
                                // A missing key makes getString throw JSONException, which skips
                                // the view updates and preference write for this element and every
                                // later one.
                                str_school_logo = jo_inside.getString(KEY_SCHOOL_LOGO);
                                str_school_url = jo_inside.getString(KEY_SCHOOL_URL);
                                str_school_session = jo_inside.getString(KEY_SCHOOL_SESSION);

                                // The logo address is school_url, then a fixed path, then the logo
                                // file name: school_url "base/" and logo "a.png" give
                                // "base/uploads/school_content/logo/a.png", so school_url needs
                                // its trailing slash for the path to join correctly.
                                Glide.with(LoginActivity.this).load(str_school_url+"uploads/school_content/logo/" + str_school_logo).into(school_logo);

                                school_name.setText(str_school_name);

                                // Opened inside the loop, so each element commits its own edit;
                                // apply writes in the background and does not report failure.
                                SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                // The stored id is the fixed constant, not a value from the reply;
                                // setUserLogin reads it back from here.
                                editor.putString(SCHOOL_ID_SHARED_PREF, str_school_id);
                                editor.putString(SCHOOL_NAME_SHARED_PREF, str_school_name);
                                editor.putString(SCHOOL_LOGO_SHARED_PREF, str_school_logo);
                                editor.putString(SCHOOL_URL_SHARED_PREF, str_school_url);
                                editor.putString(SCHOOL_SESSION_SHARED_PREF, str_school_session);
                                editor.apply();
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged: the screen keeps its layout defaults
                            // and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // In Volley NoConnectionError is a subclass of NetworkError, so it must be
                        // tested first to get its own message; with NetworkError above it the
                        // server message would show instead. Errors of any other type, such as a
                        // parse error, pass every branch and show nothing.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(LoginActivity.this,R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(LoginActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(LoginActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(LoginActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(LoginActivity.this,R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            // Volley calls this when building the POST body and form-encodes the single school_id
            // entry.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(KEY_SCHOOL_ID, "bws0318");

                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        StringRequestSingleton.getInstance(LoginActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Validates the two boxes, then POSTs id, password and school id. The reply is handled
     * asynchronously below: a success saves the session and opens BirthdayActivity, "login_false"
     * shows a dialog, and anything else is silent.
     */
    private void setUserLogin() {

        SharedPreferences schoolPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // If getSchoolInfo has not yet succeeded on this install, the fixed school id is sent as
        // the school id.
        final String str_schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, str_school_id);

        // The emptiness test runs on the trimmed text, the same as the values sent. Input made
        // only of spaces therefore fails this check and the user is prompted.
        if (parent_id.getText().toString().trim().equals("") || password.getText().toString().trim().equals("")){
            // Dialog Box
            builder = new AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
            // This dialog only informs; dismissing it keeps the typed text and sends nothing.
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.please_enter_user_id_and_password);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else {
            // Kept in a field because the success handler later saves it as the send id for the
            // parent, student and driver roles.
            str_parent_send_id = parent_id.getText().toString().trim();

            // Final so the anonymous request's getParams can capture it; the password is sent but
            // never written to preferences.
            final String str_parent_pass = password.getText().toString().trim();
            //Creating a string request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //Creating JSONObject
                                JSONObject jsonObject = new JSONObject(response);

                                //Creating JSONArray from JSON Object
                                JSONArray m_jArry = jsonObject.getJSONArray(KEY_PARENT_ARRAY);
                                // Each element overwrites msg and role: a reply whose first
                                // element says "login_true" and whose second says "login_false"
                                // ends with msg "login_false" and shows the failure dialog.
                                JSONObject jo_inside;
                                //Looping through the array elements
                                for (int i = 0; i < m_jArry.length(); i++) {
                                    //Getting json object
                                    jo_inside = m_jArry.getJSONObject(i);

                                    //Reading the login result and role
                                    msg = jo_inside.getString(KEY_MSG);

                                    // A missing role key makes getString throw, and the catch then
                                    // clears msg, which stops both the success and the failure
                                    // branch.
                                    role = jo_inside.getString(KEY_ROLE);

                                    // Separate ifs, but role holds one value per element, so at
                                    // most one block runs; parent and student read the same
                                    // student, class, section and session keys.
                                    if(role.equalsIgnoreCase("parent")){
                                        str_parent_name = jo_inside.getString(KEY_PARENT_NAME);
                                        str_parent_photo = jo_inside.getString(KEY_PARENT_PHOTO);
                                        str_parent_id = jo_inside.getString(KEY_PARENT_ID);
                                        str_student_id = jo_inside.getString(KEY_STUDENT_ID);
                                        str_class_id = jo_inside.getString(KEY_CLASS_ID);
                                        str_section_id = jo_inside.getString(KEY_SECTION_ID);
                                        str_session_id = jo_inside.getString(KEY_SESSION_ID);
                                        str_student_session_id = jo_inside.getString(KEY_STUDENT_SESSION_ID);
                                    }
                                    if(role.equalsIgnoreCase("teacher")){
                                        str_teacher_id = jo_inside.getString(KEY_TEACHER_ID);
                                        str_teacher_name = jo_inside.getString(KEY_TEACHER_NAME);
                                        str_teacher_photo = jo_inside.getString(KEY_TEACHER_PHOTO);
                                    }

                                    if(role.equalsIgnoreCase("admin")){
                                        str_admin_id = jo_inside.getString(KEY_ADMIN_ID);
                                    }

                                    if (role.equalsIgnoreCase("student")){
                                        str_student_name = jo_inside.getString(KEY_STUDENT_NAME);
                                        str_student_photo = jo_inside.getString(KEY_STUDENT_PHOTO);
                                        str_student_id = jo_inside.getString(KEY_STUDENT_ID);
                                        str_class_id = jo_inside.getString(KEY_CLASS_ID);
                                        str_section_id = jo_inside.getString(KEY_SECTION_ID);
                                        str_session_id = jo_inside.getString(KEY_SESSION_ID);
                                        str_student_session_id = jo_inside.getString(KEY_STUDENT_SESSION_ID);
                                    }
                                    if (role.equalsIgnoreCase("driver")){
                                        str_driver_id = jo_inside.getString(KEY_DRIVER_ID);
                                        str_driver_name = jo_inside.getString(KEY_DRIVER_NAME);
                                        str_driver_photo = jo_inside.getString(KEY_DRIVER_PHOTO);
                                    }
                                }

                            } catch (Exception e) {
                                // Also reached when the reply is not JSON at all or lacks the
                                // result array.
                                e.printStackTrace();
                                // Clearing msg means a reply that failed part way, even after msg
                                // was read as "login_true", neither saves a session nor shows the
                                // failure dialog; the user gets no feedback then.
                                msg = null;
                            }

                            // Putting the constant first keeps a null msg from throwing. If role
                            // matches none of the five names, nothing is saved and the screen
                            // stays open.
                            if("login_true".equals(msg)){

                                // Parent is the only role whose logged-in flag and login option
                                // share one file, one editor and one apply.
                                if (role.equalsIgnoreCase("parent")){
                                    SharedPreferences parentPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);

                                    SharedPreferences.Editor parentEditor = parentPreferences.edit();

                                    // onResume tests this flag before it looks at any role option.
                                    parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, true);
                                    parentEditor.putString(PARENT_ID_SHARED_PREF, str_parent_id);
                                    parentEditor.putString(PARENT_SEND_ID_SHARED_PREF, str_parent_send_id);
                                    parentEditor.putString(PARENT_NAME_SHARED_PREF, str_parent_name);
                                    parentEditor.putString(PARENT_PHOTO_SHARED_PREF, str_parent_photo);
                                    parentEditor.putString(STUDENT_ID_SHARED_PREF, str_student_id);
                                    parentEditor.putString(CLASS_ID_SHARED_PREF, str_class_id);
                                    parentEditor.putString(SECTION_ID_SHARED_PREF, str_section_id);
                                    parentEditor.putString(SESSION_ID_SHARED_PREF, str_session_id);
                                    parentEditor.putString(STUDENT_SESSION_ID_SHARED_PREF, str_student_session_id);
                                    // The option value is the role name; onResume compares it with
                                    // "parent" to resume this session.
                                    parentEditor.putString(PARENT_LOGIN_OPTION_SHARED_PREF, "parent");
                                    parentEditor.apply();

                                    // Starting birthday activity
                                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                                    // The "user" extra tells BirthdayActivity which role signed
                                    // in, using the same names as the role values.
                                    intent.putExtra("user", "parent");
                                    startActivity(intent);
                                    // finish removes the login screen from the back stack, so Back
                                    // from BirthdayActivity does not return here.
                                    finish();
                                }

                                if (role.equalsIgnoreCase("teacher")){
                                    // Teachers still set the logged-in flag in the parent file,
                                    // because onResume reads it only there before checking the
                                    // teacher file for its option.
                                    SharedPreferences parentPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor parentEditor = parentPreferences.edit();
                                    parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, true);
                                    parentEditor.apply();

                                    // The flag and the teacher details go through two editors and
                                    // two apply calls, so they are not written as one unit.
                                    SharedPreferences teacherPreferences = getSharedPreferences(TEACHER_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor teacherEditor = teacherPreferences.edit();
                                    teacherEditor.putString(TEACHER_ID_SHARED_PREF, str_teacher_id);
                                    teacherEditor.putString(TEACHER_NAME_SHARED_PREF, str_teacher_name);
                                    teacherEditor.putString(TEACHER_PHOTO_SHARED_PREF, str_teacher_photo);
                                    teacherEditor.putString(TEACHER_LOGIN_OPTION_SHARED_PREF, "teacher");
                                    teacherEditor.apply();

                                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                                    intent.putExtra("user", "teacher");
                                    startActivity(intent);
                                    finish();
                                }

                                // Admin stores only its id and option, plus the shared flag in the
                                // parent file.
                                if (role.equalsIgnoreCase("admin")){
                                    SharedPreferences parentPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor parentEditor = parentPreferences.edit();
                                    parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, true);
                                    parentEditor.apply();

                                    SharedPreferences adminPreferences = getSharedPreferences(ADMIN_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor adminEditor = adminPreferences.edit();
                                    adminEditor.putString(ADMIN_ID_SHARED_PREF, str_admin_id);
                                    adminEditor.putString(ADMIN_LOGIN_OPTION_SHARED_PREF, "admin");
                                    adminEditor.apply();

                                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                                    intent.putExtra("user", "admin");
                                    startActivity(intent);
                                    finish();
                                }

                                // Student details use the parent key names but live in the student
                                // file, so a student login does not overwrite parent details.
                                if (role.equalsIgnoreCase("student")){

                                    SharedPreferences parentPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor parentEditor = parentPreferences.edit();
                                    parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, true);
                                    parentEditor.apply();

                                    SharedPreferences studentPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor studentEditor = studentPreferences.edit();
                                    // The send id saved here is the id the user typed, not any id
                                    // from the reply.
                                    studentEditor.putString(STUDENT_SEND_ID_SHARED_PREF, str_parent_send_id);
                                    studentEditor.putString(STUDENT_NAME_SHARED_PREF, str_student_name);
                                    studentEditor.putString(STUDENT_PHOTO_SHARED_PREF, str_student_photo);
                                    studentEditor.putString(STUDENT_ID_SHARED_PREF, str_student_id);
                                    studentEditor.putString(CLASS_ID_SHARED_PREF, str_class_id);
                                    studentEditor.putString(SECTION_ID_SHARED_PREF, str_section_id);
                                    studentEditor.putString(SESSION_ID_SHARED_PREF, str_session_id);
                                    studentEditor.putString(STUDENT_SESSION_ID_SHARED_PREF, str_student_session_id);
                                    studentEditor.putString(STUDENT_LOGIN_OPTION_SHARED_PREF, "student");
                                    studentEditor.apply();

                                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                                    intent.putExtra("user", "student");
                                    startActivity(intent);
                                    finish();
                                }

                                if (role.equalsIgnoreCase("driver")){
                                    SharedPreferences parentPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor parentEditor = parentPreferences.edit();
                                    parentEditor.putBoolean(LOGGEDIN_SHARED_PREF, true);
                                    parentEditor.apply();

                                    SharedPreferences driverPreferences = getSharedPreferences(DRIVER_SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor driverEditor = driverPreferences.edit();
                                    driverEditor.putString(DRIVER_ID_SHARED_PREF, str_driver_id);
                                    // As for students, the typed id is saved as the driver send id
                                    // beside the driver id from the reply.
                                    driverEditor.putString(DRIVER_SEND_ID_SHARED_PREF, str_parent_send_id);
                                    driverEditor.putString(DRIVER_NAME_SHARED_PREF, str_driver_name);
                                    driverEditor.putString(DRIVER_PHOTO_SHARED_PREF, str_driver_photo);
                                    driverEditor.putString(DRIVER_LOGIN_OPTION_SHARED_PREF, "driver");
                                    driverEditor.apply();

                                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                                    intent.putExtra("user", "driver");
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            // Only an exact "login_false" shows this dialog; any other msg,
                            // including null after a parse error, shows nothing.
                            if ("login_false".equals(msg)){
                                // Dialog Box
                                builder = new AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
                                builder.setTitle(R.string.server_response);
                                builder.setMessage(R.string.user_id_not_found_try_again);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both boxes are cleared on OK, so the next tap meets the
                                        // empty-field dialog until the user types again.
                                        parent_id.setText("");
                                        password.setText("");
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same mapping and order as the school request's handler; a failed
                            // request leaves the typed text untouched.
                            if (error instanceof NoConnectionError) {
                                Toast.makeText(LoginActivity.this,R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(LoginActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(LoginActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(LoginActivity.this,R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError) {
                                Toast.makeText(LoginActivity.this,R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {

                // The password comes from the captured local, while the id is read from the field
                // at the moment Volley builds the body.
                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new HashMap<>();

                    //Adding parameters
                    params.put(KEY_PARENT_ID, str_parent_send_id);
                    params.put(KEY_PASS, str_parent_pass);
                    // The school id from preferences, or the fixed fallback, read once when the
                    // tap was handled.
                    params.put(KEY_SCHOOL_ID, str_schoolId);
                    //returning parameters
                    return params;
                }
            };

            //Adding request to the queue
            StringRequestSingleton.getInstance(LoginActivity.this).addToRequestque(stringRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the school details each time the screen comes to front, in addition to the
        // call in onCreate.
        getSchoolInfo();

        // Each role's option is read from its own file; "NA" is the default when that role has
        // never signed in here.
        SharedPreferences parentPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);

        String parentLoginOption = parentPreferences.getString(PARENT_LOGIN_OPTION_SHARED_PREF, "NA");

        SharedPreferences teacherPreferences = getSharedPreferences(TEACHER_SHARED_PREF_NAME, MODE_PRIVATE);

        String teacherLoginOption = teacherPreferences.getString(TEACHER_LOGIN_OPTION_SHARED_PREF, "NA");

        SharedPreferences adminPreferences = getSharedPreferences(ADMIN_SHARED_PREF_NAME, MODE_PRIVATE);

        String adminLoginOption = adminPreferences.getString(ADMIN_LOGIN_OPTION_SHARED_PREF, "NA");

        SharedPreferences studentPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, MODE_PRIVATE);

        String studentLoginOption = studentPreferences.getString(STUDENT_LOGIN_OPTION_SHARED_PREF, "NA");

        SharedPreferences driverPreferences = getSharedPreferences(DRIVER_SHARED_PREF_NAME, MODE_PRIVATE);

        String driverLoginOption = driverPreferences.getString(DRIVER_LOGIN_OPTION_SHARED_PREF, "NA");

        // The flag defaults to false, so a fresh install stays on the login form.
        boolean loggedIn = parentPreferences.getBoolean(LOGGEDIN_SHARED_PREF, false);



             // This method only starts BirthdayActivity; the login screen itself is closed by
             // onPause once the new activity covers it.
             if (loggedIn) {
                // The checks are independent ifs with no else: every file holding its own role
                // value starts an activity of its own.
                if (parentLoginOption.equals("parent")) {//start the birthday activity as parent
                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                    intent.putExtra("user", "parent");
                    startActivity(intent);
                }
                if (teacherLoginOption.equals("teacher")) {//start the birthday activity as teacher
                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                    intent.putExtra("user", "teacher");
                    startActivity(intent);
                }

                if (adminLoginOption.equals("admin")) {//start the birthday activity as admin
                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                    intent.putExtra("user", "admin");
                    startActivity(intent);
                }
                if (studentLoginOption.equals("student")) {//start the birthday activity as student
                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                    intent.putExtra("user", "student");
                    startActivity(intent);
                }
                if (driverLoginOption.equals("driver")) {//start the birthday activity as driver
                    Intent intent = new Intent(LoginActivity.this, BirthdayActivity.class);
                    intent.putExtra("user", "driver");
                    startActivity(intent);
                }
            }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause keeps this screen off the back stack: it closes after
        // BirthdayActivity starts and also when the user leaves the app, so coming back recreates
        // it and runs onCreate again.
        finish();
    }

}

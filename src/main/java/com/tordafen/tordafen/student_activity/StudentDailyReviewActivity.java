/*
 * Runs a screen where a student picks a subject, then one of that subject's teachers, gives a star
 * rating with optional feedback, and posts it as a daily review. onCreate requests the subject
 * list, and the subject spinner's selection then requests that subject's teachers. The teacher
 * spinner and the rating bar refresh the sent_* snapshot through setSaveButton, which re-arms the
 * save button. Saving asks for confirmation and then calls sendReviewData. All three POST requests
 * go through StringRequestSingleton, send school and student ids read from login
 * SharedPreferences, and get their responses back as JSON.
 */
package com.tordafen.tordafen.student_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentDailyReviewActivity extends AppCompatActivity {


    Spinner sp_subject, sp_teacher;
    TextView tv_review_type;
    ScaleRatingBar rb_rating_bar;
    EditText feedback;
    Button save_button;
    ProgressDialog progressDialog;

    /**
     * str_* hold the live spinner selection; sent_* are the copy taken at the last setSaveButton
     * call, and sendReviewData reads the sent_* fields when it builds its parameters.
     */
    String str_subject_id, str_teacher_id, sent_teacher_id, sent_subject_id, sent_rating, teacher_name;
    /**
     * Whole-star rating from the rating bar; it stays 0 until the user moves the bar, so an
     * untouched bar is sent as "0".
     */
    int iRating;
    LinearLayout layout;

    /**
     * Display names for the two spinners; index i here matches index i in the JSON arrays below,
     * because both are filled in the same loop.
     */
    private ArrayList<String> array_subject;
    private ArrayList<String> array_teacher;
    /**
     * Raw server arrays kept so a spinner position can be mapped back to its id; they stay null
     * until the first successful response.
     */
    private JSONArray jsonArray_subject, jsonArray_teacher;

    private static final String JSON_SUBJECT_ARRAY = "subject_array";
    private static final String JSON_TEACHER_ARRAY = "teacher_array";
    private static final String KEY_SCHOOL_SESSION = "school_session";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_STUDENT_SESSION = "student_session";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SUBJECT_ID = "subject_id";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_TEACHER_NAME = "teacher_name";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_TYPE = "type";
    private static final String KEY_RATING = "rating";
    private static final String KEY_FEEDBACK = "feedback";
    private static final String KEY_MSG = "msg";

    /**
     * Login preference files and keys; any missing value is read as the default "Not Available"
     * and sent to the server unchanged.
     */
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String STUDENT_NAME_SHARED_PREF = "studentName";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Name of the JSON array in the save response whose first object carries the success flag.
     */
    private static final String SEND_GENERAL_REVIEW_ARRAY = "send_general_review_array";
    private static final String REVIEW_TYPE_LIST_ARRAY = "review_type_list_array";
    private static final String KEY_REVIEW_TYPE = "review_type";
    private static final String KEY_REVIEW_ID = "review_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_daily_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Review & Ratings");
        }

        save_button = (Button) findViewById(R.id.btn_student_daily_review);
        sp_subject = (Spinner) findViewById(R.id.sp_student_daily_review_subject);
        sp_teacher = (Spinner) findViewById(R.id.sp_student_daily_review_teacher);
        tv_review_type = (TextView) findViewById(R.id.tv_student_daily_reviews_type);
        rb_rating_bar = (ScaleRatingBar) findViewById(R.id.rb_student_daily_rating_bar);
        feedback = (EditText) findViewById(R.id.et_student_daily_review_feedback);
        layout = (LinearLayout) findViewById(R.id.ll_student_daily_review_layout);

        // Created before getSubjectData because the subject response appends into array_subject
        // rather than replacing it.
        array_subject = new ArrayList<>();
        array_teacher = new ArrayList<>();

        // Starts the chain: once the subject adapter has items, Android reports the first item as
        // selected, which fires the subject listener below.
        getSubjectData();

        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Maps the spinner position to the id at the same index of jsonArray_subject;
                // getSubjectId returns "" if that lookup fails.
                str_subject_id = getSubjectId(i);
                // Clears the teacher choice so a teacher from the previous subject cannot be
                // paired with the new subject.
                str_teacher_id = null;
                teacher_name = null;

                array_teacher = new ArrayList<>();
                // Asynchronous; the teacher spinner is repopulated only when the response for this
                // same subject id arrives.
                getTeacherData(str_subject_id);

                // Hides the review panel until a teacher of the new subject is chosen.
                layout.setVisibility(View.GONE);

                if (!str_subject_id.equalsIgnoreCase("0") && str_teacher_id != null) {

                    feedback.setText("");
                    setReviewData(teacher_name);
                    setSaveButton(str_teacher_id, String.valueOf(iRating), str_subject_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_teacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position is resolved against jsonArray_teacher, which getTeacherData replaces
                // for each subject, so ids always come from the current list.
                str_teacher_id = getTeacherId(i);
                // The display name is taken from the adapter item and shown as the heading of the
                // review panel.
                teacher_name = adapterView.getItemAtPosition(i).toString();

                // A teacher id of "0" skips the panel and leaves the save button with its previous
                // snapshot; an id of "" from a failed lookup passes this test.
                if (!str_teacher_id.equalsIgnoreCase("0")) {

                    // Clears feedback typed for another teacher before the panel is shown again.
                    feedback.setText("");
                    setReviewData(teacher_name);
                    setSaveButton(str_teacher_id, String.valueOf(iRating), str_subject_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        rb_rating_bar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {

                // Rounds the bar's float value to whole stars, for example 3.5 becomes 4 and 2.4
                // becomes 2.
                iRating = Math.round(rating);

                // Re-runs setSaveButton so the stored rating matches the bar; this may pair the
                // rating with a null teacher id if no teacher has been picked yet.
                setSaveButton(str_teacher_id, String.valueOf(iRating), str_subject_id);
            }
        });
    }

    /**
     * Fetches the subjects for the student's class and section in the current session, fills the
     * subject spinner and disables clicking if none came back.
     */
    public void getSubjectData() {

        SharedPreferences schoolPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        SharedPreferences studentPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String classId = studentPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
        final String sectionId = studentPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

        String url = "https://erp.example/erp_api/school_api/erp_daily_review_subject_list.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a top-level object holding the subject_array; any other shape goes
                    // to the catch block.
                    jsonArray_subject = jsonObject.getJSONArray(JSON_SUBJECT_ARRAY);

                    // Each element must have a subject_name; a missing key aborts the loop and
                    // leaves array_subject with only the names read so far.
                    for (int i = 0; i < jsonArray_subject.length(); i++) {

                        JSONObject jo = jsonArray_subject.getJSONObject(i);
                        String subject_name = jo.getString(KEY_SUBJECT_NAME);

                        array_subject.add(subject_name);
                    }

                    ArrayAdapter adapter = new ArrayAdapter(StudentDailyReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, array_subject);

                    sp_subject.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                    sp_subject.setAdapter(new ArrayAdapter(StudentDailyReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, array_subject));
                }

                // With no subjects the spinner cannot be opened, so no teacher request is ever
                // made.
                if (array_subject.isEmpty()) {

                    sp_subject.setClickable(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // first to get its own message; error types not listed here, such as ParseError,
                // show no toast.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }

                // Sets an adapter even after a failure, so the spinner is never left without one.
                sp_subject.setAdapter(new ArrayAdapter(StudentDailyReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, array_subject));
            }
        }) {
            // Volley calls this when it builds the POST body, so the final locals captured above
            // are sent as form fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_CLASS_ID, classId);
                params.put(KEY_SECTION_ID, sectionId);
                params.put(KEY_SESSION_ID, str_session_id);
                return params;
            }
        };

        StringRequestSingleton.getInstance(StudentDailyReviewActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Returns the subject_id at the given spinner position, or "" when the array is still null or
     * the position has no matching entry.
     */
    public String getSubjectId(int position) {

        String subjectId = "";

        try {

            JSONObject jo = jsonArray_subject.getJSONObject(position);
            subjectId = jo.getString(KEY_SUBJECT_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return subjectId;
    }

    /**
     * Fetches the teachers linked to one subject for the student's class and section, and rebuilds
     * the teacher spinner from the reply.
     */
    public void getTeacherData(final String subjectId) {

        SharedPreferences schoolPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        SharedPreferences studentPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String classId = studentPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
        final String sectionId = studentPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

        String url = "https://erp.example/erp_api/school_api/erp_review_teacher_list.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Drops a late reply for a subject that is no longer selected; for example, if
                    // the user switches from subject 5 to 7 and the reply for 5 arrives last, it
                    // is ignored. Returning here also skips the clickable update below.
                    if (!subjectId.equals(str_subject_id)) {
                        return;
                    }
                    // Starts from an empty list so teachers from an earlier subject never mix into
                    // this one.
                    array_teacher = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response);
                    // Replacing jsonArray_teacher here keeps getTeacherId aligned with the new
                    // adapter positions.
                    jsonArray_teacher = jsonObject.getJSONArray(JSON_TEACHER_ARRAY);

                    for (int i = 0; i < jsonArray_teacher.length(); i++) {

                        JSONObject jo = jsonArray_teacher.getJSONObject(i);
                        String teacherName = jo.getString(KEY_TEACHER_NAME);

                        array_teacher.add(teacherName);
                    }

                    ArrayAdapter adapter = new ArrayAdapter(StudentDailyReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, array_teacher);
                    sp_teacher.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Teacher spinner clicks are allowed only when the last processed reply produced
                // at least one name.
                if (array_teacher.isEmpty()) {

                    sp_teacher.setClickable(false);
                } else {

                    sp_teacher.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NoConnectionError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }

                // Rebuilds the adapter over array_teacher, which the subject listener has just
                // emptied, so a failed request leaves an empty spinner.
                sp_teacher.setAdapter(new ArrayAdapter(StudentDailyReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, array_teacher));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_CLASS_ID, classId);
                params.put(KEY_SECTION_ID, sectionId);
                params.put(KEY_SESSION_ID, str_session_id);
                // Only this request sends subject_id; the other fields match the subject request.
                params.put(KEY_SUBJECT_ID, subjectId);
                return params;
            }
        };

        StringRequestSingleton.getInstance(StudentDailyReviewActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Same lookup as getSubjectId but against the current teacher array; returns "" on any
     * failure.
     */
    public String getTeacherId(int position) {

        String teacherId = "";

        try {

            JSONObject jo = jsonArray_teacher.getJSONObject(position);
            teacherId = jo.getString(KEY_TEACHER_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return teacherId;
    }

    /**
     * Shows the chosen teacher's name and reveals the rating and feedback panel.
     */
    private void setReviewData(String teacher_name) {

        tv_review_type.setText(teacher_name);

        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the selection to be sent and replaces the save button's click listener, so only the
     * most recent call decides what the button does.
     */
    private void setSaveButton(final String sent_teacher_id, final String sent_rating, final String sent_subject_id) {

        // The listener itself captures nothing; sendReviewData reads these fields at send time, so
        // a later call updates an already-armed button.
        this.sent_teacher_id = sent_teacher_id;
        this.sent_subject_id = sent_subject_id;
        this.sent_rating = sent_rating;

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(StudentDailyReviewActivity.this);
                builder.setMessage(R.string.do_you_want_to_save);
                // Not cancelable, so the dialog closes only through Yes or No.
                builder.setCancelable(false);

                // Yes is the only path to a network save.
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        sendReviewData();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Posts one review for the stored teacher, subject and rating, together with the feedback text
     * and student identity, behind a blocking progress dialog.
     */
    private void sendReviewData() {

        SharedPreferences schoolPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String schoolSession = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        SharedPreferences studentPreferences = getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String userId = studentPreferences.getString(STUDENT_ID_SHARED_PREF, "Not Available");
        final String userName = studentPreferences.getString(STUDENT_NAME_SHARED_PREF, "Not Available");
        final String classId = studentPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
        final String sectionId = studentPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");
        final String studentSession = studentPreferences.getString(STUDENT_SESSION_ID_SHARED_PREF, "Not Available");

        // Feedback is read when the save starts; an empty box is sent as an empty string.
        final String str_feedback = feedback.getText().toString();

        String url = "https://erp.example/erp_api/school_api/erp_sent_daily_review.php";

        // Non-cancelable, so every response and error path below has to dismiss it.
        progressDialog = new ProgressDialog(StudentDailyReviewActivity.this);
        progressDialog.setMessage(String.valueOf(getString(R.string.saving_data_please_wait)));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray ja = jsonObject.getJSONArray(SEND_GENERAL_REVIEW_ARRAY);
                    // Reads only the first object of the array; an empty array throws and is
                    // handled as an error.
                    JSONObject jo = ja.getJSONObject(0);
                    String status = jo.getString(KEY_MSG);

                    // The msg value is a string compared without case, so "true" and "TRUE" both
                    // count as saved.
                    if (status.equalsIgnoreCase("true")) {

                        Toast.makeText(StudentDailyReviewActivity.this, R.string.data_saved_successfully, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        // Closes the screen only after a confirmed save; on failure the user stays
                        // on the form and can retry.
                        finish();

                    }else {

                        Toast.makeText(StudentDailyReviewActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed before the error check, so the dialog closes even for error types that
                // show no toast.
                progressDialog.dismiss();

                if (error instanceof NoConnectionError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(StudentDailyReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_SCHOOL_ID, schoolId);
                // The rating is sent as a string such as "4", taken from the last setSaveButton
                // call.
                params.put(KEY_RATING, sent_rating);
                params.put(KEY_USER_ID, userId);
                params.put(KEY_USER_NAME, userName);
                // Fixed values that mark this as a student's daily review, not another review
                // kind.
                params.put(KEY_USER_TYPE, "Student");
                params.put(KEY_TYPE, "daily");
                params.put(KEY_SCHOOL_SESSION, schoolSession);
                params.put(KEY_STUDENT_SESSION, studentSession);
                params.put(KEY_CLASS_ID, classId);
                params.put(KEY_SECTION_ID, sectionId);
                params.put(KEY_SUBJECT_ID, sent_subject_id);
                params.put(KEY_TEACHER_ID, sent_teacher_id);
                params.put(KEY_FEEDBACK, str_feedback);
                return params;
            }
        };

        StringRequestSingleton.getInstance(StudentDailyReviewActivity.this).addToRequestque(stringRequest);
    }
}

/*
 * Shows one exam's result for the logged-in student. The exam name and id come from the launching
 * intent, and the school, session and student ids come from two shared-preference files. These are
 * POSTed with Volley, and the JSON reply fills a summary block (result, total, percentage, grade)
 * and a RecyclerView of per-subject rows. onCreate must bind every view and create detailLists
 * before calling getExamResult, because the response callback writes into those fields. When no
 * subject rows are collected, the whole result layout is hidden and a toast is shown instead.
 */
package com.tordafen.tordafen.student_activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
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
import com.tordafen.tordafen.adapter.ExamResultDetailRecyclerAdapter;
import com.tordafen.tordafen.model.ExamResultDetailList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentExamResultActivity extends AppCompatActivity{

    /**
     * Summary views, filled from the first object of the final-result array in the reply.
     */
    TextView tv_exam_result,tv_exam_total,tv_exam_percentage,tv_exam_grade;
    /**
     * Container of the result screen; set to GONE when no subject rows are collected.
     */
    LinearLayout layout;
    /**
     * Read from the intent extras "exam_name" and "exam_id"; either is null if the launcher did
     * not supply it, and str_exam_id is sent as the exam_id parameter.
     */
    String str_exam_name,str_exam_id;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Created once in onCreate and appended to by the response callback; the adapter is built over
     * this same list.
     */
    private List<ExamResultDetailList> detailLists;
    /**
     * Names of the shared-preference files and keys that the login data is read from.
     */
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    /**
     * Names of the two arrays in the JSON reply; the POST parameter names follow.
     */
    private static final String KEY_EXAM_RESULT_ARRAY = "erp_exam_result_detail_array";
    private static final String KEY_RESULT_FINAL_ARRAY = "erp_result_final_array";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_EXAM_ID = "exam_id";

    /**
     * Keys read from each element of the per-subject array, passed to ExamResultDetailList in the
     * order subject, type, full, pass, obtained, attendance, result.
     */
    private static final String KEY_EXAM_FULL_MARKS = "exam_full_marks";
    private static final String KEY_EXAM_SUBJECT_TYPE = "exam_subject_type";
    private static final String KEY_EXAM_PASS_MARKS = "exam_pass_marks";
    private static final String KEY_EXAM_SUBJECT = "exam_subject";
    private static final String KEY_EXAM_OBTAIN_MARKS = "exam_obtain_marks";
    private static final String KEY_EXAM_ATTENDANCE = "exam_attendance";
    private static final String KEY_EXAM_SUBJECT_RESULT = "subject_result";

    /**
     * Keys read from the single summary object of the final-result array.
     */
    private static final String KEY_EXAM_FINAL_OBTAIN_MARKS = "final_obtain_marks";
    private static final String KEY_EXAM_FINAL_TOTAL_MARKS = "final_total_marks";
    private static final String KEY_EXAM_FINAL_PERCENTAGE = "final_percentage";
    private static final String KEY_EXAM_FINAL_GRADE = "final_grade";
    private static final String KEY_EXAM_FINAL_RESULT = "final_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_exam_result);

        // Set before the toolbar title uses str_exam_name and before the request reads
        // str_exam_id.
        str_exam_name = getIntent().getStringExtra("exam_name");
        str_exam_id = getIntent().getStringExtra("exam_id");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // Exam name as title and back button on toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(str_exam_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must exist before getExamResult runs, since the response callback adds rows to it and
        // checks it for emptiness.
        detailLists = new ArrayList<>();

        tv_exam_result = findViewById(R.id.tv_student_exam_result);
        tv_exam_total = findViewById(R.id.tv_student_exam_grand_total);
        tv_exam_percentage = findViewById(R.id.tv_student_exam_percentage);
        tv_exam_grade = findViewById(R.id.tv_student_exam_grade);
        layout = findViewById(R.id.ll_student_result_activity_layout);

        recyclerView = findViewById(R.id.recyclerStudentExamResultDetail);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's content
        // changes.
        recyclerView.setHasFixedSize(true);

        // Sends the request asynchronously; the summary views show their layout defaults until the
        // reply arrives.
        getExamResult();
    }

    public void getExamResult(){

        // A missing id falls back to the literal "Not Available", which is then sent to the server
        // as the parameter value.
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        // The session id is taken from the "schoolSession" key of the school file.
        final String sessionId = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        SharedPreferences sharedPreferences_student = getSharedPreferences(STUDENT_SHARED_PREF_NAME, MODE_PRIVATE);
        final String studentId = sharedPreferences_student.getString(STUDENT_ID_SHARED_PREF, "Not Available");

        String exam_result_url = "https://school-portal.example/api/erp_exam_result_detail.php";
        StringRequest stringRequest_class_work = new StringRequest(Request.Method.POST, exam_result_url,
                new Response.Listener<String>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any JSONException from here on jumps to the catch, leaving whatever
                            // views were already set.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray_result_final = jsonObject.getJSONArray(KEY_RESULT_FINAL_ARRAY);
                            // Only the first element of the final-result array is used.
                            JSONObject c_result_final = jsonArray_result_final.getJSONObject(0);
                            // Matching is case-insensitive, so "PASS" also turns green; a value
                            // that is neither Pass nor Fail leaves the result view's text and
                            // colour as in the layout.
                            if(c_result_final.getString(KEY_EXAM_FINAL_RESULT).equalsIgnoreCase("Pass")){
                                tv_exam_result.setText(c_result_final.getString(KEY_EXAM_FINAL_RESULT));
                                tv_exam_result.setBackgroundColor(Color.parseColor("#86BC42"));
                            }
                            if(c_result_final.getString(KEY_EXAM_FINAL_RESULT).equalsIgnoreCase("Fail")){
                                tv_exam_result.setText(c_result_final.getString(KEY_EXAM_FINAL_RESULT));
                                tv_exam_result.setBackgroundColor(Color.parseColor("#FF5C5C"));
                            }
                            // Joins obtained and total marks, for example "412" and "500" give
                            // "412/500".
                            tv_exam_total.setText(c_result_final.getString(KEY_EXAM_FINAL_OBTAIN_MARKS)+"/"+c_result_final.getString(KEY_EXAM_FINAL_TOTAL_MARKS));
                            tv_exam_percentage.setText(c_result_final.getString(KEY_EXAM_FINAL_PERCENTAGE));
                            tv_exam_grade.setText(c_result_final.getString(KEY_EXAM_FINAL_GRADE));


                            // Reached only if every summary field was parsed, so a malformed
                            // summary also leaves the subject list empty.
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_EXAM_RESULT_ARRAY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                ExamResultDetailList examResultDetailList = new ExamResultDetailList(
                                        c.getString(KEY_EXAM_SUBJECT),
                                        c.getString(KEY_EXAM_SUBJECT_TYPE),
                                        c.getString(KEY_EXAM_FULL_MARKS),
                                        c.getString(KEY_EXAM_PASS_MARKS),
                                        c.getString(KEY_EXAM_OBTAIN_MARKS),
                                        c.getString(KEY_EXAM_ATTENDANCE),
                                        c.getString(KEY_EXAM_SUBJECT_RESULT)
                                );

                                // Rows keep the order of the server array.
                                detailLists.add(examResultDetailList);

                            }
                            // And set it to RecyclerView
                            adapter = new ExamResultDetailRecyclerAdapter(getApplicationContext(),detailLists);
                            // The adapter is created after all rows are added, so no change
                            // notification is needed.
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            // The exception is only logged; control falls through to the emptiness
                            // check below.
                            e.printStackTrace();
                        }
                        // True when the array was empty or parsing failed before the first row was
                        // added; a failure after some rows leaves the layout visible without an
                        // adapter.
                        if(detailLists.isEmpty()){
                            layout.setVisibility(View.GONE);
                            Toast.makeText(StudentExamResultActivity.this, R.string.no_result_prepared, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a subclass of Volley's NetworkError, so it must be
                        // tested first to get its own message; error types not listed show no
                        // message at all.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(StudentExamResultActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(StudentExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(StudentExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(StudentExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(StudentExamResultActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID,schoolId);
                params.put(KEY_STUDENT_ID, studentId);
                params.put(KEY_SESSION_ID, sessionId);
                params.put(KEY_EXAM_ID,str_exam_id);
                return params;
            }

        };
        // Hands the request to the app-wide queue held by the singleton, which performs it in the
        // background.
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest_class_work);
    }

}

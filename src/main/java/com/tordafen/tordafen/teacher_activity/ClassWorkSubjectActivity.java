/*
 * Lists the subjects for which the signed-in teacher has class-work history. onCreate sets a fixed
 * toolbar title, wires up a vertical RecyclerView and an empty-state label, then calls
 * getClassWorkSubject. That method posts the school id, session id and teacher id read from the
 * two login preference files. Each element of the response array becomes a subject name and id
 * item, passed to an adapter that also receives this activity. When no items are collected, the
 * label shows the no-record text; network errors are reported as toasts instead.
 */
package com.tordafen.tordafen.teacher_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.tordafen.tordafen.teacher_adapter.TeacherClassWorkHistorySubjectRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherClassWorkHistorySubjectList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassWorkSubjectActivity extends AppCompatActivity {

    // School Login Shared Preference
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    // Teacher Login Shared Preference
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    //Keys sent to and read from the API
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    /**
     * Top-level array in the response. Each element needs subject_name and subject_id values,
     * otherwise getString throws and parsing stops.
     */
    private static final String KEY_CLASS_WORK_HISTORY_SUBJECT_ARRAY ="class_work_history_subject_array";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_SUBJECT_ID = "subject_id";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Only ever appended to, inside the response listener. Whether it is empty after parsing
     * decides if tv_empty gets the no-record text.
     */
    List<TeacherClassWorkHistorySubjectList> subjectLists;
    /**
     * Written only when no subjects were parsed; otherwise it keeps whatever the layout gives it.
     */
    TextView tv_empty;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_subject);

        // Toolbar and Toolbar title
        Toolbar toolbar = findViewById(R.id.photo_tool_bar);
        TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Hard-coded title, which is why onCreate carries the SetTextI18n lint suppression.
        tv_toolbar_title.setText("Class Work History");

        subjectLists = new ArrayList<>();
        tv_empty = findViewById(R.id.tv_class_work_history_empty);
        recyclerView = findViewById(R.id.recyclerClassWorkHistorySubject);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Called after the list and the empty label are bound, because the response handler uses
        // both.
        getClassWorkSubject();

    }

    // Method to Get Class Work Subjects From API
    public void getClassWorkSubject(){

        //Get School Id and Session Id from School Shared Preference
        SharedPreferences schoolLoginSharedPref = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing preference sends the literal text Not Available in place of a real id.
        final String schoolId = schoolLoginSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = schoolLoginSharedPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        //Get Teacher Id from Teacher Shared Preference
        SharedPreferences teacherLoginSharedPref = getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String teacherId = teacherLoginSharedPref.getString(TEACHER_ID_SHARED_PREF, "Not Available");

        //String Request initialized
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://erp-portal.example/erp_api/bwsapi/erp_class_work_history_subject.php",

                new Response.Listener<String>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The adapter is attached only after every element parses, so a
                            // failure partway through leaves items in subjectLists that are never
                            // displayed.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_CLASS_WORK_HISTORY_SUBJECT_ARRAY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                TeacherClassWorkHistorySubjectList subjectList = new TeacherClassWorkHistorySubjectList(
                                        jsonObject1.getString(KEY_SUBJECT_NAME),
                                        jsonObject1.getString(KEY_SUBJECT_ID)
                                );
                                subjectLists.add(subjectList);
                            }
                            adapter = new TeacherClassWorkHistorySubjectRecyclerAdapter(getApplicationContext(),ClassWorkSubjectActivity.this,subjectLists);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so an unreadable response that
                        // yielded zero items also shows no record found. A Volley error goes to
                        // the error listener instead, so the label stays untouched in that case.
                        if(subjectLists.isEmpty()){
                            tv_empty.setText(R.string.no_record_found);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checked before NetworkError because NoConnectionError is a NetworkError
                // subclass. Unlisted error types show nothing.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(ClassWorkSubjectActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ClassWorkSubjectActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ClassWorkSubjectActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ClassWorkSubjectActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(ClassWorkSubjectActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Unlike the history request, no subject id is sent; the server is asked for every
                // subject tied to this teacher, school and session.
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_SESSION_ID, sessionId);
                params.put(KEY_TEACHER_ID,teacherId);
                return params;
            }
        };
        // Hands the request to the shared queue; the response or the error arrives later on the
        // main thread.
        StringRequestSingleton.getInstance(ClassWorkSubjectActivity.this).addToRequestque(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied right after the finishing call so that the back animation pair replaces the
        // default transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        finish();
    }
}

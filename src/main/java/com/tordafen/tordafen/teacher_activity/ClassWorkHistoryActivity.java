/*
 * Shows the class-work history for one subject. onCreate takes the subject id and name from the
 * launching intent, puts the name in the toolbar, sets up a vertical list and then calls
 * getClassWorkHistory. That method reads the school id, session id and teacher id saved in two
 * login preference files and posts them to the server together with the subject id. Each entry in
 * the response array becomes a list item, and the finished list is handed to a new adapter. Parse
 * failures and Volley errors are reported as short toasts, and in those cases nothing is shown in
 * the list.
 */
package com.tordafen.tordafen.teacher_activity;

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
import com.tordafen.tordafen.teacher_adapter.TeacherClassWorkHistoryRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherClassWorkHistoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassWorkHistoryActivity extends AppCompatActivity {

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
    private static final String KEY_SUBJECT_ID = "subject_id";
    /**
     * Name of the top-level JSON array in the response. Each element must hold the class section,
     * date and image name keys below, because getString throws when one of them is missing.
     */
    private static final String KEY_CLASS_WORK_HISTORY_IMAGE_ARRAY = "class_work_history_array";
    private static final String KEY_CLASS_WORK_HISTORY_IMAGE = "class_work_image_name";
    private static final String KEY_DATE = "date";
    private static final String KEY_CLASS_SECTION = "class_section";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Filled only inside the response listener and never cleared, so each call to
     * getClassWorkHistory appends to whatever earlier calls added.
     */
    List<TeacherClassWorkHistoryList> historyLists;

    String subject_id;
    String subject_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_history);

        // Both values come from the launching intent. subject_name becomes the toolbar title, and
        // subject_id is read again later by getParams when Volley builds the request body.
        subject_id = getIntent().getStringExtra("subject_id");
        subject_name = getIntent().getStringExtra("subject_name");

        // Toolbar and Toolbar title
        Toolbar toolbar = findViewById(R.id.photo_tool_bar);
        TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(subject_name);

        historyLists = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerClassWorkHistory);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to its items never change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);

        // Called last so the RecyclerView and its layout manager already exist when the
        // asynchronous response arrives.
        getClassWorkHistory();

    }

    //Method to Get Class Work History From API
    private void getClassWorkHistory(){

        //Get School Id and Session Id from School Shared Preference
        SharedPreferences schoolLoginSharedPref = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If a key was never saved, the literal text Not Available is what gets sent to the server
        // for that field.
        final String schoolId = schoolLoginSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = schoolLoginSharedPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        //Get Teacher Id from Teacher Shared Preference
        SharedPreferences teacherLoginSharedPref = getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String teacherId = teacherLoginSharedPref.getString(TEACHER_ID_SHARED_PREF, "Not Available");

        //String Request initialized
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://erp-portal.example/erp_api/bwsapi/erp_class_work_history.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Volley delivers this on the main thread. The adapter is created only
                            // after the whole array parses, so a failure at element k leaves the
                            // first k items in historyLists but nothing on screen.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_CLASS_WORK_HISTORY_IMAGE_ARRAY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Fields are read as class section, date, then image name; a
                                // missing or non-string key throws into the catch below.
                                TeacherClassWorkHistoryList subjectList = new TeacherClassWorkHistoryList(
                                        jsonObject1.getString(KEY_CLASS_SECTION),
                                        jsonObject1.getString(KEY_DATE),
                                        jsonObject1.getString(KEY_CLASS_WORK_HISTORY_IMAGE)
                                );
                                historyLists.add(subjectList);
                            }
                            adapter = new TeacherClassWorkHistoryRecyclerAdapter(getApplicationContext(),historyLists);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ClassWorkHistoryActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // first or it would fall into the NetworkError branch. Any error type not listed
                // here, such as a parse error, produces no toast.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(ClassWorkHistoryActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ClassWorkHistoryActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ClassWorkHistoryActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ClassWorkHistoryActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(ClassWorkHistoryActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_SESSION_ID, sessionId);
                params.put(KEY_TEACHER_ID,teacherId);
                params.put(KEY_SUBJECT_ID,subject_id);
                return params;
            }
        };
        // Queues the request on the shared queue; both listeners run later, after this method has
        // already returned.
        StringRequestSingleton.getInstance(ClassWorkHistoryActivity.this).addToRequestque(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow the finishing call so that the custom back
        // animation replaces the default exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        finish();
    }
}

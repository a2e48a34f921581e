/*
 * Shows the schedule of one exam for one class and section as a vertical list. onCreate reads the
 * exam id, exam name, class id and section id from the launching Intent, titles the toolbar with
 * the exam name and prepares an empty RecyclerView. getExamScheduleList then posts those ids,
 * together with the school id and session stored in the "schoolLogin" preferences, to the schedule
 * endpoint. Each object in the JSON reply becomes an AdminExamScheduleList row appended to
 * scheduleLists, and the rows are handed to a new adapter; failures are reported only through
 * short toasts.
 */
package com.tordafen.tordafen.admin_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.tordafen.tordafen.admin_adapter.AdminExamScheduleDetailRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminExamScheduleList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminExamScheduleDataActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows built from the server reply; created once in onCreate and only ever appended to, so a
     * second call of getExamScheduleList would add its rows after the first set.
     */
    private List<AdminExamScheduleList> scheduleLists;
    /**
     * Intent extras for the schedule being shown; the class, section and exam ids are read again
     * inside getParams when Volley builds the POST body, while the exam name only titles the
     * toolbar.
     */
    String str_exam_id, str_exam_name, str_class_id, str_section_id;


    /**
     * Preference file and keys under which the school login keeps the school id and session that
     * are sent as request parameters.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * POST parameter names sent to the schedule endpoint.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_EXAM_ID = "exam_id";
    /**
     * Name of the JSON array in the reply; the keys below are read from each of its objects.
     */
    private static final String KEY_EXAM_LIST_ARRAY = "erp_exam_schedule_detail";
    private static final String KEY_EXAM_SUBJECT = "exam_subject";
    private static final String KEY_EXAM_DATE = "exam_date";
    private static final String KEY_EXAM_START_TIME = "exam_start_time";
    private static final String KEY_EXAM_END_TIME = "exam_end_time";
    private static final String KEY_EXAM_ROOM = "exam_room";
    private static final String KEY_EXAM_FULL_MARKS = "exam_full_marks";
    private static final String KEY_EXAM_PASS_MARKS = "exam_pass_marks";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_exam_schedule_data);
        // Any extra the launcher did not put is null here, and that null is passed on unchanged
        // into the POST parameters.
        str_exam_id = getIntent().getStringExtra("exam_id");
        str_exam_name = getIntent().getStringExtra("exam_name");
        str_class_id = getIntent().getStringExtra("class_id");
        str_section_id = getIntent().getStringExtra("section_id");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(str_exam_name);
        }

        scheduleLists = new ArrayList<>();
        recyclerView =  findViewById(R.id.recyclerExamScheduleListAdmin);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter is attached only when the reply arrives, so until then the RecyclerView has
        // none and shows nothing.
        getExamScheduleList();
    }

    public void getExamScheduleList() {
        SharedPreferences sharedPreferences1 = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If nothing is stored under the key, the literal text "Not Available" is sent as the
        // school id; the session below falls back the same way.
        final String schoolId = sharedPreferences1.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String schoolSession =  sharedPreferences1.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        // Volley delivers both listeners on the main thread, so the views and scheduleLists are
        // only touched from the UI thread.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/schoolapi/erp_exam_schedule_detail.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //converting the string to json array object
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws if the key is absent or not an array, which
                            // sends control to the catch block and its toast.
                            JSONArray array = jsonObject.getJSONArray(KEY_EXAM_LIST_ARRAY);

                            for(int i = 0; i < array.length(); i++){
                                JSONObject objectArray = array.getJSONObject(i);
                                // Arguments go in the order subject, date, start time, end time,
                                // room, full marks, pass marks. Each getString throws when its key
                                // is missing; rows added before that stay in scheduleLists, but
                                // the adapter below is then never set.
                                AdminExamScheduleList list = new AdminExamScheduleList(
                                        objectArray.getString(KEY_EXAM_SUBJECT),
                                        objectArray.getString(KEY_EXAM_DATE),
                                        objectArray.getString(KEY_EXAM_START_TIME),
                                        objectArray.getString(KEY_EXAM_END_TIME),
                                        objectArray.getString(KEY_EXAM_ROOM),
                                        objectArray.getString(KEY_EXAM_FULL_MARKS),
                                        objectArray.getString(KEY_EXAM_PASS_MARKS)
                                );
                                scheduleLists.add(list);
                            }

                            // An empty array still reaches this point and installs an adapter over
                            // an empty list, with no message shown.
                            adapter = new AdminExamScheduleDetailRecyclerAdapter(getApplicationContext(), scheduleLists);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures get the same "server not responding" message as
                            // server errors.
                            Toast.makeText(AdminExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // In Volley NoConnectionError is a subclass of NetworkError, so it must be
                        // tested first or its more specific message would never show. TimeoutError
                        // is a separate type; any other VolleyError, such as a parse error,
                        // matches no branch and shows nothing.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminExamScheduleDataActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminExamScheduleDataActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                } ){
            @Override
            protected Map<String, String> getParams() {
                // Called by Volley when the request body is built, so it reads the field values
                // current at that time.
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_CLASS_ID, str_class_id);
                params.put(KEY_SECTION_ID, str_section_id);
                params.put(KEY_SESSION_ID, schoolSession);
                params.put(KEY_EXAM_ID, str_exam_id);
                return params;
            }
        };

        // The shared singleton queue runs the request asynchronously; this method returns before
        // any reply arrives.
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }
}

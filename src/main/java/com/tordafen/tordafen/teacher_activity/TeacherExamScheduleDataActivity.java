/*
 * Shows the schedule of one exam for one class section. The exam, class and section ids and the
 * exam name arrive as Intent extras, and the name becomes the toolbar title. getExamScheduleList
 * posts those ids, with the stored school id and session, to the server. Each entry of the reply's
 * erp_exam_schedule_detail array becomes a TeacherExamScheduleList, and the collected list is
 * shown through a new TeacherExamScheduleDetailRecyclerAdapter. Network errors and unreadable
 * replies end in a toast.
 */
package com.tordafen.tordafen.teacher_activity;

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
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherExamScheduleDetailRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherExamScheduleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherExamScheduleDataActivity extends AppCompatActivity {
    /**
     * Preference file and keys holding the school id and session. They must match the names these
     * values were saved under, or the default "Not Available" is sent instead.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    /**
     * Form field names posted to the exam schedule endpoint.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_EXAM_ID = "exam_id";
    /**
     * JSON keys of the reply: the array name, then the fields read from each entry, all of them
     * read as strings.
     */
    private static final String KEY_EXAM_LIST_ARRAY = "erp_exam_schedule_detail";
    private static final String KEY_EXAM_SUBJECT = "exam_subject";
    private static final String KEY_EXAM_DATE = "exam_date";
    private static final String KEY_EXAM_START_TIME = "exam_start_time";
    private static final String KEY_EXAM_END_TIME = "exam_end_time";
    private static final String KEY_EXAM_ROOM = "exam_room";
    private static final String KEY_EXAM_FULL_MARKS = "exam_full_marks";
    private static final String KEY_EXAM_PASS_MARKS = "exam_pass_marks";

    /**
     * Values taken from the launching Intent. A missing extra is null, and that null goes on to
     * the title or into the request fields.
     */
    String str_exam_id;
    String str_exam_name;
    String str_class_id;
    String str_section_id;
    private RecyclerView.Adapter adapter;
    /**
     * Backing list for the adapter. It starts empty in onCreate, and getExamScheduleList appends
     * to it.
     */
    private List<TeacherExamScheduleList> scheduleLists;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_exam_schedule_data);

        str_exam_id = getIntent().getStringExtra("exam_id");
        str_exam_name = getIntent().getStringExtra("exam_name");
        str_class_id = getIntent().getStringExtra("class_id");
        str_section_id = getIntent().getStringExtra("section_id");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The exam name passed in by the caller becomes the screen title.
            getSupportActionBar().setTitle(str_exam_name);

        }
        scheduleLists = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerExamScheduleListTeacher);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager((this));
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the adapter
        // contents, so it can skip re-measuring when those change.
        recyclerView.setHasFixedSize(true);

        // Called only after the list and RecyclerView are set up, because the response handler
        // writes into both.
        getExamScheduleList();
    }

    /**
     * Builds a POST from the stored school id and session plus the Intent ids, then fills the list
     * from the reply on the main thread.
     */
    public void getExamScheduleList() {

        SharedPreferences sharedPreferencesSchool = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String school_id = sharedPreferencesSchool.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String school_session = sharedPreferencesSchool.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/school_api/erp_exam_schedule_detail.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be an object holding the schedule array; two entries
                            // give two rows, in reply order. Every field is required, and a
                            // missing key throws, which skips the adapter and shows the server
                            // toast.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_EXAM_LIST_ARRAY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                TeacherExamScheduleList list =
                                        new TeacherExamScheduleList(
                                                object.getString(KEY_EXAM_SUBJECT),
                                                object.getString(KEY_EXAM_DATE),
                                                object.getString(KEY_EXAM_START_TIME),
                                                object.getString(KEY_EXAM_END_TIME),
                                                object.getString(KEY_EXAM_ROOM),
                                                object.getString(KEY_EXAM_FULL_MARKS),
                                                object.getString(KEY_EXAM_PASS_MARKS)
                                        );
                                scheduleLists.add(list);
                            }
                            // A new adapter is made over the whole list after the loop rather than
                            // notifying an existing one. An empty array gives a list with no rows.
                            adapter = new TeacherExamScheduleDetailRecyclerAdapter(getApplicationContext(), scheduleLists);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(TeacherExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is tested before NetworkError because it is a subclass
                        // of it. Timeouts get their own message, and error types not listed here
                        // show nothing.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(TeacherExamScheduleDataActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(TeacherExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(TeacherExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(TeacherExamScheduleDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(TeacherExamScheduleDataActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields built when Volley assembles the body: the school id and session come
                // from preferences, and the class, section and exam ids from the Intent.
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(KEY_SCHOOL_ID, school_id);
                hashMap.put(KEY_CLASS_ID, str_class_id);
                hashMap.put(KEY_SECTION_ID, str_section_id);
                hashMap.put(KEY_SESSION_ID, school_session);
                hashMap.put(KEY_EXAM_ID, str_exam_id);
                return hashMap;
            }
        };
        // Sent through the shared singleton queue, so the reply arrives asynchronously after
        // onCreate has returned.
        StringRequestSingleton.getInstance(TeacherExamScheduleDataActivity.this).addToRequestque(stringRequest);

    }
}

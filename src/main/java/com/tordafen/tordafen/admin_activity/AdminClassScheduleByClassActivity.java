/*
 * Shows one class section's timetable for a weekday picked from a spinner. Each pick records the
 * day in str_day, clears the list and posts the school, session, class, section and day to the
 * server. The reply is parsed into AdminClassScheduleClassList items and shown through a new
 * adapter. Comparing each reply's day with str_day lets a late reply for an earlier pick be
 * dropped. Class and section IDs and names come from the launching Intent; school and session IDs
 * come from the schoolLogin preferences.
 */
package com.tordafen.tordafen.admin_activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.tordafen.tordafen.admin_adapter.AdminClassScheduleByClassRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminClassScheduleClassList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminClassScheduleByClassActivity extends AppCompatActivity {

    // JSON parameter keys
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_SUBJECT = "subject_name";
    private static final String KEY_DAY = "day_name";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SECTION_ID = "section_id";
    /**
     * Name of the array in the reply; each element is one period with a subject, start time, end
     * time and topic.
     */
    private static final String KEY_CLASS_SCHEDULE_ARRAY = "erp_admin_class_schedule";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * str_day is the most recently picked day, and each reply's day is checked against it.
     */
    String str_day, str_class_id, str_section_id, str_class_name, str_section_name;
    Spinner day_spinner;
    ProgressBar progressBar;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private List<AdminClassScheduleClassList> classLists;
    /**
     * Spinner entries; the selected text is sent as day_name exactly as written here.
     */
    String[] day_array = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_class_schedule_by_class);

        str_class_id = getIntent().getStringExtra("class_id");
        str_class_name = getIntent().getStringExtra("class_name");
        str_section_id = getIntent().getStringExtra("section_id");
        str_section_name = getIntent().getStringExtra("section_name");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title joins class and section names. For example, class "5" and section "A" give
            // "5(A)".
            getSupportActionBar().setTitle(str_class_name + "(" + str_section_name + ")");
        }

        classLists = new ArrayList<>();

        progressBar = findViewById(R.id.progressBar_attendance_admin_class_schedule);

        day_spinner = findViewById(R.id.sp_admin_class_schedule_by_class_day);
        ArrayAdapter arrayAdapter = new ArrayAdapter(AdminClassScheduleByClassActivity.this, android.R.layout.simple_spinner_dropdown_item, day_array);
        day_spinner.setAdapter(arrayAdapter);

        // Lookup the recyclerview in activity layout
        recyclerView = findViewById(R.id.recyclerAdminClassScheduleByClass);

        // Set layout manager to position the items
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);


        // Android reports the initial selection once the spinner is laid out, so the first day's
        // schedule loads on open without a tap.
        day_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored before the request is sent, so that replies can be matched to the current
                // pick.
                str_day = parent.getItemAtPosition(position).toString().trim();

                // Cleared here when the day is picked, and cleared again when the matching reply
                // arrives.
                classLists.clear();

                progressBar.setVisibility(View.VISIBLE);

                getClassSchedule(str_day);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Posts the request for one day's schedule. The day is captured as day_name, so a reply is
     * tied to the day it asked for even after str_day has moved on. School and session IDs fall
     * back to "Not Available" when the preferences are missing.
     */
    public void getClassSchedule(final String day_name) {

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME,
                Activity.MODE_PRIVATE);
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/admin_class_schedule.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A response for a day that is no longer selected is dropped.
                        if (!day_name.equals(str_day)) {
                            return;
                        }
                        // Two replies for the same day can both pass the check. Clearing here
                        // stops the second reply from adding its rows after the first one's.
                        classLists.clear();

                        try {

                            JSONObject obj = new JSONObject(response);
                            JSONArray serviceArray = obj.getJSONArray(KEY_CLASS_SCHEDULE_ARRAY);

                            for (int i = 0; i < serviceArray.length(); i++) {

                                JSONObject serviceObject = serviceArray.getJSONObject(i);

                                AdminClassScheduleClassList item = new AdminClassScheduleClassList(
                                        serviceObject.getString(KEY_SUBJECT),
                                        serviceObject.getString(KEY_START_TIME),
                                        serviceObject.getString(KEY_END_TIME),
                                        serviceObject.getString(KEY_TOPIC));

                                classLists.add(item);
                            }

                            // A new adapter is set for each reply instead of notifying the old one
                            // of changes.
                            adapter = new AdminClassScheduleByClassRecyclerAdapter(getApplicationContext(), classLists);
                            recyclerView.setAdapter(adapter);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached after both a successful parse and a failed one, so an empty
                        // array and an unreadable reply both show the no-record toast.
                        if(classLists.isEmpty()){
                            Toast.makeText(AdminClassScheduleByClassActivity.this, R.string.no_record_found, Toast.LENGTH_LONG).show();
                        }
                        // A reply that was dropped above never gets here and leaves the bar
                        // visible; the reply to the newer request hides it.
                        progressBar.setVisibility(View.GONE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hidden for every error. The toasts test NoConnectionError before its
                        // Volley superclass NetworkError, and unlisted error types show nothing.
                        progressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminClassScheduleByClassActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminClassScheduleByClassActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminClassScheduleByClassActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminClassScheduleByClassActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminClassScheduleByClassActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_CLASS_ID, str_class_id);
                params.put(KEY_SECTION_ID, str_section_id);
                params.put(KEY_SESSION_ID, session_id);
                // The captured day_name is sent, not str_day, so the request always matches the
                // day this call was made for.
                params.put(KEY_DAY, day_name);
                return params;
            }
        };

        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);

    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }



}

/*
 * Loads a class-work report for one class section and date range, filtered by teacher through a
 * spinner in the toolbar. onCreate reads the dates, class and section from the launching intent,
 * puts "All" into the teacher list and requests the section's teachers. Once the teacher response
 * or error sets the spinner's adapter, the spinner's selection callback requests the report for
 * the chosen teacher. Each report response is ignored unless its teacher id still matches the
 * current selection, so only the latest choice fills the list. A teacher's id is found by spinner
 * position in the stored JSON teacher array, offset by one for the "All" entry.
 */
package com.tordafen.tordafen.admin_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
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
import com.tordafen.tordafen.adapter.CustomSpinnerAdapter;
import com.tordafen.tordafen.admin_adapter.AdminClassWorkReportRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminClassWorkList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminClassWorkReportActivity extends AppCompatActivity {

    /**
     * Filter values taken from the intent extras in onCreate and posted unchanged with every
     * report request; getStringExtra gives null for any extra that was not supplied.
     */
    String date_to;
    String date_from;
    String class_id;
    String section_id;

    private static final String KEY_CLASS_WORK_REPORT_ARRAY = "erp_admin_class_work_report_array";
    private static final String KEY_ID = "id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SUBMITTED_BY = "submitted_by";
    private static final String KEY_SUBMITTED_ON = "submitted_on";

    //Keys for posting parameters to server
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * Both values are read with a "Not Available" default, and that default is what gets posted if
     * nothing is stored.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_FROM_DATE = "from_date";
    private static final String KEY_TO_DATE = "to_date";

    //Key for get teacher
    private static final String JSON_TEACHER_ARRAY = "teacher_array";
    private static final String KEY_TEACHER_NAME = "teacher_name";
    private static final String KEY_TEACHER_ID = "teacher_id";

    /**
     * One list object that the report callback refills and each new adapter is given; it is
     * cleared before a request and again when a response is accepted.
     */
    List<AdminClassWorkList> classWorkLists;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    Spinner sp_teacher;
    /**
     * Id of the current spinner choice; the report callback compares it with the id its request
     * was sent with to drop stale responses.
     */
    String str_teacher_id;

    /**
     * Stays null until a teacher response parses; getTeacherId relies on its order matching the
     * names in array_teacher after "All".
     */
    private JSONArray jsonArray_teacher;
    /**
     * Index 0 is always "All" and teacher names follow in response order, so spinner position p
     * maps to jsonArray_teacher index p - 1.
     */
    private ArrayList<String> array_teacher;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_class_work_report);

        date_to = getIntent().getStringExtra(KEY_TO_DATE);
        date_from = getIntent().getStringExtra(KEY_FROM_DATE);
        class_id = getIntent().getStringExtra(KEY_CLASS_ID);
        section_id = getIntent().getStringExtra(KEY_SECTION_ID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.fees_tool_bar);
        sp_teacher = (Spinner) toolbar.findViewById(R.id.sp_fees_month);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // "All" is added before the request so it stays at position 0 even if the teacher request
        // fails.
        array_teacher = new ArrayList<>();
        array_teacher.add("All");
        classWorkLists = new ArrayList<>();
        // The request runs asynchronously and Volley delivers its callback on the main thread, so
        // the RecyclerView below is set up before any response is handled.
        getTeacherData(class_id,section_id);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerAdminClassWorkReport);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        sp_teacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "All" posts the literal teacher id "all" to the report service.
                if (position == 0) {
                    str_teacher_id = "all";
                    classWorkLists.clear();
                    getClassWorkReport(str_teacher_id);
                } else {
                    // For example, position 3 reads jsonArray_teacher index 2, the third teacher;
                    // if that lookup fails, the report is requested with an empty teacher id.
                    str_teacher_id = getTeacherId(position-1);
                    classWorkLists.clear();
                    getClassWorkReport(str_teacher_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Hides the list, posts the filters with the given teacher id, rebuilds classWorkLists from
     * the response and shows the list again; on a request error the list stays hidden.
     */
    private void getClassWorkReport(final String st_teacher_id) {
        recyclerView.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_admin_class_work_report.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //Parsing the fetched Json String to JSON Object
                            JSONObject jsonObject = new JSONObject(response);

                            //Getting the Array from Json Object
                            if (!st_teacher_id.equals(str_teacher_id)) {
                                // Stale response: if teacher A is picked and then B before A's
                                // reply arrives, A's reply finds str_teacher_id set to B's id and
                                // returns without touching the list or its visibility.
                                return;
                            }
                            // Cleared again so that if two accepted responses carry the same
                            // current id, the second replaces the first instead of adding to it.
                            classWorkLists.clear();
                            // If the array key is missing, a JSONException jumps to the catch
                            // below, and the list shows empty with the no-data toast.
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_CLASS_WORK_REPORT_ARRAY);
                            //Traversing through all the object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //Getting json Object from array
                                JSONObject classWorkDetail = jsonArray.getJSONObject(i);

                                // Each field is read with getString, so a missing key aborts the
                                // loop; rows already added stay in the list, but no new adapter is
                                // set.
                                AdminClassWorkList classWorkList = new AdminClassWorkList(classWorkDetail.getString(KEY_ID), classWorkDetail.getString(KEY_IMAGE),
                                        classWorkDetail.getString(KEY_SUBJECT), classWorkDetail.getString(KEY_TOPIC),
                                        classWorkDetail.getString(KEY_MESSAGE), classWorkDetail.getString(KEY_SUBMITTED_BY),
                                        classWorkDetail.getString(KEY_SUBMITTED_ON));

                                classWorkLists.add(classWorkList);
                            }

                            //Setting Adapter to recycler View
                            adapter = new AdminClassWorkReportRecyclerAdapter(getApplicationContext(),
                                    AdminClassWorkReportActivity.this, classWorkLists);
                            // A new adapter is built on each accepted response, always over the
                            // same list object.
                            recyclerView.setAdapter(adapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after a parse failure too, so the list reappears with whatever rows
                        // it holds.
                        recyclerView.setVisibility(View.VISIBLE);
                        // Covers both an empty array from the server and a failure before the
                        // first row was added.
                        if(classWorkLists.isEmpty()) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.no_data_found, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // tested first to get its own message; other VolleyError types show no
                        // toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Uses the captured parameter rather than str_teacher_id, so the request carries
                // the id that was current when it was made.
                HashMap<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_FROM_DATE, date_from);
                params.put(KEY_TO_DATE, date_to);
                params.put(KEY_CLASS_ID, class_id);
                params.put(KEY_SECTION_ID, section_id);
                params.put(KEY_TEACHER_ID, st_teacher_id);
                return params;
            }
        };
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Posts school, session, class and section, appends each returned teacher name to
     * array_teacher and keeps the raw array for id lookup, then gives the spinner its adapter.
     */
    public void getTeacherData(final String st_class_id, final String st_section_id) {
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_get_teacher.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //Parsing the fetched Json String to JSON Object
                            JSONObject jsonObject = new JSONObject(response);
                            //Getting the Array from Json Object
                            jsonArray_teacher = jsonObject.getJSONArray(JSON_TEACHER_ARRAY);
                            //Traversing through all the object
                            for (int i = 0; i < jsonArray_teacher.length(); i++) {

                                //Getting json Object from array
                                JSONObject teacherDetail = jsonArray_teacher.getJSONObject(i);
                                // Add teacher name into an array list
                                array_teacher.add(teacherDetail.getString(KEY_TEACHER_NAME));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set after both success and parse failure, so the spinner has at least
                        // the "All" entry.
                        sp_teacher.setAdapter(new CustomSpinnerAdapter(AdminClassWorkReportActivity.this, array_teacher));

                        if (array_teacher.isEmpty()) {
                            sp_teacher.setClickable(false);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminClassWorkReportActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        // After a request error the spinner holds only "All", which still lets the
                        // unfiltered report load.
                        sp_teacher.setAdapter(new CustomSpinnerAdapter(AdminClassWorkReportActivity.this, array_teacher));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Adding parameters to request
                HashMap<String, String> params = new HashMap<>();

                // The session id is sent only with this teacher request; the report request does
                // not include it.
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_SESSION_ID, str_session_id);
                params.put(KEY_CLASS_ID, st_class_id);
                params.put(KEY_SECTION_ID, st_section_id);

                return params;
            }
        };

        //Adding the string request to the queue
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Returns the teacher_id at this index of jsonArray_teacher, or "" when the array is still
     * null, the index is out of range or the key is missing, since each of those throws inside the
     * try.
     */
    public String getTeacherId(int position) {
        String str_teacher_id="";
        try {
            JSONObject json = jsonArray_teacher.getJSONObject(position);
            str_teacher_id = json.getString(KEY_TEACHER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str_teacher_id;
    }
}

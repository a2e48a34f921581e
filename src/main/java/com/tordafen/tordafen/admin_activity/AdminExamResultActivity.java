/*
 * Loads and lists the exam results of one class and section for a single exam chosen in the
 * launching screen. onCreate reads the class, section, exam id and exam name from the intent, sets
 * the toolbar title and prepares the recycler view. It then makes one POST request that also
 * carries the school id and session from the login preferences. Each element of the reply array
 * becomes one row, and toasts report parse failures, empty results and network errors.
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
import com.tordafen.tordafen.admin_adapter.AdminExamResultRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminExamResultList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//------------------------------------------------------//
//          Admin Exam Result Activity                   //
//------------------------------------------------------//

public class AdminExamResultActivity extends AppCompatActivity {

    // Json Array Constants
    private static final String KEY_EXAM_RESULT_ARRAY = "erp_admin_exam_result_array";
    /**
     * Each result element must contain all five of these fields; any missing field sends the whole
     * reply to the catch block.
     */
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_GRAND_TOTAL = "grand_total";
    private static final String KEY_EXAM_PERCENT = "exam_percent";
    private static final String KEY_EXAM_RESULT = "exam_result";
    private static final String KEY_EXAM_GRADE = "exam_grade";
    // Json Array Constants end here

    // Volley Constants
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Request field names. The class, section and exam keys double as the names of the intent
     * extras read in onCreate.
     */
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_EXAM_ID = "exam_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    // Volley Constants end here

    // Present data share preference
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";


    /**
     * Filled once from the intent in onCreate and read again when getParams builds the request
     * body.
     */
    String str_class_id;
    String str_section_id;
    String str_exam_id;
    String str_exam_name;


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<AdminExamResultList> resultLists;



    //-----------------------------------------------------------------//
    //                   onCreate() Method                             //
    //-----------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_exam_result);

        //-----------------------------------------------//
        //       Data from Calling Activity              //
        //-----------------------------------------------//
        str_class_id = getIntent().getStringExtra(KEY_CLASS_ID);
        str_section_id = getIntent().getStringExtra(KEY_SECTION_ID);
        str_exam_id = getIntent().getStringExtra(KEY_EXAM_ID);
        // The exam name is used only as the toolbar title.
        str_exam_name = getIntent().getStringExtra("exam_name");

        //--------------------------------------------//
        //      Tool Bar                              //
        //--------------------------------------------//
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null exam name leaves the toolbar without a title.
            getSupportActionBar().setTitle(str_exam_name);
        }
        //--------------------------------------------//
        //     Recycler View                          //
        //--------------------------------------------//

        resultLists = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerAdminExamResult);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // Called after the layout manager is set, so the adapter assigned in the reply handler has
        // a layout to use.
        getExamResult();


    }



    /**
     * Runs once per activity creation. Rows are only appended, and the list is shown as soon as
     * the adapter is attached.
     */
    public void getExamResult(){

        // Present data share preference
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // String for school id
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        // Missing preference values are sent as "Not Available" rather than left out.
        final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/erp_admin_exam_result.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without this array throws before any row is added.
                    JSONArray jsonArray = jsonObject.getJSONArray(KEY_EXAM_RESULT_ARRAY);
                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        AdminExamResultList resultList = new AdminExamResultList(
                                object.getString(KEY_STUDENT_NAME),
                                object.getString(KEY_GRAND_TOTAL),
                                object.getString(KEY_EXAM_PERCENT),
                                object.getString(KEY_EXAM_RESULT),
                                object.getString(KEY_EXAM_GRADE)
                        );

                        // Rows are added in reply order, and that order is the order shown on
                        // screen.
                        resultLists.add(resultList);
                    }
                    // The adapter is attached only after every element has parsed, so a partial
                    // reply never reaches the screen.
                    adapter = new AdminExamResultRecyclerAdapter(getApplicationContext(), resultLists);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AdminExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    // Returning here keeps the "no record" toast from showing on top of the
                    // server-error toast.
                    return;
                }

                // Reached only after a successful parse with zero elements, and shown with a long
                // toast.
                if (resultLists.isEmpty()){
                    Toast.makeText(AdminExamResultActivity.this, R.string.no_record_found, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is tested before its Volley superclass NetworkError. Any error
                // type not listed here shows no toast.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(AdminExamResultActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(AdminExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(AdminExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(AdminExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(AdminExamResultActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }


            }
        }){
            // Volley builds the form body from this map; any intent extra that was absent is null
            // here.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_SESSION_ID, str_session_id);
                params.put(KEY_EXAM_ID, str_exam_id);
                params.put(KEY_CLASS_ID, str_class_id);
                params.put(KEY_SECTION_ID, str_section_id);

                return params;
            }
        };

        // Queued on the shared singleton queue; the listeners above run on the main thread once
        // the request completes.
        StringRequestSingleton.getInstance(AdminExamResultActivity.this).addToRequestque(stringRequest);

    }


}  // Class end here

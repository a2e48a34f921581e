package com.tordafen.tordafen.activity;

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

/**
 * Shows one exam's result for the logged-in student: an overall summary plus one row per subject.
 * The exam comes from the intent extras "exam_name" (toolbar title) and "exam_id" (sent to the
 * server). The school and student come from shared preferences.
 */
public class ExamResultActivity extends AppCompatActivity {

    // for shared Preferences
    private static final String SCHOOL_SHARED_PREF_NAME  = "schoolLogin";
    /**
     * The school id is read from the "schoolLogin" file. The student and session ids are read from
     * the "parentLogin" file.
     */
    private static final String PARENT_SHARED_PREF_NAME  = "parentLogin";

    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";


    // string used for passing parameter to php file
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_EXAM_ID = "exam_id";

    // key for exam result main json array
    private static final String KEY_RESULT_FINAL_ARRAY = "erp_result_final_array";
    /**
     * These keys are read from the single summary object at index 0 of erp_result_final_array.
     * Each must be present, because getString throws when a key is missing and that ends parsing.
     */
    private static final String KEY_EXAM_FINAL_RESULT = "final_result";
    private static final String KEY_EXAM_FINAL_TOTAL_MARKS = "final_total_marks";
    private static final String KEY_EXAM_FINAL_OBTAIN_MARKS = "final_obtain_marks";
    private static final String KEY_EXAM_FINAL_PERCENTAGE = "final_percentage";
    private static final String KEY_EXAM_FINAL_GRADE = "final_grade";

    /**
     * These keys are read from every object in erp_exam_result_detail_array. A missing key in any
     * one subject stops the loop at that subject.
     */
    private static final String KEY_EXAM_RESULT_ARRAY = "erp_exam_result_detail_array";
    private static final String KEY_EXAM_SUBJECT = "exam_subject";
    private static final String KEY_EXAM_SUBJECT_TYPE = "exam_subject_type";
    private static final String KEY_EXAM_FULL_MARKS = "exam_full_marks";
    private static final String KEY_EXAM_PASS_MARKS = "exam_pass_marks";
    private static final String KEY_EXAM_OBTAIN_MARKS = "exam_obtain_marks";
    private static final String KEY_EXAM_ATTENDANCE = "exam_attendance";
    private static final String KEY_EXAM_SUBJECT_RESULT = "subject_result";



    TextView tv_exam_result,tv_exam_total,tv_exam_percentage,tv_exam_grade;

    // variable to hold param value
    String str_exam_name,str_exam_id;

    LinearLayout layout;

    //variable for Recycler view
    private RecyclerView recyclerView;
    //a list to store data from Json
    private List<ExamResultDetailList> detailLists;

    //adapter for recycler view
    private RecyclerView.Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);

        //get intent parameter here
        str_exam_name = getIntent().getStringExtra("exam_name");
        str_exam_id = getIntent().getStringExtra("exam_id");


        //set action bar
        Toolbar toolbar = (Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(str_exam_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //initializing the list
        detailLists = new ArrayList<>();


        //view Initialization
        tv_exam_result = (TextView) findViewById(R.id.tv_exam_result);
        tv_exam_total = (TextView) findViewById(R.id.tv_exam_grand_total);
        tv_exam_percentage = (TextView) findViewById(R.id.tv_exam_percentage);
        tv_exam_grade = (TextView) findViewById(R.id.tv_exam_grade);
        layout = (LinearLayout) findViewById(R.id.ll_result_activity_layout);

        //Recycler view Initialization
        recyclerView = (RecyclerView) findViewById(R.id.recyclerExamResultDetail);

        //set layout manager for Recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The RecyclerView's own size does not depend on how many result rows it holds.
        recyclerView.setHasFixedSize(true);

        //calling method to get exam detail
        getExamResult();


    }

    //method to get exam detail from server and populating to ui
    public void getExamResult(){

        //getting required parameter from shared pref
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME,MODE_PRIVATE);
        // If the preference is missing, the literal "Not Available" is sent to the server as the
        // id.
        final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF,"Not Available");

        // On this screen the session id comes from the parent preferences under "sessionId".
        SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME,MODE_PRIVATE);
        final String studentId = parentSharedPreferences.getString(STUDENT_ID_SHARED_PREF,"Not Available");
        final String sessionId = parentSharedPreferences.getString(SESSION_ID_SHARED_PREF,"Not Available");


        String URL = "https://portal.example/erp_api/bwsapi/erp_exam_result_detail.php";

        //a string request to fetch the exam result from server
        StringRequest stringRequest = new StringRequest(Request.Method.POST , URL, new Response.Listener<String>() {


            //in this method we will get the response from the request
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {

                // Any missing key or wrong type throws and jumps to the catch. Text views set
                // before the failure keep their new values. Rows added before it are removed
                // from detailLists in the catch.
                try {

                    //Converting the string to json object
                    JSONObject jsonObject = new JSONObject(response);

                    // get final result array
                    JSONArray finalResultArray = jsonObject.getJSONArray(KEY_RESULT_FINAL_ARRAY);


                    //getting the final result object
                    JSONObject resultFinalArray = finalResultArray.getJSONObject(0);

                    // Only the first summary object is used. A result other than "Pass" or "Fail"
                    // (compared ignoring case) leaves the result view's text and colour unchanged.
                    if (resultFinalArray.getString(KEY_EXAM_FINAL_RESULT).equalsIgnoreCase("Pass")){
                        tv_exam_result.setText(resultFinalArray.getString(KEY_EXAM_FINAL_RESULT));
                        tv_exam_result.setBackgroundColor(Color.parseColor("#86BC42"));
                    }
                    if (resultFinalArray.getString(KEY_EXAM_FINAL_RESULT).equalsIgnoreCase("Fail")){
                        tv_exam_result.setText(resultFinalArray.getString(KEY_EXAM_FINAL_RESULT));
                        tv_exam_result.setBackgroundColor(Color.parseColor("#FF5C5C"));
                    }

                    // Shown as obtained over total, e.g. "420/500".
                    tv_exam_total.setText(resultFinalArray.getString(KEY_EXAM_FINAL_OBTAIN_MARKS) + "/" +
                            resultFinalArray.getString(KEY_EXAM_FINAL_TOTAL_MARKS));
                    tv_exam_percentage.setText(resultFinalArray.getString(KEY_EXAM_FINAL_PERCENTAGE));
                    tv_exam_grade.setText(resultFinalArray.getString(KEY_EXAM_FINAL_GRADE));

                    // This is read only after the whole summary has parsed, so a missing summary
                    // array also means no subject rows.
                    JSONArray examDetailArray = jsonObject.getJSONArray(KEY_EXAM_RESULT_ARRAY);
                    //now looping through all the elements of the json array
                    for (int i = 0; i < examDetailArray.length(); i++) {

                        //getting the json object of the particular index inside the array
                        JSONObject examDetailObject = examDetailArray.getJSONObject(i);

                        //creating a result detail object for the subject
                        ExamResultDetailList mExamResultDetailList = new ExamResultDetailList(
                                examDetailObject.getString(KEY_EXAM_SUBJECT),
                                examDetailObject.getString(KEY_EXAM_SUBJECT_TYPE),
                                examDetailObject.getString(KEY_EXAM_FULL_MARKS),
                                examDetailObject.getString(KEY_EXAM_PASS_MARKS),
                                examDetailObject.getString(KEY_EXAM_OBTAIN_MARKS),
                                examDetailObject.getString(KEY_EXAM_ATTENDANCE),
                                examDetailObject.getString(KEY_EXAM_SUBJECT_RESULT)

                        );


                        //adding the result to the list
                        detailLists.add(mExamResultDetailList);

                    }

                    //creating adapter object and setting it to recycler view
                    adapter = new ExamResultDetailRecyclerAdapter(getApplicationContext(), detailLists);
                    // A new adapter is built around the same list each time a response arrives.
                    recyclerView.setAdapter(adapter);



                } catch (Exception e) {
                    // Parse errors are only logged. The user is told only through the empty-list
                    // check below.
                    e.printStackTrace();
                    detailLists.clear();
                }

                // This runs whether or not parsing succeeded. An empty detail array, or any parse
                // failure, hides the result layout and shows the "no result" message.
                if (detailLists.isEmpty()) {

                    //hiding layout when no result is available
                    layout.setVisibility(View.GONE);
                    Toast.makeText(ExamResultActivity.this,
                            R.string.no_result_prepared,Toast.LENGTH_LONG).show();
                }



            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // before NetworkError or it would show the generic message. Any VolleyError type
                // not listed shows nothing.
                if (error instanceof NoConnectionError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(ExamResultActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof AuthFailureError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(ExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();

                }
                else if (error instanceof ServerError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(ExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();

                }
                else if (error instanceof NetworkError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(ExamResultActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();

                }
                else if (error instanceof TimeoutError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(ExamResultActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();

                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                // These are sent as POST form fields. The exam id is the value passed in the
                // intent.
                Map<String, String> param = new HashMap<>();

                //Setting request parameters
                param.put(KEY_SCHOOL_ID, schoolId);
                param.put(KEY_STUDENT_ID, studentId);
                param.put(KEY_SESSION_ID, sessionId);
                param.put(KEY_EXAM_ID, str_exam_id);


                return param;
            }

        };

        //added the request to the queue
        StringRequestSingleton.getInstance(ExamResultActivity.this).addToRequestque(stringRequest);

    }
}

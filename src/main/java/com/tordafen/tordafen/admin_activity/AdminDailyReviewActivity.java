/*
 * Shows an admin the daily reviews for one class, section and subject over a date range, filtered
 * by teacher. onCreate reads the filter values from the launching intent and starts the
 * teacher-list request. When its response (or error) sets the spinner adapter, the spinner's
 * selection listener calls getReviewData for the chosen teacher. The overall-rating views and the
 * review list are then filled from that reply. The teacher JSON array kept from the first request
 * maps spinner positions back to teacher ids, and str_teacher_id marks which reply is current.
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
import android.widget.RatingBar;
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
import com.tordafen.tordafen.adapter.CustomSpinnerAdapter;
import com.tordafen.tordafen.admin_adapter.AdminDailyReviewRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminDailyReviewList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//------------------------------------------------------------------//
//                  Admin Daily Review Activity                     //
//------------------------------------------------------------------//

public class AdminDailyReviewActivity extends AppCompatActivity {

    // Json Array Constants
    private static final String DAILY_REVIEW_ARRAY = "daily_review_array";
    /**
     * Name of the array in the teacher-list reply; each element supplies a display name and a
     * teacher id.
     */
    private static final String TEACHER_LIST_ARRAY = "teacher_array";

    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_RATING = "rating";
    private static final String KEY_FEEDBACK = "feedback";
    private static final String KEY_REVIEW_BY = "review_by";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_REVIEW_DATE = "review_date";
    private static final String KEY_TEACHER_NAME = "teacher_name";

    // Json Array Constants end here

    // Volley Constants
    private static final String KEY_FROM_DATE = "from_date";
    private static final String KEY_TO_DATE = "to_date";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SUBJECT_ID = "subject_id";
    /**
     * Used twice: as the POST field for the review request and as the id field read from each
     * teacher-array element in getTeacherId.
     */
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_OVERALL_RATING_TOTAL = "overall_rating_total";
    private static final String KEY_OVERALL_RATING = "overall_rating";
    /**
     * This reply array is read only at index 0, for the overall rating and its total.
     */
    private static final String DAILY_OVERALL_REVIEW_ARRAY = "daily_overall_review_array";

    // Volley Constants end here


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;


    /**
     * Shared with each adapter built in getReviewData, so clearing it also empties what the
     * current adapter shows.
     */
    private List<AdminDailyReviewList> reviewLists;

    Spinner teacher_spinner;



    TextView str_overall_rating_total;
    TextView str_overall_rating;
    RatingBar overall_rating;
    /**
     * Teacher id of the latest spinner choice: "all" for position 0, otherwise the id from
     * getTeacherId. Review replies for any other id are ignored.
     */
    String str_teacher_id;

    /**
     * These five filters come from the launching intent and are read again each time getParams
     * builds a request body.
     */
    String from_date;
    String to_date;
    String class_id;
    String section_id;
    String subject_id;

    /**
     * Kept from the teacher-list reply so spinner positions can be turned back into teacher ids;
     * it stays null until that reply parses.
     */
    private JSONArray jsonArray_teacher;
    /**
     * Spinner labels: "All" at index 0, followed by teacher names in reply order, so it is always
     * one longer than jsonArray_teacher.
     */
    private ArrayList<String> array_teacher;


    // Present data share preference
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * The school id and session are read from this login preference file; a missing value is sent
     * to the server as "Not Available".
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";


    //------------------------------------------------------------------//
    //                       onCreate() Method                          //
    //------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_daily_review);


        //-----------------------------------------------//
        //       Data from calling activity              //
        //-----------------------------------------------//
        from_date = getIntent().getStringExtra("from_date");
        // Any extra the caller did not set is null here and is passed on as a request parameter.
        to_date = getIntent().getStringExtra("to_date");
        class_id = getIntent().getStringExtra("class_id");
        section_id = getIntent().getStringExtra("section_id");
        subject_id = getIntent().getStringExtra("subject_id");



        //-----------------------------------------------//
        //       Tool bar                                //
        //-----------------------------------------------//
        Toolbar toolbar = (Toolbar) findViewById(R.id.fees_tool_bar);
        // The teacher spinner is part of the toolbar layout, so it is found through the toolbar
        // view.
        teacher_spinner = (Spinner)toolbar.findViewById(R.id.sp_fees_month);


        setSupportActionBar(toolbar);
        // The title is hidden so the toolbar shows only the spinner.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);


        //-----------------------------------------------//
        //       Rating bar                               //
        //-----------------------------------------------//

        overall_rating = (RatingBar) findViewById(R.id.rb_admin_daily_overall_review_rating_bar);


        //---------------------------------------------//
        //       overall rating string                 //
        //---------------------------------------------//

        str_overall_rating = (TextView) findViewById(R.id.tv_admin_daily_review_overall_rating);
        // Both text views and the rating bar are set only by a successful review reply.
        str_overall_rating_total = (TextView) findViewById(R.id.tv_admin_daily_review_overall_rating_total);


        //---------------------------------------------//
        //       Recycler view                         //
        //---------------------------------------------//
        recyclerView  = (RecyclerView) findViewById(R.id.recyclerAdminDailyReview);
        // Created before getTeacherList runs, so a spinner selection can never see a null list.
        reviewLists = new ArrayList<>();



        array_teacher = new ArrayList<>();
        array_teacher.add("All");
        // Asynchronous. The spinner gets its adapter only when this request returns, and no review
        // data is loaded before then.
        getTeacherList();

        // Position 0 is "All"; the others map to the teacher array shifted by one
        teacher_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

               // Setting the spinner adapter makes the spinner report its initial position 0, so
               // the first review load is always for "all".
               if (i == 0) {
                   str_teacher_id = "all";
                   reviewLists.clear();
                   getReviewData(str_teacher_id);
               } else {
                   // Index shift: position 3 is teacher-array index 2. If the id lookup fails, the
                   // empty string is sent.
                   str_teacher_id  = getTeacherId(i - 1);
                   reviewLists.clear();
                   getReviewData(str_teacher_id);
               }
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {

           }
       });


        // The layout manager is attached in onCreate, before any asynchronous reply can set an
        // adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

    } // on create end here



    //------------------------------------------------------------------//
    //                 Get Review Data Method                           //
    //------------------------------------------------------------------//
    private void getReviewData(final String sp_teacher_id) {

        // The list stays hidden until this request's reply is handled; the error listener leaves
        // it hidden.
        recyclerView.setVisibility(View.GONE);

        // Present data share preference
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // String for school id
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");


        // Runs for every spinner selection, and several requests can be in flight at once;
        // sp_teacher_id records which selection this request belongs to.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://school-erp.example/erp_api/erp_admin_daily_review_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Drops a stale reply. For example, the user picks teacher A and then
                        // teacher B; if A's reply arrives after B was chosen, A differs from
                        // str_teacher_id and is discarded.
                        if (!sp_teacher_id.equals(str_teacher_id)) {
                            return;
                        }
                        // Cleared again here so the list holds only this reply's rows, even if an
                        // earlier reply for the same id filled it.
                        reviewLists.clear();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray rating_array = jsonObject.getJSONArray(DAILY_OVERALL_REVIEW_ARRAY);
                            // A missing or empty overall array throws at this point, so no review
                            // rows are parsed and the "no data" toast follows.
                            JSONObject rating_object = rating_array.getJSONObject(0);
                        str_overall_rating.setText(rating_object.getString(KEY_OVERALL_RATING));
                        str_overall_rating_total.setText(rating_object.getString(KEY_OVERALL_RATING_TOTAL));

                            String str_rating = rating_object.getString(KEY_OVERALL_RATING);
                            // A rating that is not numeric throws NumberFormatException, which the
                            // catch below also handles, so the review rows are skipped in that
                            // case too.
                            float ratenum = Float.parseFloat(str_rating);
                         overall_rating.setRating(ratenum);


                            JSONArray jsonArray = jsonObject.getJSONArray(DAILY_REVIEW_ARRAY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AdminDailyReviewList reviewReportList = new AdminDailyReviewList(
                                        object.getString(KEY_SUBJECT_NAME),
                                        object.getString(KEY_RATING),
                                        object.getString(KEY_FEEDBACK),
                                        object.getString(KEY_REVIEW_BY),
                                        object.getString(KEY_IMAGE),
                                        object.getString(KEY_REVIEW_DATE));

                                reviewLists.add(reviewReportList);
                            }

                            // A new adapter is built for each reply and given the shared list,
                            // replacing the one from the previous selection.
                            adapter = new AdminDailyReviewRecyclerAdapter(getApplicationContext(), reviewLists);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // Parsing errors are only logged, and whatever rows were added before
                            // the failure stay in the list.
                            e.printStackTrace();
                        }

                        // Reached both for a valid empty reply and after a parse failure that left
                        // the list empty.
                        if (reviewLists.isEmpty()) {
                            Toast.makeText(AdminDailyReviewActivity.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                        }

                        recyclerView.setVisibility(View.VISIBLE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // NoConnectionError must be tested before NetworkError because Volley
                        // makes it a subclass. Error types not listed here show no toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminDailyReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminDailyReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }


                    }
                }) {

            // Volley calls this when it builds the request body; sp_teacher_id is "all", a teacher
            // id, or an empty string.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_FROM_DATE, from_date);
                params.put(KEY_TO_DATE, to_date);
                params.put(KEY_CLASS_ID, class_id);
                params.put(KEY_SECTION_ID, section_id);
                params.put(KEY_SUBJECT_ID, subject_id);
                params.put(KEY_TEACHER_ID, sp_teacher_id);

                return params;
            }
        };

        // Queued on the app-wide request queue from the singleton; the reply listeners run on the
        // main thread.
        StringRequestSingleton.getInstance(AdminDailyReviewActivity.this).addToRequestque(stringRequest);

    }



    /**
     * Fetches teacher names for the current class, section, session and subject, and fills the
     * spinner so that selection-driven loading can start.
     */
    public void getTeacherList(){
        // Present data share preference
        SharedPreferences sharedPreferences= getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // String for school id
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/erp_review_teacher_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Stored before the loop, so getTeacherId can use the ids even if a later
                    // element fails to parse.
                    jsonArray_teacher = jsonObject.getJSONArray(TEACHER_LIST_ARRAY);

                    for (int i = 0; i <jsonArray_teacher.length(); i++) {
                        JSONObject object = jsonArray_teacher.getJSONObject(i);
                        array_teacher.add(object.getString(KEY_TEACHER_NAME));
                    }

                    // Only reached if parsing succeeds. A parse failure leaves the spinner without
                    // an adapter, and then no review load is triggered.
                    CustomSpinnerAdapter sp_adapter = new CustomSpinnerAdapter(AdminDailyReviewActivity.this, array_teacher);
                    teacher_spinner.setAdapter(sp_adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With only "All" present there is nothing else to choose, so the spinner is made
                // non-clickable.
                if (array_teacher.size() <= 1) {
                    teacher_spinner.setClickable(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NoConnectionError) {
                    Toast.makeText(AdminDailyReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(AdminDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(AdminDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(AdminDailyReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(AdminDailyReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }

                // On a network failure the spinner still gets the "All"-only list, so the
                // selection listener loads reviews for all teachers.
                teacher_spinner.setAdapter(new CustomSpinnerAdapter(AdminDailyReviewActivity.this, array_teacher));

            }
        })
        {
            // Teacher filtering uses the session id, which the review request does not send.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_CLASS_ID, class_id);
                params.put(KEY_SECTION_ID, section_id);
                params.put(KEY_SESSION_ID, str_session_id);
                params.put(KEY_SUBJECT_ID, subject_id);
                return params;
            }
        };

        StringRequestSingleton.getInstance(AdminDailyReviewActivity.this).addToRequestque(stringRequest);


    }


    /**
     * Converts a teacher-array index (spinner position minus one) into its id. It returns "" if
     * the array is null, the index is out of range or the field is missing.
     */
    public String getTeacherId(int i) {

        String teacher_id = "";
        try {
            teacher_id = jsonArray_teacher.getJSONObject(i).getString(KEY_TEACHER_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return teacher_id;
    }



} // class end here

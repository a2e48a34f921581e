/*
 * Shows a school's reviews for a date range passed in the intent: an overall rating and a list of
 * reviews that can be filtered by type. getReviewList loads the review types into a toolbar
 * spinner whose first entry is a fixed All. Choosing an entry calls getReviewData with either the
 * literal id all or the id from getReviewId, which reads jsonArray_review one place behind the
 * spinner position. getReviewData posts the filter and the dates. On reply it ignores the response
 * if its id no longer equals str_review_id, and otherwise fills the rating views and builds a new
 * recycler adapter from reviewLists.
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
import com.tordafen.tordafen.admin_adapter.AdminGeneralReviewRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminGeneralReviewList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminGeneralReviewActivity extends AppCompatActivity{

    // Constant values
    //KEY VALUES
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Fields read from the overall object and from each review record.
     */
    private static final String KEY_OVERALL_RATING = "overall_rating";
    private static final String KEY_OVERALL_RATING_TOTAL = "overall_rating_total";
    private static final String KEY_REVIEW_TYPE = "review_type";
    private static final String KEY_RATING = "rating";
    private static final String KEY_REVIEW_BY = "review_by";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_REVIEW_DATE = "review_date";
    /**
     * These strings serve both as intent extra names in onCreate and as POST parameter names in
     * getReviewData.
     */
    private static final String KEY_FROM_DATE = "from_date";
    private static final String KEY_TO_DATE = "to_date";
    /**
     * Sent as the filter by getReviewData and read from each review type object by getReviewId.
     */
    private static final String KEY_REVIEW_ID = "review_id";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Read once from the intent and sent unchanged with every review request.
     */
    String from_date, to_date;
    TextView str_overall_rating, str_overall_rating_total;
    Spinner review_spinner;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    RatingBar overall_rating;
    /**
     * The review list reply carries the overall array and the review records, and the type list
     * reply carries review_type_list_array.
     */
    private static final String GENERAL_OVERALL_REVIEW_ARRAY = "general_overall_review_array";
    private static final String REVIEW_TYPE_LIST_ARRAY = "review_type_list_array";
    private static final String GENERAL_REVIEW_ARRAY = "general_review_array";
    private List<AdminGeneralReviewList> reviewLists;
    /**
     * Spinner labels: index 0 is All, and index i+1 is the type of object i in jsonArray_review.
     */
    private ArrayList<String> array_review;
    /**
     * Filter of the latest spinner selection; each reply is compared against it.
     */
    String str_review_id;

    /**
     * Stays null until the type list reply parses; only getReviewId reads it.
     */
    private JSONArray jsonArray_review;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_general_review);

        from_date = getIntent().getStringExtra(KEY_FROM_DATE);
        to_date = getIntent().getStringExtra(KEY_TO_DATE);

        Toolbar toolbar = findViewById(R.id.fees_tool_bar);
        // This layout uses toolbar and spinner ids named after fees months for its review type
        // spinner.
        review_spinner = toolbar.findViewById(R.id.sp_fees_month);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        overall_rating = findViewById(R.id.rb_admin_general_overall_review_rating_bar);
        str_overall_rating = findViewById(R.id.tv_admin_general_review_overall_rating);
        str_overall_rating_total = findViewById(R.id.tv_admin_general_review_overall_rating_total);

        reviewLists = new ArrayList<>();
        array_review = new ArrayList<>();
        // All is added before the request, so it stays at index 0 ahead of the server's types. An
        // error reply still leaves this one entry for the adapter set in the error listener.
        array_review.add("All");
        getReviewList();

        // Spinner item selection: position 0 is "All", the rest map to review types
        review_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Position 0 sends the literal filter all. Other positions subtract one to skip
                // All, so position 3 reads object 2 of jsonArray_review.
                if(position == 0){
                    str_review_id = "all";
                    reviewLists.clear();
                    getReviewData(str_review_id);
                }
                else{
                    str_review_id = getReviewId(position-1);
                    reviewLists.clear();
                    getReviewData(str_review_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        recyclerView = findViewById(R.id.recyclerAdminGeneralReview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Hides the list while loading and shows it again once the success or error callback has run.
     * Earlier requests are not cancelled, so overlapping replies are filtered in the success
     * listener instead.
     */
    private void getReviewData(String review_id)
    {
        recyclerView.setVisibility(View.GONE);
        SharedPreferences prefs = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String school_id = prefs.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_admin_general_review_list.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // A reply for a filter that has since been replaced is dropped without
                        // touching the views or making the list visible.
                        if(!review_id.equals(str_review_id)){
                            return;
                        }
                        // Cleared here as well so the list holds only this reply's records.
                        reviewLists.clear();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);

                            // Getting the overall review
                            JSONArray jsonArray_total = jsonObject.getJSONArray(GENERAL_OVERALL_REVIEW_ARRAY);
                            // Only the first object of the overall array is read.
                            JSONObject object_total = jsonArray_total.getJSONObject(0);

                            // Set the overall rating values
                            str_overall_rating.setText(object_total.getString(KEY_OVERALL_RATING));
                            str_overall_rating_total.setText(object_total.getString(KEY_OVERALL_RATING_TOTAL));

                            // overall_rating must parse as a float, for example 3.5; otherwise
                            // NumberFormatException is caught below.
                            float set_rating = Float.parseFloat(object_total.getString(KEY_OVERALL_RATING));
                            overall_rating.setRating(set_rating);

                            // Getting review details
                            JSONArray jsonArray_details = jsonObject.getJSONArray(GENERAL_REVIEW_ARRAY);
                            // A record that lacks any of the five fields throws and ends in the
                            // catch.
                            for (int i = 0; i < jsonArray_details.length(); i++)
                            {
                                JSONObject object_review = jsonArray_details.getJSONObject(i);

                                AdminGeneralReviewList reviewList = new AdminGeneralReviewList(
                                        object_review.getString(KEY_REVIEW_TYPE),
                                        object_review.getString(KEY_RATING),
                                        object_review.getString(KEY_REVIEW_BY),
                                        object_review.getString(KEY_IMAGE),
                                        object_review.getString(KEY_REVIEW_DATE)
                                );
                                reviewLists.add(reviewList);
                            }

                            // Each accepted reply gets a new adapter over reviewLists.
                            adapter = new AdminGeneralReviewRecyclerAdapter(getApplicationContext(),reviewLists);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {
                            // On a parse failure the list is emptied, the texts are blanked, the
                            // stars are set to zero and the current adapter, if any, is notified.
                            e.printStackTrace();
                            reviewLists.clear();
                            str_overall_rating.setText("");
                            str_overall_rating_total.setText("");
                            overall_rating.setRating(0);
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // This check runs after both success and parse failure, so a failure also
                        // shows the no-data toast.
                        if(reviewLists.isEmpty()){
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // NoConnectionError is tested before its parent NetworkError; error types
                        // not listed show no toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_FROM_DATE, from_date);
                params.put(KEY_TO_DATE, to_date);
                params.put(KEY_REVIEW_ID, review_id);
                return params;
            }
        };
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Fetches the school's review types and appends them after All. Setting the adapter makes the
     * spinner report position 0, which loads the unfiltered reviews.
     */
    public void getReviewList()
    {
        SharedPreferences prefs = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String school_id = prefs.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_review_list.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonArray_review = jsonObject.getJSONArray(REVIEW_TYPE_LIST_ARRAY);
                            for (int i = 0; i < jsonArray_review.length(); i++)
                            {
                                JSONObject object = jsonArray_review.getJSONObject(i);
                                // Appending after All makes spinner position i+1 match object i of
                                // jsonArray_review.
                                array_review.add(object.getString(KEY_REVIEW_TYPE));
                            }
                            review_spinner.setAdapter(new CustomSpinnerAdapter(AdminGeneralReviewActivity.this, array_review));
                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if(array_review.isEmpty()){
                            review_spinner.setClickable(false);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminGeneralReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        // On error the spinner gets an adapter over array_review as it stands, so
                        // All can still be selected and does not need jsonArray_review.
                        review_spinner.setAdapter(new CustomSpinnerAdapter(AdminGeneralReviewActivity.this, array_review));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                return params;
            }
        };
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Takes an index into jsonArray_review that is already one less than the spinner position. If
     * the array is null, the index is out of range or review_id is missing, the exception is
     * caught and the empty string is returned.
     */
    public String getReviewId(int position){
        String id = "";
        try{
            JSONObject jsonObject_id = jsonArray_review.getJSONObject(position);
            id = jsonObject_id.getString(KEY_REVIEW_ID);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }
}

/*
 * Shows a list of review types fetched from the server and posts the parent's ratings back once
 * the user confirms. onCreate builds the list and calls getReviewData, which fills reviewLists and
 * attaches the adapter when the response arrives. The save button asks for confirmation and then
 * calls sendReviewData, which reads the ratings from the map held by ReviewSingleton, joins them
 * with ids stored in two preference files, and posts them. The map is emptied after a successful
 * save, on back press and on destroy, so stale ratings are not sent again later.
 */
package com.tordafen.tordafen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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
import com.tordafen.tordafen.adapter.GeneralReviewRecyclerAdapter;
import com.tordafen.tordafen.model.ReviewList;
import com.tordafen.tordafen.singleton.ReviewSingleton;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralReviewActivity extends AppCompatActivity {

    /**
     * Opens the confirm-and-save flow; its listener is set at the end of onCreate.
     */
    Button save_button;
    /**
     * Created anew on each save and dismissed on every path through the response and error
     * listeners, so the non-cancelable dialog cannot stay on screen.
     */
    ProgressDialog progressDialog;

    /**
     * Request parameter and JSON field names, which must match what the server expects and
     * returns.
     */
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SCHOOL_SESSION = "school_session";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_MSG = "msg";
    private static final String KEY_TYPE = "type";
    private static final String KEY_REVIEW_ID_AND_RATING = "review_id_and_rating";
    private static final String KEY_STUDENT_SESSION = "student_session";
    private static final String KEY_REVIEW_TYPE = "review_type";
    private static final String KEY_REVIEW_ID = "review_id";

    private static final String REVIEW_TYPE_LIST_ARRAY = "review_type_list_array";
    private static final String SEND_GENERAL_REVIEW_ARRAY = "send_general_review_array";

    /**
     * Names of the preference files and keys that hold the logged-in school and parent; each read
     * falls back to "Not Available" when a key is absent.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String PARENT_ID_SHARED_PREF = "parentId";
    private static final String PARENT_NAME_SHARED_PREF = "parentName";
    private static final String STUDENT_SESSION_ID_SHARED_PREF = "StudentSessionId";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Filled only by getReviewData's response and never cleared, so another call would append
     * duplicate rows.
     */
    List<ReviewList> reviewLists;
    /**
     * Holds whatever map ReviewSingleton returns; it is re-read before each use rather than
     * cached, and each use after a save or exit clears it.
     */
    private ConcurrentHashMap<Integer, String> review_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Rating & Review");
        }

        save_button = findViewById(R.id.btn_general_review);
        reviewLists = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerGeneralReview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list's bounds do not depend on its contents, so the RecyclerView can skip a full
        // re-layout when items change.
        recyclerView.setHasFixedSize(true);
        // The request is asynchronous: the list stays empty until the response arrives, and with
        // no network it stays empty apart from a toast.
        getReviewData();

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Creating an alert dialog to take confirmation before saving
                AlertDialog.Builder alert = new AlertDialog.Builder(GeneralReviewActivity.this);
                alert.setMessage(R.string.do_you_want_to_save);
                // Forces an explicit Yes or No, so a tap outside the dialog cannot silently drop
                // the save.
                alert.setCancelable(false);
                alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //if user presses yes
                        sendReviewData();
                    }
                });
                alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Posts the school id and turns the response's review_type_list_array into ReviewList rows,
     * keeping server order, then sets a new GeneralReviewRecyclerAdapter on the list.
     */
    private void getReviewData() {

        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If no school is stored, the literal "Not Available" is sent as the school id.
        final String schoolId = schoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/api/review_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(REVIEW_TYPE_LIST_ARRAY);

                    for(int i=0; i<jsonArray.length(); i++){

                        JSONObject object = jsonArray.getJSONObject(i);

                        // getString throws if either field is missing, and the catch below then
                        // skips setting the adapter, so a bad element leaves the whole list blank.
                        ReviewList list = new ReviewList(object.getString(KEY_REVIEW_ID),
                                object.getString(KEY_REVIEW_TYPE));
                        reviewLists.add(list);
                    }

                    // Built only after the loop finishes, so the adapter sees the complete list in
                    // one step instead of being notified per row.
                    adapter = new GeneralReviewRecyclerAdapter(getApplicationContext(),
                            reviewLists);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get the internet-connection message; error types not listed here show
                // no toast.
                if (error instanceof NoConnectionError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof AuthFailureError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof ServerError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof NetworkError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof TimeoutError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        })
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_ID, schoolId);
                return map;
            }
        };

        // Nothing is shown while loading; the request runs in the queue owned by
        // StringRequestSingleton.
        StringRequestSingleton.getInstance(GeneralReviewActivity.this).addToRequestque(stringRequest);

    }

    /**
     * Snapshots the rating map and the stored school and parent ids, shows a blocking progress
     * dialog, then posts everything in one form-encoded request.
     */
    private void sendReviewData()
    {

        review_array = ReviewSingleton.getInstance().getArray();
        // Uses the map's standard toString, so keys 3 and 7 rated "4" and "5" are sent as "{3=4,
        // 7=5}". Being taken here, the snapshot is unaffected by later changes to the map. An
        // empty map sends "{}".
        final String review_id_and_rating = review_array.toString();

        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String schoolId = schoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String schoolSession = schoolSharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        SharedPreferences parentsharedPreference = getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String userId = parentsharedPreference.getString(PARENT_ID_SHARED_PREF, "Not Available");
        final String userName = parentsharedPreference.getString(PARENT_NAME_SHARED_PREF, "Not Available");
        final String classId = parentsharedPreference.getString(CLASS_ID_SHARED_PREF, "Not Available");
        final String sectionId= parentsharedPreference.getString(SECTION_ID_SHARED_PREF, "Not Available");
        final String studentSession = parentsharedPreference.getString(STUDENT_SESSION_ID_SHARED_PREF, "Not Available");

        progressDialog = new ProgressDialog(GeneralReviewActivity.this);
        progressDialog.setMessage(getString(R.string.saving_data_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The response must contain send_general_review_array, whose first object's msg field
        // decides success.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/api/sent_general_review.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray(SEND_GENERAL_REVIEW_ARRAY);
                    // Only the first element is read; an empty array throws and is reported as an
                    // error by the catch below.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String msg = jsonObject.getString(KEY_MSG);

                    // Compared ignoring case, so "TRUE" or "True" also count as success; any other
                    // value is a failure.
                    if (msg.equalsIgnoreCase("true")){

                        Toast.makeText(GeneralReviewActivity.this, R.string.data_saved_successfully, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();

                        // Clears the shared ratings only after the server confirms, so a failed
                        // save keeps them for a retry.
                        review_array = ReviewSingleton.getInstance().getArray();
                        review_array.clear();
                        // Closes the screen after a successful save; onDestroy then clears the map
                        // again, which is harmless.
                        finish();
                    }
                    else {

                        Toast.makeText(GeneralReviewActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    // Covers malformed JSON and missing fields; the dialog is still dismissed so
                    // the screen stays usable.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(GeneralReviewActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed before type checks, so even error types with no toast close the
                // dialog.
                progressDialog.dismiss();
                // Same ordering as in getReviewData: NoConnectionError is tested before its
                // superclass NetworkError.
                if (error instanceof NoConnectionError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof AuthFailureError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof ServerError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof NetworkError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof TimeoutError)
                {
                    Toast.makeText(GeneralReviewActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        })
        {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the request body; the values are finals
                // captured above, so prefs read later do not affect this request.
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_ID, schoolId);
                map.put(KEY_REVIEW_ID_AND_RATING, review_id_and_rating);
                map.put(KEY_USER_ID, userId);
                map.put(KEY_USER_NAME, userName);
                // User type and review type are fixed here, not read from the preference files.
                map.put(KEY_USER_TYPE, "Parent");
                map.put(KEY_TYPE, "general");
                map.put(KEY_SCHOOL_SESSION, schoolSession);
                map.put(KEY_STUDENT_SESSION, studentSession);
                map.put(KEY_CLASS_ID, classId);
                map.put(KEY_SECTION_ID, sectionId);
                return map;
            }
        };

        StringRequestSingleton.getInstance(GeneralReviewActivity.this).addToRequestque(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        review_array = ReviewSingleton.getInstance().getArray();
        review_array.clear();
    }

    @Override
    protected void onDestroy() {
        // Also clears on destroy, covering exits that skip onBackPressed, such as finish() after a
        // save or the system closing the activity.
        super.onDestroy();
        review_array = ReviewSingleton.getInstance().getArray();
        review_array.clear();
    }
}

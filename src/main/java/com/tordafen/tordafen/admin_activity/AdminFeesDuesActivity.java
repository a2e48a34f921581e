/*
 * Shows the fee balance of each student in one class and section for a chosen month, fetched from
 * a server by POST. onCreate works out the spinner position of the current month, and getMonthData
 * loads the month list into the toolbar spinner and selects that position. The spinner's selection
 * listener turns a position into a month id through getMonthId, which reads the jsonArray_month
 * saved by getMonthData, and then calls getDuesDetail. getDuesDetail cancels any earlier dues
 * request, hides the content layout, fills the total and rebuilds the recycler adapter from
 * duesLists, then shows the layout again. The state these share is duesLists, jsonArray_month and
 * duesRequest.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.tordafen.tordafen.admin_adapter.AdminFeesDuesRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminDuesList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminFeesDuesActivity extends AppCompatActivity{

    // Constant values
    //KEY VALUES
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * This key and the one above, with section, session and month, are the POST parameter names
     * that getDuesDetail sends; KEY_MONTH_ID is also read from each month object, and the last
     * four name fields of each dues record.
     */
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_MONTH_ID = "month_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_ADM_NO = "adm_no";
    private static final String KEY_ROLL_NO = "roll_no";
    private static final String KEY_AMOUNT_TOTAL = "total";
    private static final String KEY_BALANCE = "balance";

    /**
     * Names of the two arrays in the dues reply: only the first object of the total array is read,
     * and the detail array holds one object per student.
     */
    private static final String KEY_FEES_DUES_TOTAL_ARRAY = "erp_fees_detail_total";
    private static final String KEY_FEES_DUES_ARRAY = "erp_fees_detail_array";

    /**
     * In the month reply, each object in month_array gives a month_name for the spinner and a
     * month_id that getMonthId returns.
     */
    private static final String KEY_MONTH_NAME = "month_name";
    private static final String JSON_MONTH_ARRAY = "month_array";

    /**
     * SharedPreferences file and keys for the logged-in school's id and session; each read falls
     * back to the text Not Available when the key is absent.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    LinearLayout layout;
    Spinner sp_month;
    TextView tv_total_amount;
    /**
     * Read from the intent extras in onCreate and sent unchanged with every dues request.
     */
    String class_id, section_id;
    String str_month_id;
    /**
     * Shared across requests: the spinner listener clears it before each getDuesDetail call, and
     * each reply appends its rows to it.
     */
    private List<AdminDuesList> duesLists;
    /**
     * Spinner labels in server order, so spinner position i matches object i of jsonArray_month.
     */
    private ArrayList<String> array_month;

    /**
     * Stays null until the month reply parses; getMonthId reads it by spinner position.
     */
    private JSONArray jsonArray_month;
    /**
     * Holds the latest dues request so that a new month selection can cancel one still in flight.
     */
    private StringRequest duesRequest;
    private int current_selected_spinner = 0;// spinner position of the current month

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_fees_dues);

        // Current month spinner position; the month list starts with April
        Calendar calendar = Calendar.getInstance();
        // Two-digit number of the current month, for example 09 in September; Locale.US keeps the
        // digits in ASCII so the string comparisons below match.
        SimpleDateFormat month_date = new SimpleDateFormat("MM", Locale.US);
        String month_name = month_date.format(calendar.getTime());

        // With the list starting at April, 04 maps to 0, 09 to 5, 12 to 8, 01 to 9 and 03 to 11;
        // all twelve values are covered, so one of these branches always sets the index.
        if(month_name.equals("04")){
            current_selected_spinner = 0;
        }

        if(month_name.equals("05")){
            current_selected_spinner = 1;
        }

        if(month_name.equals("06")){
            current_selected_spinner = 2;
        }

        if(month_name.equals("07")){
            current_selected_spinner = 3;
        }

        if(month_name.equals("08")){
            current_selected_spinner = 4;
        }

        if(month_name.equals("09")){
            current_selected_spinner = 5;
        }

        if(month_name.equals("10")){
            current_selected_spinner = 6;
        }

        if(month_name.equals("11")){
            current_selected_spinner = 7;
        }

        if(month_name.equals("12")){
            current_selected_spinner = 8;
        }

        if(month_name.equals("01")){
            current_selected_spinner = 9;
        }

        if(month_name.equals("02")){
            current_selected_spinner = 10;
        }

        if(month_name.equals("03")){
            current_selected_spinner = 11;
        }

        class_id = getIntent().getStringExtra("class_id");
        section_id = getIntent().getStringExtra("section_id");
        // Tool bar
        Toolbar toolbar = findViewById(R.id.fees_tool_bar);
        // The month spinner is found inside the toolbar rather than in the content layout.
        sp_month = toolbar.findViewById(R.id.sp_fees_month);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        duesLists = new ArrayList<>();
        array_month = new ArrayList<>();

        // The request starts before the views below are looked up. Volley delivers its reply later
        // on the main thread, after onCreate has finished, so the spinner listener and the
        // recycler view are ready by then.
        getMonthData();

        tv_total_amount = findViewById(R.id.tv_admin_fees_dues_total_amount);
        layout = findViewById(R.id.ll_admin_fees_dues_activity_layout);

        // Item selected listener for the month spinner
        sp_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The list is cleared first so that the reply does not add to the previous month's
                // rows. The first call comes only after getMonthData has set the adapter and the
                // selection.
                str_month_id = getMonthId(position);
                duesLists.clear();
                getDuesDetail(str_month_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        recyclerView = findViewById(R.id.recyclerAdminFeesDuesDetail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Posts the school, class, section, session and month ids and shows the result. The content
     * layout stays hidden from the call until the success or error callback runs, and each path
     * shows it again.
     */
    public void getDuesDetail(String month_id)
    {
        layout.setVisibility(View.GONE);
        SharedPreferences prefs = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String school_id = prefs.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        String session_id = prefs.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        // A cancelled Volley request delivers neither its success nor its error callback, so a
        // slow reply for an earlier month cannot add rows after the list was cleared for a new
        // one.
        if (duesRequest != null) {
            duesRequest.cancel();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_balance_fee_rpt.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);

                            // Getting the fees dues total
                            JSONArray jsonArray_total = jsonObject.getJSONArray(KEY_FEES_DUES_TOTAL_ARRAY);
                            JSONObject object_total = jsonArray_total.getJSONObject(0);

                            // Set the total amount in the text view
                            tv_total_amount.setText(object_total.getString(KEY_AMOUNT_TOTAL));

                            // Getting fees dues details
                            JSONArray jsonArray_details = jsonObject.getJSONArray(KEY_FEES_DUES_ARRAY);
                            // A record that lacks any of the four fields throws, which sends
                            // control to the catch below.
                            for (int i = 0; i < jsonArray_details.length(); i++)
                            {
                                JSONObject fees_detail = jsonArray_details.getJSONObject(i);

                                AdminDuesList duesList = new AdminDuesList(
                                        fees_detail.getString(KEY_ADM_NO),
                                        fees_detail.getString(KEY_ROLL_NO),
                                        fees_detail.getString(KEY_NAME),
                                        fees_detail.getString(KEY_BALANCE)
                                );
                                duesLists.add(duesList);
                            }

                            // Each reply gets a new adapter over duesLists instead of updating the
                            // previous adapter.
                            adapter = new AdminFeesDuesRecyclerAdapter(getApplicationContext(),duesLists);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {
                            // Any parse failure, such as a missing array or a reply that is not
                            // JSON, clears the total and shows the server message. The early
                            // return keeps the no-data toast below from showing as well.
                            e.printStackTrace();
                            tv_total_amount.setText("");
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            layout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // An empty detail array is still a valid reply: the total is shown and a
                        // no-data toast follows.
                        if(duesLists.isEmpty()){
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                        }
                        layout.setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it must
                        // be tested first to get its own message. An error of any other type shows
                        // no toast, but the layout is still made visible.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        layout.setVisibility(View.VISIBLE);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                // school_id, session_id and month_id are fixed when getDuesDetail runs, while
                // class_id and section_id are read from the fields when Volley builds the body.
                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_CLASS_ID, class_id);
                params.put(KEY_SECTION_ID, section_id);
                params.put(KEY_SESSION_ID, session_id);
                params.put(KEY_MONTH_ID, month_id);

                return params;
            }
        };
        // Waits up to 300000 ms, which is five minutes, with zero retries, so a timeout reaches
        // the error listener after a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Stored before queuing so that the next getDuesDetail call can cancel it.
        duesRequest = stringRequest;
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Fetches the month names for the school and fills the spinner. Selecting the current month's
     * position then fires the listener, which triggers the first dues request.
     */
    public void getMonthData()
    {
        SharedPreferences prefs = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String school_id = prefs.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_month.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonArray_month = jsonObject.getJSONArray(JSON_MONTH_ARRAY);
                            for (int i = 0; i < jsonArray_month.length(); i++)
                            {
                                JSONObject object = jsonArray_month.getJSONObject(i);
                                // Appends to array_month, which nothing else in this class clears.
                                array_month.add(object.getString(KEY_MONTH_NAME));
                            }
                            sp_month.setAdapter(new CustomSpinnerAdapter(AdminFeesDuesActivity.this, array_month));
                            // This selection triggers the listener, which loads dues for the
                            // current month.
                            sp_month.setSelection(current_selected_spinner);
                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // If no month was read, from an empty array or a parse failure, the
                        // spinner is made unclickable.
                        if(array_month.isEmpty()){
                            sp_month.setClickable(false);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminFeesDuesActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }

                        // On error the spinner still gets an adapter over whatever array_month
                        // holds.
                        sp_month.setAdapter(new CustomSpinnerAdapter(AdminFeesDuesActivity.this, array_month));
                        sp_month.setSelection(current_selected_spinner);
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
     * Returns the month_id of the object at this spinner position in jsonArray_month. If the array
     * is still null, the index is out of range or the field is missing, the exception is caught
     * and the empty string is returned, and that empty id is then sent as month_id.
     */
    public String getMonthId(int position){
        String id = "";
        try{
            JSONObject jsonObject_id = jsonArray_month.getJSONObject(position);
            id = jsonObject_id.getString(KEY_MONTH_ID);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }
}

package com.tordafen.tordafen.activity;

import android.annotation.SuppressLint;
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
import com.tordafen.tordafen.adapter.FeesDetailRecyclerAdapter;
import com.tordafen.tordafen.model.FeesList;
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

/**
 * Month-wise fee details for the logged-in student. The toolbar spinner lists the months April to
 * March, and every selection fetches that month from the server.
 */
public class FeesActivity extends AppCompatActivity {
    private static final String SCHOOL_SHARED_PREF_NAME  = "schoolLogin";
    private static final String PARENT_SHARED_PREF_NAME  = "parentLogin";

    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    // string used for passing parameter to php file
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_STUDENT_ID = "student_id";
    /**
     * Month number starting from April: "1" is April and "12" is March.
     */
    private static final String KEY_MONTH = "month";

    private static final String KEY_FEES_DETAIL_ARRAY = "erp_fees_detail_array";
    private static final String KEY_FEES_DETAIL_TOTAL_ARRAY = "erp_fees_detail_total_array";
    private static final String KEY_FEES_TOTAL = "total";
    private static final String KEY_FEES_HEAD = "fee_head";
    private static final String KEY_AMOUNT_TOTAL = "gt_amount";
    private static final String KEY_FEES_TYPE = "category";
    private static final String KEY_FEES_FINE = "fine";
    private static final String KEY_FEES_DISCOUNT = "discount";
    private static final String KEY_FEES_PAID = "paid";
    private static final String KEY_FEES_PAYABLE = "payable";

    ArrayList<String> monthList;

    TextView tv_total_amount,tv_pay_now;

    /**
     * Spinner position in monthList, where 0 is April.
     */
    private int current_selected_spinner = 0;

    LinearLayout layout;

    //variable for Recycler view
    private RecyclerView recyclerView;
    //a list to store data from Json
    private List<FeesList> feesLists;

    //adapter for recycler view
    private RecyclerView.Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);

        //initializing list
        feesLists = new ArrayList<>();

        // getting current month to set spinner selected month and current month fees detail
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the digits ASCII so they can match the "01" to "12" literals below.
        String month = new SimpleDateFormat("MM", Locale.US).format(calendar.getTime());

        // Maps the calendar month to its position in an April-first year, i.e. (month + 8) % 12.
        // For example, "01" January gives 9, which is later sent to the server as "10". The format
        // always yields "01" to "12", so exactly one branch matches.
        if (month.equals("04")){
            current_selected_spinner = 0;
        }
        if (month.equals("05")){
            current_selected_spinner = 1;
        }
        if (month.equals("06")){
            current_selected_spinner = 2;
        }
        if (month.equals("07")){
            current_selected_spinner = 3;
        }
        if (month.equals("08")){
            current_selected_spinner = 4;
        }
        if (month.equals("09")){
            current_selected_spinner = 5;
        }
        if (month.equals("10")){
            current_selected_spinner = 6;
        }
        if (month.equals("11")){
            current_selected_spinner = 7;
        }
        if (month.equals("12")){
            current_selected_spinner = 8;
        }
        if (month.equals("01")){
            current_selected_spinner = 9;
        }
        if (month.equals("02")){
            current_selected_spinner = 10;
        }
        if (month.equals("03")){
            current_selected_spinner = 11;
        }

        // getting and initializing view
        tv_total_amount = (TextView) findViewById(R.id.tv_fees_total_amount);
        tv_pay_now = (TextView) findViewById(R.id.tv_fees_total_pay_now);
        layout = (LinearLayout) findViewById(R.id.ll_fees_activity_layout);



        //action bar and spinner
        Toolbar toolbar = (Toolbar) findViewById(R.id.fees_tool_bar);
        // The month spinner sits inside the toolbar layout, so it is looked up through the
        // toolbar.
        Spinner spinner =(Spinner) toolbar.findViewById(R.id.sp_fees_month);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title is hidden so the toolbar shows only the month spinner.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // The order must stay April to March. It matches both the index mapping above and the
        // server's month numbering, so reordering would request the wrong month.
        monthList = new ArrayList<>();
        monthList.add(getString(R.string.april));
        monthList.add(getString(R.string.may));
        monthList.add(getString(R.string.june));
        monthList.add(getString(R.string.july));
        monthList.add(getString(R.string.august));
        monthList.add(getString(R.string.september));
        monthList.add(getString(R.string.october));
        monthList.add(getString(R.string.november));
        monthList.add(getString(R.string.december));
        monthList.add(getString(R.string.january));
        monthList.add(getString(R.string.february));
        monthList.add(getString(R.string.march));

        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(FeesActivity.this,monthList);
        spinner.setAdapter(customSpinnerAdapter);

        // The selection is set before the listener is attached. No fetch is made here: the spinner
        // reports its selection to the listener once laid out, and that loads the current month.
        spinner.setSelection(current_selected_spinner);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // month number sent to server counts from April as 1
                String mMonth = String.valueOf(i + 1);
                current_selected_spinner = i;
                // Cleared before each request so the previous month's rows are not carried into
                // the new list.
                feesLists.clear();
                getFeesDetail(mMonth);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //Recycler view Initialization
        recyclerView = (RecyclerView) findViewById(R.id.recyclerFeesDetail);

        //set layout manager for Recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The RecyclerView's own size does not depend on how many fee rows it holds.
        recyclerView.setHasFixedSize(true);


        // Whether this view is clickable is decided in each response: it is off when nothing is
        // pending.
        tv_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(FeesActivity.this,"Clicked",Toast.LENGTH_SHORT).show();
            }
        });


    }

    //method to get fees detail from server and populating to ui with month
    public void getFeesDetail(final String str_month){


        //hiding layout until data is loaded
        layout.setVisibility(View.GONE);

        //getting required parameter from shared pref
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME,MODE_PRIVATE);
        // This screen takes the session from the school preferences ("schoolSession"), not the
        // parent ones. If a preference is missing, "Not Available" is sent as-is.
        final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF,"Not Available");
        final String sessionId = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF,"Not Available");

        SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME,MODE_PRIVATE);
        final String studentId = parentSharedPreferences.getString(STUDENT_ID_SHARED_PREF,"Not Available");

        String URL = "https://portal.example/erp_api/bwsapi/erp_fees_detail.php";

        //a string request to fetch the fees detail from server
        StringRequest stringRequest = new StringRequest(Request.Method.POST , URL, new Response.Listener<String>() {


            //in this method we will get the response from the request
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {

                // A response for a month that is no longer selected is dropped.
                if (!str_month.equals(String.valueOf(current_selected_spinner + 1))) {
                    return;
                }
                feesLists.clear();

                // On any parse failure the catch only logs, and the layout below is still made
                // visible, showing whatever was set before the failure.
                try {
                    //Converting the string to json object
                    JSONObject jsonObject = new JSONObject(response);
                    //getting json array name of total fees
                    JSONArray feesTotalArray = jsonObject.getJSONArray(KEY_FEES_DETAIL_TOTAL_ARRAY);

                    // getting the json object of the particular index inside the array
                    JSONObject feesTotalObject = feesTotalArray.getJSONObject(0);
                    //setting Total fees to text view
                    tv_total_amount.setText(feesTotalObject.getString(KEY_AMOUNT_TOTAL));


                    // gt_amount must be a whole-number string. "0" or "-200" shows Paid, "1500"
                    // shows Pay Now. A value such as "1500.50" throws here after the total text
                    // has been set, so the pay view and the rows are not updated.
                    if (Integer.parseInt(feesTotalObject.getString(KEY_AMOUNT_TOTAL)) <= 0){
                        // check that if pending fees less than or equal to 0 then fees is paid
                        tv_pay_now.setText(R.string.paid);
                        //set clickable false
                        tv_pay_now.setClickable(false);
                    }
                    else {
                        tv_pay_now.setText(R.string.pay_now);
                        //set clickable true
                        tv_pay_now.setClickable(true);
                    }

                    //getting json array name of fees details
                    JSONArray feesDetailArray = jsonObject.getJSONArray(KEY_FEES_DETAIL_ARRAY);

                    //now looping through all the elements of the json array
                    for (int i = 0; i < feesDetailArray.length(); i++) {

                        //getting the json object of the particular index inside the array
                        JSONObject examDetailObject = feesDetailArray.getJSONObject(i);

                        //creating a  object and giving fees details
                        FeesList mFeesList = new FeesList(
                                examDetailObject.getString(KEY_FEES_HEAD),
                                examDetailObject.getString(KEY_FEES_TYPE),
                                examDetailObject.getString(KEY_FEES_TOTAL),
                                examDetailObject.getString(KEY_FEES_FINE),
                                examDetailObject.getString(KEY_FEES_DISCOUNT),
                                examDetailObject.getString(KEY_FEES_PAID),
                                examDetailObject.getString(KEY_FEES_PAYABLE)

                        );


                        //adding the fees detail to the list
                        feesLists.add(mFeesList);

                    }

                    //creating adapter object and setting it to recycler view
                    adapter = new FeesDetailRecyclerAdapter(getApplicationContext(),FeesActivity.this,feesLists);
                    // A new adapter is set for every response, wrapping the same feesLists
                    // instance.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();



                } catch (Exception e) {
                    // Parse errors are only logged, with no message to the user.
                    e.printStackTrace();
                }

                //showing layout
                layout.setVisibility(View.VISIBLE);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError extends Volley's NetworkError, so it must be checked first. On
                // any error the layout stays hidden, because it was hidden when the request
                // started. Unlisted error types show no message.
                if (error instanceof NoConnectionError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(FeesActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();


                }
                else if (error instanceof AuthFailureError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(FeesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();


                }
                else if (error instanceof ServerError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(FeesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();

                }
                else if (error instanceof NetworkError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(FeesActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();

                }
                else if (error instanceof TimeoutError) {
                    //calling the toast method to show toast for error
                    Toast.makeText(FeesActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();


                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                // Sent as POST form fields. The month is the April-based number chosen in the
                // spinner.
                Map<String, String> param = new HashMap<>();

                //Setting request parameters
                param.put(KEY_SCHOOL_ID, schoolId);
                param.put(KEY_STUDENT_ID, studentId);
                param.put(KEY_SESSION_ID, sessionId);
                param.put(KEY_MONTH, str_month);

                return param;
            }

        };

        //added the request to the queue
        StringRequestSingleton.getInstance(FeesActivity.this).addToRequestque(stringRequest);
    }

}

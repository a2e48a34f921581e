/*
 * Lists fee collection transactions for one class, section and month, filtered by a fee head
 * chosen in a toolbar spinner. onCreate reads the class, section and month ids from the Intent,
 * seeds the spinner labels with "All" and calls getFeesHeadData, which appends each fee head name
 * from the server and then installs the spinner adapter. Each spinner selection maps position 0 to
 * "all" and position n to the id of entry n−1 of jsonArray_fees_head through getFeesHeadId.
 * getFeesDetail then posts that filter and fills the total and the RecyclerView. str_fees_head_id
 * holds the latest selection, and replies for an older selection are dropped.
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
import com.tordafen.tordafen.admin_adapter.AdminFeesRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminFeesList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminFeesDataActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows shown in the RecyclerView; emptied on each selection and again whenever an accepted
     * reply arrives.
     */
    private List<AdminFeesList> feesLists;
    /**
     * Spinner labels: index 0 is the "All" entry added in onCreate and index n is the name of
     * jsonArray_fees_head entry n−1, an offset that onItemSelected undoes.
     */
    private ArrayList<String> array_fees_head;
    /**
     * Raw fee-head array from the server, kept so that a spinner position can be mapped back to
     * its id; it stays null until that reply is parsed.
     */
    private JSONArray jsonArray_fees_head;
    TextView tv_total_amount;
    /**
     * Content area hidden while a detail request is in flight and shown again once it finishes,
     * whether it succeeded or failed.
     */
    LinearLayout layout;
    /**
     * This spinner holds the fee-head choices; the month itself is fixed by the Intent's month_id.
     */
    Spinner month_spinner;

    String class_id, section_id, month_id;
    /**
     * Fee head id of the current spinner selection, either "all" or a server id; the detail reply
     * compares its own id against this field to discard stale answers.
     */
    String str_fees_head_id;

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_MONTH_ID = "month_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Reply array of transaction rows; each object carries the keys below.
     */
    private static final String KEY_FEES_DETAIL_ARRAY = "fee_txn_detail";
    private static final String KEY_NAME = "name";
    private static final String KEY_FEES_HEAD = "head";
    private static final String KEY_DATE = "date";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_INVOICE = "invoice";
    private static final String KEY_PAYMENT_MODE = "payment_mode";

    /**
     * Reply array whose first object holds the overall total for the current filter.
     */
    private static final String KEY_FEES_DETAIL_TOTAL_ARRAY = "fee_txn_total";
    private static final String KEY_AMOUNT_TOTAL = "total";

    /**
     * Array in the fee-head reply; each object has an id and a display name.
     */
    private static final String JSON_FEES_HEAD_ARRAY = "fees_head_array";
    private static final String KEY_FEES_HEAD_ID = "fees_head_id";
    private static final String KEY_FEES_HEAD_NAME = "fees_head_name";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_fees_data);
        class_id = getIntent().getStringExtra("class_id");
        section_id = getIntent().getStringExtra("section_id");
        month_id = getIntent().getStringExtra("month_id");

        Toolbar toolbar = (Toolbar) findViewById(R.id.fees_tool_bar);
        // The spinner sits inside the toolbar layout, so it is looked up through the toolbar view.
        month_spinner = toolbar.findViewById(R.id.sp_fees_month);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The title is hidden so that the spinner takes its place in the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        feesLists = new ArrayList<>();

        array_fees_head = new ArrayList<>();
        array_fees_head.add("All");
        // The spinner gets no adapter until this request answers, so no details are loaded before
        // then; once the adapter is set, the Spinner reports its initial selection at position 0,
        // which starts the first "all" fetch.
        getFeesHeadData();

        tv_total_amount = (TextView) findViewById(R.id.tv_admin_fees_total_amount);
        layout = (LinearLayout) findViewById(R.id.ll_admin_fees_activity_layout);

        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with heads Tuition and Transport the labels are All, Tuition,
                // Transport; picking position 2 calls getFeesHeadId(1) and gets Transport's
                // fees_head_id.
                if (position == 0){
                    str_fees_head_id = "all";

                    feesLists.clear();
                    getFeesDetail(str_fees_head_id);
                }else{
                    // Subtracting 1 skips the leading "All" label.
                    str_fees_head_id = getFeesHeadId(position - 1);
                    feesLists.clear();
                    getFeesDetail(str_fees_head_id);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerAdminFeesDetail);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The parameter is the head id this request was sent for; the listener and getParams capture
     * it, so each request keeps its own value even after str_fees_head_id changes.
     */
    public void getFeesDetail(final String str_fee_head_id) {
        // Hidden until this request's listener shows it again.
        layout.setVisibility(View.GONE);
        SharedPreferences sharedPreferences1 = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Both values fall back to the literal "Not Available" when nothing is stored.
        final String schoolId = sharedPreferences1.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = sharedPreferences1.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/schoolapi/erp_feescollection_rpt.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops a reply whose head no longer matches the current selection.
                        // Example: choose Tuition, then All before Tuition's reply arrives; that
                        // reply carries Tuition's id while str_fees_head_id is "all", so it
                        // returns here and only the "all" reply fills the list and shows the
                        // layout.
                        if (!str_fee_head_id.equals(str_fees_head_id)) return;
                        // Cleared again because two replies can both pass the check above: select
                        // A, then B, then A again quickly, and both A replies match; clearing
                        // stops the second from appending after the first.
                        feesLists.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray totalArray = jsonObject.getJSONArray(KEY_FEES_DETAIL_TOTAL_ARRAY);

                            // Only the first element is read; an empty total array throws here, so
                            // that reply updates neither the total nor the rows.
                            JSONObject objectTotal = totalArray.getJSONObject(0);
                            tv_total_amount.setText(objectTotal.getString(KEY_AMOUNT_TOTAL));

                            JSONArray array = jsonObject.getJSONArray(KEY_FEES_DETAIL_ARRAY);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objectArray = array.getJSONObject(i);
                                AdminFeesList list = new AdminFeesList(
                                        objectArray.getString(KEY_NAME),
                                        objectArray.getString(KEY_FEES_HEAD),
                                        objectArray.getString(KEY_DATE),
                                        objectArray.getString(KEY_AMOUNT),
                                        objectArray.getString(KEY_INVOICE),
                                        objectArray.getString(KEY_PAYMENT_MODE)
                                );
                                feesLists.add(list);
                            }
                            // A fresh adapter is built over feesLists for every accepted reply.
                            adapter = new AdminFeesRecyclerAdapter(getApplicationContext(), feesLists);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after both success and parse failure; an empty transaction
                        // array, and a reply that failed before its first row, both end with no
                        // rows and this toast.
                        if (feesLists.isEmpty()){
                            Toast.makeText(AdminFeesDataActivity.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                        }
                        // Shown for every reply that passed the staleness check, whether or not
                        // parsing succeeded.
                        layout.setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is tested before NetworkError, its superclass in
                        // Volley; any error type not listed shows no toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        // Shown after any failure, with no check against the current selection.
                        layout.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_CLASS_ID, class_id);
                params.put(KEY_SECTION_ID, section_id);
                params.put(KEY_MONTH_ID, month_id);
                // Sends the request's own head id, not the field, so a later selection cannot
                // change a request that is already queued.
                params.put(KEY_FEES_HEAD_ID, str_fee_head_id);
                params.put(KEY_SESSION_ID, sessionId);
                return params;
            }
        };

        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    public void getFeesHeadData() {
        SharedPreferences sharedPreferences1 = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to the literal "Not Available" when no school id is stored.
        final String str_school_id = sharedPreferences1.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/schoolapi/erp_fees_head.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            jsonArray_fees_head = jsonObject.getJSONArray(JSON_FEES_HEAD_ARRAY);

                            // Names are appended after "All", so index i here ends up at spinner
                            // position i+1.
                            for(int i = 0; i < jsonArray_fees_head.length(); i++){
                                JSONObject jsonObject1 = jsonArray_fees_head.getJSONObject(i);
                                array_fees_head.add(jsonObject1.getString(KEY_FEES_HEAD_NAME));
                            }

                            // Installing the adapter is what starts the first detail fetch,
                            // through the spinner's initial selection.
                            month_spinner.setAdapter(new CustomSpinnerAdapter(AdminFeesDataActivity.this, array_fees_head));

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AdminFeesDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            // Even after a parse failure the spinner gets its labels, at least
                            // "All", so "all" details can still be loaded; any names parsed before
                            // the failure are kept.
                            month_spinner.setAdapter(new CustomSpinnerAdapter(AdminFeesDataActivity.this, array_fees_head));
                        }
                        if (array_fees_head.isEmpty()){
                            month_spinner.setClickable(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(AdminFeesDataActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        // On a network error the spinner falls back to the lone "All" label, and
                        // jsonArray_fees_head stays null.
                        month_spinner.setAdapter(new CustomSpinnerAdapter(AdminFeesDataActivity.this, array_fees_head));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                return params;
            }
        };

        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Maps a zero-based index in jsonArray_fees_head to its fees_head_id; if the index or key is
     * missing it returns an empty string, and that empty id is then sent as the filter.
     */
    public String getFeesHeadId(int position) {
        String feesHeadId = "";
        try {
            JSONObject jsonObject = jsonArray_fees_head.getJSONObject(position);
            feesHeadId = jsonObject.getString(KEY_FEES_HEAD_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feesHeadId;
    }
}

/*
 * Fetches the selected child's fee payments for the current session and lists them, and opens a
 * receipt for a tapped payment over the list. getPaymentHistory reads the school, session and
 * student ids from two preference files, posts them through the shared Volley queue and rebuilds
 * the adapter on each response. showPaymentDetail, called from PaymentHistoryRecyclerAdapter,
 * pushes FeesDetailPaidFragment onto the back stack and then loads its data. The back-stack
 * listener and the Up handler work together: either Back or Up pops the receipt, and the listener
 * hides the container and restores the title once the stack is empty.
 */
package com.tordafen.tordafen.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.adapter.PaymentHistoryRecyclerAdapter;
import com.tordafen.tordafen.fragment.FeesDetailPaidFragment;
import com.tordafen.tordafen.model.PaymentHistoryList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fee payments of the selected child in the current session. Tapping a payment shows its receipt
 * (FeesDetailPaidFragment, one row per amount paid) over the list; Back closes the receipt.
 */
public class PaymentHistoryActivity extends AppCompatActivity {

    /**
     * Two separate preference files: the school login holds school id and session, and the parent
     * login holds the selected child.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";

    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_STUDENT_ID = "student_id";

    /**
     * Response key of the payments array; every element must carry all four payment keys below, or
     * parsing stops at that element.
     */
    private static final String KEY_PAYMENT_HISTORY_ARRAY = "erp_fees_txn_detail_array";
    private static final String KEY_PAYMENT_INVOICE = "payment_invoice";
    private static final String KEY_PAYMENT_MONTH = "payment_month";
    private static final String KEY_PAYMENT_DATE = "payment_date";
    private static final String KEY_PAYMENT_AMOUNT = "payment_amount";

    /**
     * Used both as the fragment tag and as the back-stack entry name.
     */
    private static final String FEES_DETAIL_PAID_FRAGMENT_TAG = "FeesDetailPaidFragment";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<PaymentHistoryList> paymentHistoryLists;

    ProgressBar progressBar;
    TextView tv_empty;
    FrameLayout detail_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Payment History");
        }

        paymentHistoryLists = new ArrayList<>();

        progressBar = (ProgressBar) findViewById(R.id.progressBar_payment_history);
        tv_empty = (TextView) findViewById(R.id.tv_payment_history_empty);
        detail_container = (FrameLayout) findViewById(R.id.payment_history_detail_container);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerPaymentHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row changes never change the RecyclerView's own size, so it can skip relayout of its
        // parent.
        recyclerView.setHasFixedSize(true);

        // The receipt container is shown only while a receipt is on the back stack
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only runs its work once the last entry has been popped, by Back or by Up; the
                // container is made visible in showPaymentDetail, not here.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    detail_container.setVisibility(View.GONE);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle("Payment History");
                    }
                }
            }
        });

        getPaymentHistory();
    }

    /**
     * Posts school, session and the selected child; fills the list with one row per payment.
     */
    public void getPaymentHistory() {

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // A missing preference falls back to the literal "Not Available", which is then posted to
        // the server as the id.
        final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        SharedPreferences parentSharedPreferences = getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
        final String studentId = parentSharedPreferences.getString(STUDENT_ID_SHARED_PREF, "Not Available");

        // Stays visible until one of the two listeners runs; both hide it first.
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.PAYMENT_HISTORY_TOTAL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        // Clearing first means that a repeated call replaces the rows instead of
                        // appending to them.
                        paymentHistoryLists.clear();
                        // Any JSON error, such as a missing array or a missing key in one element,
                        // ends the loop but keeps what was parsed: if element 2 of 5 fails, rows 0
                        // and 1 are still shown.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_PAYMENT_HISTORY_ARRAY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                PaymentHistoryList paymentHistoryList = new PaymentHistoryList(
                                        jo.getString(KEY_PAYMENT_INVOICE),
                                        jo.getString(KEY_PAYMENT_MONTH),
                                        jo.getString(KEY_PAYMENT_DATE),
                                        jo.getString(KEY_PAYMENT_AMOUNT));
                                paymentHistoryLists.add(paymentHistoryList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A new adapter is made on each response, but it wraps the same list
                        // object this activity owns.
                        adapter = new PaymentHistoryRecyclerAdapter(PaymentHistoryActivity.this, paymentHistoryLists);
                        recyclerView.setAdapter(adapter);
                        // The empty message also shows when parsing failed at the first element,
                        // since the list is then empty.
                        tv_empty.setVisibility(paymentHistoryLists.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // tested before NetworkError to get its own message; error types not
                        // listed here, such as ParseError, show no toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(PaymentHistoryActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(PaymentHistoryActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(PaymentHistoryActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(PaymentHistoryActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(PaymentHistoryActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_STUDENT_ID, studentId);
                params.put(KEY_SESSION_ID, sessionId);
                return params;
            }
        };

        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        StringRequestSingleton.getInstance(PaymentHistoryActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Shows the receipt of one payment over the list. feesDepositId is the payment's invoice.
     */
    public void showPaymentDetail(String feesDepositId) {
        // The fragment receives the invoice as its deposit id and this activity as its context.
        FeesDetailPaidFragment fragment = new FeesDetailPaidFragment(feesDepositId, PaymentHistoryActivity.this);

        // Only this method shows the container; the back-stack listener is the only place that
        // hides it again.
        detail_container.setVisibility(View.VISIBLE);
        // replace keeps at most one receipt in the container, but each call still adds a
        // back-stack entry, so Back removes them one at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.payment_history_detail_container, fragment, FEES_DETAIL_PAID_FRAGMENT_TAG)
                .addToBackStack(FEES_DETAIL_PAID_FRAGMENT_TAG)
                .commit();
        // The fragment's list exists only after its view is created, and the fragment does not
        // load its data by itself.
        getSupportFragmentManager().executePendingTransactions();
        fragment.getData();

        if (getSupportActionBar() != null) {
            // For example, invoice "INV-12" gives the title "Receipt INV-12"; the listener sets
            // "Payment History" back when the stack empties.
            getSupportActionBar().setTitle("Receipt " + feesDepositId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes an open receipt first, then the screen
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // popBackStack is asynchronous; the back-stack listener then hides the container
                // when the count reaches zero.
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

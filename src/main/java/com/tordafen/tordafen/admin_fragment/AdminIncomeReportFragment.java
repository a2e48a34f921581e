/*
 * Loads the school's income entries for a date range and shows them as a list with a total, as one
 * page of a pager. Dates come either from the two-argument constructor or, when still null, from
 * the host activity's intent in onCreateView. onCreateView then binds the total, empty-state and
 * progress views and the RecyclerView before calling getReportData. getReportData posts the school
 * id from shared preferences and both dates on the shared Volley queue. Its reply handler refills
 * incomeLists, sets the total text and attaches a new adapter, while its error handler hides the
 * progress bar and may show a toast.
 */
package com.tordafen.tordafen.admin_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tordafen.tordafen.admin_adapter.AdminIncomeRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminIncomeList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Income" tab of AdminTransactionReportActivity: income entries between two dates, with their
 * total.
 */
@SuppressLint("ValidFragment")
public class AdminIncomeReportFragment extends Fragment {
    /**
     * Form field names of the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_FROM_DATE = "from_date";
    private static final String KEY_TO_DATE = "to_date";

    /**
     * Preferences file and key of the logged-in school's id; if the key is missing, "Not
     * Available" is posted as school_id.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Reply keys: the total is the first object of income_total, and the rows are in
     * income_detail, each read with the four income_ keys below in AdminIncomeList's constructor
     * order.
     */
    private static final String JSON_TOTAL_ARRAY = "income_total";
    private static final String KEY_TOTAL = "total";
    private static final String JSON_DETAIL_ARRAY = "income_detail";
    private static final String KEY_INCOME_DATE = "income_date";
    private static final String KEY_INCOME_HEAD = "income_head";
    private static final String KEY_INCOME_NAME = "income_name";
    private static final String KEY_INCOME_AMOUNT = "income_amount";

    /**
     * Held only in fields, not in fragment arguments, so values set by the constructor last only
     * as long as this instance.
     */
    private String from_date, to_date;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * One list per view, handed to each new adapter and refilled on every reply.
     */
    private List<AdminIncomeList> incomeLists;
    private TextView tv_total, tv_empty;
    private ProgressBar progressBar;

    /**
     * Used when the system re-creates the page; both dates then start null and are filled from the
     * intent in onCreateView.
     */
    public AdminIncomeReportFragment() {
    }

    /**
     * The lint suppression on the class covers this non-default constructor. A null argument is
     * later filled from the intent; a non-null one takes precedence over the intent.
     */
    public AdminIncomeReportFragment(String from_date, String to_date) {
        this.from_date = from_date;
        this.to_date = to_date;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_income_report, container, false);

        // A page re-created by the system comes back through the no-arg constructor; the dates are
        // then read again from AdminTransactionReportActivity's intent.
        if (from_date == null && getActivity() != null) {
            from_date = getActivity().getIntent().getStringExtra("from_date");
        }
        if (to_date == null && getActivity() != null) {
            to_date = getActivity().getIntent().getStringExtra("to_date");
        }

        tv_total = view.findViewById(R.id.tv_admin_income_report_total);
        tv_empty = view.findViewById(R.id.tv_admin_income_report_empty);
        progressBar = view.findViewById(R.id.progressBar_admin_income_report);
        incomeLists = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerAdminIncomeReport);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Row changes do not change the RecyclerView's own size, so it can skip relayout of
        // itself.
        recyclerView.setHasFixedSize(true);

        // Called only after progressBar and tv_empty are bound, since getReportData touches both
        // at once.
        getReportData();

        // A ViewPager page: Back is left to the host activity, which simply closes.
        return view;
    }

    /**
     * Posts school_id, from_date and to_date; shows income_total[0].total and one row per
     * element of income_detail.
     */
    public void getReportData() {
        // Without an attached activity no preferences can be read, so no request is made.
        if (getActivity() == null) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        // Volley's form body rejects null values, so a missing date is sent as an empty string.
        final String str_from_date = from_date == null ? "" : from_date;
        final String str_to_date = to_date == null ? "" : to_date;

        progressBar.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_INCOME_REPORT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply arriving after the page was detached is dropped before any view
                        // or context is used.
                        if (getActivity() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Cleared before parsing so a repeat reply replaces rows rather than
                        // appending them.
                        incomeLists.clear();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray totalArray = jsonObject.getJSONArray(JSON_TOTAL_ARRAY);
                            // Throws if income_total is empty; control then goes to the catch,
                            // with no rows added and tv_total unchanged.
                            JSONObject objectTotal = totalArray.getJSONObject(0);
                            tv_total.setText(objectTotal.getString(KEY_TOTAL));

                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_DETAIL_ARRAY);
                            // Example: with four detail objects where the third lacks
                            // "income_amount", two rows are added before getString throws, and the
                            // page shows those two rows with tv_empty hidden.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                AdminIncomeList list = new AdminIncomeList(
                                        json.getString(KEY_INCOME_DATE),
                                        json.getString(KEY_INCOME_HEAD),
                                        json.getString(KEY_INCOME_NAME),
                                        json.getString(KEY_INCOME_AMOUNT)
                                );
                                incomeLists.add(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached after a parse failure as well, so rows parsed before the
                        // exception are still shown.
                        adapter = new AdminIncomeRecyclerAdapter(getActivity(), incomeLists);
                        recyclerView.setAdapter(adapter);

                        // All three pages may load at once, so an empty page says so in its own view
                        // rather than with a toast.
                        tv_empty.setVisibility(incomeLists.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Error types outside the branches below hide the progress bar but show no
                        // toast.
                        progressBar.setVisibility(View.GONE);

                        // NoConnectionError extends NetworkError in Volley, so it is tested first;
                        // otherwise the NetworkError branch would catch it.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These values are finals captured when the request was built; later changes to
                // the fields do not reach a queued request.
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_FROM_DATE, str_from_date);
                params.put(KEY_TO_DATE, str_to_date);
                return params;
            }
        };

        // Added to the shared queue from StringRequestSingleton with no handle kept for
        // cancelling, which is why both listeners check getActivity first.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }
}

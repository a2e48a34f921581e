/*
 * Loads the school's SMS log once per view creation. onCreateView prepares the RecyclerView and
 * calls getSmsLog, which posts the school and session ids read from preferences to
 * Config.ADMIN_SMS_LOG_URL. Each entry of the reply array becomes an AdminSmsLogList of date,
 * title and message, appended to smsLogLists. After the whole array parses, a new
 * AdminSmsLogRecyclerAdapter over that list is attached and either the list or the empty-state
 * text is shown.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_adapter.AdminSmsLogRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminSmsLogList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school's SMS log: one row per message sent (date and title). Tapping a row opens
 * AdminSmsLogDialog with the message's full text. Back returns to AdminMainFragment.
 */
public class AdminSmsLogFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Recreated in each onCreateView and appended to by the response callback; the adapter is
     * built over this list.
     */
    List<AdminSmsLogList> smsLogLists;
    /**
     * Shown in place of the RecyclerView when the reply array is empty.
     */
    TextView tv_empty;

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Each array entry must have all three string fields, or parsing stops with an exception.
     */
    private static final String KEY_SMS_LOG_ARRAY = "erp_admin_sms_log_array";
    private static final String KEY_SMS_LOG_DATE = "sms_log_date";
    private static final String KEY_SMS_LOG_TITLE = "sms_log_title";
    private static final String KEY_SMS_LOG_MSG = "sms_log_msg";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View smsLogView = inflater.inflate(R.layout.fragment_admin_sms_log, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("SMS Log");
        }

        // The list must exist before getSmsLog's callback appends to it, and a recreated view
        // starts with an empty list.
        smsLogLists = new ArrayList<>();

        tv_empty = (TextView) smsLogView.findViewById(R.id.tv_admin_sms_log_empty);
        recyclerView = (RecyclerView) smsLogView.findViewById(R.id.recyclerAdminSmsLog);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // This tells RecyclerView that its own size does not change with the adapter's contents.
        recyclerView.setHasFixedSize(true);

        // Called after recyclerView is set up, because the response callback sets its adapter and
        // visibility.
        getSmsLog();

        // Back key returns to the admin home
        smsLogView.setFocusableInTouchMode(true);
        smsLogView.requestFocus();
        smsLogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Navigation happens on key release only; both press and release of Back are
                // consumed by the return below.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Utils.switchContent(R.id.admin_main_container, Utils.ADMIN_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }

                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return smsLogView;
    }

    /**
     * Posts school_id and session_id and lists the entries of "erp_admin_sms_log_array". An empty
     * array shows the empty-state text instead of the list.
     */
    public void getSmsLog() {

        // Without an attached activity, no request is sent, and the list and empty text keep their
        // layout defaults.
        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing preference is posted as the literal "Not Available".
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String session_id = schoolSharedPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_SMS_LOG_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The callback may arrive after the fragment is detached; it then does
                    // nothing.
                    if (getContext() == null) {
                        return;
                    }

                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_SMS_LOG_ARRAY);

                        // If an entry fails to parse, the entries already added stay in
                        // smsLogLists, but the catch returns before any adapter is attached.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            AdminSmsLogList smsLogList = new AdminSmsLogList(
                                    object.getString(KEY_SMS_LOG_DATE),
                                    object.getString(KEY_SMS_LOG_TITLE),
                                    object.getString(KEY_SMS_LOG_MSG));

                            smsLogLists.add(smsLogList);
                        }

                        // The adapter is attached only after every entry has parsed.
                        adapter = new AdminSmsLogRecyclerAdapter(getContext(), smsLogLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        // This return skips the visibility update below, so the views keep their
                        // previous state.
                        return;
                    }

                    // For example, {"erp_admin_sms_log_array":[]} gives zero rows, so the empty
                    // text shows and the list is hidden.
                    if (smsLogLists.isEmpty()) {
                        tv_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tv_empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getContext() == null) {
                        return;
                    }
                    // Same mapping as the notice upload: no connection, timeout, and the remaining
                    // server or network failures each get their own toast; other VolleyError types
                    // show nothing.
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
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_SESSION_ID, session_id);
                    return params;
                }
            };

            // No retry policy is set here, so Volley's default timeout and retries apply, unlike
            // the notice upload.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

}

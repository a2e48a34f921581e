/*
 * Loads and lists the attendance of one class and section on one date. The constructor stores the
 * selection in the fragment arguments, and onCreateView copies it into the string fields and
 * prepares the list. If the selection is complete, onCreateView then starts getAttendanceData.
 * That method posts the selection, with the school id and session from shared preferences, and
 * each reply rebuilds attendanceLists and installs a new adapter. Back switches to the fragment
 * under ADMIN_ATTENDANCE_DATE_FRAGMENT_TAG.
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
import android.view.KeyEvent;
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
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_adapter.AdminAttendanceDateRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminAttendanceDateList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every student of one class and section with the attendance recorded for one date. The class,
 * section and date come through the four-argument constructor, which keeps them in the fragment
 * arguments; an instance made with the no-argument constructor (Utils.switchContent) has nothing
 * to show and says so.
 */
@SuppressLint("ValidFragment")
public class AdminAttendanceDateShowFragment extends Fragment {

    /**
     * Same preference file and school id key that AdminAttendanceMonthFragment reads; the session
     * key is read only here.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Argument keys used only between the four-argument constructor and onCreateView.
     */
    private static final String ARG_CLASS_ID = "class_id";
    private static final String ARG_SECTION_ID = "section_id";
    private static final String ARG_DATE = "attendance_date";
    private static final String ARG_TITLE = "title";

    /**
     * Form field names of the POST body, filled in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    // Same key as the month report of the sibling script, not session_id.
    private static final String KEY_SCHOOL_SESSION = "school_session";
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";

    /**
     * The reply is read as an object whose erp_attendance_result array holds one object per
     * student with these two fields.
     */
    private static final String KEY_ATTENDANCE_ARRAY = "erp_attendance_result";
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";

    /**
     * Set from the arguments in onCreateView and read again in getParams, so they must be set
     * before the request is queued.
     */
    String str_class_id, str_section_id, str_date, str_title;

    /**
     * Owned by this fragment, cleared and refilled on every reply, then handed to a newly built
     * adapter.
     */
    private List<AdminAttendanceDateList> attendanceLists;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    ProgressBar progressBar;
    TextView tv_title, tv_empty;

    /**
     * Leaves the arguments unset, so the selection fields stay null and onCreateView shows the
     * empty state without a request.
     */
    public AdminAttendanceDateShowFragment() {

    }

    /**
     * Keeping the selection in the arguments instead of fields lets the framework hand it back
     * when it re-creates the fragment through the no-argument constructor.
     */
    public AdminAttendanceDateShowFragment(String str_class_id, String str_section_id, String str_date, String str_title) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CLASS_ID, str_class_id);
        bundle.putString(ARG_SECTION_ID, str_section_id);
        bundle.putString(ARG_DATE, str_date);
        bundle.putString(ARG_TITLE, str_title);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_attendance_date_show, container, false);

        // Null for an instance made with the no-argument constructor.
        Bundle bundle = getArguments();
        if (bundle != null) {
            str_class_id = bundle.getString(ARG_CLASS_ID);
            str_section_id = bundle.getString(ARG_SECTION_ID);
            str_date = bundle.getString(ARG_DATE);
            str_title = bundle.getString(ARG_TITLE);
        }

        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_attendance_by_date);
        }

        tv_title = view.findViewById(R.id.tv_admin_attendance_date_show_title);
        tv_empty = view.findViewById(R.id.tv_admin_attendance_date_show_empty);
        progressBar = view.findViewById(R.id.progressBar_admin_attendance_date_show);

        attendanceLists = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerAdminAttendanceByDate);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The row count changes between replies, but the RecyclerView's own size does not depend
        // on it.
        recyclerView.setHasFixedSize(true);

        if (str_class_id != null && str_section_id != null && str_date != null) {
            // A title "X" with date "D" shows "X  D" with two spaces; with no title only "D" is
            // shown.
            tv_title.setText(str_title == null ? str_date : str_title + "  " + str_date);
            progressBar.setVisibility(View.VISIBLE);
            getAttendanceData();
        } else {
            // Volley rejects null form values, so no request is sent without a selection.
            progressBar.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        }

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one press switch screens once, although both the
                // down and the up event are consumed.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            Utils.ADMIN_ATTENDANCE_DATE_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts school, class, section, session and date, and lists one row per student from the
     * reply. An empty list shows the empty-state text.
     */
    public void getAttendanceData() {
        // A detached fragment has no activity to read preferences from, so nothing is sent.
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // If a key is missing, the literal "Not Available" is sent to the server as the value.
            final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String school_session = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_ATTENDANCE_DATE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has left its activity; the
                            // views would then no longer be on screen.
                            if (getActivity() == null) {
                                return;
                            }
                            // Cleared first so a repeated call never appends a second copy of the
                            // rows.
                            attendanceLists.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Throws when the key is missing or is not an array, which leads
                                // to the catch below.
                                JSONArray jsonArray = jsonObject.getJSONArray(KEY_ATTENDANCE_ARRAY);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // A JSON null status arrives as the text "null", which the
                                    // adapter shows as not available.
                                    attendanceLists.add(new AdminAttendanceDateList(
                                            object.getString(KEY_STUDENT_NAME),
                                            object.getString(KEY_ATTENDANCE_STATUS)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rows parsed before the failure are dropped; on this path the
                                // empty-state text is left as it was.
                                attendanceLists.clear();
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                return;
                            }
                            // A new adapter is built on every successful reply rather than the
                            // previous one being notified.
                            adapter = new AdminAttendanceDateRecyclerAdapter(getContext(), attendanceLists);
                            recyclerView.setAdapter(adapter);

                            // A reply with a valid but empty array shows the empty-state text
                            // instead of a blank list.
                            tv_empty.setVisibility(attendanceLists.isEmpty() ? View.VISIBLE : View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            // In Volley, NoConnectionError is a subclass of NetworkError, so it is
                            // tested first or it would get the generic message. Other error types
                            // such as a parse error show no toast, but the progress bar is still
                            // hidden.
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
                            progressBar.setVisibility(View.GONE);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_CLASS_ID, str_class_id);
                    params.put(KEY_SECTION_ID, str_section_id);
                    params.put(KEY_SCHOOL_SESSION, school_session);
                    params.put(KEY_ATTENDANCE_DATE, str_date);
                    return params;
                }
            };
            // Queued on the shared queue held by StringRequestSingleton; the reply and error
            // callbacks above run later.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

/*
 * Shows the subject-by-subject timetable of one exam. The exam id and name arrive through the
 * constructor or, after the framework recreates the fragment, from the saved state; onCreateView
 * sets them as the activity title, prepares the RecyclerView and starts getExamScheduleList at
 * once. That method reads school and session ids from one preferences file and class and section
 * ids from another, posts them with the exam id, turns the response array into ExamScheduleList
 * rows and only then attaches an adapter. Volley errors become toasts, parse errors are only
 * printed, and the back key swaps in ExamListFragment.
 */
package com.tordafen.tordafen.fragment;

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
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.adapter.ExamScheduleDetailRecyclerAdapter;
import com.tordafen.tordafen.model.ExamScheduleList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression permits the argument-taking constructor; because recreation goes through
 * the empty constructor instead, both ids are also written to the saved state.
 */
@SuppressLint("ValidFragment")
public class ExamScheduleDetailFragment extends Fragment {

    /**
     * Null after framework recreation until onCreateView restores it; sent to the server as the
     * exam_id parameter.
     */
    String str_exam_id;
    Context context;
    String str_exam_name;

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_EXAM_LIST_ARRAY = "erp_exam_schedule_detail";
    /**
     * Used both as the saved-state key and as the POST parameter name, so changing it affects
     * both.
     */
    private static final String KEY_EXAM_ID = "exam_id";
    /**
     * Saved-state key only; the exam name is never sent to the server.
     */
    private static final String KEY_EXAM_NAME = "exam_name";
    private static final String KEY_EXAM_SUBJECT = "exam_subject";
    private static final String KEY_EXAM_DATE = "exam_date";
    private static final String KEY_EXAM_START_TIME = "exam_start_time";
    private static final String KEY_EXAM_END_TIME = "exam_end_time";
    private static final String KEY_EXAM_ROOM = "exam_room";
    private static final String KEY_EXAM_FULL_MARKS = "exam_full_marks";
    private static final String KEY_EXAM_PASS_MARKS = "exam_pass_marks";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * The school preferences hold the school id and session; any value missing from the file is
     * read as the literal "Not Available".
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";

    /**
     * Rebuilt in every onCreateView, so a recreated view does not keep rows from an earlier
     * response.
     */
    private List<ExamScheduleList> scheduleLists;

    public ExamScheduleDetailFragment(String str_exam_id, String str_exam_name, Context context) {
        this.str_exam_id = str_exam_id;
        this.str_exam_name = str_exam_name;
        this.context = context;
    }

    public ExamScheduleDetailFragment() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the ids lets an instance built with the empty constructor recover them in
        // onCreateView.
        outState.putString(KEY_EXAM_ID, str_exam_id);
        outState.putString(KEY_EXAM_NAME, str_exam_name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_schedule_detail, container, false);
        // Constructor values win; the bundle is consulted only when a field is still null, and on
        // first creation the bundle is null, so nothing changes.
        if (str_exam_id == null && savedInstanceState != null) {
            str_exam_id = savedInstanceState.getString(KEY_EXAM_ID);
        }
        if (str_exam_name == null && savedInstanceState != null) {
            str_exam_name = savedInstanceState.getString(KEY_EXAM_NAME);
        }
        // getActivity is null when the fragment is detached; the title may be null if no name was
        // ever supplied.
        if (getActivity() != null) {
            getActivity().setTitle(str_exam_name);
        }

        //creating new arraylist
        scheduleLists = new ArrayList<ExamScheduleList>();

        //initializing views
        recyclerView = view.findViewById(R.id.recyclerExamScheduleList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView its own size does not change with the adapter contents, so row
        // updates skip a relayout of the parent.
        recyclerView.setHasFixedSize(true);

        // Started only after recyclerView has its layout manager, because the response handler
        // attaches the adapter to it.
        getExamScheduleList();

        //Handling hardware back button in Fragment
        view.setFocusableInTouchMode(true);
        // Key events reach only the focused view, so the root must be focusable and focused for
        // the listener below to see the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Navigation runs on ACTION_UP alone, so one press switches once, while returning
                // true for both the down and up back events consumes them before the activity can
                // also pop back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.main_container, "ExamListFragment",
                            getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Does nothing when the fragment is detached, since both preference reads need the activity.
     */
    public void getExamScheduleList() {
        //getting details from app
        if (getActivity() != null) {
            SharedPreferences schoolSharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing value is sent as the literal string "Not Available" rather than blocking
            // the request.
            final String schoolId = schoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String sessionId = schoolSharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            //getting details from shared preferences
            SharedPreferences parentSharedPreferences = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classId = parentSharedPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionId = parentSharedPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

            // A POST whose body comes from getParams below; the two listeners run when the request
            // finishes.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://erp.example/erp_api/schoolapi/erp_exam_schedule_detail.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //converting response to json object
                                JSONObject jsonObject = new JSONObject(response);
                                //Getting the json array from the response
                                JSONArray scheduleListArray = jsonObject.getJSONArray(KEY_EXAM_LIST_ARRAY);
                                // Each element becomes one row in response order; a missing key
                                // throws, skips the adapter step and lands in the catch, so even
                                // rows already parsed are not shown.
                                for (int i = 0; i < scheduleListArray.length(); i++) {
                                    JSONObject scheduleObject = scheduleListArray.getJSONObject(i);
                                    ExamScheduleList examScheduleList = new ExamScheduleList(
                                            scheduleObject.getString(KEY_EXAM_SUBJECT),
                                            scheduleObject.getString(KEY_EXAM_DATE),
                                            scheduleObject.getString(KEY_EXAM_START_TIME),
                                            scheduleObject.getString(KEY_EXAM_END_TIME),
                                            scheduleObject.getString(KEY_EXAM_ROOM),
                                            scheduleObject.getString(KEY_EXAM_FULL_MARKS),
                                            scheduleObject.getString(KEY_EXAM_PASS_MARKS)
                                    );
                                    // Rows are appended to the list created in onCreateView, which
                                    // the adapter then reads.
                                    scheduleLists.add(examScheduleList);
                                }
                                //initializing adapter
                                adapter = new ExamScheduleDetailRecyclerAdapter(getContext(), scheduleLists);
                                //adding adapter to recyclerview
                                recyclerView.setAdapter(adapter);
                            } catch (Exception e) {
                                // The failure is only logged, leaving the list empty with no
                                // message to the user.
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A detached fragment has no context for a toast, so the error is dropped.
                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError extends NetworkError in Volley, so it has to be tested
                    // first; errors matching none of these branches, such as ParseError, show
                    // nothing.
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
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Built when Volley prepares the body, so it uses the captured preference
                    // values and the current str_exam_id.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, schoolId);
                    params.put(KEY_CLASS_ID, classId);
                    params.put(KEY_SECTION_ID, sectionId);
                    params.put(KEY_SESSION_ID, sessionId);
                    params.put(KEY_EXAM_ID, str_exam_id);
                    return params;
                }
            };
            //Accessing the stringRequest singleton and passing the stringRequest
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

/*
 * Loads the exam list for the child currently selected in the app and shows it in a RecyclerView.
 * onCreateView builds the views and an empty list, then calls getExamList. getExamList reads the
 * school id and session from the "schoolLogin" preferences and the class and section from
 * "parentLogin", and posts all four through the shared Volley queue. The response listener parses
 * the "erp_exam_schedule" array into ExamList items, binds them with a new adapter and shows a
 * message when nothing came back. A failed request only shows a toast chosen by the error type.
 */
package com.tordafen.tordafen.fragment;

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
import com.tordafen.tordafen.adapter.ExamListRecyclerAdapter;
import com.tordafen.tordafen.model.ExamList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exam schedules of the selected child's class and section. Tapping an exam opens
 * ExamScheduleDetailFragment (through ExamListRecyclerAdapter); Back returns to MainFragment.
 */
public class ExamListFragment extends Fragment {

    /**
     * Read fresh by each getExamList call. A missing key falls back to the literal "Not
     * Available", and that text is then posted as the value.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * The selected child's ids. ChildListRecyclerAdapter overwrites them when the parent picks
     * another child, so they are read on every request.
     */
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";

    /**
     * Name of the JSON array in the response body. If a body lacks it, getJSONArray throws inside
     * the parse try and no item is added.
     */
    private static final String KEY_EXAM_LIST_ARRAY = "erp_exam_schedule";

    /**
     * Form field names for the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Fields read from each array element. If either is missing, getString throws, and the loop
     * stops at that element.
     */
    private static final String KEY_EXAM_ID = "exam_id";
    private static final String KEY_EXAM_NAME = "exam_name";

    /**
     * Assigned in onCreateView and used later by the response listener, which needs them to exist
     * before any response arrives.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Recreated empty in each onCreateView, so a new view starts with no items. Within one view it
     * is never cleared, so a second getExamList call would append its results after the first.
     */
    private List<ExamList> examLists;
    /**
     * Written only when the parsed list turns out empty; the code never resets it.
     */
    TextView tv_exam_empty;

    public ExamListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exam_list, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Exam Schedules");
        }

        examLists = new ArrayList<>();

        tv_exam_empty = (TextView) view.findViewById(R.id.tv_exam_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerExamList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The list's own size does not depend on how many items it holds, so RecyclerView can skip
        // measuring itself again when the data changes.
        recyclerView.setHasFixedSize(true);

        // Called only after the list and views above exist, because the asynchronous callbacks
        // write to them.
        getExamList();

        // Back key returns to the main screen
        view.setFocusableInTouchMode(true);
        // The root view needs focus, or its key listener never receives the Back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event switches screens, so one press leads to one switch.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returning true for both the down and up Back events consumes them, which stops
                // the activity's default Back handling from also running. Every other key passes
                // through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Captures the ids at call time and queues a single POST; the result arrives later through the
     * listeners. If the fragment is not attached to an activity, it does nothing.
     */
    public void getExamList() {

        if (getActivity() != null) {
            SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String sessionId = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences parentSharedPreferences = this.getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classId = parentSharedPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionId = parentSharedPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.EXAM_SCHEDULE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Example: the body {"erp_exam_schedule":[{"exam_name":"Term
                            // 1","exam_id":"7"}]} adds one ExamList built with "Term 1" as the
                            // name and "7" as the id.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray examArray = jsonObject.getJSONArray(KEY_EXAM_LIST_ARRAY);
                                for (int i = 0; i < examArray.length(); i++) {
                                    JSONObject jsonObject1 = examArray.getJSONObject(i);
                                    ExamList item = new ExamList(jsonObject1.getString(KEY_EXAM_NAME), jsonObject1.getString(KEY_EXAM_ID));

                                    examLists.add(item);
                                }

                            } catch (Exception e) {
                                // Parse errors are only logged. Items added before the failing
                                // element stay, and the adapter below is still set.
                                e.printStackTrace();
                            }

                            // ExamListRecyclerAdapter casts its context to MainActivity on a
                            // tap, so the hosting activity is passed, not another context.
                            adapter = new ExamListRecyclerAdapter(getActivity(), examLists);
                            // Each response builds a new adapter over the list rather than
                            // notifying an existing one.
                            recyclerView.setAdapter(adapter);

                            // Empty covers both a valid empty array and a body that failed to
                            // parse before its first item.
                            if (examLists.isEmpty()) {
                                tv_exam_empty.setText(R.string.no_exam_schedule);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The request can fail after the fragment is detached; with no
                            // context, the toast cannot be created.
                            if (getContext() == null) {
                                return;
                            }

                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // has to be tested before the NetworkError branch or it would get the
                            // server message. Errors of any other type, such as a parse error,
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
                    // Volley calls this when it builds the request body and sends the map
                    // form-encoded. The values are the ones captured when getExamList ran.
                    Map<String, String> params = new HashMap<>();

                    params.put(KEY_SCHOOL_ID, schoolId);
                    params.put(KEY_CLASS_ID, classId);
                    params.put(KEY_SECTION_ID, sectionId);
                    params.put(KEY_SESSION_ID, sessionId);

                    return params;
                }
            };

            // The request goes through the app-wide queue held by StringRequestSingleton, and
            // Volley delivers both listeners on the main thread.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

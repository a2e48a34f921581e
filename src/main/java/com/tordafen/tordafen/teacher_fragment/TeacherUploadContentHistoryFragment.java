/*
 * Shows the logged-in teacher's uploaded content in a RecyclerView, backed by a POST request
 * through the app's shared Volley queue. onCreateView builds the list and loads it only if the
 * page is already visible. setUserVisibleHint loads it again each time the page becomes visible
 * once the view exists. getHistory reads the ids from two SharedPreferences files and posts them.
 * Its reply listener rebuilds the rows from JSON, swaps in a new adapter and sets the empty-list
 * label, while its error listener shows a toast chosen by the Volley error type.
 */
package com.tordafen.tordafen.teacher_fragment;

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
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherUploadContentHistoryRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherUploadContentHistoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * History tab of UploadContentTabActivity: the content the logged-in teacher has uploaded. The
 * list loads each time the tab is shown, so a file just uploaded in the other tab appears.
 */
public class TeacherUploadContentHistoryFragment extends Fragment {

    /**
     * Names of the two SharedPreferences files and their keys that getHistory reads; a key that is
     * absent makes getHistory post the text "Not Available" in its place.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    /**
     * Form field names that getParams puts in the POST body.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Key of the reply's array and of the four fields read from each item; each is read with
     * getString, which throws when a field is absent.
     */
    private static final String JSON_HISTORY_ARRAY = "erp_upload_content_history_array";
    private static final String KEY_FILE_TITLE = "file_title";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_FILE_TYPE = "file_type";
    private static final String KEY_FILE_DATE = "file_date";

    /**
     * recyclerView stays null until onCreateView runs, and setUserVisibleHint uses that to tell
     * whether the views exist yet.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    TextView tv_empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_upload_content_history, container, false);

        tv_empty = (TextView) view.findViewById(R.id.tv_teacher_upload_content_history_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeacherUploadContentHistory);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Item changes never resize the RecyclerView itself, so the layout pass can be skipped
        // when only the adapter changes.
        recyclerView.setHasFixedSize(true);

        // The ViewPager builds this page before it is shown; it then loads in setUserVisibleHint.
        if (getUserVisibleHint()) {
            getHistory();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView; without the null check getHistory
        // would reach views that do not exist yet.
        if (isVisibleToUser && recyclerView != null) {
            getHistory();
        }
    }

    /**
     * Posts school_id, teacher_id and session_id and lists the uploads of the reply. A class_name
     * of "null" means the upload was for all classes.
     */
    public void getHistory() {

        // getActivity is null when the fragment is detached, and the SharedPreferences reads below
        // need it.
        if (getActivity() == null) {
            return;
        }

        SharedPreferences schoolPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // The ids are read once here and captured by getParams, so values changed later apply only
        // to the next call.
        final String str_school_id = schoolPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = schoolPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        final String str_teacher_id = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(TEACHER_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CONTENT_UPLOAD_HISTORY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply can arrive after the fragment is detached; then nothing is
                        // shown.
                        if (getActivity() == null) {
                            return;
                        }

                        // A fresh list per reply makes a reload replace the rows instead of
                        // appending to them.
                        List<TeacherUploadContentHistoryList> historyLists = new ArrayList<>();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_HISTORY_ARRAY);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                historyLists.add(new TeacherUploadContentHistoryList(json.getString(KEY_FILE_TITLE),
                                        json.getString(KEY_CLASS_NAME), json.getString(KEY_FILE_TYPE), json.getString(KEY_FILE_DATE)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A new adapter per reply replaces the whole list, so the reply that
                        // arrives last is what stays on screen when requests overlap.
                        adapter = new TeacherUploadContentHistoryRecyclerAdapter(getContext(), historyLists);
                        recyclerView.setAdapter(adapter);

                        if (historyLists.isEmpty()) {
                            tv_empty.setText(R.string.no_record_found);
                        } else {
                            tv_empty.setText("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Toasts need a context, which is null once the fragment is detached.
                        if (getContext() == null) {
                            return;
                        }
                        // In Volley NoConnectionError extends NetworkError, so it must be tested
                        // first to get its own message; error types not listed, such as
                        // ParseError, show no toast.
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
                // Volley calls getParams when it builds the request body, after getHistory has
                // returned.
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_TEACHER_ID, str_teacher_id);
                params.put(KEY_SESSION_ID, str_session_id);
                return params;
            }
        };

        // Volley delivers the reply on the main thread, which is why the listeners can touch views
        // directly.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

}

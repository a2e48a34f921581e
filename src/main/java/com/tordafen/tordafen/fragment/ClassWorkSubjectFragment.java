/*
 * Loads the subject list for the class-work screens with a single POST and shows it in a
 * RecyclerView. onCreateView starts a fresh list, sets up the RecyclerView and calls
 * getClassWorkSubject. That method reads the school id and session from the school login
 * preferences and the class and section from the parent login preferences, then sends all four.
 * The response listener turns each class_work_subject_array entry into a ClassWorkSubjectList
 * holding the name and id, and hands the list to a new adapter. The error listener maps Volley
 * error types to toasts. Unlike the per-subject screen, there are no constructor arguments and no
 * saved state.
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
import com.tordafen.tordafen.adapter.ClassWorkSubjectRecyclerAdapter;
import com.tordafen.tordafen.model.ClassWorkSubjectList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subjects of the selected child's class that have class work. Tapping a subject opens
 * ClassWorkFragment for it (through ClassWorkSubjectRecyclerAdapter); Back returns to MainFragment.
 */
public class ClassWorkSubjectFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Recreated in each onCreateView and filled only by the response listener.
     */
    List<ClassWorkSubjectList> subjectLists;
    TextView tv_empty;

    /**
     * Form field names of the POST body. subject_id below is a response key here, not a request
     * field.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Both keys are required in each entry. If one is missing, getString throws and the parse ends
     * in the catch.
     */
    private static final String KEY_CLASS_WORK_SUBJECT_ARRAY = "class_work_subject_array";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_SUBJECT_ID = "subject_id";

    /**
     * School login preference file and keys. Absent values fall back to "Not Available".
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    // Selected child's class and section
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";

    public ClassWorkSubjectFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_work_subject, container, false);
        if (getActivity() != null) {
            getActivity().setTitle("Class Work");
        }

        // A new list each time, so a re-created view does not keep rows from an earlier response.
        subjectLists = new ArrayList<>();

        // Stays blank unless the response yields no subjects.
        tv_empty = view.findViewById(R.id.tv_class_work_subject_empty);

        recyclerView = view.findViewById(R.id.recyclerClassWorkSubject);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Called after the list, RecyclerView and empty-state text are set, because the response
        // callback uses all three.
        getClassWorkSubject();

        // Back key returns to the main screen
        view.setFocusableInTouchMode(true);
        // Takes focus so this view's key listener receives the Back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release navigates. The return value consumes both the press and the
                // release of Back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    public void getClassWorkSubject() {
        if (getActivity() != null) {
            SharedPreferences schoolPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Missing values are posted as the literal "Not Available".
            final String schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String sessionId = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences parentPreferences = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classId = parentPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionId = parentPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CLASS_WORK_SUBJECT_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If class_work_subject_array is absent, this throws. The catch leaves the
                        // list empty, so the empty-state text is shown.
                        JSONArray jsonArray = jsonObject.getJSONArray(KEY_CLASS_WORK_SUBJECT_ARRAY);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject subjectObject = jsonArray.getJSONObject(i);
                            ClassWorkSubjectList subjectList = new ClassWorkSubjectList(
                                    subjectObject.getString(KEY_SUBJECT_NAME),
                                    subjectObject.getString(KEY_SUBJECT_ID)
                            );
                            subjectLists.add(subjectList);
                        }

                        // The adapter casts its context to FragmentActivity on a tap, so the
                        // hosting activity is passed.
                        adapter = new ClassWorkSubjectRecyclerAdapter(getActivity(), subjectLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after a successful parse and after a caught failure. For example, an
                    // empty array sets an adapter with no rows and also sets this text.
                    if (subjectLists.isEmpty()) {
                        tv_empty.setText(R.string.no_record_found);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Skipped when the fragment is detached, because the toast needs a context.
                    if (getContext() == null) {
                        return;
                    }
                    // The first match wins. NoConnectionError is tested before NetworkError
                    // because Volley's NoConnectionError extends it. Other types, such as
                    // ParseError, show nothing.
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
                    params.put(KEY_SCHOOL_ID, schoolId);
                    params.put(KEY_CLASS_ID, classId);
                    params.put(KEY_SECTION_ID, sectionId);
                    params.put(KEY_SESSION_ID, sessionId);
                    return params;
                }
            };

            // Added to StringRequestSingleton's queue. The callbacks run whenever the response or
            // error arrives.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

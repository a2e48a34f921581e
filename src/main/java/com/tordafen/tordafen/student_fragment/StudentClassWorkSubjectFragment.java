/*
 * Fetches and shows the subjects that have class work for the signed-in student's class and
 * section. onCreateView builds an empty list and the RecyclerView, then calls getClassWorkSubject.
 * That method reads the school id and session from the "schoolLogin" preferences and the class and
 * section from "studentLogin", and posts them through the shared Volley queue. On reply it appends
 * each parsed subject to the list and attaches a new adapter. The root view takes the back key and
 * switches to the student main fragment instead of the default back handling.
 */
package com.tordafen.tordafen.student_fragment;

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
import com.tordafen.tordafen.model.ClassWorkSubjectList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_adapter.StudentClassWorkSubjectRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the subjects of the student's class that have class work. A tap on a subject opens
 * StudentClassWorkFragment for it.
 */
public class StudentClassWorkSubjectFragment extends Fragment {

    /**
     * Set in onCreateView and read later by the response callback, which attaches the adapter to
     * it.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Created fresh in onCreateView, so each new view starts with an empty list; the response
     * callback appends to it and then checks it for emptiness.
     */
    List<ClassWorkSubjectList> subjectLists;
    /**
     * Gets text only when no subject was parsed from the reply.
     */
    TextView tv_subject_empty;

    /**
     * Form field names of the POST body, one per value read from preferences.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Key of the JSON array in the reply, followed by the two keys read from each element into a
     * ClassWorkSubjectList.
     */
    private static final String CLASS_WORK_SUBJECT_ARRAY = "class_work_subject_array";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_SUBJECT_ID = "subject_id";

    /**
     * Preference files and keys the ids are read from; a missing key makes the literal "Not
     * Available" be posted for that field.
     */
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * The framework instantiates fragments through a public no-argument constructor when it
     * recreates them.
     */
    public StudentClassWorkSubjectFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_student_class_work_subject, container, false);
        // getActivity is null while the fragment is detached, so the title is only set when
        // attached.
        if (getActivity() != null) {
            getActivity().setTitle("Class Work");
        }

        subjectLists = new ArrayList<>();

        tv_subject_empty = (TextView) view.findViewById(R.id.tv_student_class_work_subject_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerStudentClassWorkSubject);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);

        // Must come after the list, empty-text view and RecyclerView are set up, since the
        // response callback uses all three; the request is sent again each time the view is
        // created.
        getClassWorkSubject();

        // Back key returns to the student main screen
        view.setFocusableInTouchMode(true);
        // A view only receives key events while it has focus, so it is made focusable in touch
        // mode and given focus before the listener can see the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switches only on ACTION_UP, so one press of back causes one switch rather than
                // one for the down and one for the up event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.student_main_container, Utils.STUDENT_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returns true for both the down and up events of the back key, which consumes
                // them so the activity's own back handling does not run; other keys return false
                // and get default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts the student's school, class, section and the school session, and fills the list from
     * "class_work_subject_array".
     */
    public void getClassWorkSubject() {
        // Without an activity there is no access to SharedPreferences, so no request is sent.
        if (getActivity() != null) {
            SharedPreferences schoolPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String sessionId = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences studentSharedPreferences = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classId = studentSharedPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionId = studentSharedPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

            // Volley delivers both callbacks on the main thread, so they can touch the views
            // directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CLASS_WORK_SUBJECT_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // Any JSON failure, such as an unparseable body, a missing array or a
                        // missing field in an element, jumps to the catch and ends parsing at that
                        // point.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray subjectArray = jsonObject.getJSONArray(CLASS_WORK_SUBJECT_ARRAY);
                        for (int i = 0; i < subjectArray.length(); i++) {

                            JSONObject subjectObject = subjectArray.getJSONObject(i);

                            ClassWorkSubjectList list = new ClassWorkSubjectList(
                                    subjectObject.getString(KEY_SUBJECT_NAME),
                                    subjectObject.getString(KEY_SUBJECT_ID));

                            subjectLists.add(list);
                        }

                        // The adapter casts its context to FragmentActivity to switch screens.
                        adapter = new StudentClassWorkSubjectRecyclerAdapter(getActivity(), subjectLists);
                        // The adapter is attached once, after the whole array has been read into
                        // the list.
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after the try, so it also covers a reply that yields no rows, for
                    // example an empty array or one that fails to parse before the first element.
                    if (subjectLists.isEmpty()) {
                        tv_subject_empty.setText(R.string.student_no_class_work_subject);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A reply can arrive after the fragment is detached; getContext is then null
                    // and no toast is shown.
                    if (getContext() == null) {
                        return;
                    }
                    // In Volley NoConnectionError extends NetworkError, so it must be tested
                    // before the NetworkError branch to get its own message; error types not
                    // listed here, such as ParseError, show nothing.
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
                    // Volley calls getParams when it builds the form body; the values are the
                    // finals captured when the request was created, so a preference change after
                    // that does not affect this request.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, schoolId);
                    params.put(KEY_CLASS_ID, classId);
                    params.put(KEY_SECTION_ID, sectionId);
                    params.put(KEY_SESSION_ID, sessionId);
                    return params;
                }
            };

            // getContext is non-null here because the activity was checked above; the singleton
            // keeps only the application context.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

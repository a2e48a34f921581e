/*
 * Lists the class work posted for one subject. onCreateView restores subject_id from saved state
 * when the constructor gave none, sets the title to "Class Work", prepares an empty RecyclerView
 * and calls getClassWorkData. That method reads the school id and session from the "schoolLogin"
 * preferences and the class and section ids from "studentLogin", then posts them with subject_id.
 * The response listener turns "class_work_array" into ClassWorkList rows for a
 * ClassWorkRecyclerAdapter, and parse failures and Volley errors end in toasts. Back presses
 * switch to the "StudentClassWorkSubjectFragment" tag.
 */
package com.tordafen.tordafen.student_fragment;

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
import com.tordafen.tordafen.adapter.ClassWorkRecyclerAdapter;
import com.tordafen.tordafen.model.ClassWorkList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists class work for one subject. subject_id and context are set by the two-argument
 * constructor; subject_id is also kept in the saved instance state and restored from it.
 */
@SuppressLint("ValidFragment")
public class StudentClassWorkFragment extends Fragment {
    /**
     * Set up in onCreateView before the request is queued, so the response listener can attach its
     * adapter to it.
     */
    private RecyclerView recyclerView;
    /**
     * Holds rows from the current response; it is created empty on each onCreateView and filled
     * only by the response listener.
     */
    List<ClassWorkList> classWorkLists;
    private RecyclerView.Adapter adapter;

    /**
     * The subject whose work is requested; getParams reads it when the body is encoded.
     */
    String subject_id;
    Context context;

    /**
     * Form field names for the POST body; KEY_SUBJECT_ID also names the saved-state entry.
     */
    private static final String KEY_SCHOOL_ID= "school_id";
    private static final String KEY_CLASS_ID= "class_id";
    private static final String KEY_SECTION_ID= "section_id";
    private static final String KEY_SESSION_ID= "session_id";
    private static final String KEY_SUBJECT_ID= "subject_id";

    /**
     * The response array key, followed by the five string fields each element must carry.
     */
    private static final String CLASS_WORK_ARRAY = "class_work_array";
    private static final String KEY_SUBJECT_NAME="subject_name";
    private static final String KEY_DATE="date";
    private static final String KEY_CLASS_WORK_IMAGE_NAME="class_work_image_name";
    private static final String KEY_CLASS_WORK_TOPIC="class_work_topic";
    private static final String KEY_CLASS_WORK_MESSAGE="class_work_message";

    /**
     * Preference file and key names; the session id is stored in the school file, not the student
     * file.
     */
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Used on the framework's recreation path, where subject_id comes back only from the saved
     * state.
     */
    public StudentClassWorkFragment() {}

    @SuppressLint("ValidFragment")
    public StudentClassWorkFragment(String subject_id, Context context) {
        this.subject_id=subject_id;
        this.context=context;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SUBJECT_ID, subject_id);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_student_class_work,container,false);
        if (getActivity()!=null){
            getActivity().setTitle("Class Work");
        }
        classWorkLists=new ArrayList<>();
        // The constructor value takes priority, and the Bundle is read only while subject_id is
        // still null.
        if (subject_id == null && savedInstanceState != null) {
            subject_id = savedInstanceState.getString(KEY_SUBJECT_ID);
        }

        recyclerView = view.findViewById(R.id.recyclerStudentClassWork);
        // The layout manager takes the hosting activity as its context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Queues the request and returns at once; rows arrive later on the main thread.
        getClassWorkData();

        // The root view must be focusable and focused for the key listener to receive the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back navigates, so a single press switches once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.student_main_container,"StudentClassWorkSubjectFragment",getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                // Consuming the back key events keeps the activity's default back handling from
                // running. Only back on release navigates, to the
                // "StudentClassWorkSubjectFragment" tag.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Each call posts a fresh request whose rows are appended to the current classWorkLists. When
     * the fragment is detached, getActivity() is null and nothing is sent.
     */
    public void getClassWorkData(){
        if(getActivity()!=null){
            SharedPreferences schoolPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Absent preferences are sent as the literal text "Not Available".
            final String schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            // The session is read from the school preference file under "schoolSession", not from
            // the student file.
            final String sessionId = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences studentSharedPreferences = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classIdPref = studentSharedPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionIdPref = studentSharedPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

            // Volley runs both listeners on the main thread, so they can touch the RecyclerView
            // directly.
            StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://portal.example/api/v1/class_work.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A response that arrives after the fragment is detached is dropped before
                    // parsing, and the list and view are left as they were.
                    if (getContext() == null) {
                        return;
                    }
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // Malformed JSON, a missing array or a missing field in any element jumps
                        // to the catch. Rows added before the failure stay in the list, but no
                        // adapter is set, so the screen stays empty and a message is shown. An empty array yields an
                        // adapter with no rows.
                        JSONArray classArray = jsonObject.getJSONArray(CLASS_WORK_ARRAY);
                        for (int i = 0; i < classArray.length(); i++) {

                            JSONObject classObject = classArray.getJSONObject(i);

                            // org.json getString turns non-string values into text, so an element
                            // whose topic is the number 3 gives a row with topic "3".
                            ClassWorkList list = new ClassWorkList(
                                    classObject.getString(KEY_SUBJECT_NAME),
                                    classObject.getString(KEY_DATE),
                                    classObject.getString(KEY_CLASS_WORK_IMAGE_NAME),
                                    classObject.getString(KEY_CLASS_WORK_TOPIC),
                                    classObject.getString(KEY_CLASS_WORK_MESSAGE)
                            );

                            classWorkLists.add(list);
                        }

                        // The adapter is built only once the whole array has parsed, and it shares
                        // the same list object that the loop filled.
                        adapter = new ClassWorkRecyclerAdapter(getContext(),classWorkLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure shows the same message that the error listener uses for
                        // a server error.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A detached fragment has no context for a toast, so the error is ignored.
                    if (getContext() == null) {
                        return;
                    }

                    // NoConnectionError is a subclass of NetworkError in Volley, so it is tested
                    // first. Other error types, such as parse errors, produce no toast.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getContext(),R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getContext(),R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getContext(),R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError) {
                        Toast.makeText(getContext(),R.string.slow_internet_connection,Toast.LENGTH_SHORT).show();
                    }

                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this while encoding the form body after the request is queued,
                    // so subject_id and the captured preference values are read at that point.
                    Map<String, String> params=new HashMap<>();
                    params.put(KEY_SCHOOL_ID,schoolId);
                    params.put(KEY_CLASS_ID,classIdPref);
                    params.put(KEY_SECTION_ID,sectionIdPref);
                    params.put(KEY_SESSION_ID,sessionId);
                    params.put(KEY_SUBJECT_ID,subject_id);

                    return params;
                }

            };

            // This runs inside the getActivity() check, so getContext() is non-null when the
            // singleton is fetched here.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);

        }

    }
}

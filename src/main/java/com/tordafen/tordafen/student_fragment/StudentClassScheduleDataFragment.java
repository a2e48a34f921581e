/*
 * Shows one weekday's class schedule for the logged-in student. onCreateView takes day_name from
 * the constructor or from saved state, sets it as the activity title, prepares an empty
 * RecyclerView and calls getClassSchedule. getClassSchedule posts the school, class and section
 * ids read from shared preferences, together with day_name. The Volley response listener parses
 * the returned JSON array into ClassScheduleList rows in classScheduleLists and attaches a
 * ClassScheduleRecyclerAdapter, while the error listener maps failure types to toasts. A key
 * listener on the root view turns back presses into a switch to the "StudentClassScheduleFragment"
 * tag.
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
import com.tordafen.tordafen.adapter.ClassScheduleRecyclerAdapter;
import com.tordafen.tordafen.model.ClassScheduleList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Values arrive only through the two-argument constructor, not a Bundle, so lint's ValidFragment
 * check is suppressed. An instance recreated with the no-argument constructor takes its context
 * from getContext() and day_name from the saved instance state.
 */
@SuppressLint("ValidFragment")
public class StudentClassScheduleDataFragment extends Fragment {
    /**
     * getClassSchedule uses this to open the preference files, so it must be non-null before that
     * call.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Holds the rows built from the server response; it is created empty on every onCreateView and
     * filled only by the response listener.
     */
    private List<ClassScheduleList> classScheduleLists;
    private RecyclerView.Adapter adapter;
    /**
     * Holds a day label such as "Sunday", which is both the activity title and the day_name POST
     * value.
     */
    private String day_name;

    /**
     * These are the form field names of the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID="school_id";
    private static final String KEY_CLASS_ID="class_id";
    private static final String KEY_SECTION_ID="section_id";
    private static final String KEY_CLASS_SCHEDULE_ARRAY="erp_class_schedule_result";
    /**
     * Used twice: as the POST field for the day and as the Bundle key that keeps day_name across
     * recreation.
     */
    private static final String KEY_DAY_NAME="day_name";

    /**
     * These are the field names read from each element of the response array, and every element
     * must carry all four.
     */
    private static final String KEY_SUBJECT_NAME="subject_name";
    private static final String KEY_START_TIME="start_time";
    private static final String KEY_END_TIME="end_time";
    private static final String KEY_ROOM_NO="room_no";

    /**
     * Preference file and key names: the school id lives in one file and the class and section ids
     * in the other.
     */
    private static final String STUDENT_SHARED_PREF_NAME="studentLogin";
    private static final String CLASS_ID_SHARED_PREF="classId";
    private static final String SECTION_ID_SHARED_PREF="sectionId";
    private static final String SCHOOL_SHARED_PREF_NAME="schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF="schoolId";

    /**
     * context is used for the layout manager and the preference reads; onCreateView falls back
     * to getContext() when it is null.
     */
    @SuppressLint("ValidFragment")
    public StudentClassScheduleDataFragment(Context context, String day_name) {
       this.context=context;
       this.day_name=day_name;
    }

    /**
     * Leaves context and day_name null; onCreateView fills them from getContext() and the saved
     * state.
     */
    public StudentClassScheduleDataFragment() {}

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_DAY_NAME, day_name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_student_class_schedule_data,container,false);
        // A value from the constructor wins, and the Bundle is read only when none was given. With
        // neither, the title and the posted day are both null.
        if (day_name == null && savedInstanceState != null) {
            day_name = savedInstanceState.getString(KEY_DAY_NAME);
        }
        if (getActivity()!=null){
            getActivity().setTitle(day_name);
        }
        // Because a new list starts here, a view rebuilt after returning from the back stack shows
        // only the rows of its own fresh request and no duplicates.
        classScheduleLists = new ArrayList<>();
        if (context == null) context = getContext();

        recyclerView = view.findViewById(R.id.recyclerStudentClassSchedule);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        // This only queues the request; rows appear later, when the response listener runs on the
        // main thread.
        getClassSchedule();

        // The root view must be focusable and hold focus, or the key listener below gets no back
        // events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events reach this listener, so navigating only on ACTION_UP
                // makes one press switch once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.student_main_container,"StudentClassScheduleFragment",getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                // Returning true consumes the back key, down and up alike, so the activity's
                // default back handling never runs while this view has focus. Other keys pass on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Reads the ids at call time and hands a POST request to the shared queue. Nothing is
     * returned; the listeners below handle the result.
     */
    private void getClassSchedule() {
        SharedPreferences schoolPreferences = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing preference is sent as the literal text "Not Available" instead of being
        // skipped.
        String schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        SharedPreferences studentSharedPreferences = context.getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String classIdPref = studentSharedPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
        String sectionIdPref = studentSharedPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");


        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://portal.example/api/v1/class_schedule.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws when the key is absent or is not an array, and
                    // getJSONObject or getString throw for a malformed element. Any such exception
                    // lands in the catch and leaves the adapter unset.
                    JSONArray ClassScheduleArray = jsonObject.getJSONArray(KEY_CLASS_SCHEDULE_ARRAY);
                    for (int i = 0; i < ClassScheduleArray.length(); i++) {

                        JSONObject ClassScheduleObject = ClassScheduleArray.getJSONObject(i);

                        // org.json getString turns non-string values into text, so a numeric room
                        // number 12 becomes "12". An element such as
                        // {"subject_name":"Math","start_time":"09:00","end_time":"09:45","room_no":"4"}
                        // yields one row.
                        ClassScheduleList list = new ClassScheduleList(
                                              ClassScheduleObject.getString(KEY_SUBJECT_NAME),
                                              ClassScheduleObject.getString(KEY_START_TIME),
                                              ClassScheduleObject.getString(KEY_END_TIME),
                                              ClassScheduleObject.getString(KEY_ROOM_NO)
                        );

                        classScheduleLists.add(list);
                    }

                    // An empty array still reaches this point and sets an adapter with zero rows.
                    adapter = new ClassScheduleRecyclerAdapter(getContext(),classScheduleLists);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the fragment is detached, getContext() returns null, so no toast can be
                // built and the error is dropped.
                if (getContext() == null) {
                    return;
                }

                // In Volley, NoConnectionError extends NetworkError, so it is tested first;
                // otherwise it would show the server message. Types not listed here, such as a
                // parse error, show no toast.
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
                // Volley calls this when it encodes the form body after the request is queued, so
                // day_name is read at send time.
                Map<String, String> params=new HashMap<>();
                params.put(KEY_SCHOOL_ID,schoolId);
                params.put(KEY_CLASS_ID,classIdPref);
                params.put(KEY_SECTION_ID,sectionIdPref);
                params.put(KEY_DAY_NAME,day_name);

                return params;
            }

        };

        // The request goes through the app-wide StringRequestSingleton queue rather than a queue
        // owned by this fragment.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

}

/*
 * Lists one day's classes for the logged-in teacher. The day name comes from the two-argument
 * constructor and is saved to the instance state bundle, so a copy recreated through the
 * no-argument constructor restores it in onCreateView. onCreateView sets the day as the title,
 * creates an empty list and a vertical RecyclerView, and then calls getClassSchedule. That method
 * posts the school id, teacher id and day, turns each returned row into a
 * TeacherClassScheduleList, and attaches a TeacherClassScheduleRecyclerAdapter over the filled
 * list. The back key returns to TeacherClassScheduleDayFragment.
 */
package com.tordafen.tordafen.teacher_fragment;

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
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherClassScheduleRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherClassScheduleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Silences the lint check against fragments with non-default constructors. Android recreates
 * fragments through the no-argument constructor, which is why the day is also kept in the saved
 * state.
 */
@SuppressLint("ValidFragment")
public class TeacherClassScheduleFragment extends Fragment
{
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * The teacher id is sent under teacher_id here, while the password request sends the same id
     * under user_id.
     */
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    /**
     * Reads each row's room_no field, which becomes the sixth argument of
     * TeacherClassScheduleList.
     */
    private static final String KEY_TOPIC = "room_no";
    /**
     * Serves both as the bundle key that preserves the day across recreation and as the POST
     * parameter name that carries it.
     */
    private static final String KEY_DAY_NAME = "day_name";
    private static final String KEY_CLASS_SCHEDULE_ARRAY = "erp_teacher_class_schedule_result";
    /**
     * Backing list for the adapter. It is replaced with an empty list in each onCreateView before
     * the request fills it.
     */
    private List<TeacherClassScheduleList> classScheduleLists;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    String str_day;
    Context context;

    /**
     * Used by the day picker. It sets the day string and a context before the fragment is
     * attached.
     */
    public TeacherClassScheduleFragment(String day, Context context) {
        str_day = day;
        this.context = context;
    }

    /**
     * Used when the system recreates the fragment. str_day stays null until onCreateView restores
     * it from the bundle.
     */
    public TeacherClassScheduleFragment() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the day so a recreated instance, whose str_day starts null, can recover it.
        outState.putString(KEY_DAY_NAME, str_day);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_teacher_class_schedule, container, false);
        // The day is restored only when none came from the constructor. A fragment built with a
        // day keeps that day even if a saved bundle is present.
        if(str_day == null && savedInstanceState != null)
        {
            str_day = savedInstanceState.getString(KEY_DAY_NAME);
        }

        if(getActivity() != null)
            getActivity().setTitle(str_day);

        // Must exist before getClassSchedule runs, because the response handler appends rows to
        // it.
        classScheduleLists = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeacherClassSchedule);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Lets the RecyclerView skip resizing itself when its adapter's contents change.
        recyclerView.setHasFixedSize(true);

        // Runs after recyclerView is bound, because the response handler sets the adapter on it.
        getClassSchedule();

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acts only on ACTION_UP, so one press switches once, back to the day picker with
                // a right slide.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // handle back button
                    Utils.switchContent(R.id.teacher_main_container, "TeacherClassScheduleDayFragment",
                            getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }

                // Consumes both the down and the up event of the back key, and leaves other keys
                // to their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        } );
        return view;
    }


    /**
     * Does nothing while the fragment is detached. The request is asynchronous, so rows appear
     * only after a successful response arrives.
     */
    public void getClassSchedule()
    {
        if(getActivity() != null) {
            SharedPreferences schoolSharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
            final String school_id = schoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            SharedPreferences teacherSharedPreferences = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, MODE_PRIVATE);
            final String teacher_id = teacherSharedPreferences.getString(TEACHER_ID_SHARED_PREF, "Not Available");


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/schoolapi/erp_teacher_class_schedule.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray resultJSONArray = jsonObject.getJSONArray(KEY_CLASS_SCHEDULE_ARRAY);

                                // Rows are appended in server order. If a row lacks any of the six
                                // fields, getString throws and the loop stops. The exception is
                                // only printed, and no adapter is attached.
                                for (int i = 0; i < resultJSONArray.length(); i++) {
                                    JSONObject result = resultJSONArray.getJSONObject(i);

                                    TeacherClassScheduleList classScheduleList = new TeacherClassScheduleList(result.getString(KEY_SUBJECT_NAME), result.getString(KEY_CLASS_NAME),
                                            result.getString(KEY_SECTION_NAME), result.getString(KEY_START_TIME), result.getString(KEY_END_TIME), result.getString(KEY_TOPIC));

                                    classScheduleLists.add(classScheduleList);
                                }
                                // The adapter is set once, after the loop, so an empty array still
                                // attaches an adapter that shows no rows.
                                adapter = new TeacherClassScheduleRecyclerAdapter(getContext(), classScheduleLists);
                                recyclerView.setAdapter(adapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError extends NetworkError in Volley, so it is tested first to
                    // show its own message. Error types not listed here show nothing.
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

                // Volley calls this when building the body. It reads str_day at that moment,
                // together with the ids captured when getClassSchedule ran.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_TEACHER_ID, teacher_id);
                    params.put(KEY_DAY_NAME, str_day);
                    return params;
                }
            };
            // Adds the request to the queue held by StringRequestSingleton. The call returns
            // immediately, and the list fills in once the response listener runs.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

/*
 * Shows an admin one weekday's class schedule for a teacher picked from a spinner. When the view
 * is created, getTeacherData posts the stored school id and fills the spinner with teacher names.
 * It keeps the raw reply array in jsonArray_teacher so that getTeacherId can turn a spinner
 * position back into a teacher id. Each selection clears the schedule list, shows the progress bar
 * and calls getClassSchedule, which posts school, teacher and day and rebuilds the RecyclerView
 * adapter from the reply. str_teacher_id holds the latest selection so late replies for earlier
 * teachers are ignored, and Back returns to the day picker.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.tordafen.tordafen.admin_adapter.AdminClassScheduleRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminClassScheduleList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The two-argument constructor sets str_day and context; an instance recreated with the no-argument
 * one takes str_day from the saved instance state. str_day is used as both the title and the
 * day_name parameter.
 */
@SuppressLint("ValidFragment")
public class AdminClassScheduleByTeacherFragment extends Fragment{

    Spinner sp_teacher;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows for the current teacher. The list is cleared on each selection, appended to by the
     * matching schedule reply, and then handed to a new adapter.
     */
    private List<AdminClassScheduleList> classScheduleLists;
    /**
     * Teacher names in the same order as the entries of jsonArray_teacher, so one spinner position
     * indexes both.
     */
    private ArrayList<String> array_teacher;

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_DAY_NAME = "day_name";
    private static final String KEY_TEACHER_ID = "teacher_id";

    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    /**
     * Despite its name, this key reads the room_no field, which becomes the sixth
     * AdminClassScheduleList argument.
     */
    private static final String KEY_TOPIC = "room_no";

    private static final String KEY_CLASS_SCHEDULE_ARRAY = "erp_teacher_class_schedule_result";
    private static final String KEY_TEACHER_NAME = "teacher_name";
    private static final String JSON_TEACHER_ARRAY = "teacher_array";

    /**
     * Both requests read the school id from this preferences file. If no id is stored, the literal
     * "Not Available" is sent in its place.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    /**
     * Set only when a teacher reply has the teacher_array field. Until then it is null, and
     * getTeacherId turns that into an empty id.
     */
    private JSONArray jsonArray_teacher;
    /**
     * Id of the latest spinner selection. Schedule replies carrying any other id are dropped.
     */
    String str_teacher_id;
    String str_day;

    ProgressBar progressBar;

    Context context;
    public AdminClassScheduleByTeacherFragment(String str_day, Context context) {
        this.str_day = str_day;
        this.context = context;
    }

    public AdminClassScheduleByTeacherFragment() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_DAY_NAME, str_day);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_class_schedule_by_teacher, container, false);
        if (str_day == null && savedInstanceState != null) {
            str_day = savedInstanceState.getString(KEY_DAY_NAME);
        }

        if (getActivity()!=null) {
            getActivity().setTitle(str_day);
        }

        // Both lists are recreated with every new view, so a rebuilt view starts empty and refills
        // from fresh requests.
        classScheduleLists = new ArrayList<>();
        array_teacher = new ArrayList<>();
        sp_teacher = view.findViewById(R.id.sp_admin_class_schedule_class);
        progressBar = view.findViewById(R.id.progressBar_admin_class_schedule);
        recyclerView = view.findViewById(R.id.recyclerAdminClassSchedule);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Volley delivers the reply on the main thread, which can only happen after this method
        // returns. So the selection listener below is already attached when the spinner adapter is
        // set.
        getTeacherData();

        sp_teacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the spinner adapter makes the spinner report its first item as selected,
                // so this also runs once without a tap and loads the first teacher's schedule.
                str_teacher_id = getTeacherId(i);
                classScheduleLists.clear();
                progressBar.setVisibility(View.VISIBLE);
                getClassSchedule(str_teacher_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Giving the root view focus lets the key listener below receive the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Navigation happens only on key release, but true is returned for back down too, so
                // the system back handling never runs here.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    Utils.switchContent(R.id.admin_main_container,
                            "AdminClassScheduleDayFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    /**
     * Fetches one teacher's schedule for str_day and shows it; it does nothing while the fragment
     * has no activity. teacherId is captured so that the reply can be checked against the latest
     * selection.
     */
    public void getClassSchedule(final String teacherId) {
        if (getActivity()!=null) {
            SharedPreferences preferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String schoolId = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");


            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://portal.example/erp_api/bwsapi/erp_teacher_class_schedule.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply for a teacher picked before the last pick is dropped.
                            if (getContext() == null || !teacherId.equals(str_teacher_id)) {
                                return;
                            }
                            try {
                                // Every entry must carry all six fields. A missing field throws,
                                // which keeps the rows added so far and skips building an adapter
                                // for this reply.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray(KEY_CLASS_SCHEDULE_ARRAY);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    AdminClassScheduleList classScheduleList = new AdminClassScheduleList(
                                            jsonObject1.getString(KEY_SUBJECT_NAME),
                                            jsonObject1.getString(KEY_CLASS_NAME),
                                            jsonObject1.getString(KEY_SECTION_NAME),
                                            jsonObject1.getString(KEY_START_TIME),
                                            jsonObject1.getString(KEY_END_TIME),
                                            jsonObject1.getString(KEY_TOPIC)
                                    );
                                    classScheduleLists.add(classScheduleList);
                                }
                                // A new adapter is built for each reply instead of notifying the
                                // old one.
                                adapter = new AdminClassScheduleRecyclerAdapter(getContext(), classScheduleLists);
                                recyclerView.setAdapter(adapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The progress bar is hidden and the empty check is made even after a
                            // parse failure. So a reply that yields no rows, including one that
                            // fails before its first row, shows the no-schedule toast.
                            progressBar.setVisibility(View.GONE);
                            if (classScheduleLists.isEmpty()) {
                                Toast.makeText(getContext(), R.string.no_class_schedule, Toast.LENGTH_LONG).show();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getContext() == null) {
                                return;
                            }
                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // must be checked first or lost connections would show the server
                            // message. Auth, server and network errors share one message, and any
                            // other error type shows nothing.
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
                    params.put(KEY_TEACHER_ID, teacherId);
                    params.put(KEY_DAY_NAME, str_day);

                    return params;
                }

            };

            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Loads the school's teachers into the spinner. Only each entry's name is shown, while the
     * entries themselves stay in jsonArray_teacher for id lookup. It does nothing while the
     * fragment has no activity.
     */
    public void getTeacherData() {
        if (getActivity()!=null) {
            SharedPreferences preferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = preferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://portal.example/erp_api/bwsapi/erp_admin_teachers.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getContext() == null) {
                                return;
                            }

                            try {
                                JSONObject object = new JSONObject(response);
                                // The array is stored before the loop, so getTeacherId reads the
                                // same array the names come from. If a name is missing partway
                                // through, the names added so far still line up with the first
                                // entries.
                                jsonArray_teacher = object.getJSONArray(JSON_TEACHER_ARRAY);

                                for (int i = 0; i < jsonArray_teacher.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray_teacher.getJSONObject(i);
                                    array_teacher.add(jsonObject1.getString(KEY_TEACHER_NAME));
                                }

                                sp_teacher.setAdapter(new ArrayAdapter<>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, array_teacher));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // With no names the spinner is made unclickable. This covers both an
                            // empty array and a reply that failed before its first name.
                            if (array_teacher.isEmpty()) {
                                sp_teacher.setClickable(false);
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getContext() == null) {
                                return;
                            }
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

                            // On failure the spinner still gets an adapter, built over the name
                            // list that this view has not filled, so it shows no items and no
                            // selection fires.
                            sp_teacher.setAdapter(new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, array_teacher));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }

            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Maps a spinner position to the teacher_id of the same entry in jsonArray_teacher, so
     * position 2 reads the third entry's teacher_id. It returns an empty string when the array is
     * unset, the position is out of range or the field is missing, since each of these throws
     * inside the try.
     */
    public String getTeacherId(int position) {
        String id = "";
        try {
            JSONObject jsonObject = jsonArray_teacher.getJSONObject(position);
            id = jsonObject.getString(KEY_TEACHER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}

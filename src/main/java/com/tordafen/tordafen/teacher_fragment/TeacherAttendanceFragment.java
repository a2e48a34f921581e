/*
 * Lets a teacher record today's attendance for one class and section. On view creation it requests
 * the class and section lists. Each spinner pick stores the chosen id and calls getStudentList,
 * which posts only once both ids are set and drops replies overtaken by a newer pick. An applied
 * reply rebuilds the student list, the adapter and the AttendanceSingleton map from row index to
 * "studentId-status". Submit, after a confirm dialog, posts that map with the class and section of
 * the list on screen, and a successful save reloads the list. The back key returns to the teacher
 * main fragment.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.Spinner;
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
import com.tordafen.tordafen.singleton.AttendanceSingleton;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherAttendanceRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherStudentList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's attendance of one class and section, both picked from spinners. The students load with
 * their current status, the teacher changes some, and Submit sends every student's status as
 * kept in AttendanceSingleton ("studentId-statusCode" per row).
 */
public class TeacherAttendanceFragment extends Fragment {

    /**
     * Preference files and keys are read with MODE_PRIVATE. A missing key yields the literal "Not
     * Available", which is then posted as the id.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    /**
     * POST parameter names shared by the detail and save requests. The class and section requests
     * send only school_id.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";
    private static final String KEY_ATTENDANCE = "attendance";

    private static final String JSON_CLASS_ARRAY = "class_array";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String JSON_SECTION_ARRAY = "section_array";
    private static final String KEY_SECTION_NAME = "section_name";

    /**
     * Keys read from each entry of the student-list reply. All are read with getString, so a
     * missing key aborts the whole parse.
     */
    private static final String JSON_ATTENDANCE_DETAIL_ARRAY = "erp_teacher_attendance_detail_array";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_STUDENT_ROLL = "student_roll";
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";

    /**
     * The save reply carries its result in the msg of the array's first element.
     */
    private static final String JSON_ATTENDANCE_SENT_ARRAY = "erp_teacher_attendance_sent_array";
    private static final String KEY_MSG = "msg";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Replaced by a new list on each applied reply and never modified in place. Submit refuses to
     * run while it is empty.
     */
    List<TeacherStudentList> teacherStudentLists;
    Spinner sp_class, sp_section;
    TextView tv_date, tv_empty;
    Button btn_submit;
    ProgressDialog progressDialog;

    /**
     * str_class_id and str_section_id are the current spinner picks and can be "" when getId
     * fails. currentDate is set once in onCreateView, so every request from this view sends that
     * day.
     */
    String str_class_id, str_section_id, currentDate;
    /**
     * Class and section of the list on screen, which Submit sends.
     */
    String loaded_class_id, loaded_section_id;

    /**
     * Each JSONArray stays null until its reply parses. The matching name list is filled in the
     * same order, so spinner position i maps to array entry i.
     */
    private JSONArray jsonArray_class;
    private ArrayList<String> array_class;
    private JSONArray jsonArray_section;
    private ArrayList<String> array_section;

    /**
     * Counts student list requests, so a reply for an older class/section pick is dropped.
     */
    private int studentRequestNo = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_attendance, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Attendance");
        }

        // Locale.US keeps the digits ASCII and the year-month-day layout fixed whatever the device
        // locale, because the server gets this string as attendance_date.
        currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        array_class = new ArrayList<>();
        array_section = new ArrayList<>();
        teacherStudentLists = new ArrayList<>();

        sp_class = (Spinner) view.findViewById(R.id.sp_teacher_attendance_class);
        sp_section = (Spinner) view.findViewById(R.id.sp_teacher_attendance_section);
        tv_date = (TextView) view.findViewById(R.id.tv_teacher_attendance_date);
        tv_empty = (TextView) view.findViewById(R.id.tv_teacher_attendance_empty);
        btn_submit = (Button) view.findViewById(R.id.btn_teacher_attendance_submit);

        tv_date.setText(getString(R.string.teacher_attendance_date, currentDate));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeacherAttendance);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The class and section requests run in parallel. The order of their replies does not
        // matter, because getStudentList waits until both ids are set.
        getClassData();

        getSectionData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Besides user taps, this also fires for the initial selection once the reply sets the
            // adapter, so the first list loads without a tap as soon as both spinners have data.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_class_id = getId(jsonArray_class, position, KEY_CLASS_ID);
                getStudentList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_section_id = getId(jsonArray_section, position, KEY_SECTION_ID);
                getStudentList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list covers no complete pick yet, an empty reply and a failed parse. In
                // each case there is nothing in AttendanceSingleton to send.
                if (teacherStudentLists.isEmpty()) {
                    Toast.makeText(getContext(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.do_you_want_to_submit);
                    // Not cancelable, so only the Yes or No button closes the dialog.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendAttendance();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // The root view must hold focus, or its key listener never receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switching only on ACTION_UP runs it once per press. Returning true for both the
                // down and up events of back consumes them, so the default back handling does not
                // also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Loads the students of the picked class and section with today's status. Does nothing until
     * both are picked. Each student's status is put into AttendanceSingleton at once, so rows
     * never scrolled into view are submitted too.
     */
    public void getStudentList() {

        // For example, after the class reply sets class_id "5" but before the section reply
        // arrives, str_section_id is still null and no request is sent.
        if (getActivity() == null || str_class_id == null || str_class_id.equals("")
                || str_section_id == null || str_section_id.equals("")) {
            return;
        }

        SharedPreferences schoolPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String schoolId = schoolPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = schoolPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        final String teacherId = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(TEACHER_ID_SHARED_PREF, "Not Available");

        // Snapshots the picks, so a later spinner change alters neither this request's parameters
        // nor the loaded_* ids this reply records.
        final String classId = str_class_id;
        final String sectionId = str_section_id;
        // Each call takes the next number. If the teacher picks class then section quickly,
        // requests 1 and 2 are sent, and reply 1 is dropped whenever it arrives, because
        // studentRequestNo is already 2.
        final int requestNo = ++studentRequestNo;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHER_ATTENDANCE_DETAIL_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Also skips the reply if the fragment has detached, since getContext and
                        // the views would no longer be usable.
                        if (requestNo != studentRequestNo || getActivity() == null) {
                            return;
                        }

                        // Building into a new list keeps the rows on screen untouched until the
                        // whole reply has parsed.
                        List<TeacherStudentList> students = new ArrayList<>();
                        // Cleared first, so entries from a longer earlier list cannot linger. With
                        // 30 students before and 25 now, keys 25 to 29 would otherwise still be
                        // submitted.
                        AttendanceSingleton.getInstance().getArray().clear();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_ATTENDANCE_DETAIL_ARRAY);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                String student_id = json.getString(KEY_STUDENT_ID);
                                // The normalized status goes into both the row model and the map,
                                // so what the row shows and what Submit sends start out equal.
                                String status = validStatus(json.getString(KEY_ATTENDANCE_STATUS));

                                students.add(new TeacherStudentList(json.getString(KEY_STUDENT_ROLL),
                                        json.getString(KEY_STUDENT_NAME), student_id, status));
                                // The key i equals the adapter position of the row, for example
                                // key 0 holding "12-1" for student 12 marked Present.
                                AttendanceSingleton.getInstance().addToHashMap(i, student_id + "-" + status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure part-way discards the rows already parsed, so the screen
                            // shows an empty list and Submit is blocked instead of sending a
                            // partial class.
                            students.clear();
                            AttendanceSingleton.getInstance().getArray().clear();
                            Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }

                        // The loaded ids are recorded even after a failed parse. Submit stays
                        // blocked then, because the list is empty.
                        teacherStudentLists = students;
                        loaded_class_id = classId;
                        loaded_section_id = sectionId;

                        // The adapter does not write spinner changes back into the list, so a
                        // rebound row would show (and store) its loaded status again. Caching a
                        // view per row means rows scrolled back into view are never rebound.
                        recyclerView.setItemViewCacheSize(teacherStudentLists.size());
                        // A new adapter per reply resets every row to its loaded status.
                        adapter = new TeacherAttendanceRecyclerAdapter(getContext(), teacherStudentLists);
                        recyclerView.setAdapter(adapter);

                        if (teacherStudentLists.isEmpty()) {
                            tv_empty.setText(R.string.no_record_found);
                        } else {
                            tv_empty.setText("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows a toast for a failed list request while the fragment is attached.
                        // Nothing on screen changes, so the previous list stays.
                        if (getContext() == null) {
                            return;
                        }
                        // NoConnectionError extends Volley's NetworkError, so it is tested first.
                        // Other error types, such as ParseError, show nothing.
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
            // Volley calls this when it builds the body, which may be later. That is why only the
            // final values captured above are used.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_TEACHER_ID, teacherId);
                params.put(KEY_CLASS_ID, classId);
                params.put(KEY_SECTION_ID, sectionId);
                params.put(KEY_SESSION_ID, sessionId);
                params.put(KEY_ATTENDANCE_DATE, currentDate);
                return params;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

    /**
     * Sends the statuses kept in AttendanceSingleton, e.g. "{0=12-1, 1=13-4}". A "true" msg in
     * the reply reloads the list, which then shows the saved statuses.
     */
    public void sendAttendance() {

        // Without an activity, neither preferences nor the progress dialog can be used.
        if (getActivity() == null) {
            return;
        }

        SharedPreferences schoolPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String schoolId = schoolPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = schoolPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        final String teacherId = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(TEACHER_ID_SHARED_PREF, "Not Available");

        // Uses the ids of the list on screen, not the current picks, so the statuses go out under
        // the class they belong to even if a newer pick is still loading.
        final String classId = loaded_class_id;
        final String sectionId = loaded_section_id;
        // Converted to a string at confirmation time, so changes made while the request waits do
        // not enter this submission.
        final String attendance = AttendanceSingleton.getInstance().getArray().toString();

        // Not cancelable, so the teacher cannot tap Submit again until a reply or error dismisses
        // it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHER_ATTENDANCE_SENT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before the attach check, so the dialog never stays up even if
                        // the fragment has detached.
                        progressDialog.dismiss();
                        if (getContext() == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_ATTENDANCE_SENT_ARRAY);
                            // An empty array makes getJSONObject(0) throw a JSONException, which
                            // lands in the catch below as an error toast.
                            JSONObject json = jsonArray.getJSONObject(0);

                            // Accepts "true" in any case, such as "TRUE". Any other msg value is
                            // treated as a failed save.
                            if (json.getString(KEY_MSG).equalsIgnoreCase("true")) {
                                Toast.makeText(getContext(), R.string.data_saved_successfully, Toast.LENGTH_SHORT).show();
                                // Reloads using the current picks. These equal the loaded ids
                                // unless the teacher picked again meanwhile. The reload shows the
                                // statuses now saved on the server.
                                getStudentList();
                            } else {
                                Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Dismissed first for the same reason as in the success path.
                        progressDialog.dismiss();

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
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_TEACHER_ID, teacherId);
                params.put(KEY_CLASS_ID, classId);
                params.put(KEY_SECTION_ID, sectionId);
                params.put(KEY_SESSION_ID, sessionId);
                params.put(KEY_ATTENDANCE_DATE, currentDate);
                // The map's string form, for example "{0=12-1, 1=13-4}". Every other parameter is
                // a plain id or the date.
                params.put(KEY_ATTENDANCE, attendance);
                return params;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

    /**
     * Returns the status when it is one of the codes "1".."6"; anything else (a student not yet
     * marked today) starts as "1", Present.
     */
    private String validStatus(String status) {
        try {
            // Worked cases: " 3 " and "03" both give "3". "0", "7", "" and "null" (what getString
            // returns for a JSON null) all fall through to "1".
            int code = Integer.parseInt(status.trim());
            if (code >= 1 && code <= 6) {
                return String.valueOf(code);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * Fills sp_class with the school's classes. Spinner positions index jsonArray_class.
     */
    public void getClassData() {

        // Runs once per onCreateView with a fresh array_class, so names are appended, not
        // duplicated.
        if (getActivity() != null) {
            final String str_school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_CLASS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Assigned before the names are added, so the selection listener
                                // can map a position as soon as the adapter exists.
                                jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                                for (int i = 0; i < jsonArray_class.length(); i++) {
                                    // A missing class_name throws before setAdapter. The names
                                    // added so far stay in array_class, but the spinner gets no
                                    // adapter.
                                    array_class.add(jsonArray_class.getJSONObject(i).getString(KEY_CLASS_NAME));
                                }
                                sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With no classes, the spinner stops taking taps. No class id is ever
                            // set, so no student list is requested.
                            if (array_class.isEmpty()) {
                                sp_class.setClickable(false);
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
     * Fills sp_section with the school's sections. Spinner positions index jsonArray_section.
     */
    public void getSectionData() {

        if (getActivity() != null) {
            final String str_school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_SECTION_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Assigned before the adapter is set, for the same reason as the
                                // class array.
                                jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                                for (int i = 0; i < jsonArray_section.length(); i++) {
                                    // A missing section_name throws before setAdapter, leaving the
                                    // spinner without an adapter.
                                    array_section.add(jsonArray_section.getJSONObject(i).getString(KEY_SECTION_NAME));
                                }
                                sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With no sections, the spinner stops taking taps, and getStudentList
                            // never gets past its guard.
                            if (array_section.isEmpty()) {
                                sp_section.setClickable(false);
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
     * Maps a spinner position to the id under the given key in the same entry of the array.
     * Returns "" if the array has not arrived yet or the entry has no such key.
     */
    private String getId(JSONArray jsonArray, int position, String key) {
        String id = "";
        try {
            // For example, position 2 returns entry 2's value under key. A null array or an
            // out-of-range position throws, is caught, and leaves the "" default.
            id = jsonArray.getJSONObject(position).getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}

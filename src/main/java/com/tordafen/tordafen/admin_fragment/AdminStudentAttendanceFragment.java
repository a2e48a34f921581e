package com.tordafen.tordafen.admin_fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.tordafen.tordafen.admin_adapter.AdminStudentAttendanceRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminStudentList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.singleton.StudentAttendanceSingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marks the students of one class and section for one date (today by default). The sheet lists
 * every student with the status already stored for that date, each row a status spinner
 * (AdminStudentAttendanceRecyclerAdapter, codes 1 Present to 6 Leave). The chosen statuses are
 * collected in StudentAttendanceSingleton as "studentId-code" by row position, and Submit sends
 * them all. Back returns to the admin home.
 */
public class AdminStudentAttendanceFragment extends Fragment {

    //Shared Preference Key
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String ADMIN_SHARED_PREF_NAME = "adminLogin";
    private static final String ADMIN_ID_SHARED_PREF = "adminId";

    //Json Key and Array
    private static final String JSON_CLASS_ARRAY = "class_array";
    private static final String JSON_SECTION_ARRAY = "section_array";
    // The two teacher attendance scripts answer the admin sheet as they answer the teacher's.
    private static final String JSON_ATTENDANCE_DETAIL_ARRAY = "erp_teacher_attendance_detail_array";
    private static final String JSON_ATTENDANCE_SENT_ARRAY = "erp_teacher_attendance_sent_array";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_STUDENT_ROLL = "student_roll";
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";
    private static final String KEY_ATTENDANCE = "attendance";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_MSG = "msg";

    //Highest status code of the row spinner (Leave)
    private static final int MAX_STATUS = 6;

    Spinner sp_class, sp_section;
    EditText et_date;
    Button btn_submit;
    ProgressBar progressBar;
    TextView tv_empty;
    ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<AdminStudentList> studentLists;

    /**
     * Names are added in the order of the matching JSON array, so a spinner position is also an
     * index into that array.
     */
    private ArrayList<String> array_class, array_section;
    private JSONArray jsonArray_class, jsonArray_section;

    String str_class_id, str_class_name, str_section_id, str_section_name;

    //Class, section and date of the sheet on screen; Submit sends the marks under these
    String loaded_class_id, loaded_section_id, loaded_date;

    /**
     * Raised for every sheet request; a reply whose number is no longer the latest is dropped, so
     * quick changes of section or date cannot mix two sheets.
     */
    private int sheet_request_no = 0;

    public AdminStudentAttendanceFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_student_attendance, container, false);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_student_attendance);
        }

        array_class = new ArrayList<>();
        array_section = new ArrayList<>();
        studentLists = new ArrayList<>();
        // Marks left over from an earlier visit must not be sent with this sheet.
        StudentAttendanceSingleton.getInstance().getArray().clear();

        sp_class = view.findViewById(R.id.sp_admin_student_attendance_class);
        sp_section = view.findViewById(R.id.sp_admin_student_attendance_section);
        et_date = view.findViewById(R.id.et_admin_student_attendance_date);
        btn_submit = view.findViewById(R.id.btn_admin_student_attendance_submit);
        progressBar = view.findViewById(R.id.progressBar_admin_student_attendance);
        tv_empty = view.findViewById(R.id.tv_admin_student_attendance_empty);

        recyclerView = view.findViewById(R.id.recyclerAdminStudentAttendance);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        et_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Only the class list is loaded here. Its first selection loads the sections, and the
        // first section selection loads the sheet.
        getClassData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_class_id = getClassId(position);
                str_class_name = parent.getItemAtPosition(position).toString().trim();
                str_section_id = null;
                str_section_name = null;
                getSectionData(str_class_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_section_id = getSectionId(position);
                str_section_name = parent.getItemAtPosition(position).toString().trim();
                loadAttendanceSheet();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentLists.isEmpty() || loaded_class_id == null
                        || StudentAttendanceSingleton.getInstance().getArray().isEmpty()) {
                    Toast.makeText(getContext(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage(R.string.do_you_want_to_submit);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendAttendanceData();
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.create().show();
            }
        });

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key. The date field is not focusable, so it cannot take that focus away.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            Utils.ADMIN_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The singleton lives as long as the process; unsent marks are dropped with the screen.
        StudentAttendanceSingleton.getInstance().getArray().clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens a date picker on the date already in the field (today if it cannot be read) and writes
     * the picked date back as zero-padded yyyy-MM-dd.
     */
    public void showDatePicker() {
        if (getActivity() == null) {
            return;
        }
        final Calendar c = Calendar.getInstance();
        try {
            Date shown = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(et_date.getText().toString().trim());
            if (shown != null) {
                c.setTime(shown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence +1.
                et_date.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                // The sheet always shows the marks of the date in the field.
                loadAttendanceSheet();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    //Get classes from webservice using StringRequest
    public void getClassData() {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // If no school id is stored, the literal "Not Available" is sent as school_id.
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_CLASS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The view may be gone by the time the reply arrives.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                                for (int i = 0; i < jsonArray_class.length(); i++) {
                                    JSONObject jo = jsonArray_class.getJSONObject(i);
                                    array_class.add(jo.getString(KEY_CLASS_NAME));
                                }
                                sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            //Set clickable false if ArrayList is empty
                            sp_class.setClickable(!array_class.isEmpty());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            showError(volleyError);
                            if (getActivity() == null) {
                                return;
                            }
                            sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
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
     * Returns "" instead of throwing when jsonArray_class is null or the position has no entry.
     */
    public String getClassId(int position) {
        String class_id = "";
        try {
            class_id = jsonArray_class.getJSONObject(position).getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return class_id;
    }

    //Get the sections of one class from webservice using StringRequest
    public void getSectionData(final String class_id) {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_SECTION_CLASS_WISE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // A reply for a class that is no longer selected is dropped, so a
                            // slow answer cannot replace the sections of the current class.
                            if (getActivity() == null || !class_id.equals(str_class_id)) {
                                return;
                            }
                            // Each reply fills a new list, so the adapter still shown never sees its
                            // list change under it.
                            array_section = new ArrayList<>();
                            jsonArray_section = null;
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                                for (int i = 0; i < jsonArray_section.length(); i++) {
                                    JSONObject jo = jsonArray_section.getJSONObject(i);
                                    array_section.add(jo.getString(KEY_SECTION_NAME));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The adapter is rebuilt even after a parse failure, so the spinner
                            // never keeps the sections of the previous class.
                            sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                            sp_section.setClickable(!array_section.isEmpty());
                            // An empty list reports no selection, so what depends on the section
                            // is reset here.
                            if (array_section.isEmpty()) {
                                onSectionListEmpty();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            showError(volleyError);
                            if (getActivity() == null || !class_id.equals(str_class_id)) {
                                return;
                            }
                            // The sections of the previous class are no longer valid.
                            array_section = new ArrayList<>();
                            jsonArray_section = null;
                            sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                            sp_section.setClickable(false);
                            onSectionListEmpty();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_CLASS_ID, class_id);
                    return params;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Returns "" instead of throwing when jsonArray_section is null or the position has no entry.
     */
    public String getSectionId(int position) {
        String section_id = "";
        try {
            section_id = jsonArray_section.getJSONObject(position).getString(KEY_SECTION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return section_id;
    }

    /**
     * Loads the sheet of the selected class, section and date, or empties it when no section is
     * selected.
     */
    public void loadAttendanceSheet() {
        if (str_class_id == null || str_class_id.isEmpty() || str_section_id == null || str_section_id.isEmpty()) {
            // A sheet request still on its way belongs to an earlier selection.
            sheet_request_no++;
            showSheet(new ArrayList<AdminStudentList>());
            progressBar.setVisibility(View.GONE);
            return;
        }
        getAttendanceSheet(str_class_id, str_section_id, et_date.getText().toString().trim());
    }

    /**
     * Posts school, session, class, section and date and shows every student with the status
     * stored for that date.
     */
    public void getAttendanceSheet(final String class_id, final String section_id, final String attendance_date) {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
            final int request_no = ++sheet_request_no;

            // The sheet on screen belongs to the previous choice; it goes before its marks could
            // be sent under the new one.
            showSheet(new ArrayList<AdminStudentList>());
            tv_empty.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHER_ATTENDANCE_DETAIL_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null || request_no != sheet_request_no) {
                                return;
                            }
                            List<AdminStudentList> list = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray(JSON_ATTENDANCE_DETAIL_ARRAY);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    list.add(new AdminStudentList(
                                            object.getString(KEY_STUDENT_ROLL),
                                            object.getString(KEY_STUDENT_NAME),
                                            object.getString(KEY_STUDENT_ID),
                                            validStatus(object.getString(KEY_ATTENDANCE_STATUS))));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showSheet(list);
                            loaded_class_id = class_id;
                            loaded_section_id = section_id;
                            loaded_date = attendance_date;
                            progressBar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            showError(volleyError);
                            if (getActivity() == null || request_no != sheet_request_no) {
                                return;
                            }
                            showSheet(new ArrayList<AdminStudentList>());
                            progressBar.setVisibility(View.GONE);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_SESSION_ID, str_session_id);
                    params.put(KEY_CLASS_ID, class_id);
                    params.put(KEY_SECTION_ID, section_id);
                    params.put(KEY_ATTENDANCE_DATE, attendance_date);
                    return params;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Shows a new sheet and puts every row's current status into the singleton, so that rows the
     * admin never scrolls to are sent as well. The adapter overwrites an entry when its spinner
     * changes.
     */
    private void showSheet(List<AdminStudentList> list) {
        studentLists = list;
        ConcurrentHashMap<Integer, String> marks = StudentAttendanceSingleton.getInstance().getArray();
        marks.clear();
        for (int i = 0; i < studentLists.size(); i++) {
            AdminStudentList student = studentLists.get(i);
            marks.put(i, student.getStudent_id() + "-" + student.getAttendance_status());
        }
        // Every row is kept bound once created: a recycled row would be bound again from the
        // model and its spinner would overwrite the admin's choice with the stored status.
        recyclerView.setItemViewCacheSize(Math.max(studentLists.size(), 2));
        adapter = new AdminStudentAttendanceRecyclerAdapter(getContext(), studentLists);
        recyclerView.setAdapter(adapter);
        tv_empty.setVisibility(studentLists.isEmpty() ? View.VISIBLE : View.GONE);
        btn_submit.setEnabled(!studentLists.isEmpty());
    }

    /**
     * The adapter parses the status as the spinner position plus one, so anything but a code from
     * 1 to MAX_STATUS (for example no mark yet) is shown as Present.
     */
    private String validStatus(String status) {
        try {
            int code = Integer.parseInt(status.trim());
            if (code >= 1 && code <= MAX_STATUS) {
                return String.valueOf(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * The singleton's marks for the rows of the sheet on screen, as the map prints itself
     * ("{0=12-1, 1=13-4}"). Entries of any other key (a row of an earlier sheet, or a row the
     * adapter saw without a position) are left out.
     */
    private String sheetMarks() {
        ConcurrentHashMap<Integer, String> marks = StudentAttendanceSingleton.getInstance().getArray();
        Map<Integer, String> sheet = new LinkedHashMap<>();
        for (int i = 0; i < studentLists.size(); i++) {
            String mark = marks.get(i);
            if (mark != null) {
                sheet.put(i, mark);
            }
        }
        return sheet.toString();
    }

    /**
     * Sends the whole sheet: "attendance" is the singleton map as text, e.g. "{0=12-1, 1=13-4}"
     * (row position = studentId-code); user_type "admin" and the admin id stand where the teacher's
     * sheet sends teacher_id. On success the sheet is reloaded from the server.
     */
    public void sendAttendanceData() {
        if (getActivity() == null) {
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String attendance_array = sheetMarks();
        final String class_id = loaded_class_id;
        final String section_id = loaded_section_id;
        final String attendance_date = loaded_date;

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        final String str_admin_id = getActivity().getSharedPreferences(ADMIN_SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(ADMIN_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHER_ATTENDANCE_SENT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        boolean saved = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_ATTENDANCE_SENT_ARRAY);
                            saved = jsonArray.getJSONObject(0).getString(KEY_MSG).equalsIgnoreCase("true");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (saved) {
                            Toast.makeText(getContext(), R.string.data_saved_successfully, Toast.LENGTH_SHORT).show();
                            loadAttendanceSheet();
                        } else {
                            Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showError(volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_SESSION_ID, str_session_id);
                params.put(KEY_CLASS_ID, class_id);
                params.put(KEY_SECTION_ID, section_id);
                params.put(KEY_ATTENDANCE_DATE, attendance_date);
                params.put(KEY_USER_ID, str_admin_id);
                params.put(KEY_USER_TYPE, "admin");
                params.put(KEY_ATTENDANCE, attendance_array);
                return params;
            }
        };
        // No retry: a slow server would otherwise receive the same sheet twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

    /**
     * Called when the chosen class has no section (or its sections could not be loaded): the sheet
     * of the previous section is cleared.
     */
    private void onSectionListEmpty() {
        // A sheet request still on its way belongs to the previous section.
        sheet_request_no++;
        showSheet(new ArrayList<AdminStudentList>());
        progressBar.setVisibility(View.GONE);
    }

    //Same toasts as every other admin screen
    private void showError(VolleyError volleyError) {
        if (getContext() == null) {
            return;
        }
        if (volleyError instanceof NoConnectionError) {
            Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof AuthFailureError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NetworkError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof TimeoutError) {
            Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
}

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
import com.tordafen.tordafen.admin_adapter.AdminStaffAttendanceRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminStaffList;
import com.tordafen.tordafen.singleton.StaffAttendanceSingleton;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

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
 * Marks the staff of one staff type for one date (today by default). The sheet lists every staff
 * member of the type with the status already stored for that date, each row a status spinner
 * (AdminStaffAttendanceRecyclerAdapter, codes 1 Present, 2 Late, 3 Absent, 4 Half Day,
 * 5 Holiday). The chosen statuses are collected in StaffAttendanceSingleton as "staffId-code" by
 * row position, and Submit sends them all to the server. Back returns to the admin home.
 */
public class AdminStaffAttendanceFragment extends Fragment {

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String ADMIN_SHARED_PREF_NAME = "adminLogin";
    private static final String ADMIN_ID_SHARED_PREF = "adminId";

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";

    //staff type table data
    private static final String JSON_STAFF_TYPE_ARRAY = "erp_staff_type_array";
    private static final String KEY_STAFF_TYPE_ID = "staff_type_id";
    private static final String KEY_STAFF_TYPE_NAME = "staff_type_name";

    //staff sheet data
    private static final String JSON_STAFF_ARRAY = "erp_staff_array";
    private static final String KEY_STAFF_ID = "staff_id";
    private static final String KEY_STAFF_NAME = "staff_name";
    private static final String KEY_ATTENDANCE_STATUS = "attendance_status";
    private static final String KEY_ATTENDANCE_DATE = "attendance_date";

    //submit data
    private static final String JSON_ATTENDANCE_SENT_ARRAY = "erp_admin_staff_attendance_sent_array";
    private static final String KEY_ATTENDANCE_ARRAY = "attendance_array";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_UPLOAD_STATUS = "upload_status";

    //Highest status code of the row spinner (Holiday)
    private static final int MAX_STATUS = 5;

    Spinner sp_type;
    EditText et_date;
    Button btn_submit;
    ProgressBar progressBar;
    TextView tv_empty;
    ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<AdminStaffList> staffLists;

    //Type names in the order of jsonArray_staff_type, so a spinner position is an index into it
    private ArrayList<String> array_staff_type;
    private JSONArray jsonArray_staff_type;

    String str_staff_type_id;

    //Staff type and date of the sheet on screen; Submit sends the marks under these
    String loaded_staff_type_id, loaded_date;

    /**
     * Raised for every sheet request; a reply whose number is no longer the latest is dropped, so
     * quick changes of type or date cannot mix two sheets.
     */
    private int sheet_request_no = 0;

    public AdminStaffAttendanceFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_staff_attendance, container, false);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_staff_attendance);
        }

        array_staff_type = new ArrayList<>();
        staffLists = new ArrayList<>();
        // Marks left over from an earlier visit must not be sent with this sheet.
        StaffAttendanceSingleton.getInstance().getArray().clear();

        sp_type = view.findViewById(R.id.sp_admin_staff_attendance_type);
        et_date = view.findViewById(R.id.et_admin_staff_attendance_date);
        btn_submit = view.findViewById(R.id.btn_admin_staff_attendance_submit);
        progressBar = view.findViewById(R.id.progressBar_admin_staff_attendance);
        tv_empty = view.findViewById(R.id.tv_admin_staff_attendance_empty);

        recyclerView = view.findViewById(R.id.recyclerAdminStaffAttendance);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        et_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Only the type list is loaded here. Its first selection loads the sheet.
        getStaffType();

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_staff_type_id = getStaffTypeId(position);
                loadAttendanceSheet();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (staffLists.isEmpty() || loaded_staff_type_id == null
                        || StaffAttendanceSingleton.getInstance().getArray().isEmpty()) {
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
        StaffAttendanceSingleton.getInstance().getArray().clear();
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

    //staff type data
    public void getStaffType() {
        if (getActivity() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sp.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringrequest = new StringRequest(Request.Method.POST, Config.GET_STAFF_TYPE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonArray_staff_type = jsonObject.getJSONArray(JSON_STAFF_TYPE_ARRAY);
                                for (int i = 0; i < jsonArray_staff_type.length(); i++) {
                                    JSONObject jo = jsonArray_staff_type.getJSONObject(i);
                                    array_staff_type.add(jo.getString(KEY_STAFF_TYPE_NAME));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sp_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_staff_type));
                            if (array_staff_type.isEmpty()) {
                                sp_type.setClickable(false);
                                Toast.makeText(getContext(), R.string.no_staff_registered, Toast.LENGTH_SHORT).show();
                            } else {
                                sp_type.setClickable(true);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showError(error);
                            if (getActivity() == null) {
                                return;
                            }
                            sp_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_staff_type));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parms = new HashMap<>();
                    parms.put(KEY_SCHOOL_ID, str_school_id);
                    return parms;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringrequest);
        }
    }

    /**
     * Returns "" when jsonArray_staff_type is null or the position is out of range.
     */
    public String getStaffTypeId(int position) {
        String staff_type_id = "";
        try {
            staff_type_id = jsonArray_staff_type.getJSONObject(position).getString(KEY_STAFF_TYPE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return staff_type_id;
    }

    /**
     * Loads the sheet of the selected staff type and date, or empties it when no type is selected.
     */
    public void loadAttendanceSheet() {
        if (str_staff_type_id == null || str_staff_type_id.isEmpty()) {
            // A sheet request still on its way belongs to an earlier selection.
            sheet_request_no++;
            showSheet(new ArrayList<AdminStaffList>());
            progressBar.setVisibility(View.GONE);
            return;
        }
        getAttendanceSheet(str_staff_type_id, et_date.getText().toString().trim());
    }

    /**
     * Posts school, staff type and date and shows every staff member of the type with the status
     * stored for that date.
     */
    public void getAttendanceSheet(final String staff_type_id, final String attendance_date) {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final int request_no = ++sheet_request_no;

            // The sheet on screen belongs to the previous choice; it goes before its marks could
            // be sent under the new one.
            showSheet(new ArrayList<AdminStaffList>());
            tv_empty.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_STAFF_DETAIL_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null || request_no != sheet_request_no) {
                                return;
                            }
                            List<AdminStaffList> list = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray(JSON_STAFF_ARRAY);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    list.add(new AdminStaffList(
                                            object.getString(KEY_STAFF_NAME),
                                            object.getString(KEY_STAFF_ID),
                                            validStatus(object.getString(KEY_ATTENDANCE_STATUS))));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showSheet(list);
                            loaded_staff_type_id = staff_type_id;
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
                            showSheet(new ArrayList<AdminStaffList>());
                            progressBar.setVisibility(View.GONE);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_STAFF_TYPE_ID, staff_type_id);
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
    private void showSheet(List<AdminStaffList> list) {
        staffLists = list;
        ConcurrentHashMap<Integer, String> marks = StaffAttendanceSingleton.getInstance().getArray();
        marks.clear();
        for (int i = 0; i < staffLists.size(); i++) {
            AdminStaffList staff = staffLists.get(i);
            marks.put(i, staff.getStaff_id() + "-" + staff.getAttendance_status());
        }
        // Every row is kept bound once created: a recycled row would be bound again from the
        // model and its spinner would overwrite the admin's choice with the stored status.
        recyclerView.setItemViewCacheSize(Math.max(staffLists.size(), 2));
        adapter = new AdminStaffAttendanceRecyclerAdapter(getContext(), staffLists);
        recyclerView.setAdapter(adapter);
        tv_empty.setVisibility(staffLists.isEmpty() ? View.VISIBLE : View.GONE);
        btn_submit.setEnabled(!staffLists.isEmpty());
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
        ConcurrentHashMap<Integer, String> marks = StaffAttendanceSingleton.getInstance().getArray();
        Map<Integer, String> sheet = new LinkedHashMap<>();
        for (int i = 0; i < staffLists.size(); i++) {
            String mark = marks.get(i);
            if (mark != null) {
                sheet.put(i, mark);
            }
        }
        return sheet.toString();
    }

    /**
     * Sends the whole sheet: attendance_array is the singleton map as text, e.g. "{0=7-1, 1=9-3}"
     * (row position = staffId-code). On success the sheet is reloaded from the server.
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
        final String staff_type_id = loaded_staff_type_id;
        final String attendance_date = loaded_date;

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
        final String str_admin_id = getActivity().getSharedPreferences(ADMIN_SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(ADMIN_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_STAFF_ATTENDANCE_SENT_URL,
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
                            saved = jsonArray.getJSONObject(0).getString(KEY_UPLOAD_STATUS).equalsIgnoreCase("true");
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
                params.put(KEY_STAFF_TYPE_ID, staff_type_id);
                params.put(KEY_ATTENDANCE_DATE, attendance_date);
                params.put(KEY_USER_ID, str_admin_id);
                params.put(KEY_ATTENDANCE_ARRAY, attendance_array);
                return params;
            }
        };
        // No retry: a slow server would otherwise receive the same sheet twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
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

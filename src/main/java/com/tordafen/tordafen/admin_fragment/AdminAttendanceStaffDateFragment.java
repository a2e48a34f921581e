/*
 * Loads the school's staff types into a spinner and sends the chosen type and a date on to the
 * report screen. getStaffType posts the school id saved in the "schoolLogin" preferences and, on
 * reply, fills jsonArray_staff_type and array_staff_type in the same order, so a spinner position
 * works as an index into the JSON array. Spinner selection sets str_staff_type_id and
 * str_staff_type_name through getStaffTypeId, and Continue reads those fields together with the
 * date text. The date field always holds yyyy-MM-dd text, set to today at start and rewritten by
 * showDatePicker.
 */
package com.tordafen.tordafen.admin_fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picker for the staff attendance report by date: the admin chooses a staff type and a date
 * (today by default), and Continue opens AdminAttendanceStaffDateShowFragment for them.
 */
public class AdminAttendanceStaffDateFragment extends Fragment {

    /**
     * Preference file and key under which the school id is stored; a missing id is sent as the
     * literal "Not Available".
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    private static final String KEY_SCHOOL_ID = "school_id";

    //staff type table data
    private static final String JSON_STAFF_TYPE_ARRAY = "erp_staff_type_array";
    /**
     * Field names inside each element of the erp_staff_type_array reply.
     */
    private static final String KEY_STAFF_TYPE_ID = "staff_type_id";
    private static final String KEY_STAFF_TYPE_NAME = "staff_type_name";

    Spinner sp_type;
    EditText et_date;
    Button btn_continue;

    //Type names in the order of jsonArray_staff_type, so a spinner position is an index into it
    private ArrayList<String> array_staff_type;
    private JSONArray jsonArray_staff_type;

    /**
     * Both stay null until the spinner first reports a selection, which Continue treats as nothing
     * chosen.
     */
    String str_staff_type_id, str_staff_type_name;

    public AdminAttendanceStaffDateFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_attendance_staff_date, container, false);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_attendance_by_date);
        }

        array_staff_type = new ArrayList<>();

        sp_type = view.findViewById(R.id.sp_admin_staff_attendance_by_date_type);
        et_date = view.findViewById(R.id.et_admin_staff_attendance_by_date);
        btn_continue = view.findViewById(R.id.btn_admin_staff_attendance_by_date);

        // Locale.US keeps the digits ASCII, so showDatePicker can parse the same text back with
        // the same pattern.
        et_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // The request runs asynchronously, so the spinner is empty and unclickable in practice
        // until the reply sets its adapter.
        getStaffType();

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting a non-empty adapter makes the spinner select position 0 and fire this
                // callback, so the first type is chosen without a tap. For example, position 1
                // takes staff_type_id from element 1 of jsonArray_staff_type.
                str_staff_type_id = getStaffTypeId(position);
                str_staff_type_name = parent.getItemAtPosition(position).toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_date = et_date.getText().toString().trim();
                // The id is null before any selection and "" when getStaffTypeId could not read
                // it, so both cases block navigation.
                if (str_staff_type_id == null || str_staff_type_id.isEmpty()) {
                    Toast.makeText(getContext(), R.string.adminatt_select_staff_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Guards text that was cleared, since the field starts filled with today and the
                // picker always writes a full date.
                if (str_date.isEmpty()) {
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The type name travels as the title, which the report screen shows before the
                // date.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminAttendanceStaffDateShowFragment(str_staff_type_id, str_date, str_staff_type_name),
                        getActivity(), Utils.ADMIN_ATTENDANCE_STAFF_DATE_SHOW_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP switches once per press rather than on both the down
                // and up events.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            Utils.ADMIN_ATTENDANCE_STAFF_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Consuming both back events keeps the activity's default back handling from also
                // running.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Opens a date picker on the date already in the field (today if it cannot be read) and writes
     * the picked date back as zero-padded yyyy-MM-dd.
     */
    public void showDatePicker() {
        // The dialog needs an activity context, so nothing opens while the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        final Calendar c = Calendar.getInstance();
        try {
            // If the text does not parse, the exception is caught and the calendar keeps the
            // current date.
            Date shown = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(et_date.getText().toString().trim());
            if (shown != null) {
                c.setTime(shown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calendar.MONTH is zero-based like DatePicker's month, so it is passed through unchanged;
        // only the write-back adds one, e.g. month 0 and day 7 become "-01-07".
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence +1.
                et_date.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    //staff type data
    public void getStaffType() {
        // Without an activity there are no preferences to read and no request is sent.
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
                                // The JSON array is stored before the loop, so names added before
                                // a failing element form a prefix of it and positions still line
                                // up.
                                jsonArray_staff_type = jsonObject.getJSONArray(JSON_STAFF_TYPE_ARRAY);
                                for (int i = 0; i < jsonArray_staff_type.length(); i++) {
                                    JSONObject jo = jsonArray_staff_type.getJSONObject(i);
                                    array_staff_type.add(jo.getString(KEY_STAFF_TYPE_NAME));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The adapter is set even after a parse failure, so whatever names
                            // were collected are still shown.
                            sp_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_staff_type));
                            // An empty list leaves the spinner unclickable, so no selection can
                            // happen and Continue keeps showing the select-type toast.
                            sp_type.setClickable(!array_staff_type.isEmpty());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // showError checks the context itself, so it runs before the activity
                            // check.
                            showError(error);
                            if (getActivity() == null) {
                                return;
                            }
                            // An empty adapter here gives the spinner nothing to select, leaving
                            // the id null.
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
        // getString turns a numeric id into text, e.g. 3 becomes "3". A null array or bad index
        // throws inside the try, which leaves the "" default.
        String staff_type_id = "";
        try {
            staff_type_id = jsonArray_staff_type.getJSONObject(position).getString(KEY_STAFF_TYPE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return staff_type_id;
    }

    //Same toasts as every other admin screen
    private void showError(VolleyError volleyError) {
        // Late network callbacks after detaching show nothing.
        if (getContext() == null) {
            return;
        }
        // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested first or
        // it would get the generic server message; other error types, such as parse errors, show
        // no toast.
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

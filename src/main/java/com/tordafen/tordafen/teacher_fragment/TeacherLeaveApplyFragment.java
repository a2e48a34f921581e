/*
 * Lets the logged-in teacher submit a leave application. onCreateView fills both date fields with
 * today's date as yyyy-MM-dd and calls getLeaveTypeData, whose reply fills the leave type spinner;
 * the spinner listener keeps str_leave_type_id in step with the selection through getLeaveTypeId.
 * The submit button checks the reason, the leave type and the date order, and asks for
 * confirmation before sendLeaveApp posts the form under a modal progress dialog. A "true" msg
 * switches back to the list by its tag. jsonArray_leave_type must keep the same order as
 * array_leave_type, since spinner positions index both.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leave application form of the logged-in teacher: leave type, from and to dates and a reason.
 * After a successful apply, and on Back, it returns to TeacherLeaveAppFragment.
 */
public class TeacherLeaveApplyFragment extends Fragment {

    /**
     * Reply field checked for "true" to decide whether the apply succeeded.
     */
    private static final String KEY_MSG = "msg";

    /**
     * Reply array of the apply request; only its first entry is read.
     */
    private static final String JSON_LEAVE_APPLY_ARRAY = "teacher_leave_apply_array";
    private static final String KEY_SCHOOL_ID = "school_id";

    /**
     * Leave type reply: each entry has an id, which is posted, and a name, which the spinner
     * shows.
     */
    private static final String JSON_LEAVE_TYPE_ARRAY = "leave_type_array";
    private static final String KEY_LEAVE_TYPE_ID = "leave_type_id";
    private static final String KEY_LEAVE_TYPE_NAME = "leave_type_name";

    /**
     * Preference files and keys for the logged-in teacher and school; the teacher name is posted
     * as applied_by.
     */
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";
    private static final String TEACHER_NAME_SHARED_PREF = "teacherName";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Form field names of the apply request.
     */
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_APPLIED_BY = "applied_by";
    private static final String KEY_LEAVE_REASON = "leave_reason";
    private static final String KEY_LEAVE_FROM = "leave_from";
    private static final String KEY_LEAVE_TO = "leave_to";
    private static final String KEY_LEAVE_DATE = "leave_date";
    private static final String KEY_LEAVE_STATUS = "leave_status";

    /**
     * Modal progress dialog shown while the apply request is in flight.
     */
    ProgressDialog pDialog;

    /**
     * Form values are read in sendLeaveApp just before posting. currentDate is fixed when the view
     * is created and serves as both the default date and the posted leave_date.
     */
    String str_leave_type_id, str_reason, str_date_from, str_date_to, currentDate;

    /**
     * Names shown by the spinner, at the same indexes as jsonArray_leave_type.
     */
    private ArrayList<String> array_leave_type;
    Spinner sp_leave_type;
    Button btn_submit;
    EditText et_date_from, et_date_to, et_reason;

    /**
     * Set by the leave type reply; it is null until the reply arrives, and getLeaveTypeId then
     * returns "".
     */
    private JSONArray jsonArray_leave_type;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_leave_apply, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Apply for Leave");
        }

        // Created once per view and reused by sendLeaveApp.
        pDialog = new ProgressDialog(getActivity());

        // Dates are sent as yyyy-MM-dd, and the pickers below keep that format.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        currentDate = simpleDateFormat.format(new Date());

        array_leave_type = new ArrayList<>();

        sp_leave_type = (Spinner) view.findViewById(R.id.sp_teacher_leave_type);
        et_date_from = (EditText) view.findViewById(R.id.et_teacher_leave_from_date);
        et_date_to = (EditText) view.findViewById(R.id.et_teacher_leave_to_date);
        et_reason = (EditText) view.findViewById(R.id.et_teacher_leave_reason);
        btn_submit = (Button) view.findViewById(R.id.btn_teacher_leave_apply);

        getLeaveTypeData();

        sp_leave_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs for position 0 as soon as a non-empty adapter is set, so the first leave
                // type is chosen without a tap.
                str_leave_type_id = getLeaveTypeId(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both fields start at today's date, so showDatePicker has a yyyy-MM-dd value to parse
        // from the start.
        et_date_from.setText(currentDate);
        et_date_to.setText(currentDate);
        et_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(et_date_from);
            }
        });

        et_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(et_date_to);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id means getLeaveTypeId could not map the position, and null means no
                // leave type was ever selected, as when no types loaded.
                if (et_reason.getText().toString().trim().equals("") || str_leave_type_id == null || str_leave_type_id.equals("")) {
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                } else if (et_date_to.getText().toString().compareTo(et_date_from.getText().toString()) < 0) {
                    // Both dates are zero-padded yyyy-MM-dd, so text order is date order.
                    Toast.makeText(getContext(), R.string.teacher_to_date_before_from_date, Toast.LENGTH_SHORT).show();
                } else {
                    // The confirmation is not cancelable, so only Yes or No closes it, and Yes is
                    // the only call to sendLeaveApp in this class.
                    AlertDialog.Builder adBuilder = new AlertDialog.Builder(getActivity());
                    adBuilder.setMessage(R.string.do_you_want_to_apply);
                    adBuilder.setCancelable(false);
                    adBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendLeaveApp();
                        }
                    });
                    adBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    AlertDialog alertDialog = adBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Focus lets the root view receive the Back key, which goes to the leave list by tag on
        // ACTION_UP and is consumed on both events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_LEAVE_APP_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts the form with status "pending" and today's date. A "true" msg in the reply returns to
     * the leave list, which then shows the new application.
     */
    public void sendLeaveApp() {

        // Without an activity there are no preferences, so nothing is sent.
        if (getActivity() == null) {
            return;
        }

        // Read at send time; getParams later reads these fields, not the views.
        str_reason = et_reason.getText().toString().trim();
        str_date_from = et_date_from.getText().toString().trim();
        str_date_to = et_date_to.getText().toString().trim();

        // Not cancelable, so the form cannot be sent again until a reply or an error dismisses the
        // dialog.
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.psrogress_indeterminate));
        pDialog.setMessage(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences prefs = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_teacher_id = prefs.getString(TEACHER_ID_SHARED_PREF, "Not Available");
        final String str_teacher_name = prefs.getString(TEACHER_NAME_SHARED_PREF, "Not Available");

        StringRequest sendLeaveApp = new StringRequest(Request.Method.POST, Config.TEACHER_LEAVE_APPLY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before the context check, so the dialog closes even if the
                        // fragment has left its activity.
                        pDialog.dismiss();
                        if (getContext() == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_LEAVE_APPLY_ARRAY);
                            // Only the first entry counts; an empty array throws and falls through
                            // to the error toast below.
                            JSONObject json = jsonArray.getJSONObject(0);

                            // equalsIgnoreCase makes "True" or "TRUE" count as success too; any
                            // other msg shows the error toast and leaves the form in place.
                            if (json.getString(KEY_MSG).equalsIgnoreCase("true")) {
                                Toast.makeText(getContext(), R.string.applied_successfully, Toast.LENGTH_SHORT).show();
                                Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_LEAVE_APP_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                            } else {
                                Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed in both callbacks, since either one ends the request.
                pDialog.dismiss();

                if (getContext() == null) {
                    return;
                }
                // In Volley, NoConnectionError extends NetworkError, so its test comes first;
                // other error types show no toast, though the dialog is still closed.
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
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_ID, str_school_id);
                map.put(KEY_TEACHER_ID, str_teacher_id);

                map.put(KEY_LEAVE_TYPE_ID, str_leave_type_id);
                map.put(KEY_LEAVE_FROM, str_date_from);
                map.put(KEY_LEAVE_TO, str_date_to);

                map.put(KEY_LEAVE_REASON, str_reason);
                map.put(KEY_LEAVE_STATUS, "pending");
                map.put(KEY_LEAVE_DATE, currentDate);

                map.put(KEY_APPLIED_BY, str_teacher_name);

                return map;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(sendLeaveApp);
    }

    /**
     * Fills the leave type spinner from the school's leave types.
     */
    public void getLeaveTypeData() {

        // Without an activity there are no preferences, so the spinner is left without an adapter.
        if (getActivity() == null) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences prefs = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_teacher_id = prefs.getString(TEACHER_ID_SHARED_PREF, "Not Available");

        StringRequest getLeaveData = new StringRequest(Request.Method.POST, Config.GET_LEAVE_TYPE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Names are appended in array order, which keeps spinner position i on
                            // entry i of this array.
                            jsonArray_leave_type = jsonObject.getJSONArray(JSON_LEAVE_TYPE_ARRAY);

                            for (int i = 0; i < jsonArray_leave_type.length(); i++) {
                                JSONObject json_leave_type = jsonArray_leave_type.getJSONObject(i);
                                array_leave_type.add(json_leave_type.getString(KEY_LEAVE_TYPE_NAME));
                            }
                            // A non-empty adapter triggers the selection listener for position 0.
                            sp_leave_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_leave_type));

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure leaves the spinner without this reply's adapter and
                            // is reported to the user.
                            Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }

                        // An empty list disables the spinner; str_leave_type_id then stays null,
                        // and submit shows the fill-all-fields toast.
                        if (array_leave_type.isEmpty()) {
                            sp_leave_type.setClickable(false);
                        } else {
                            sp_leave_type.setClickable(true);
                        }
                    }
                }, new Response.ErrorListener() {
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
                // After an error the spinner still gets an adapter over the current list of names;
                // the activity is checked because ArrayAdapter needs a context.
                if (getActivity() != null) {
                    sp_leave_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_leave_type));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_ID, str_school_id);
                map.put(KEY_TEACHER_ID, str_teacher_id);
                return map;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(getLeaveData);
    }

    /**
     * Maps a spinner position to the leave_type_id of the same entry in jsonArray_leave_type.
     * Returns "" when the array has not arrived (NullPointerException) or the position is past its
     * end (JSONException); submit treats "" as no leave type.
     */
    public String getLeaveTypeId(int position) {
        String leaveTypeId = "";
        try {
            JSONObject json = jsonArray_leave_type.getJSONObject(position);
            leaveTypeId = json.getString(KEY_LEAVE_TYPE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return leaveTypeId;
    }

    /**
     * Opens a date picker on the date already in the field and writes the chosen date back as
     * yyyy-MM-dd.
     */
    private void showDatePicker(final EditText target) {
        if (getActivity() == null) {
            return;
        }
        // Relies on the field holding yyyy-MM-dd, as set by onCreateView and onDateSet; any other
        // text makes the parsing below throw.
        String[] parts = target.getText().toString().split("-");
        int year = Integer.parseInt(parts[0]);
        // DatePickerDialog months run from 0 to 11, so "03" opens as month 2.
        int month = Integer.parseInt(parts[1]) - 1;
        int day = Integer.parseInt(parts[2]);

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Adds 1 back to the 0-based month and zero-pads each part, so month 2 and day 5
                // are written as "03" and "05". The padding keeps the text comparison on submit in
                // date order: "-09-" sorts before "-10-", whereas an unpadded "-9-" would sort
                // after it.
                target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, year, month, day).show();
    }

}

/*
 * Shows a form of five text fields, checks that none is blank after trimming, asks for
 * confirmation and then posts the entries. The post also carries the school id, teacher id and
 * teacher name from shared preferences and the current date. onCreateView builds the view and
 * wires the submit button and the back key. sendExcuse is called only from the confirm dialog's
 * yes button; it copies the fields into the str_ fields, which the request's getParams later
 * sends. One ProgressDialog is shown before the request is queued and is dismissed in both the
 * success and the error listener.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Staff excuse form of the logged-in teacher (late arrival or absence): the reason and where the
 * teacher is (address, city, state, pin). The school's admins see these excuses in their list.
 */
public class TeacherStaffExcusesFragment extends Fragment {

    /**
     * Keys of the reply, which is expected as an object holding this array; msg is read from the
     * array's first entry.
     */
    private static final String KEY_MSG = "msg";
    private static final String JSON_STAFF_EXCUSES_ARRAY = "teacher_staff_excuses_array";

    /**
     * Preference files and keys read at send time; a missing entry is sent as the literal "Not
     * Available" rather than stopping the request.
     */
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";
    private static final String TEACHER_NAME_SHARED_PREF = "teacherName";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Form field names of the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_STAFF_NAME = "staff_name";
    private static final String KEY_REASON = "reason";
    private static final String KEY_SUBMITTED_DATE = "submitted_date";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_PIN = "pin";

    EditText et_reason, et_address, et_city, et_state, et_pin;
    Button btn_submit;
    ProgressDialog pDialog;

    /**
     * Trimmed entries captured in sendExcuse; getParams reads these fields when Volley builds the
     * body, after sendExcuse has already returned.
     */
    String str_reason, str_address, str_city, str_state, str_pin;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_staff_excuses, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Staff Excuses");
        }

        // Created once per view and reused for every submit, so sendExcuse only styles and shows
        // it.
        pDialog = new ProgressDialog(getActivity());

        et_reason = (EditText) view.findViewById(R.id.et_teacher_excuse_reason);
        et_address = (EditText) view.findViewById(R.id.et_teacher_excuse_address);
        et_city = (EditText) view.findViewById(R.id.et_teacher_excuse_city);
        et_state = (EditText) view.findViewById(R.id.et_teacher_excuse_state);
        et_pin = (EditText) view.findViewById(R.id.et_teacher_excuse_pin);
        btn_submit = (Button) view.findViewById(R.id.btn_teacher_excuse_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is required, and a value of only spaces counts as blank: "   " trims
                // to "" and stops the submit with a toast before any dialog opens.
                if (et_reason.getText().toString().trim().equals("") || et_address.getText().toString().trim().equals("")
                        || et_city.getText().toString().trim().equals("") || et_state.getText().toString().trim().equals("")
                        || et_pin.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.do_you_want_to_submit);
                    // Not cancelable, so only yes or no closes the dialog, and only yes reaches
                    // sendExcuse.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendExcuse();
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

        // The root view must hold focus to receive key events; without this the back key listener
        // below would not fire.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release calls Utils.switchContent with the teacher main container
                // and tag and a slide-right animation.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returning true for both the press and the release of back consumes them, so the
                // activity's own back handling does not also run; every other key passes through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts the excuse with today's date. A "true" msg in the reply clears the form.
     */
    public void sendExcuse() {

        // The preferences, resources and dialog below need an attached activity; when detached
        // nothing is read or sent.
        if (getActivity() == null) {
            return;
        }

        str_reason = et_reason.getText().toString().trim();
        str_address = et_address.getText().toString().trim();
        str_city = et_city.getText().toString().trim();
        str_state = et_state.getText().toString().trim();
        str_pin = et_pin.getText().toString().trim();

        // Locale.US keeps ASCII digits in the four-digit year, two-digit month and two-digit day
        // whatever the device locale is.
        final String str_submitted_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        SharedPreferences schoolPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = schoolPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        SharedPreferences teacherPref = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_teacher_id = teacherPref.getString(TEACHER_ID_SHARED_PREF, "Not Available");
        final String str_teacher_name = teacherPref.getString(TEACHER_NAME_SHARED_PREF, "Not Available");

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.psrogress_indeterminate));
        pDialog.setMessage(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHER_STAFF_EXCUSES_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before the context check so the spinner never stays up, even
                        // when the fragment was detached while the request ran.
                        pDialog.dismiss();
                        if (getContext() == null) {
                            return;
                        }

                        try {
                            // A missing key, an empty array or a body that is not JSON throws here
                            // and lands in the catch, which shows the same toast as a msg other
                            // than "true".
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_STAFF_EXCUSES_ARRAY);
                            JSONObject json = jsonArray.getJSONObject(0);

                            // The match ignores case, so "TRUE" also counts as saved.
                            if (json.getString(KEY_MSG).equalsIgnoreCase("true")) {
                                Toast.makeText(getContext(), R.string.data_saved_successfully, Toast.LENGTH_SHORT).show();
                                // Only a success clears the form; after any failure the entries
                                // stay in place for another try.
                                et_reason.setText("");
                                et_address.setText("");
                                et_city.setText("");
                                et_state.setText("");
                                et_pin.setText("");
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

                pDialog.dismiss();

                if (getContext() == null) {
                    return;
                }
                // NoConnectionError is tested before NetworkError, the Volley class it extends, so
                // a missing connection gets its own message instead of the server one.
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
            // Called by Volley when it encodes the form body; the values are the ones captured in
            // sendExcuse.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                params.put(KEY_TEACHER_ID, str_teacher_id);
                params.put(KEY_STAFF_NAME, str_teacher_name);
                params.put(KEY_REASON, str_reason);
                params.put(KEY_SUBMITTED_DATE, str_submitted_date);
                params.put(KEY_ADDRESS, str_address);
                params.put(KEY_CITY, str_city);
                params.put(KEY_STATE, str_state);
                params.put(KEY_PIN, str_pin);
                return params;
            }
        };

        // Queued on the app's shared request queue from StringRequestSingleton; the result comes
        // back through the two listeners above.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

}

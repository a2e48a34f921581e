/*
 * Collects a notice title, text and target group, checks that title and text are not blank, asks
 * for confirmation, then posts the notice as a form to Config.ADMIN_NOTICE_SENT_URL through the
 * shared request queue. Spinner selections keep str_group in step with NOTICE_GROUP_VALUES.
 * sendNotice reads the school, session and admin ids from two preference files and copies the
 * trimmed text into str_title and str_content, which getParams reads when Volley builds the body.
 * The progress dialog is shown before the request and dismissed on every response, parse-failure
 * and error path.
 */
package com.tordafen.tordafen.admin_fragment;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Compose screen for a notice. The admin picks the group the notice is addressed to (everyone,
 * parents, students, teachers or drivers), types a title and the notice text, confirms, and the
 * notice is posted to the school's notice board, where that group's notice lists show it. Back,
 * and a successful publish, return to AdminMainFragment.
 */
public class AdminSendNoticeFragment extends Fragment {

    /**
     * str_title and str_content are assigned in sendNotice just before the request is queued, and
     * str_group on creation and on each selection; getParams reads all three only when Volley
     * builds the body.
     */
    String str_title, str_content, str_group;

    Button btn_send;

    EditText et_title, et_content;

    /**
     * Spinner positions index NOTICE_GROUP_VALUES, so the label list and the value array must keep
     * the same order and length.
     */
    Spinner sp_group;

    /**
     * Values posted as notice_group, in the order of the spinner's labels below.
     */
    private static final String[] NOTICE_GROUP_VALUES = {"all", "parent", "student", "teacher", "driver"};

    /**
     * Preference file names and keys that sendNotice reads the school id, the session and the
     * admin id from.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String ADMIN_SHARED_PREF_NAME = "adminLogin";
    private static final String ADMIN_ID_SHARED_PREF = "adminId";

    /**
     * Form field names of the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_ADMIN_ID = "admin_id";
    private static final String KEY_NOTICE_TITLE = "notice_title";
    private static final String KEY_NOTICE_CONTENT = "notice_content";
    private static final String KEY_NOTICE_GROUP = "notice_group";

    /**
     * The reply is expected to be an object holding this array, whose first element carries
     * upload_status.
     */
    private static final String KEY_ADMIN_SEND_NOTICE_ARRAY = "erp_admin_send_notice_array";
    private static final String KEY_UPLOAD_STATUS = "upload_status";

    /**
     * A new dialog is created on each sendNotice call, and the callbacks dismiss whichever
     * instance this field holds when they run.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_admin_send_notice, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Send Notice");
        }

        et_title = (EditText) view.findViewById(R.id.et_admin_notice_title);
        et_content = (EditText) view.findViewById(R.id.et_admin_notice_content);
        sp_group = (Spinner) view.findViewById(R.id.sp_admin_notice_group);
        btn_send = (Button) view.findViewById(R.id.btn_admin_notice_send);

        // The labels line up with NOTICE_GROUP_VALUES, so a spinner position picks the value.
        ArrayList<String> array_group = new ArrayList<>();
        array_group.add(getString(R.string.admin_notice_group_all));
        array_group.add(getString(R.string.admin_notice_group_parents));
        array_group.add(getString(R.string.admin_notice_group_students));
        array_group.add(getString(R.string.admin_notice_group_teachers));
        array_group.add(getString(R.string.admin_notice_group_drivers));
        sp_group.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_spinner_dropdown_item, array_group));
        // Matches spinner position 0, so str_group holds a valid value even before any selection
        // callback arrives.
        str_group = NOTICE_GROUP_VALUES[0];

        sp_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range positions are ignored and the previous group is kept; for example,
                // position 3 gives "teacher".
                if (position >= 0 && position < NOTICE_GROUP_VALUES.length) {
                    str_group = NOTICE_GROUP_VALUES[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must contain non-whitespace text. A title of "   " trims to "" and
                // shows the toast instead. sendNotice trims again but does not repeat this check.
                if (!et_title.getText().toString().trim().equals("") && !et_content.getText().toString().trim().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.admin_notice_do_you_want_to_publish);
                    // Not cancelable, so the dialog closes only through Yes or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The field text is read when Yes is pressed, not when Send
                                    // was tapped.
                                    sendNotice();
                                }
                            });

                    builder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Focus is needed so the key listener below receives Back. Returning true consumes
        // Back, and Back on release returns to the admin home.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container, Utils.ADMIN_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Any key other than Back returns false and is left to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts the notice. A reply whose first upload_status is "true" (ignoring case) toasts success
     * and goes back to the admin home; anything else toasts an error and leaves the form filled.
     */
    public void sendNotice() {

        // Without an attached activity, nothing happens: no dialog and no request.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getActivity().getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            // A non-cancelable dialog keeps the form from being edited or sent again while the
            // request is in flight.
            progressDialog.setCancelable(false);
            progressDialog.show();

            SharedPreferences schoolLoginSharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing preference is sent as the literal "Not Available" rather than stopping the
            // upload here.
            final String str_school_id = schoolLoginSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String str_session_id = schoolLoginSharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences adminLoginSharedPreferences = getActivity().getSharedPreferences(ADMIN_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_admin_id = adminLoginSharedPreferences.getString(ADMIN_ID_SHARED_PREF, "Not Available");

            // The trimmed text is stored in fields because getParams runs later, inside Volley.
            str_title = et_title.getText().toString().trim();
            str_content = et_content.getText().toString().trim();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_NOTICE_SENT_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If the fragment is detached, only the dialog is closed. The toasts
                            // and navigation below need a context.
                            if (getContext() == null) {
                                progressDialog.dismiss();
                                return;
                            }

                            try {

                                JSONObject jsonobject = new JSONObject(response);

                                // A missing array key, an empty array, or a missing upload_status
                                // throws, and the catch shows the error toast. For example,
                                // {"erp_admin_send_notice_array":[{"upload_status":"TRUE"}]}
                                // counts as success, while "false" or "1" shows the error toast.
                                JSONArray jsonArray = jsonobject.getJSONArray(KEY_ADMIN_SEND_NOTICE_ARRAY);

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String str_status = jo.getString(KEY_UPLOAD_STATUS);

                                if (str_status.equalsIgnoreCase("true")) {
                                    Toast.makeText(getContext(), R.string.admin_notice_published_successfully, Toast.LENGTH_SHORT).show();
                                    if (getActivity() != null) {
                                        // Navigation happens before the dismiss below, and the
                                        // dialog is still closed afterwards.
                                        Utils.switchContent(R.id.admin_main_container, Utils.ADMIN_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                                    }
                                } else {
                                    Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                                }

                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The dismiss comes before the context check, so the dialog closes
                            // even when the fragment is detached.
                            progressDialog.dismiss();

                            if (getContext() == null) {
                                return;
                            }
                            // NoConnectionError is tested before NetworkError because it is a
                            // Volley subclass of NetworkError. Any other VolleyError, such as
                            // ParseError, shows no toast.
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
                    params.put(KEY_SESSION_ID, str_session_id);
                    params.put(KEY_ADMIN_ID, str_admin_id);
                    params.put(KEY_NOTICE_TITLE, str_title);
                    params.put(KEY_NOTICE_CONTENT, str_content);
                    params.put(KEY_NOTICE_GROUP, str_group);
                    return params;
                }
            };

            //To prevent the String Request to repeat
            int socketTime = 500000;
            // A 500000 ms timeout (about 8.3 minutes) with 0 retries means a slow server gets a
            // single attempt, and Volley never posts the same notice again on its own.
            RetryPolicy policy = new DefaultRetryPolicy(socketTime, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(policy);

            // The request goes through the shared singleton queue, and the callbacks run later on
            // the main thread.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }

    }

}

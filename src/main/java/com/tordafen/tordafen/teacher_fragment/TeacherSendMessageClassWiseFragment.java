/*
 * Shows a form where a teacher picks a class from a spinner, enters a title and a message, and
 * posts it to the server as a class-wide message. When the view is created it requests the class
 * list for the stored school id. The response fills two parallel collections: array_class holds
 * the names the spinner shows, and jsonArray_class holds the raw objects, so a spinner position
 * can be mapped back to a class id. Selecting an item stores that id in str_class_id, and the send
 * request reads it when it builds its form parameters. Sending needs a non-empty title and message
 * plus confirmation in a dialog; a successful send or the back key returns to the screen tagged
 * "TeacherSendMessageFragment".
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
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherSendMessageClassWiseFragment extends Fragment {

    /**
     * str_class_id is written only by the spinner's selection listener and stays null until the
     * spinner reports a selection; str_title and str_message are filled in sendMessage just before
     * the request is queued, and getParams reads all three.
     */
    String str_class_id, str_title, str_message;

    Button btn_send;

    EditText et_title, et_message;

    /**
     * Raw class objects from the server; index i here matches index i in array_class because the
     * parse loop appends one name per element in order, and getClassId relies on that alignment.
     */
    private JSONArray jsonArray_class;
    private ArrayList<String> array_class;

    Spinner sp_class;

    /**
     * Preference file and keys for the school login; both reads below fall back to "Not Available"
     * when a key is absent.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Form field names posted to the send endpoint by getParams in sendMessage.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_MESSAGE_TITLE = "message_title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_IS_GROUP = "is_group";
    private static final String KEY_IS_INDIVIDUAL = "is_individual";
    private static final String KEY_IS_CLASS = "is_class";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_GROUP_LIST = "group_list";
    private static final String KEY_SECTION_SENT_ID = "section_id";
    private static final String KEY_SESSION_SENT_ID = "session_id";
    private static final String KEY_SEND_TYPE = "send_type";

    /**
     * The send response is expected to hold an array under this key whose first object carries the
     * upload status.
     */
    private static final String KEY_TEACHER_MESSAGE_SENT_ARRAY = "erp_teacher_message_sent_array";
    private static final String KEY_UPLOAD_STATUS = "upload_status";

    ProgressDialog progressDialog;

    //JSON Tag
    private static final String JSON_CLASS_ARRAY = "class_array";
    /**
     * KEY_CLASS_ID and KEY_CLASS_SENT_ID share the value "class_id": the first is read from each
     * class-list object, the second is the parameter name posted when sending.
     */
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_CLASS_SENT_ID = "class_id";

    /**
     * Inflates the form, binds the widgets, starts the class-list fetch, and registers the
     * selection, send and back-key handlers.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_send_message_class_wise, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Class Wise");
        }

        array_class = new ArrayList<>();

        et_title = (EditText) view.findViewById(R.id.et_teacher_message_class_wise_title);
        et_message = (EditText) view.findViewById(R.id.et_teacher_message_class_wise_content);
        sp_class = (Spinner) view.findViewById(R.id.sp_teacher_message_class_wise);
        btn_send = (Button) view.findViewById(R.id.btn_teacher_message_class_wise_send);

        // The fetch is asynchronous, and its callback sets the adapter on the main thread after
        // this method has returned, so the selection listener registered below is already in place
        // by then.
        getClassData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes jsonArray_class directly, which works because
                // array_class was built in the same order.
                str_class_id = getClassId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are compared after trimming, so input made only of whitespace counts
                // as empty; only these two fields are checked here.
                if (!et_title.getText().toString().trim().equals("") && !et_message.getText().toString().trim().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.do_you_want_to_send);
                    // The dialog is not cancelable, so it closes only through "yes" (which sends)
                    // or "no".
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    sendMessage();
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

        // The root view must be focusable and focused to receive key events. The handler returns
        // true for every back-key event, down and up, so the default back handling never runs.
        // Navigation runs only on ACTION_UP, so one press switches the screen once.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.teacher_main_container, "TeacherSendMessageFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Shows a blocking progress dialog, reads the school and session ids from preferences,
     * captures the trimmed text and queues a POST; every callback path below dismisses the dialog.
     */
    public void sendMessage() {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getActivity().getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (getActivity() != null) {
            SharedPreferences schoolLoginSharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = schoolLoginSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String str_session_id = schoolLoginSharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            // These are captured when "yes" is pressed, and getParams reads these fields later,
            // when Volley builds the request body.
            str_title = et_title.getText().toString().trim();
            str_message = et_message.getText().toString().trim();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-server.example/erp_api/bwsapi/erp_teacher_message_sent.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If the fragment is no longer attached, the handler only closes the
                            // dialog and skips the response handling.
                            if (getContext() == null) {
                                progressDialog.dismiss();
                                return;
                            }

                            try {

                                JSONObject jsonobject = new JSONObject(response);

                                JSONArray jsonArray = jsonobject.getJSONArray(KEY_TEACHER_MESSAGE_SENT_ARRAY);

                                // Only the first array element is inspected. Its status is
                                // compared with "true" ignoring case, so "TRUE" also counts as
                                // success and any other value shows the error toast. A missing key
                                // or an empty array throws a JSONException, which is caught below.
                                JSONObject jo = jsonArray.getJSONObject(0);
                                String str_status = jo.getString(KEY_UPLOAD_STATUS);

                                if (str_status.equalsIgnoreCase("true")) {
                                    Toast.makeText(getContext(), R.string.message_sent_successfully, Toast.LENGTH_SHORT).show();
                                    Utils.switchContent(R.id.teacher_main_container, "TeacherSendMessageFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                                } else {
                                    Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                                }

                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The dialog is dismissed before the attachment check, so it closes
                            // even when the fragment has been detached.
                            progressDialog.dismiss();

                            if (getContext() == null) {
                                return;
                            }
                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // has to be tested first to get its own message. Auth, server and
                            // network errors share one message. Error types not listed, such as
                            // ParseError, show no toast.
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
                // Sent as form fields; is_class is "1" and the group and individual flags are "0",
                // and the targets not used for a class send go as empty strings.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_MESSAGE_TITLE, str_title);
                    params.put(KEY_MESSAGE, str_message);
                    params.put(KEY_IS_GROUP, "0");
                    params.put(KEY_IS_INDIVIDUAL, "0");
                    params.put(KEY_IS_CLASS, "1");
                    params.put(KEY_USER_ID, "");
                    params.put(KEY_GROUP_LIST, "");
                    params.put(KEY_CLASS_SENT_ID, str_class_id);
                    params.put(KEY_SECTION_SENT_ID, "");
                    params.put(KEY_SESSION_SENT_ID, str_session_id);
                    params.put(KEY_SEND_TYPE, "");
                    return params;
                }
            };

            //To prevent the String Request to repeat
            int socketTime = 500000;
            // The initial timeout is 500000 ms and the retry count is 0, so Volley never resends
            // the POST, and a slow server cannot receive the same message twice through retries.
            RetryPolicy policy = new DefaultRetryPolicy(socketTime, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(policy);

            // Queued on the shared request queue that StringRequestSingleton holds.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }

    }

    /**
     * Posts the stored school id and appends each returned class name to array_class. The list is
     * not cleared here, but onCreateView creates a fresh one just before calling this method, so
     * names don't pile up across view creations.
     */
    public void getClassData() {

        if (getActivity() != null) {
            SharedPreferences schoolLoginSharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = schoolLoginSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-server.example/erp_api/bwsapi/erp_class.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If the fragment has been detached, the response is dropped without
                            // touching any views.
                            if (getContext() == null) {
                                return;
                            }

                            try {

                                JSONObject jsonobject = new JSONObject(response);
                                jsonArray_class = jsonobject.getJSONArray(JSON_CLASS_ARRAY);

                                for (int i = 0; i < jsonArray_class.length(); i++) {
                                    JSONObject jo1 = jsonArray_class.getJSONObject(i);

                                    // Only the name is copied; ids stay in jsonArray_class and are
                                    // read on selection through getClassId.
                                    array_class.add(jo1.getString(KEY_CLASS_NAME));
                                }

                                // The adapter is set only if the whole parse succeeds; if parsing
                                // throws, no adapter is set in this callback.
                                sp_class.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This runs whether or not parsing succeeded: with zero classes or a
                            // failed parse, the spinner is made unclickable.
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

                            // Even on error, an adapter over array_class (normally empty at this
                            // point) is attached, so the spinner is not left without one.
                            sp_class.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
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
     * Returns "" when jsonArray_class is still null (the list hasn't arrived), when the position
     * is out of range, or when the object has no class_id; all of these throw inside the try and
     * are caught.
     */
    public String getClassId(int position) {
        String class_id = "";

        try {
            JSONObject jsonObject = jsonArray_class.getJSONObject(position);
            class_id = jsonObject.getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return class_id;
    }

}

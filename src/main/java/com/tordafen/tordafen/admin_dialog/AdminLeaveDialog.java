/*
 * Dialog that lets an admin approve or disapprove a leave application with a required note.
 * Submitting asks for confirmation, then POSTs the school id from shared preferences, the leave
 * id, the chosen status and the note through the shared Volley queue. A "true" message in the
 * response shows success and closes the dialog; other answers and most network errors show a toast
 * and leave it open for another try.
 */
package com.tordafen.tordafen.admin_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminLeaveDialog extends Dialog {

    private static final String KEY_MSG = "msg";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_LEAVE_ID = "leave_id";
    private static final String KEY_LEAVE_STATUS = "leave_status";
    private static final String KEY_LEAVE_NOTE = "leave_note";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";

    /**
     * Name of the response array whose first element holds the result message.
     */
    private static final String JSON_LEAVE_APP_SUBMIT_ARRAY = "admin_leave_app_submit_array";

    private RadioButton rb_approve, rb_disapprove;
    private EditText et_note;
    private String str_leave_id, str_leave_note;
    /**
     * Status sent if neither radio button is clicked before submitting.
     */
    private String leave_status = "approve";

    private Context context;

    public AdminLeaveDialog(Context context, String leave_id) {
        super(context);
        this.context = context;
        this.str_leave_id = leave_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_admin_leave);

        rb_approve = (RadioButton) findViewById(R.id.rb_admin_dialog_leave_approve);
        rb_disapprove = (RadioButton) findViewById(R.id.rb_admin_dialog_leave_disapprove);
        et_note = (EditText) findViewById(R.id.et_admin_dialog_leave_note);
        Button btn_send = (Button) findViewById(R.id.btn_admin_dialog_leave_submit);

        // Each click checks one button and unchecks the other by hand, keeping leave_status in
        // step with what is shown.
        rb_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_approve.setChecked(true);
                rb_disapprove.setChecked(false);
                leave_status = "approve";
            }
        });

        rb_disapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_approve.setChecked(false);
                rb_disapprove.setChecked(true);
                leave_status = "disapprove";
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A note that is empty or only whitespace blocks submission.
                if(et_note.getText().toString().trim().equals("")){
                    Toast.makeText(getContext(),
                            R.string.please_fill_all_the_fields,
                            Toast.LENGTH_SHORT).show();
                }else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setMessage(R.string.do_you_want_to_submit);
                    // Not cancelable, so the user has to answer yes or no.
                    alert.setCancelable(false);
                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendLeaveApprove();
                        }
                    });
                    alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            }
        });
    }

    private void sendLeaveApprove(){
        // The note is read again at send time; getParams uses this field when the request body is
        // built, so it must be set before queuing.
        str_leave_note = et_note.getText().toString().trim();
        // With a null context, nothing is sent.
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // If no school id is stored, the literal "Not Available" is sent.
            final String schoolId = prefs.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://erp.example/erp_api/school_api/erp_admin_leave_app_submit.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try{
                                // Expected shape:
                                // {"admin_leave_app_submit_array":[{"msg":"true"}]}; only the
                                // first element is read.
                                JSONObject mainObject = new JSONObject(response);
                                JSONArray jsonArray = mainObject.getJSONArray(JSON_LEAVE_APP_SUBMIT_ARRAY);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String msg = jsonObject.getString(KEY_MSG);

                                // The match ignores case; any other message keeps the dialog open
                                // so the user can resubmit.
                                if(msg.equalsIgnoreCase("true")){
                                    Toast.makeText(getContext(),
                                            R.string.applied_successfully,
                                            Toast.LENGTH_SHORT).show();
                                    dismiss();
                                }else {
                                    Toast.makeText(getContext(),
                                            R.string.some_error_occurred_please_try_again,
                                            Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception e){
                                // Reached on malformed JSON, a missing key or an empty array.
                                e.printStackTrace();
                                Toast.makeText(getContext(),
                                        R.string.some_error_occurred_please_try_again,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // NoConnectionError is a subclass of NetworkError in Volley, so it is tested
                    // first to get its own message.
                    if (volleyError instanceof NoConnectionError) {
                        Toast.makeText(getContext(),
                                R.string.check_your_internet_connection,
                                Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof AuthFailureError) {
                        Toast.makeText(getContext(),
                                R.string.server_not_responding,
                                Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof ServerError) {
                        Toast.makeText(getContext(),
                                R.string.server_not_responding,
                                Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof NetworkError) {
                        Toast.makeText(getContext(),
                                R.string.server_not_responding,
                                Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof TimeoutError) {
                        // A timeout closes the dialog without a toast; error types not listed do
                        // nothing.
                        dismiss();
                    }
                }
            }){
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params=new HashMap<String, String>();
                    params.put(KEY_SCHOOL_ID,schoolId);
                    params.put(KEY_LEAVE_ID,str_leave_id);
                    params.put(KEY_LEAVE_STATUS,leave_status);
                    params.put(KEY_LEAVE_NOTE,str_leave_note);
                    return params;
                }
            };

            // Volley's default delivery runs both listeners on the main thread, which is why they
            // can show toasts and dismiss the dialog directly.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(request);
        }
    }
}

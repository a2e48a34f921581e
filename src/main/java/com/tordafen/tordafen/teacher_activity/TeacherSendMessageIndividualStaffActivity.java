/*
 * Lets a teacher pick individual staff members and send them one titled message. onCreate reads
 * the title and body from the launching intent, starts getStaffData to fill the list and wires the
 * send button. The list rows come from the staff endpoint, but the chosen recipients are read from
 * the map held by StaffMessageSingleton rather than from this activity. The send button needs that
 * map to be non-empty and a Yes in a confirmation dialog before it calls sendMessageData.
 * sendMessageData posts the map's text form together with the school and session ids from the
 * "schoolLogin" preferences. Both requests go through the shared Volley queue, and every outcome
 * is reported as a toast.
 */
package com.tordafen.tordafen.teacher_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.singleton.StaffMessageSingleton;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherSendMessageStaffListRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.MessageStaffList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherSendMessageIndividualStaffActivity extends AppCompatActivity {




    /**
     * Assigned in onCreate after getStaffData has been queued. The fetch callback can still use it
     * because Volley delivers responses on the main thread, after onCreate has returned.
     */
    private RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;

    /**
     * Rows for the list, filled only by the fetch callback and then passed to a new adapter. It
     * has to exist before getStaffData runs, or the callback has nothing to append to.
     */
    List<MessageStaffList> staffLists;

    //shared preference constant
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";



    // JSON tags
    private static final String JSON_STAFF_ARRAY = "staff_array";


    /**
     * Copy of the reference to the selection map, fetched again from StaffMessageSingleton each
     * time it is needed. Keys are Integers and values are Strings, and its text form becomes the
     * user_id parameter.
     */
    private ConcurrentHashMap<Integer, String> staff_array;


    Button send_button;
    /**
     * Title and body from the launching intent; either one is null if its extra was absent. They
     * are read again when the send request builds its body.
     */
    String title, message;

    /**
     * Created anew for each send and dismissed by whichever Volley callback runs for that send.
     */
    ProgressDialog progressDialog;




    /**
     * Field names inside each element of staff_array in the fetch response.
     */
    private static final String KEY_STAFF_ID = "staff_id";
    private static final String KEY_STAFF_NAME = "staff_name";


    /**
     * Sent empty by the individual send, which addresses people rather than a class or section.
     */
    private static final String KEY_CLASS_SENT_ID = "class_id";
    private static final String KEY_SECTION_SENT_ID = "section_id";


    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SESSION_SENT_ID = "session_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SEND_TYPE = "send_type";
    private static final String KEY_MESSAGE_TITLE = "message_title";
    private static final String KEY_MESSAGE = "message";

    /**
     * Mode flags in the send body. This screen always sets is_individual to "1" and the other two
     * flags to "0".
     */
    private static final String KEY_IS_GROUP = "is_group";
    private static final String KEY_IS_INDIVIDUAL = "is_individual";
    private static final String KEY_IS_CLASS = "is_class";
    private static final String KEY_GROUP_LIST = "group_list";

    //json array
    private static final String KEY_TEACHER_MESSAGE_SENT_ARRAY = "erp_teacher_message_sent_array";
    /**
     * Read from the first element of erp_teacher_message_sent_array. Only the text "true", in any
     * letter case, counts as success.
     */
    private static final String KEY_UPLOAD_STATUS = "upload_status";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_send_message_individual_staff);

        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");

        //toolbar setting
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Individual Staff");
        }


        send_button = (Button) findViewById(R.id.btn_teacher_message_individual_staff_send);



        // Must be created before getStaffData is called so that the response callback has a list
        // to add to.
        staffLists = new ArrayList<>();

        // This call only queues the request and returns at once. The RecyclerView set up below is
        // therefore in place before any response is handled.
        getStaffData();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerTeacherSendMessageIndividualStaff);

        //using linear layout
        LinearLayoutManager newLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(newLayoutManager);
        recyclerView.setHasFixedSize(true);




        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Re-read at click time so that the check sees the current selection.
                staff_array = StaffMessageSingleton.getInstance().getArray();

                // With an empty selection the click shows a toast only, and no request is made.
                if(!staff_array.isEmpty()) {


                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TeacherSendMessageIndividualStaffActivity.this);
                    alertDialogBuilder.setMessage(R.string.do_you_want_to_send);
                    // Not cancelable, so the dialog closes only through Yes or No.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Runs only on Yes; No just closes the dialog without sending.
                                    sendMessageData();

                                }
                            });
                    alertDialogBuilder.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show alert
                    alertDialog.show();

                }else{

                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.please_select_staff_first, Toast.LENGTH_SHORT).show();

                }





            }
        });






    }

    public void sendMessageData() {

        // The spinner cannot be closed with back, which stops the user from starting a second send
        // while the first is still pending.
        progressDialog = new ProgressDialog(TeacherSendMessageIndividualStaffActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();




        staff_array = StaffMessageSingleton.getInstance().getArray();
        // Turned into text now, so changes to the selection after this point do not alter this
        // request. A ConcurrentHashMap prints as braces around key=value pairs: keys 3 and 7
        // mapped to "12" and "45" give "{3=12, 7=45}", with the pairs in the map's iteration
        // order.
        final String staff_id_array = staff_array.toString();


        //getting school id and session from shared preference
        SharedPreferences getSchoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // If the preferences lack a key, the fallback text "Not Available" is posted as that id.
        final String schoolId = getSchoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = getSchoolSharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");



        // POST request whose form body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_teacher_message_sent.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing array, an empty array or a missing upload_status throws
                            // here. Each of these lands in the catch, which shows the same generic
                            // error toast as a false status.
                            JSONArray jsonArrayInfo = jsonObject.getJSONArray(KEY_TEACHER_MESSAGE_SENT_ARRAY);
                            JSONObject messageInfo = jsonArrayInfo.getJSONObject(0);
                            final String uploadStatus = messageInfo.getString(KEY_UPLOAD_STATUS);




                            if(uploadStatus.equalsIgnoreCase("true")){

                                Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.message_sent_successfully, Toast.LENGTH_SHORT).show();
                                // The screen closes only after a confirmed success. On any failure
                                // the teacher stays here and can tap send again.
                                finish();


                            }else{
                                Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both the success path and the failure path, because the catch
                        // does not return.
                        progressDialog.dismiss();



                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed before the error is examined, so the spinner goes away for every error
                // type.
                progressDialog.dismiss();


                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch to get its own message. Error types not listed in
                // this chain show no toast at all.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    // On this screen a timed-out send shows the generic retry message.
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                }


            }
        })
        {

            // Volley calls this when it encodes the request body, after sendMessageData has
            // returned. It therefore uses the locals captured above together with the title and
            // message fields as they stand at that moment.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String,String>();
                params.put(KEY_SCHOOL_ID, schoolId);
                params.put(KEY_MESSAGE_TITLE, title);
                params.put(KEY_MESSAGE, message);
                params.put(KEY_IS_GROUP, "0");
                params.put(KEY_IS_INDIVIDUAL, "1");
                params.put(KEY_IS_CLASS, "0");

                // The whole selection goes in as one string, for example "{3=12, 7=45}".
                params.put(KEY_USER_ID, staff_id_array);
                params.put(KEY_GROUP_LIST, "");
                params.put(KEY_CLASS_SENT_ID, "");
                params.put(KEY_SECTION_SENT_ID, "");

                params.put(KEY_SESSION_SENT_ID, sessionId);

                // Marks the recipients as staff. The student screen uses the same endpoint with
                // "student".
                params.put(KEY_SEND_TYPE, "staff");


                return params;
            }
        };
        // Timeout of 500000 ms (500 s) with 0 retries, so Volley posts the message once and never
        // resends it after a timeout. With no retries, the backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



        // Queued on the app-wide request queue. The method returns immediately and the callbacks
        // run later on the main thread.
        StringRequestSingleton.getInstance(TeacherSendMessageIndividualStaffActivity.this).addToRequestque(stringRequest);







    }



    /**
     * Loads the school's staff for the list. Each element of staff_array becomes a
     * MessageStaffList built from staff_id and staff_name and is appended to staffLists, after
     * which a new adapter over that list is attached. This request keeps Volley's default retry
     * policy.
     */
    public void getStaffData() {





        // getting school id from shared pref
        SharedPreferences getSchoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String schoolId = getSchoolSharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");



        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_get_staff.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArrayInfo = jsonObject.getJSONArray(JSON_STAFF_ARRAY);


                            // If any element lacks a key, the loop throws partway through. Rows
                            // added before that point stay in staffLists, but the adapter below is
                            // never attached.
                            for (int i = 0; i < jsonArrayInfo.length(); i++) {

                                JSONObject infoObject = jsonArrayInfo.getJSONObject(i);

                                MessageStaffList myList = new MessageStaffList(



                                        infoObject.getString(KEY_STAFF_ID),

                                        infoObject.getString(KEY_STAFF_NAME)




                                );

                                staffLists.add(myList);


                            }





                            adapter = new TeacherSendMessageStaffListRecyclerAdapter(getApplicationContext(), staffLists);
                            recyclerView.setAdapter(adapter);





                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Checked outside the try, so this toast appears both for an empty
                        // staff_array and for a failure that occurs before the first row is added.
                        if(staffLists.isEmpty()){

                            Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();

                        }






                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



                if (error instanceof NoConnectionError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.server_not_responding,Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    // Here a timeout is reported as a slow connection, unlike the send request on
                    // this screen.
                    Toast.makeText(TeacherSendMessageIndividualStaffActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }


            }
        })
        {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String,String>();
                // Only the school id is sent; the staff fetch applies no session or class filter.
                params.put(KEY_SCHOOL_ID, schoolId);








                return params;
            }
        };



        StringRequestSingleton.getInstance(TeacherSendMessageIndividualStaffActivity.this).addToRequestque(stringRequest);

    }


}

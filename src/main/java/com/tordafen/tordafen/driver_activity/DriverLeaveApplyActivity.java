/*
 * Lets a driver submit a leave application. onCreate starts an asynchronous fetch of leave types
 * into the spinner, fills both date fields with today as yyyy-MM-dd, and wires up the date pickers
 * and the submit button. Picking a spinner position maps to a leave_type_id through the raw JSON
 * array that the fetch kept, because the spinner itself holds only names. Submit requires a
 * non-blank reason and a confirmation, then POSTs the form with status "pending" and today's date.
 * Success or any request error closes the screen. The date pickers are static nested
 * DialogFragments, which is why the date fields they write to are static.
 */
package com.tordafen.tordafen.driver_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.tordafen.tordafen.R;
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

public class DriverLeaveApplyActivity extends AppCompatActivity{

    /**
     * Field of the first element of the apply response; the value "true", in any letter case,
     * means the application was stored.
     */
    private static final String KEY_MSG = "msg";

    private static final String JSON_LEAVE_APPLY_ARRAY = "driver_leave_apply_array";
    private static final String KEY_SCHOOL_ID = "school_id";

    private static final String JSON_LEAVE_TYPE_ARRAY = "leave_type_array";
    private static final String KEY_LEAVE_TYPE_ID = "leave_type_id";
    private static final String KEY_LEAVE_TYPE_NAME = "leave_type_name";

    private static final String DRIVER_SHARED_PREF_NAME = "driverLogin";
    private static final String DRIVER_ID_SHARED_PREF = "driverId";
    private static final String DRIVER_NAME_SHARED_PREF = "driverName";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    private static final String KEY_DRIVER_ID = "driver_id";
    /**
     * Used by the leave-type request, which sends the driver id under this key.
     */
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_APPLIED_BY = "applied_by";
    private static final String KEY_LEAVE_REASON = "leave_reason";
    private static final String KEY_LEAVE_FROM = "leave_from";
    private static final String KEY_LEAVE_TO = "leave_to";
    private static final String KEY_LEAVE_DATE = "leave_date";
    private static final String KEY_LEAVE_STATUS = "leave_status";

    ProgressDialog pDialog;

    /**
     * str_leave_type_id is set only from the spinner listener and stays null until a selection is
     * delivered. The other three are read from the fields when sendLeaveApp runs.
     */
    String str_leave_type_id,str_reason,str_date_from,str_date_to,currentDate;

    private ArrayList<String> array_leave_type;
    Spinner sp_leave_type;
    Button btn_submit;

    /**
     * Stays null until a leave-type response parses; its element i matches spinner position i.
     */
    private JSONArray jsonArray_leave_type;

    /**
     * Static so the static date-picker fragments can write to them. They point at the views of the
     * most recently created instance of this activity.
     */
    @SuppressLint("StaticFieldLeak")
    static EditText et_date_from,et_date_to,et_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_leave_apply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Apply for Leave");
        }

        pDialog  = new ProgressDialog(this);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Taken once at creation, then used both as the default for the two dates and as the
        // leave_date parameter.
        currentDate = simpleDateFormat.format(new Date());

        array_leave_type = new ArrayList<>();

        sp_leave_type = (Spinner)findViewById(R.id.sp_driver_leave_type);
        et_date_from = (EditText)findViewById(R.id.et_driver_leave_from_date);
        et_date_to = (EditText)findViewById(R.id.et_driver_leave_to_date);
        et_reason = (EditText)findViewById(R.id.et_driver_leave_reason);
        btn_submit = (Button)findViewById(R.id.btn_driver_leave_app);

        // Asynchronous; the spinner is empty until the response arrives.
        getLeaveTypeData();

        sp_leave_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes jsonArray_leave_type because the names were appended in array
                // order.
                str_leave_type_id = getLeaveTypeId(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        et_date_from.setText(currentDate);
        et_date_to.setText(currentDate);
        et_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTruitonDatePickerDialogFrom(view);
            }
        });

        et_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTruitonDatePickerDialogTo(view);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the reason is checked. The dates and the leave type are sent as they stand,
                // with no check that the start date comes before the end date.
                if (et_reason.getText().toString().trim().equals("")){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                }else {
                    AlertDialog.Builder adBuilder = new AlertDialog.Builder(DriverLeaveApplyActivity.this);
                    adBuilder.setMessage(R.string.do_you_want_to_apply);
                    // A non-cancelable dialog forces an explicit Yes or No; only Yes sends the
                    // request.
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

    }

    public void sendLeaveApp(){

        // The values are read at send time, so the request carries what the fields hold when Yes
        // is pressed.
        str_reason = et_reason.getText().toString().trim();
        str_date_from = et_date_from.getText().toString().trim();
        str_date_to = et_date_to.getText().toString().trim();

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.psrogress_indeterminate));
        pDialog.setMessage(getString(R.string.loading));
        // The spinner can be dismissed by the user, but the request keeps running.
        pDialog.setCancelable(true);
        pDialog.show();

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences prefs = getSharedPreferences(DRIVER_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_driver_id = prefs.getString(DRIVER_ID_SHARED_PREF, "Not Available");
        // The driver name is sent as applied_by; a missing name sends the fallback text.
        final String str_driver_name = prefs.getString(DRIVER_NAME_SHARED_PREF, "Not Available");

        StringRequest sendLeaveApp = new StringRequest(Request.Method.POST, "https://leave-portal.example/erp_api/bwsapi/erp_driver_leave_apply.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_LEAVE_APPLY_ARRAY);
                            // Only the first element is checked. An empty array throws here and
                            // ends in the catch below.
                            JSONObject json = jsonArray.getJSONObject(0);

                            if (json.getString(KEY_MSG).equalsIgnoreCase("true")){
                                Toast.makeText(DriverLeaveApplyActivity.this, R.string.applied_successfully, Toast.LENGTH_SHORT).show();
                                // finish() does not stop this method, so the dialog is still
                                // dismissed on the next line.
                                finish();
                                pDialog.dismiss();
                            }else {
                                Toast.makeText(DriverLeaveApplyActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                                pDialog.dismiss();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(DriverLeaveApplyActivity.this, R.string.some_error_occurred_please_try_again, Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is tested before its superclass NetworkError; unlisted error
                // types show no toast but still close the screen below.
                if (error instanceof NoConnectionError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof TimeoutError) {
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // Any request error ends the screen, so the user has to open it again to retry.
                finish();
                pDialog.dismiss();
            }
        })

        {
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_ID,str_school_id);
                map.put(KEY_DRIVER_ID,str_driver_id);

                // The map never holds null here; if no type was selected or the types failed to
                // load, an empty id is sent instead.
                map.put(KEY_LEAVE_TYPE_ID,str_leave_type_id == null ? "" : str_leave_type_id);
                map.put(KEY_LEAVE_FROM, str_date_from);
                map.put(KEY_LEAVE_TO, str_date_to);

                map.put(KEY_LEAVE_REASON, str_reason);
                // Every new application is sent with the fixed status "pending" and today's date
                // as its application date.
                map.put(KEY_LEAVE_STATUS, "pending");
                map.put(KEY_LEAVE_DATE, currentDate);

                map.put(KEY_APPLIED_BY, str_driver_name);

                return map;
            }
        };

        StringRequestSingleton.getInstance(this).addToRequestque(sendLeaveApp);
    }

    public void getLeaveTypeData(){

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences prefs = getSharedPreferences(DRIVER_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_driver_id = prefs.getString(DRIVER_ID_SHARED_PREF, "Not Available");

        StringRequest getLeaveData = new StringRequest(Request.Method.POST, "https://leave-portal.example/erp_api/bwsapi/erp_get_leave_type.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Kept in a field so getLeaveTypeId can later look up the id for a
                            // spinner position.
                            jsonArray_leave_type = jsonObject.getJSONArray(JSON_LEAVE_TYPE_ARRAY);

                            for (int i = 0; i<jsonArray_leave_type.length(); i++){
                                JSONObject json_leave_type = jsonArray_leave_type.getJSONObject(i);
                                array_leave_type.add(json_leave_type.getString(KEY_LEAVE_TYPE_NAME));
                            }
                            sp_leave_type.setAdapter(new ArrayAdapter<>(DriverLeaveApplyActivity.this, android.R.layout.simple_spinner_dropdown_item, array_leave_type));

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Runs after the try-catch, so after a parse failure the list is empty and
                        // the spinner is made non-clickable.
                        if (array_leave_type.isEmpty()){
                            sp_leave_type.setClickable(false);
                        }else {
                            sp_leave_type.setClickable(true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError){
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof TimeoutError) {
                    Toast.makeText(DriverLeaveApplyActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // On a request error the spinner still gets an adapter over the current list,
                // which is empty on a first load. A submit then sends an empty leave type id.
                sp_leave_type.setAdapter(new ArrayAdapter<>(DriverLeaveApplyActivity.this, android.R.layout.simple_spinner_dropdown_item, array_leave_type));
            }
        })
        {
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_ID,str_school_id);
                map.put(KEY_TEACHER_ID,str_driver_id);
                return map;
            }
        };

        StringRequestSingleton.getInstance(this).addToRequestque(getLeaveData);
    }

    /**
     * Returns "" when the types have not loaded (the array is null) or the position is out of
     * range; both exceptions are caught.
     */
    public String getLeaveTypeId(int position){
        String leaveTypeId = "";
        try {
            JSONObject json = jsonArray_leave_type.getJSONObject(position);
            leaveTypeId = json.getString(KEY_LEAVE_TYPE_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return leaveTypeId;
    }

    /**
     * Both pickers share the fragment tag "datePicker"; the view argument is not read.
     */
    public void showTruitonDatePickerDialogFrom(View v){
        DialogFragment dialogFragmentFrom = new DatePickerFragmentFrom();
        dialogFragmentFrom.show(getSupportFragmentManager(),"datePicker");
    }

    public void showTruitonDatePickerDialogTo(View v){
        DialogFragment dialogFragmentTo = new DatePickerFragmentTo();
        dialogFragmentTo.show(getSupportFragmentManager(),"datePicker");
    }

    /**
     * Always opens on today's date, not on the date already in the field, and writes its result
     * only into et_date_to.
     */
    public static class DatePickerFragmentTo extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, dayOfMonth);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based, hence month + 1. For example, month 0 and day 5
            // give "-01-05" after the zero-padded year, which matches currentDate's format.
            et_date_to.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
        }
    }

    /**
     * Same as DatePickerFragmentTo, but it writes into et_date_from.
     */
    public static class DatePickerFragmentFrom extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, dayOfMonth);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Produces the same yyyy-MM-dd form with the zero-based month shifted by one, so both
            // dates reach the server in one format.
            et_date_from.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
        }
    }
}

/*
 * Lets an admin choose a date range, a class and a section, then opens AdminClassWorkActivity's
 * report screen with those choices as intent extras. On start both date fields show today's date
 * and a POST request loads class names into the class spinner. Each class selection sends a second
 * request that reloads the section spinner for that class. The two JSON arrays from the latest
 * replies are kept so a spinner position can be mapped back to an id. The two static date picker
 * fragments write the picked date straight into the static date fields.
 */
package com.tordafen.tordafen.admin_activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class AdminClassWorkActivity extends AppCompatActivity {
    /**
     * The school id is read from the "schoolLogin" preferences under "schoolId" and sent to the
     * server under the form key "school_id".
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    /**
     * Keys expected in the server's JSON replies: each reply holds an array whose objects carry an
     * id and a display name.
     */
    private static final String JSON_CLASS_ARRAY = "class_array";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String JSON_SECTION_ARRAY = "section_array";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SECTION_NAME = "section_name";
    /**
     * These are static so the static nested picker fragments, which hold no reference to the
     * activity, can set their text.
     */
    @SuppressLint("StaticFieldLeak")
    static EditText et_date_from, et_date_to;
    /**
     * Spinner labels; index 0 is always the "All" entry, so label index n matches JSON array index
     * n - 1.
     */
    private ArrayList<String> array_class;
    private ArrayList<String> array_section;
    /**
     * Kept from the latest replies; getClassId and getSectionId read ids from them by position.
     */
    private JSONArray jsonArray_class, jsonArray_section;
    Spinner sp_class, sp_section;
    /**
     * Current selection, sent unchanged as the report's "class_id" and "section_id" extras; "all"
     * means no filter.
     */
    String str_class_id, str_section_id;
    Button btn_continue;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_class_work);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Class Work Report");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // "All" is added before the request so the class spinner still has one entry if the
        // request fails.
        array_class = new ArrayList<>();
        array_class.add("All");
        array_section = new ArrayList<>();

        // Locale.US keeps the digits ASCII, and the pattern matches what the picker fragments
        // write, so both fields always hold yyyy-MM-dd text.
        final String str_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        et_date_from = findViewById(R.id.et_admin_class_work_from_date);
        et_date_to = findViewById(R.id.et_admin_class_work_to_date);
        sp_class = findViewById(R.id.sp_admin_class_work_class);
        sp_section = findViewById(R.id.sp_admin_class_work_section);
        btn_continue = findViewById(R.id.btn_admin_class_work);

        et_date_from.setText(str_date);
        et_date_to.setText(str_date);

        // Asynchronous: the class spinner gets its adapter only when the reply or an error
        // arrives.
        getClassData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is "All": class and section both reset to "all", and the section list
                // is reloaded with class id "all".
                if (i == 0) {
                    str_class_id = "all";
                    str_section_id = "all";
                    array_section.clear();
                    getSectionData(str_class_id);
                } else {
                    // Subtract one to skip the "All" label: position 3 reads jsonArray_class index
                    // 2.
                    str_class_id = getClassId(i - 1);
                    array_section.clear();
                    getSectionData(str_class_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same offset as the class spinner: position 1 is the first entry of
                // jsonArray_section.
                if (i == 0) {
                    str_section_id = "all";
                } else {
                    str_section_id = getSectionId(i - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        et_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showTruitonDatePickerDialogFrom(view);
            }
        });

        et_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showTruitonDatePickerDialogTo(view);
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates are read at click time, so any date picked since start is used.
                String str_from_date = et_date_from.getText().toString().trim();
                String str_to_date = et_date_to.getText().toString().trim();

                Intent i = new Intent(AdminClassWorkActivity.this, AdminClassWorkReportActivity.class);
                i.putExtra("from_date", str_from_date);
                i.putExtra("to_date", str_to_date);
                i.putExtra("class_id", str_class_id);
                i.putExtra("section_id", str_section_id);
                startActivity(i);

            }
        });
    }

    /**
     * Posts the school id, then fills array_class from "class_array" names in reply order. The
     * adapter is set on every path (success, parse failure, network error), so the spinner always
     * shows at least "All".
     */
    public void getClassData() {
        final SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // If no school id was saved, the literal "Not Available" is posted as school_id.
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/bwsapi/erp_class.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);

                            for (int i = 0; i < jsonArray_class.length(); i++) {
                                JSONObject object = jsonArray_class.getJSONObject(i);
                                array_class.add(object.getString(KEY_CLASS_NAME));
                            }
                            // A new adapter is built over the same list each time instead of
                            // notifying an old one.
                            sp_class.setAdapter(new ArrayAdapter<>(AdminClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_class));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            // On a parse failure array_class may already hold the names added
                            // before the failing element, and they are shown.
                            sp_class.setAdapter(new ArrayAdapter<>(AdminClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_class));
                        }
                        if (array_class.isEmpty()) {

                        } else {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be checked
                // first to get its own message. Error types not listed show no toast.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // Runs for every error type, so the spinner gets the "All"-only list even with no
                // toast.
                sp_class.setAdapter(new ArrayAdapter<>(AdminClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_class));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                return params;
            }
        };
        // Queued on the app-wide request queue held by StringRequestSingleton; the callbacks run
        // later on the main thread.
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Returns "" when the lookup fails, for example when jsonArray_class was never set because the
     * class request failed, or when the position is past its end.
     */
    public String getClassId(int position) {
        String class_id = "";
        try {
            JSONObject object = jsonArray_class.getJSONObject(position);
            class_id = object.getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return class_id;
    }

    /**
     * Posts the school id and class id ("all" or a real id), then rebuilds array_section as "All"
     * followed by each "section_name" from "section_array".
     */
    public void getSectionData(final String class_id) {
        final SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-erp.example/erp_api/bwsapi/erp_get_section.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Clearing here as well as in the class listener means each reply
                            // builds the list from scratch and does not append to an older one.
                            array_section.clear();
                            array_section.add("All");

                            jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                            for (int i = 0; i < jsonArray_section.length(); i++) {
                                JSONObject object = jsonArray_section.getJSONObject(i);

                                array_section.add(object.getString(KEY_SECTION_NAME));
                            }
                            sp_section.setAdapter(new ArrayAdapter<>(AdminClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_section));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            // After a parse failure the selection falls back to "all". The list
                            // holds nothing if the reply was not JSON, or just "All" if the array
                            // key was missing.
                            str_section_id = "all";
                            sp_section.setAdapter(new ArrayAdapter<>(AdminClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_section));
                        }
                        if (array_section.isEmpty()) {

                        } else {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(AdminClassWorkActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // The list was cleared by the class listener before this request, so after a
                // network error the section spinner shows no entries.
                sp_section.setAdapter(new ArrayAdapter<>(AdminClassWorkActivity.this, android.R.layout.simple_spinner_dropdown_item, array_section));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, str_school_id);
                // The class id is captured when the request is built, so the reply always belongs
                // to the class that was picked when it was sent.
                params.put(KEY_CLASS_ID, class_id);
                return params;
            }
        };
        StringRequestSingleton.getInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Same lookup as getClassId, over the section array from the latest reply; returns "" on
     * failure.
     */
    public String getSectionId(int position) {
        String section_id = "";
        try {
            JSONObject object = jsonArray_section.getJSONObject(position);
            section_id = object.getString(KEY_SECTION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return section_id;
    }

    /**
     * Both pickers use the tag "datePicker"; the fragment class decides which field gets the
     * result.
     */
    public void showTruitonDatePickerDialogFrom(View v) {
        DialogFragment newFragment = new DatePickerFragmentFrom();
        newFragment.show(this.getSupportFragmentManager(), "datePicker");
    }

    public void showTruitonDatePickerDialogTo(View v) {
        DialogFragment newFragment = new AdminClassWorkActivity.DatePickerFragmentTo();
        newFragment.show(this.getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested fragment, so the FragmentManager can re-create it with no outer activity
     * instance. It opens on today's date, not on the field's current text.
     */
    public static class DatePickerFragmentFrom extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog months are zero-based: January arrives as 0 and is written as "01";
            // %02d also pads a day of 5 to "05".
            int month_add = month + 1;
            et_date_from.setText(String.format(Locale.US, "%d-%02d-%02d", year, month_add, day));
        }
    }

    /**
     * Same as DatePickerFragmentFrom, except the result goes to the "to" field.
     */
    public static class DatePickerFragmentTo extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The same +1 month shift and zero padding as the "from" picker, so both fields keep
            // the yyyy-MM-dd shape the report receives.
            int month_add = month + 1;
            et_date_to.setText(String.format(Locale.US, "%d-%02d-%02d", year, month_add, day));
        }
    }
}

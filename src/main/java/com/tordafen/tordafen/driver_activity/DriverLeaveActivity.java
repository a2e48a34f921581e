/*
 * Shows the logged-in driver's leave applications in a list. On creation it reads the school and
 * driver ids from two SharedPreferences files and POSTs them to the leave-list endpoint. Each
 * element of the returned array becomes a TeacherLeaveList row, and the rows are handed to a new
 * TeacherLeaveListRecyclerAdapter. Tapping the apply row opens DriverLeaveApplyActivity. The list
 * is fetched only from onCreate, so a new application shows up only once this activity is created
 * again.
 */
package com.tordafen.tordafen.driver_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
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
import com.tordafen.tordafen.teacher_adapter.TeacherLeaveListRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherLeaveList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverLeaveActivity extends AppCompatActivity{
    /**
     * Key of the array in the JSON response; if it is absent, getJSONArray throws and the catch
     * shows the server toast.
     */
    private static final String JSON_LEAVE_APP_ARRAY = "driver_leave_app_array";
    private static final String KEY_SCHOOL_ID = "school_id";

    /**
     * The two SharedPreferences files and keys are only read here, for the ids sent as POST
     * parameters.
     */
    private static final String DRIVER_SHARED_PREF_NAME = "driverLogin";
    private static final String DRIVER_ID_SHARED_PREF = "driverId";
    private static final String KEY_DRIVER_ID = "driver_id";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Each array element must carry all seven of these keys, because a missing one makes getString
     * throw and ends the whole parse.
     */
    private static final String KEY_LEAVE_TYPE_NAME = "leave_type_name";
    private static final String KEY_LEAVE_FROM = "leave_from";
    private static final String KEY_LEAVE_TO = "leave_to";
    private static final String KEY_ADMIN_REMARKS = "admin_remarks";
    private static final String KEY_LEAVE_STATUS = "leave_status";
    private static final String KEY_LEAVE_DATE = "leave_date";
    private static final String KEY_LEAVE_DAYS = "leave_days";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Grows only inside the response listener and is passed whole to the adapter once the loop
     * ends.
     */
    List<TeacherLeaveList> leaveLists;
    LinearLayout leave_onClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_leave);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Leave Application");
        }

        leave_onClick = (LinearLayout)findViewById(R.id.ll_driver_leave_app);
        leaveLists = new ArrayList<>();

        recyclerView = (RecyclerView)findViewById(R.id.recyclerDriverLeaveApp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Item changes do not alter the RecyclerView's own size, so layout can skip re-measuring
        // it.
        recyclerView.setHasFixedSize(true);

        // The request is asynchronous, so the RecyclerView has no adapter until a response has
        // been parsed.
        getLeaveList();

        leave_onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DriverLeaveActivity.this,DriverLeaveApplyActivity.class);
                startActivity(intent);
            }
        });

    }

    public void getLeaveList(){

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences prefs = getSharedPreferences(DRIVER_SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // A missing id is not caught here; the literal fallback text is sent to the server as the
        // id.
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String str_driver_id = prefs.getString(DRIVER_ID_SHARED_PREF, "Not Available");

        StringRequest leaveList = new StringRequest(Request.Method.POST, "https://leave-portal.example/erp_api/bwsapi/erp_driver_leave_app.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_LEAVE_APP_ARRAY);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject json = jsonArray.getJSONObject(i);

                                TeacherLeaveList leaveList = new TeacherLeaveList(
                                        json.getString(KEY_LEAVE_TYPE_NAME),
                                        json.getString(KEY_LEAVE_FROM),
                                        json.getString(KEY_LEAVE_TO),
                                        json.getString(KEY_ADMIN_REMARKS),
                                        json.getString(KEY_LEAVE_STATUS),
                                        json.getString(KEY_LEAVE_DATE),
                                        json.getString(KEY_LEAVE_DAYS)
                                );
                                leaveLists.add(leaveList);

                            }
                            // The adapter is set only after every element parses. If any row
                            // fails, the rows added before it stay in leaveLists but are never
                            // shown.
                            adapter = new TeacherLeaveListRecyclerAdapter(getApplicationContext(),leaveLists);
                            recyclerView.setAdapter(adapter);

                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(DriverLeaveActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // before NetworkError to get its own message. Error types not listed here, such as
                // ParseError, show no toast.
                if (error instanceof NoConnectionError){
                    Toast.makeText(DriverLeaveActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError){
                    Toast.makeText(DriverLeaveActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError){
                    Toast.makeText(DriverLeaveActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError){
                    Toast.makeText(DriverLeaveActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                }else if (error instanceof TimeoutError) {
                    Toast.makeText(DriverLeaveActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            // Volley calls this when building the request body, and sends the map form-encoded.
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_ID,str_school_id);
                map.put(KEY_DRIVER_ID,str_driver_id);
                return map;
            }
        };

        // Nothing goes over the network until the request is added to the shared queue.
        StringRequestSingleton.getInstance(this).addToRequestque(leaveList);
    }

}

/*
 * Shows one day's class timetable in a dialog. onCreate builds the view, shows the day name and
 * sets up a vertical list, then calls getClassSchedule. That method posts the school id, class id
 * and section id from two preference files, plus the day name, to the schedule endpoint. On
 * success, each JSON array entry becomes a ClassScheduleList row, and the rows go to a new
 * ClassScheduleRecyclerAdapter. On failure, a toast picked by error type is shown. The request
 * runs asynchronously through the shared Volley queue, so the list stays empty until the reply
 * arrives.
 */
package com.tordafen.tordafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.tordafen.tordafen.adapter.ClassScheduleRecyclerAdapter;
import com.tordafen.tordafen.model.ClassScheduleList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassScheduleDialog extends Dialog
{
    private Context context;
    /**
     * Used twice: as the heading text and as the day_name POST parameter, so the caller must pass
     * a form the server accepts.
     */
    private String day_name;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Filled only by the response listener, and handed to the adapter only after every entry has
     * parsed.
     */
    private List<ClassScheduleList> classScheduleLists;

    //School ID shared preference
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    //Parent shared preference
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";

    //Class Schedule Keys
    private static final String KEY_CLASS_SCHEDULE_ARRAY = "erp_class_schedule_result";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_ROOM_NO = "room_no";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_DAY_NAME = "day_name";

    public ClassScheduleDialog(@NonNull Context context, String day_name) {
        super(context);
        this.context = context;
        this.day_name = day_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws an exception if a window feature
        // is requested after content is added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.class_schedule_dialog );

        classScheduleLists = new ArrayList<>();

        TextView day = findViewById( R.id.tv_class_schedule_day );
        ImageView cross = findViewById( R.id.iv_class_dialog_cross );

        day.setText( day_name );

        recyclerView = findViewById( R.id.recyclerClassScheduleDialog );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( context );

        recyclerView.setLayoutManager( linearLayoutManager );
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the parent.
        recyclerView.setHasFixedSize( true );

        // Only queues the request and returns; onCreate finishes before any row exists.
        getClassSchedule();

        cross.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassScheduleDialog.this.dismiss();
            }
        } );
    }

    private void getClassSchedule(){
        final SharedPreferences sharedPreference = context.getSharedPreferences( SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE );
        // If the key is missing, the literal "Not Available" is posted in place of an id, and the
        // same holds for the class and section ids below.
        final String school_id = sharedPreference.getString( SCHOOL_ID_SHARED_PREF, "Not Available" );

        // Class and section come from the parent login preferences, while the school id comes from
        // a separate file.
        final SharedPreferences sharedPreferences = context.getSharedPreferences( PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE );
        final String class_id = sharedPreferences.getString( CLASS_ID_SHARED_PREF, "Not Available" );
        final String section_id = sharedPreferences.getString( SECTION_ID_SHARED_PREF, "Not Available" );

        // The ids are not in the URL; Volley sends the map from getParams as the POST body.
        StringRequest stringRequest = new StringRequest( Request.Method.POST,
                "https://portal.example/erp_api/bwsapi/erp_class_schedule.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject( response );
                            // getJSONArray throws if the key is absent or not an array, which
                            // lands in the catch and shows server_not_responding. For example,
                            // {"erp_class_schedule_result":[]} skips the loop and sets an adapter
                            // with zero rows, and no toast appears.
                            JSONArray jsonArray = jsonObject.getJSONArray( KEY_CLASS_SCHEDULE_ARRAY );

                            for ( int i = 0; i < jsonArray.length(); i++ ){
                                JSONObject jsonclassScheduleList = jsonArray.getJSONObject( i );
                                // getString throws when any field is missing, which stops the
                                // loop. Rows added before it stay in the list, but setAdapter is
                                // never reached, so nothing is shown.
                                String subject_name = jsonclassScheduleList.getString( KEY_SUBJECT_NAME );
                                String start_time = jsonclassScheduleList.getString( KEY_START_TIME );
                                String end_time = jsonclassScheduleList.getString( KEY_END_TIME );
                                String room_no = jsonclassScheduleList.getString( KEY_ROOM_NO );

                                ClassScheduleList classSchedule = new ClassScheduleList( subject_name, start_time, end_time, room_no );
                                classScheduleLists.add( classSchedule );
                            }
                            // The adapter is created once, after the loop, so it receives the
                            // complete list.
                            adapter = new ClassScheduleRecyclerAdapter( context, classScheduleLists );
                            recyclerView.setAdapter( adapter );
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            // Also reached when the body is not JSON at all, for example an HTML
                            // error page.
                            Toast.makeText( getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT ).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or the connection message could never appear. Error types not listed here,
                // such as ParseError, show no toast.
                if ( error instanceof NoConnectionError ){
                    Toast.makeText( getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT ).show();
                }
                else if ( error instanceof AuthFailureError ){
                    Toast.makeText( getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT ).show();
                }
                else if ( error instanceof ServerError ){
                    Toast.makeText( getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT ).show();
                }
                else if ( error instanceof NetworkError ){
                    Toast.makeText( getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT ).show();
                } else if ( error instanceof TimeoutError ){
                    Toast.makeText( getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT ).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put( KEY_SCHOOL_ID, school_id );
                params.put( KEY_CLASS_ID, class_id );
                params.put( KEY_SECTION_ID, section_id );
                // day_name is read from the field when Volley builds the body, not copied when the
                // request is created.
                params.put( KEY_DAY_NAME, day_name );
                return params;
            }
        };

        // Adds the request to the app-wide queue, and the listeners run later on the main thread.
        StringRequestSingleton.getInstance( context ).addToRequestque( stringRequest );
    }
}

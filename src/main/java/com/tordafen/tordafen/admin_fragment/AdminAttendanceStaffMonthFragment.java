/*
 * Lets an admin choose a staff type and then a staff member from two spinners, then opens the
 * month view for that person when continue is pressed. On creation it posts the school id, read
 * from shared preferences, to the staff-type endpoint and fills the type spinner. Each type
 * selection posts the school id and type id to the staff endpoint and refills the staff spinner.
 * The returned JSON arrays are kept in fields so a spinner position can be turned back into an id
 * by index, because each adapter list is built in the same order as its array.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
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
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminAttendanceStaffMonthFragment extends Fragment {
    /**
     * The type spinner drives the staff spinner: choosing a type reloads the staff list.
     */
    Spinner sp_type,sp_staff;

    //array list to add staff and staff type name
    private ArrayList<String> array_staff,array_staff_type;

    //json array for staff and staff type
    private JSONArray jsonArray_staff,jsonArray_staff_type;


    /**
     * Form parameter name for the school id, sent in the body of both POST requests.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Preference file and key holding the school id. If the key is absent, the string "Not
     * Available" is read and sent as the school id.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    // staff table data
    private static final String JSON_STAFF_ARRAY = "erp_staff_array";
    /**
     * Keys read from each element of the staff array: the id is used for lookup by position, and
     * the name is shown in the spinner.
     */
    private static final String KEY_STAFF_ID = "staff_id";
    private static final String KEY_STAFF_NAME = "staff_name";

    //staff type table data
    private static final String JSON_STAFF_TYPE_ARRAY = "erp_staff_type_array";
    /**
     * Keys read from each element of the staff-type array, used the same way as the staff keys.
     */
    private static final String KEY_STAFF_TYPE_ID = "staff_type_id";
    private static final String KEY_STAFF_TYPE_NAME = "staff_type_name";

    Button btn_continue;

    /**
     * Current selection, handed to the month view on continue. The staff id and name are reset to
     * null whenever a new type is chosen, and stay null until a staff item is selected.
     */
    String str_staff_id,str_staff_type_id,str_staff_name;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public AdminAttendanceStaffMonthFragment() {

    }
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admin_attendance_staff_month, container, false);

        if(getActivity() != null) {
            getActivity().setTitle("Attendance by Month");
        }

        // Both lists are created fresh on every view creation, so the response handlers that
        // append to them start from empty.
        array_staff = new ArrayList<>();
        array_staff_type = new ArrayList<>();

        sp_type = (Spinner)rootView.findViewById(R.id.sp_admin_staff_attendance_by_month_type);
        sp_staff= (Spinner)rootView.findViewById(R.id.sp_admin_staff_attendance_by_month_staff);

        btn_continue = (Button)rootView.findViewById(R.id.btn_admin_staff_attendance_by_month);

        // Fires the staff-type request. Once its adapter is set, the spinner's initial selection
        // of position 0 typically calls the type listener, and that starts the first staff load.
        getStaffType();


        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getStaffTypeId returns "" if the array is not loaded yet or the position has no
                // entry, so an empty id can be posted.
                str_staff_type_id = getStaffTypeId(position);
                // Clearing the old staff choice and list keeps a staff member from the previous
                // type from being passed on before the new list arrives.
                str_staff_id = null;
                str_staff_name = null;
                array_staff.clear();
                getStaffData(str_staff_type_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes jsonArray_staff directly, which matches because array_staff
                // was filled in the same loop order.
                str_staff_id = getStaffId(position);
                str_staff_name = parent.getItemAtPosition(position).toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are staff id, staff name, then staff type id, in that order.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminAttendanceStaffMonthShowFragment(
                                str_staff_id, str_staff_name, str_staff_type_id),
                        getActivity(), "AdminAttendanceStaffMonthShowFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // The root view must be focusable and hold focus, or it would not receive the back-key
        // events handled below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switching only on ACTION_UP means one key press causes one switch, not two.
                if( event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)){
                    Utils.switchContent(R.id.admin_main_container, "AdminAttendanceStaffFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Back key events are consumed, including ACTION_DOWN. This keeps the
                // default back handling from running alongside the manual switch.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return rootView;
    }

    //staff data
    public void getStaffData(final String staff_type_id) {
        // When the fragment is detached there is no activity to read preferences from, so no
        // request is sent.
        if(getActivity() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sp.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringrequest = new StringRequest(Request.Method.POST, "https://api-host.example/erp_api/bwsapi/erp_staff.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has left its activity.
                            // Touching views or toasts then has no context, so the reply is
                            // ignored.
                            if (getContext() == null) {
                                return;
                            }
                            // Drops stale replies. Example: the user picks type "1", then type
                            // "2", and the reply for "1" arrives last. Here staff_type_id is "1"
                            // while str_staff_type_id is "2", so it returns without touching the
                            // list.
                            if (!staff_type_id.equals(str_staff_type_id)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonArray_staff = jsonObject.getJSONArray(JSON_STAFF_ARRAY);
                                // Clearing again ensures the list holds only this reply's names,
                                // even if another reply for the same type filled it first.
                                array_staff.clear();
                                for (int i = 0; i < jsonArray_staff.length(); i++) {
                                    JSONObject jo = jsonArray_staff.getJSONObject(i);
                                    array_staff.add(jo.getString(KEY_STAFF_NAME));
                                }
                                sp_staff.setAdapter(new ArrayAdapter<>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, array_staff));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs even when parsing threw, so a reply without the staff
                            // array counts as no staff: the spinner is disabled and a toast is
                            // shown.
                            if (array_staff.isEmpty()) {
                                sp_staff.setClickable(false);
                                Toast.makeText(getContext(), R.string.no_staff_registered, Toast.LENGTH_SHORT).show();
                            } else {
                                sp_staff.setClickable(true);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            // NoConnectionError is a subclass of Volley's NetworkError, so it must
                            // be tested first to get its own message. Errors of any type not
                            // listed here show no toast.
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
                            // After a failure the adapter is rebuilt from the list that the type
                            // selection cleared, so the staff spinner shows no entries.
                            sp_staff.setAdapter(new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, array_staff));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as form-encoded POST body parameters.
                    Map<String, String> parms = new HashMap<>();
                    parms.put(KEY_SCHOOL_ID, str_school_id);
                    parms.put(KEY_STAFF_TYPE_ID, staff_type_id);
                    return parms;
                }
            };
            // The request goes onto the shared queue from the singleton, and the listeners above
            // run when it completes.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringrequest);
        }
    }

    /**
     * Maps a staff spinner position to its id. It returns "" if the array is not loaded or the
     * index is out of range, because the exception is caught and printed.
     */
    public String getStaffId(int position){
        String staff_id = "";
        try{
            JSONObject jsonObject = jsonArray_staff.getJSONObject(position);
            staff_id = jsonObject.getString(KEY_STAFF_ID);
        }catch(Exception e){
            e.printStackTrace();
        }
        return staff_id;
    }

    //staff type data
    public void getStaffType(){
        // Same detached-fragment guard as the staff request. Without an activity, the type spinner
        // stays empty.
        if(getActivity() !=null) {
            SharedPreferences sp = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sp.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringrequest = new StringRequest(Request.Method.POST, "https://api-host.example/erp_api/bwsapi/erp_staff_type.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonArray_staff_type = jsonObject.getJSONArray(JSON_STAFF_TYPE_ARRAY);
                                // Names are appended in array order, so spinner position i
                                // corresponds to jsonArray_staff_type element i, as getStaffTypeId
                                // assumes.
                                for (int i = 0; i < jsonArray_staff_type.length(); i++) {
                                    JSONObject jo = jsonArray_staff_type.getJSONObject(i);
                                    array_staff_type.add(jo.getString(KEY_STAFF_TYPE_NAME));
                                }
                                sp_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_staff_type));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty result, including one caused by a parse failure, makes the
                            // type spinner non-clickable, but unlike the staff case no toast is
                            // shown.
                            if (array_staff_type.isEmpty()) {
                                sp_type.setClickable(false);
                            } else {
                                sp_type.setClickable(true);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getContext() == null) {
                                return;
                            }
                            // Same mapping of error types to messages as in the staff request,
                            // with NoConnectionError again checked before NetworkError.
                            if (error instanceof NoConnectionError) {
                                Toast.makeText(getActivity(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(getActivity(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(getActivity(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(getActivity(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError) {
                                Toast.makeText(getActivity(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                            // The adapter is still set on error, so the spinner shows whatever the
                            // list holds, which is normally nothing.
                            sp_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_staff_type));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parms = new HashMap<>();
                    // Only the school id is posted, since staff types are listed per school.
                    parms.put(KEY_SCHOOL_ID, str_school_id);
                    return parms;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringrequest);
        }
    }

    /**
     * Maps a type spinner position to its id, returning "" on any failure. The staff request then
     * posts that empty id.
     */
    public String getStaffTypeId(int position){
        String staff_type_id = "";
        try{
            JSONObject jsonObject = jsonArray_staff_type.getJSONObject(position);
            staff_type_id = jsonObject.getString(KEY_STAFF_TYPE_ID);
        }catch(Exception e){
            e.printStackTrace();
        }
        return staff_type_id;
    }
}

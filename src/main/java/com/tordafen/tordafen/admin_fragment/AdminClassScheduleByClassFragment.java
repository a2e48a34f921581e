/*
 * Lets an admin pick a class and then one of its sections from two spinners filled by POST
 * replies, and hands the chosen ids and names to the timetable activity. onCreateView wires the
 * views and starts the class request. The class reply fills sp_class, whose selection callback
 * records the class and asks for its sections; the section reply fills sp_section, whose callback
 * records the section. The four str_ fields are the state shared by these callbacks, the Continue
 * button and the section reply handlers, and the two JSON arrays turn a spinner position back into
 * a server id. Each reply handler checks that the fragment is still attached, and section replies
 * are dropped unless they are for the class still selected.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
import android.content.Intent;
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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_activity.AdminClassScheduleByClassActivity;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class timetable picker: the admin chooses a class and one of its sections, and Continue opens
 * AdminClassScheduleByClassActivity, which shows that section's timetable day by day. The section
 * list depends on the class, so it is reloaded whenever the class changes.
 */
public class AdminClassScheduleByClassFragment extends Fragment {

    //Shared Preference Key
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * Key of the school id in the schoolLogin preferences; it is read again before each request
     * rather than kept in a field.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    //Json Key and Array
    private static final String JSON_CLASS_ARRAY = "class_array";
    private static final String JSON_SECTION_ARRAY = "section_array";
    /**
     * school_id and class_id are sent as POST parameters, while class_id, class_name, section_id
     * and section_name are read from each entry of the reply lists.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SECTION_NAME = "section_name";

    /**
     * Both spinners are filled only from network replies; until the class reply arrives sp_class
     * has no adapter and reports no selection.
     */
    Spinner sp_class, sp_section;
    Button btn_continue;

    /**
     * Names are added in the order of the matching JSON array, so a spinner position is also an
     * index into that array.
     */
    private ArrayList<String> array_class, array_section;
    /**
     * Kept so getClassId and getSectionId can map a spinner position back to an id;
     * jsonArray_section is set to null before each section reply is parsed, so a failed parse
     * leaves no ids of the previous class behind.
     */
    private JSONArray jsonArray_class, jsonArray_section;

    /**
     * Current choice, shared by the spinner callbacks, the Continue check and the staleness checks
     * in the section reply handlers; the section pair stays null from a class change until a
     * section is picked.
     */
    String str_class_id, str_class_name, str_section_id, str_section_name;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public AdminClassScheduleByClassFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_admin_class_schedule_by_class, container, false);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_class_schedule_by_class);
        }

        // New lists for each created view, so names are not appended to those of an earlier view.
        array_class = new ArrayList<>();
        array_section = new ArrayList<>();

        sp_class = view.findViewById(R.id.sp_admin_class_schedule_by_class_class);
        sp_section = view.findViewById(R.id.sp_admin_class_schedule_by_class_section);
        btn_continue = view.findViewById(R.id.btn_admin_class_schedule_by_class);

        // Only the class list is loaded here. Setting its adapter reports the first class as
        // selected, and that callback loads the sections of that class.
        getClassData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position goes straight to getClassId because array_class and jsonArray_class
                // share order; a failed lookup gives "", which the Continue check rejects.
                str_class_id = getClassId(position);
                str_class_name = parent.getItemAtPosition(position).toString().trim();
                // Clearing the section means a Continue tap while the new sections are still
                // loading shows the select toast instead of sending a section of the previous
                // class.
                str_section_id = null;
                str_section_name = null;
                // Example: picking a class whose id is 7 posts class_id=7, and its reply is
                // applied only while str_class_id still holds 7.
                getSectionData(str_class_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also runs for the first section when a new adapter is set, so str_section_id is
                // filled without a tap whenever the class has at least one section.
                str_section_id = getSectionId(position);
                str_section_name = parent.getItemAtPosition(position).toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty ids come from getClassId or getSectionId when a position had no JSON
                // entry; a null section id means no section has been picked since the last class
                // change.
                if (str_class_id == null || str_class_id.isEmpty()
                        || str_section_id == null || str_section_id.isEmpty()) {
                    Toast.makeText(getContext(), R.string.adminatt_select_class_and_section, Toast.LENGTH_SHORT).show();
                    return;
                }
                // These four extras are exactly what AdminClassScheduleByClassActivity reads; the
                // names make up its title "class(section)".
                Intent intent = new Intent(getActivity(), AdminClassScheduleByClassActivity.class);
                intent.putExtra("class_id", str_class_id);
                intent.putExtra("class_name", str_class_name);
                intent.putExtra("section_id", str_section_id);
                intent.putExtra("section_name", str_section_name);
                startActivity(intent);
            }
        });

        // The view must hold focus for its OnKeyListener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Navigation runs only on ACTION_UP so one press switches once, while the return
                // value consumes both down and up back events so the activity does not also handle
                // back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Same back target as the sibling by-teacher path.
                    Utils.switchContent(R.id.admin_main_container,
                            Utils.ADMIN_CLASS_SCHEDULE_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    //Get classes from webservice using StringRequest
    public void getClassData() {
        if (getActivity() != null) {
            // If no login has stored a school id, the default "Not Available" is posted as it
            // stands.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_CLASS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The view may be gone by the time the reply arrives.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // getJSONArray throws when class_array is missing, which jumps to
                                // the catch and leaves the spinner without an adapter.
                                jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                                for (int i = 0; i < jsonArray_class.length(); i++) {
                                    JSONObject jo = jsonArray_class.getJSONObject(i);
                                    array_class.add(jo.getString(KEY_CLASS_NAME));
                                }
                                sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            //Set clickable false if ArrayList is empty
                            sp_class.setClickable(!array_class.isEmpty());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The toast comes before the attach check; showError itself returns
                            // when there is no context.
                            showError(volleyError);
                            if (getActivity() == null) {
                                return;
                            }
                            // An adapter over the class list as it stands is set so the spinner is
                            // not left without one; if that list is empty nothing is selected and
                            // no section request follows.
                            sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as form-encoded fields of the POST body.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };
            // The request goes on the shared singleton queue, and Volley calls its listeners later
            // on the main thread.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Returns "" instead of throwing when jsonArray_class is null or the position has no entry.
     */
    public String getClassId(int position) {
        String class_id = "";
        try {
            // Example: with entries [{class_id:"4"}], position 0 gives "4", while position 1
            // throws inside the try and leaves "".
            class_id = jsonArray_class.getJSONObject(position).getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return class_id;
    }

    //Get the sections of one class from webservice using StringRequest
    public void getSectionData(final String class_id) {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_SECTION_CLASS_WISE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // A reply for a class that is no longer selected is dropped, so a
                            // slow answer cannot replace the sections of the current class.
                            if (getActivity() == null || !class_id.equals(str_class_id)) {
                                return;
                            }
                            // Each reply fills a new list, so the adapter still shown never sees its
                            // list change under it.
                            array_section = new ArrayList<>();
                            // Cleared before parsing so that, if the reply has no section_array,
                            // getSectionId finds null and returns "" rather than an id of the
                            // previous class.
                            jsonArray_section = null;
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                                for (int i = 0; i < jsonArray_section.length(); i++) {
                                    JSONObject jo = jsonArray_section.getJSONObject(i);
                                    array_section.add(jo.getString(KEY_SECTION_NAME));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The adapter is rebuilt even after a parse failure, so the spinner
                            // never keeps the sections of the previous class.
                            sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                            // An empty list leaves the spinner unclickable and selecting nothing,
                            // so str_section_id stays null and Continue keeps showing the toast.
                            sp_section.setClickable(!array_section.isEmpty());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The toast is shown even for an error about a class no longer
                            // selected, because the staleness check comes after it.
                            showError(volleyError);
                            if (getActivity() == null || !class_id.equals(str_class_id)) {
                                return;
                            }
                            // The sections of the previous class are no longer valid.
                            array_section = new ArrayList<>();
                            jsonArray_section = null;
                            sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                            sp_section.setClickable(false);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    // The id captured for this request, not str_class_id, is sent, so it is the
                    // same id the reply is later compared with.
                    params.put(KEY_CLASS_ID, class_id);
                    return params;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Returns "" instead of throwing when jsonArray_section is null or the position has no entry.
     */
    public String getSectionId(int position) {
        String section_id = "";
        try {
            // Example: if section 0 has section_id "12", picking it gives "12"; while
            // jsonArray_section is null the call throws a NullPointerException caught here, giving
            // "".
            section_id = jsonArray_section.getJSONObject(position).getString(KEY_SECTION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return section_id;
    }

    //Same toasts as every other admin screen
    private void showError(VolleyError volleyError) {
        // Volley can deliver an error after the fragment is detached, and without a context no
        // toast can be made.
        if (getContext() == null) {
            return;
        }
        // NoConnectionError is tested before NetworkError because Volley makes it a subclass of
        // NetworkError; in the other order it would get the server message. Errors of other types,
        // such as a parse error, show no toast.
        if (volleyError instanceof NoConnectionError) {
            Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof AuthFailureError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NetworkError) {
            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof TimeoutError) {
            Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
}

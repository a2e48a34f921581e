/*
 * Lets an administrator pick a class, section and month, then opens the fees data screen with the
 * matching ids. When the view is created, it sends three separate Volley POST requests, each
 * carrying the school id read from shared preferences. Each response fills a name list for its
 * spinner and keeps the raw JSON array in a field. Each spinner's selection listener maps the
 * chosen position back into that JSON array to read the id, so list order and JSON order must stay
 * the same. The continue button passes the three ids as intent extras, and the back key replaces
 * this fragment with the fees fragment.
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
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_activity.AdminFeesDataActivity;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// administration picks class, section and month to view the fees collection
public class AdminFeesCollectionFragment extends Fragment {

    Spinner sp_class, sp_section, sp_month;
    Button btn_continue;
    /**
     * Ids from the latest spinner selections. They stay null until a spinner first reports a
     * selection, and are sent as extras as they are, null included.
     */
    String str_class_id, str_section_id, str_month_id;

    // arraylists
    private ArrayList<String> array_class, array_section, array_month;

    // jsonarray
    private JSONArray jsonArray_class, jsonArray_section, jsonArray_month;

    // shared preference
    private static final String SCHOOL_SHARED_PREF_NAME="schoolLogin";
    /**
     * Preference file and key that hold the logged-in school's id. Each request reads it again
     * just before it is built.
     */
    private static final String SCHOOL_ID_SHARED_PREF="schoolId";

    // keys for posting data
    private static final String KEY_SCHOOL_ID = "school_id";

    // keys for class data
    private static final String KEY_CLASS_ID = "class_id";
    /**
     * The name fills the spinner, while the id is read later by position from the array stored
     * under the array key.
     */
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String JSON_CLASS_ARRAY = "class_array";

    // keys for section data
    private static final String KEY_SECTION_ID = "section_id";
    /**
     * Same layout as the class keys: names are shown, and ids are looked up by spinner position.
     */
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String JSON_SECTION_ARRAY = "section_array";

    // keys for month data
    private static final String KEY_MONTH_ID = "month_id";
    /**
     * The month array from the server holds only real months; the All entry is added on the client
     * side.
     */
    private static final String KEY_MONTH_NAME = "month_name";
    private static final String JSON_MONTH_ARRAY = "month_array";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_fees_collection, container, false);

        // set toolbar title
        if(getActivity() != null) {
            getActivity().setTitle("Fees Collection");
        }

        // initialize arraylists
        array_class = new ArrayList<>();
        array_section = new ArrayList<>();
        array_month = new ArrayList<>();
        // All sits at index 0 before any month arrives, so month spinner positions run one ahead
        // of jsonArray_month indexes, and the month listener subtracts one to make up for it.
        array_month.add("All");

        //initialize spinner
        sp_class = (Spinner)view.findViewById(R.id.sp_admin_fees_class);
        sp_section = (Spinner)view.findViewById(R.id.sp_admin_fees_section);
        sp_month = (Spinner)view.findViewById(R.id.sp_admin_fees_month);

        // initialize button
        btn_continue = (Button)view.findViewById(R.id.btn_admin_fees);

        // fetch class, section & month details
        getClassData();
        // The three requests can finish in any order. Each callback touches only its own list,
        // JSON array and spinner, so no order between them is needed.
        getSectionData();
        getMonthData();

        // selection listener for class spinner
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner selects position 0 when it gets a non-empty adapter and reports it
                // here, so the first class id is set without a tap. An empty string comes back if
                // the lookup fails.
                str_class_id = getClassId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // selection listener for section spinner
        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position matches the index in jsonArray_section, because array_section was
                // filled in that array's order.
                str_section_id = getSectionId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // selection listener for month spinner
        sp_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 is the All entry and sends the literal all. Otherwise one is subtracted,
            // so position 3 reads jsonArray_month index 2, the third month the server sent.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 0 index for all, thus send string "all", for all months paid fees are needed
                if(position == 0) str_month_id = "all";
                else str_month_id = getMonthId(position - 1); // since 0 index is currently assigned
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // onclick listener
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to next activity
                Intent intent = new Intent(AdminFeesCollectionFragment.this.getContext(), AdminFeesDataActivity.class);
                // Extras use the same key strings as the JSON id fields, so the next activity must
                // read class_id, section_id and month_id.
                intent.putExtra(KEY_CLASS_ID, str_class_id);
                intent.putExtra(KEY_SECTION_ID, str_section_id);
                intent.putExtra(KEY_MONTH_ID, str_month_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                (AdminFeesCollectionFragment.this.getActivity()).startActivity(intent);
            }
        });

        // for moving to fees fragment from back button
        view.setFocusableInTouchMode(true);
        // The root view has to be focusable in touch mode and hold focus to get key events;
        // otherwise this listener never sees the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyevent) {
                // Switches only on key release, so one press triggers one switch.
                if( keyevent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                   // Puts AdminFeesFragment into the admin_fees_container with a slide-right
                   // animation, replacing this screen.
                   Utils.switchContent(R.id.admin_fees_container, "AdminFeesFragment", AdminFeesCollectionFragment.this.getActivity(), Utils.AnimationType.SLIDE_RIGHT );
                }
                // Returns true for both the press and the release of back, so the activity's
                // default back handling does not run; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    // method to fetch classes
    public void getClassData() {

        // Skipped when the fragment is not attached, since both the preferences and the request
        // queue need a context.
        if(getActivity() != null) {

            // get current school from shared preferences
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // When no school id is saved, the literal text Not Available is used and posted as
            // school_id.
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");


            // request the class list
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/class.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The response can arrive after the fragment is detached; returning
                            // here avoids building an adapter with no context.
                            if (getContext() == null) {
                                return;
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // The whole array is kept so getClassId can read ids by spinner
                                // position later.
                                jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);

                                for (int i = 0; i < jsonArray_class.length(); i++) {

                                    JSONObject object = jsonArray_class.getJSONObject(i);
                                    String class_name = object.getString(KEY_CLASS_NAME);

                                    // Names are appended in array order, which keeps each list
                                    // index equal to its JSON index.
                                    array_class.add(class_name);
                                }

                                // A parse failure jumps past this line, so the spinner gets no
                                // adapter on that path.
                                sp_class.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            // An empty list, whether from an empty array or a failure before the
                            // first name, makes the spinner not clickable.
                            if(array_class.isEmpty()) sp_class.setClickable(false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // After detach there is no context for toasts or an adapter, so
                            // nothing is done.
                            if (getActivity() == null) return;

                            // Chooses a message by error type. NoConnectionError is a subclass of
                            // NetworkError in Volley, so it must be tested first. Other error
                            // types show no toast.
                            if (volleyError instanceof NoConnectionError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof AuthFailureError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof ServerError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof NetworkError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof TimeoutError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }

                            // An adapter is set even on error, over whatever names the list holds,
                            // normally none.
                            sp_class.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // Form fields for the POST body: only the school id.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };

            // singleton instance
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    // fetch class Id for corresponding spinner position
    public String getClassId(int position)
    {
        // The empty string is returned when the class array has not arrived yet, the position is
        // out of range, or the object has no class_id.
        String id = "";

        try {
            JSONObject object = jsonArray_class.getJSONObject(position);
            id = object.getString(KEY_CLASS_ID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    // method to fetch sections
    public void getSectionData() {

        if(getActivity() != null) {

            // get current school from shared preferences
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Same fallback as for classes: the literal Not Available is posted when no school id
            // is stored.
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");


            // request the section list
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/section.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // A late response after detach is dropped.
                            if (getContext() == null) {
                                return;
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Kept so getSectionId can map spinner positions back to section
                                // ids.
                                jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);

                                for (int i = 0; i < jsonArray_section.length(); i++) {

                                    JSONObject object = jsonArray_section.getJSONObject(i);
                                    // Holds the section name, appended in array order so list and
                                    // JSON indexes match.
                                    String class_name = object.getString(KEY_SECTION_NAME);

                                    array_section.add(class_name);
                                }

                                // Skipped on a parse error, leaving the section spinner without an
                                // adapter.
                                sp_section.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            // An empty section list makes the spinner not clickable.
                            if(array_section.isEmpty()) sp_section.setClickable(false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (getActivity() == null) return;

                            // Same error-to-message mapping as for classes; unlisted error types
                            // show nothing.
                            if (volleyError instanceof NoConnectionError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof AuthFailureError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof ServerError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof NetworkError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof TimeoutError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }

                            // Shows whatever sections were collected, normally none on this path.
                            sp_section.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The section list is requested by school id only, not by class.
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };

            // singleton instance
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    // fetch section Id for corresponding spinner position
    public String getSectionId(int position)
    {
        // An empty string is the result for a missing array, a bad position or an absent
        // section_id.
        String id = "";

        try {
            JSONObject object = jsonArray_section.getJSONObject(position);
            id = object.getString(KEY_SECTION_ID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    // method to fetch months
    public void getMonthData() {

        if(getActivity() != null) {

            // get current school from shared preferences
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Same fallback school id text as the other two requests.
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");


            // request the month list
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/month.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // A late response after detach is dropped.
                            if (getContext() == null) {
                                return;
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Holds only the server's months; All is not in this array, which
                                // is why callers shift the position.
                                jsonArray_month = jsonObject.getJSONArray(JSON_MONTH_ARRAY);

                                for (int i = 0; i < jsonArray_month.length(); i++) {

                                    JSONObject object = jsonArray_month.getJSONObject(i);
                                    String class_name = object.getString(KEY_MONTH_NAME);

                                    // Appended after All, so the month at JSON index i shows at
                                    // spinner position i + 1.
                                    array_month.add(class_name);
                                }

                                // Skipped on a parse error, leaving the month spinner without an
                                // adapter.
                                sp_month.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_month));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            if(array_month.isEmpty()) sp_month.setClickable(false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (getActivity() == null) return;

                            // Same error-to-message mapping as the other requests.
                            if (volleyError instanceof NoConnectionError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof AuthFailureError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof ServerError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof NetworkError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof TimeoutError) {
                                Toast.makeText(AdminFeesCollectionFragment.this.getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }

                            // On failure the adapter still holds the All entry, so all months can
                            // be picked without any server data.
                            sp_month.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_month));

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Months are requested by school id only.
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };

            // singleton instance
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    // fetch month Id for corresponding spinner position
    public String getMonthId(int position)
    {
        String id = "";

        try {
            // Callers pass the spinner position minus one; for example, spinner position 1 reads
            // index 0. A failed lookup leaves id as the empty string.
            JSONObject object = jsonArray_month.getJSONObject(position);
            id = object.getString(KEY_MONTH_ID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


}

/*
 * Fetches the school's staff excuses from the server and shows them as a list. The school id is
 * read from the school login preferences and posted. The reply is parsed into AdminExcusesList
 * rows, which are handed to a new adapter. Network failures become toasts, and the back key
 * returns to the leave screen.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.tordafen.tordafen.admin_adapter.AdminExcusesListRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminExcusesList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Excuses submitted by the school's staff (who, why, when and from where), read only.
 */
public class AdminStaffExcusesFragment extends Fragment {
    /**
     * The key names must match the server's reply exactly; this one names the top-level array that
     * holds the rows.
     */
    private static final String JSON_STAFF_EXCUSES_ARRAY = "admin_staff_excuses_array";
    private static final String KEY_SCHOOL_ID = "school_id";

    /**
     * If the school id is not stored, the literal "Not Available" is posted in its place.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Each row needs all seven fields. A missing key makes getString throw, the catch ends the
     * loop, and only the rows parsed before it are shown.
     */
    private static final String KEY_STAFF_NAME = "staff_name";
    private static final String KEY_REASON = "reason";
    private static final String KEY_SUBMITTED_DATE = "submitted_date";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_PIN = "pin";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Cleared and refilled on every reply; the adapter is given this same list object.
     */
    private List<AdminExcusesList> excusesLists;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_staff_excuses, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Staff Excuses");
        }

        progressBar = view.findViewById(R.id.progressBar_admin_staff_excuses);
        excusesLists = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerAdminStaffExcuses);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Sent once each time the view is created; the list fills in later, when the reply
        // arrives.
        getExcusesList();

        // The root view has to take and keep focus, otherwise the key listener below receives no
        // key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back returns to the leave menu; back key events are consumed here.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            "AdminLeaveFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returning true for both the down and the up event of back stops the activity's
                // own back handling. Only the up event switches screens, so one press switches
                // once.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts school_id and shows every row of admin_staff_excuses_array.
     */
    public void getExcusesList() {
        // When the fragment is detached, no request is made and the progress bar stays as it was.
        if (getActivity() == null) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        // Shown before the request is sent. Both listeners hide it, but only while the fragment is
        // still attached.
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_STAFF_EXCUSES_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers the reply on the main thread even after the user has
                        // left this screen. Without this check, views and a context that no longer
                        // exist would be used.
                        if (getActivity() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Emptied first so that a repeated call cannot show the same rows twice.
                        excusesLists.clear();

                        // A reply that is not JSON, or that lacks the array, leaves the list empty
                        // and ends in the no-data toast.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_STAFF_EXCUSES_ARRAY);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                AdminExcusesList excusesList = new AdminExcusesList(
                                        json.getString(KEY_STAFF_NAME),
                                        json.getString(KEY_REASON),
                                        json.getString(KEY_SUBMITTED_DATE),
                                        json.getString(KEY_ADDRESS),
                                        json.getString(KEY_CITY),
                                        json.getString(KEY_STATE),
                                        json.getString(KEY_PIN)
                                );
                                excusesLists.add(excusesList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A new adapter is built for every reply instead of notifying the old one.
                        adapter = new AdminExcusesListRecyclerAdapter(getActivity(), excusesLists);
                        recyclerView.setAdapter(adapter);

                        // Covers both an empty array and a reply that failed to parse.
                        if (excusesLists.isEmpty()) {
                            Toast.makeText(getContext(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);

                        // NoConnectionError is a subclass of NetworkError, so it must be tested
                        // first to get its own message. Any other VolleyError type, for example a
                        // ParseError, shows no toast.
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The school id is the only parameter sent.
                params.put(KEY_SCHOOL_ID, str_school_id);
                return params;
            }
        };

        // The request goes on the shared request queue and keeps Volley's default retry policy.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }
}

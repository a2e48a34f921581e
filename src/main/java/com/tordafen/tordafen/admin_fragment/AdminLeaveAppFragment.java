/*
 * Lists the leave applications of the logged-in school and reloads that list whenever the activity
 * window regains focus after losing it. onCreateView sets the title, binds the progress bar and
 * RecyclerView, calls getLeaveList, registers the focus listener on API 18 and up, and makes the
 * root view focusable so its key listener receives Back. getLeaveList posts the school id from
 * shared preferences and rebuilds the adapter from leaveLists on each reply. leaveLists is one
 * list for the life of the view. onDestroyView removes the focus listener that onCreateView added.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.tordafen.tordafen.admin_adapter.AdminLeaveListRecyclerAdapter;
import com.tordafen.tordafen.admin_model.AdminLeaveList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Staff leave applications of the school. Pending rows keep their "approve now" action, which
 * opens AdminLeaveDialog to approve or disapprove with a note. The list is loaded again when that
 * dialog closes, so a decision shows at once.
 */
public class AdminLeaveAppFragment extends Fragment {
    /**
     * Reply key of the row array; each row is read with the nine KEY_LEAVE_ keys below, in
     * AdminLeaveList's constructor order.
     */
    private static final String JSON_LEAVE_APP_ARRAY = "admin_leave_app_array";
    private static final String KEY_SCHOOL_ID = "school_id";

    /**
     * Preferences file and key of the logged-in school's id; when absent, "Not Available" is
     * posted as school_id.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    private static final String KEY_LEAVE_STAFF_NAME = "leave_staff_name";
    private static final String KEY_LEAVE_TYPE_NAME = "leave_type_name";
    private static final String KEY_LEAVE_FROM = "leave_from";
    private static final String KEY_LEAVE_TO = "leave_to";
    private static final String KEY_LEAVE_REASON = "leave_reason";
    private static final String KEY_LEAVE_STATUS = "leave_status";
    private static final String KEY_LEAVE_DATE = "leave_date";
    private static final String KEY_LEAVE_DAYS = "leave_days";
    private static final String KEY_LEAVE_ID = "leave_id";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * The same list instance is given to every adapter built in onResponse.
     */
    private List<AdminLeaveList> leaveLists;
    private ProgressBar progressBar;

    /**
     * Kept so onDestroyView removes the focus listener from the observer of the same view it was
     * added to.
     */
    private View rootView;
    /**
     * Set on focus loss and reset on the next gain; the first focus gain after creation finds it
     * false, so it does not load the list a second time.
     */
    private boolean windowFocusLost;
    /**
     * Stored because removing a focus listener needs the exact instance that was added.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_leave_app, container, false);
        rootView = view;

        if (getActivity() != null) {
            getActivity().setTitle("Leave Applications");
        }

        progressBar = view.findViewById(R.id.progressBar_admin_leave_app);
        // Created once per view; getLeaveList clears and refills it rather than replacing it.
        leaveLists = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerAdminLeaveApp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Initial load; the focus listener only handles later reloads.
        getLeaveList();

        // AdminLeaveDialog is a separate window: the activity window loses focus while it shows
        // and gets it back when it closes. Reloading then shows the new status of the row.
        // (OnWindowFocusChangeListener exists from API 18 on.)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            focusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    // Example: the dialog opens, so false arrives and sets the flag; the dialog
                    // closes, so true arrives, clears the flag and reloads once; a further true
                    // with the flag clear does nothing. Any other window taking focus causes the
                    // same reload.
                    if (!hasFocus) {
                        windowFocusLost = true;
                    } else if (windowFocusLost) {
                        windowFocusLost = false;
                        getLeaveList();
                    }
                }
            };
            view.getViewTreeObserver().addOnWindowFocusChangeListener(focusChangeListener);
        }

        // A view receives key events only while it holds focus, so the root must be focusable and
        // take focus for this OnKeyListener to see Back; if a child takes focus, the events go to
        // the child instead.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back returns to the leave menu; back key events are consumed here.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // The listener gets both the down and the up event of one press, so acting on
                    // ACTION_UP alone switches content once.
                    Utils.switchContent(R.id.admin_main_container,
                            "AdminLeaveFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returns true for both events of Back, so the activity never handles Back itself;
                // other keys return false and are dispatched as usual.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Same API guard as the registration, since no listener was added on older devices;
        // rootView is null only if onCreateView never ran.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && focusChangeListener != null && rootView != null) {
            rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener);
        }
        super.onDestroyView();
    }

    /**
     * Posts school_id and shows every row of admin_leave_app_array. The list is cleared when the
     * reply arrives, so overlapping reloads do not show rows twice.
     */
    public void getLeaveList() {
        // With no attached activity, no preferences can be read and no request is sent.
        if (getActivity() == null) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        // Shown for every load, including reloads triggered by focus changes.
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ADMIN_LEAVE_APP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that lands after the fragment was detached is ignored, so no
                        // null activity or context is used.
                        if (getActivity() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Emptied here rather than when the request is sent, so the old rows stay
                        // visible while a reload is in flight.
                        leaveLists.clear();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_LEAVE_APP_ARRAY);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                AdminLeaveList leaveList = new AdminLeaveList(
                                        json.getString(KEY_LEAVE_STAFF_NAME),
                                        json.getString(KEY_LEAVE_TYPE_NAME),
                                        json.getString(KEY_LEAVE_FROM),
                                        json.getString(KEY_LEAVE_TO),
                                        json.getString(KEY_LEAVE_REASON),
                                        json.getString(KEY_LEAVE_STATUS),
                                        json.getString(KEY_LEAVE_DATE),
                                        json.getString(KEY_LEAVE_DAYS),
                                        json.getString(KEY_LEAVE_ID)
                                );
                                leaveLists.add(leaveList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure drops any rows parsed so far, shows an empty list
                            // and returns early, so the no-data toast below does not also appear.
                            leaveLists.clear();
                            adapter = new AdminLeaveListRecyclerAdapter(getActivity(), leaveLists);
                            recyclerView.setAdapter(adapter);
                            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The adapter's rows open AdminLeaveDialog with this context, so it must be
                        // the activity (a dialog needs a window token), not the application.
                        adapter = new AdminLeaveListRecyclerAdapter(getActivity(), leaveLists);
                        recyclerView.setAdapter(adapter);

                        // Only a reply that parsed without error but had zero rows reaches this
                        // point with an empty list.
                        if (leaveLists.isEmpty()) {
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
                        // On error the previous rows and adapter stay as they were; only the
                        // progress bar is hidden.
                        progressBar.setVisibility(View.GONE);

                        // In Volley NoConnectionError is a subclass of NetworkError, so it must be
                        // tested first for the connection message to show.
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
                // str_school_id was read when the request was built; a change to the saved id
                // afterwards does not reach this request.
                params.put(KEY_SCHOOL_ID, str_school_id);
                return params;
            }
        };

        // Goes on the shared queue from StringRequestSingleton with no handle kept for cancelling,
        // which is why both listeners begin with the getActivity check.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }
}

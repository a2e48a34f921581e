/*
 * Loads the class work for one subject with a single POST and lists it. onCreateView restores
 * subject_id if the constructor did not set it, starts an empty row list, sets up a vertical
 * RecyclerView and then calls getClassWorkData. That method reads the school id and session from
 * the school login preferences and the class and section from the parent login preferences, then
 * posts them with subject_id. The response listener turns class_work_array into ClassWorkList rows
 * for a new adapter and shows the empty-state text when no row was added. The error listener maps
 * Volley error types to toasts. The callbacks write to the list, RecyclerView and text view that
 * onCreateView sets, so the request is queued only after they exist.
 */
package com.tordafen.tordafen.fragment;

import android.annotation.SuppressLint;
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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.adapter.ClassWorkRecyclerAdapter;
import com.tordafen.tordafen.model.ClassWorkList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the selected child's class work for one subject. subject_id and context are set by the
 * two-argument constructor; subject_id is also kept in the saved instance state and restored from
 * it. Back returns to ClassWorkSubjectFragment.
 */
@SuppressLint("ValidFragment")
public class ClassWorkFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Recreated in each onCreateView and filled only by the response listener.
     */
    List<ClassWorkList> classWorkLists;
    /**
     * Replaced by a new adapter after each successful parse.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Written only when the list is still empty after a response.
     */
    TextView tv_empty;

    /**
     * Comes from the constructor or from the saved state. It is null on a no-argument instance
     * until restored, and it is sent as a request field.
     */
    String subject_id;
    Context context;

    /**
     * Form field names of the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SUBJECT_ID = "subject_id";

    /**
     * Keys read from the response. Each entry needs all five string keys, or getString throws
     * JSONException and the loop ends in the catch before any adapter is set.
     */
    private static final String CLASS_WORK_ARRAY = "class_work_array";
    private static final String KEY_SUBJECT_NAME = "subject_name";
    private static final String KEY_DATE = "date";
    private static final String KEY_CLASS_WORK_IMAGE_NAME = "class_work_image_name";
    private static final String KEY_CLASS_WORK_TOPIC = "class_work_topic";
    private static final String KEY_CLASS_WORK_MESSAGE = "class_work_message";

    // Selected child's class and section
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    /**
     * School login preference file and keys. Values that are absent fall back to the literal "Not
     * Available".
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * The framework uses this constructor when it re-creates the fragment, and subject_id then
     * comes only from the saved state.
     */
    public ClassWorkFragment() {}

    /**
     * Keeps the subject to request. context is stored as given.
     */
    @SuppressLint("ValidFragment")
    public ClassWorkFragment(String subject_id, Context context) {
        this.subject_id = subject_id;
        this.context = context;
    }

    /**
     * Stores subject_id so onCreateView can read it back after re-creation. A null id is stored as
     * null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SUBJECT_ID, subject_id);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_work, container, false);
        // A value passed to the constructor wins. The saved value is read only when none was
        // given.
        if (subject_id == null && savedInstanceState != null) {
            subject_id = savedInstanceState.getString(KEY_SUBJECT_ID);
        }
        if (getActivity() != null) {
            getActivity().setTitle("Class Work");
        }
        // A new list for each view creation, so a re-created view does not append to rows from an
        // earlier request.
        classWorkLists = new ArrayList<>();

        tv_empty = view.findViewById(R.id.tv_class_work_empty);

        recyclerView = view.findViewById(R.id.recyclerClassWork);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring.
        recyclerView.setHasFixedSize(true);

        // Called after the list, RecyclerView and empty-state text exist, because the response
        // callback writes to all three.
        getClassWorkData();

        // Back key returns to the subject list
        view.setFocusableInTouchMode(true);
        // Focus is needed so this view's key listener receives the Back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release navigates. The return below still consumes both the press
                // and the release of Back here.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.main_container, "ClassWorkSubjectFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * When the fragment is not attached to an activity this does nothing: no preferences are read
     * and no request is queued.
     */
    public void getClassWorkData() {
        if (getActivity() != null) {
            SharedPreferences schoolPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing value is posted as the literal "Not Available".
            final String schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            // The session id comes from the school preferences, as in the other class-work screens.
            final String sessionId = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences parentPreferences = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classIdPref = parentPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionIdPref = parentPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CLASS_WORK_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If class_work_array is absent, this throws. The catch leaves the list
                        // empty, so the empty-state text is then shown.
                        JSONArray classArray = jsonObject.getJSONArray(CLASS_WORK_ARRAY);
                        for (int i = 0; i < classArray.length(); i++) {

                            JSONObject classObject = classArray.getJSONObject(i);

                            ClassWorkList list = new ClassWorkList(
                                    classObject.getString(KEY_SUBJECT_NAME),
                                    classObject.getString(KEY_DATE),
                                    classObject.getString(KEY_CLASS_WORK_IMAGE_NAME),
                                    classObject.getString(KEY_CLASS_WORK_TOPIC),
                                    classObject.getString(KEY_CLASS_WORK_MESSAGE)
                            );

                            classWorkLists.add(list);
                        }

                        // Built once over the whole list after the loop. An empty array still gets
                        // an adapter with no rows.
                        adapter = new ClassWorkRecyclerAdapter(getActivity(), classWorkLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after a successful parse and after a caught failure. For example, an
                    // empty array gives zero rows and sets this text, while two valid entries
                    // leave the text as it is.
                    if (classWorkLists.isEmpty()) {
                        tv_empty.setText(R.string.no_record_found);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Returns without a toast once the fragment is detached, because Toast needs a
                    // context.
                    if (getContext() == null) {
                        return;
                    }
                    // The first matching check wins. NoConnectionError comes before NetworkError
                    // because it extends NetworkError in Volley, so a missing connection gets its
                    // own message. Other types, such as ParseError, show nothing.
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
                    params.put(KEY_SCHOOL_ID, schoolId);
                    params.put(KEY_CLASS_ID, classIdPref);
                    params.put(KEY_SECTION_ID, sectionIdPref);
                    params.put(KEY_SESSION_ID, sessionId);
                    // Volley rejects a null value, so a no-argument instance sends an empty id.
                    params.put(KEY_SUBJECT_ID, subject_id == null ? "" : subject_id);
                    return params;
                }
            };

            // Added to the queue held by StringRequestSingleton, which is obtained with this
            // fragment's context.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

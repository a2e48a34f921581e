/*
 * Fetches the files of one download-centre category with a single POST and lists them.
 * onCreateView restores download_center_type if the constructor did not set it, uses it as the
 * title, starts a fresh list and RecyclerView, then calls getDownloadCenterData. That method reads
 * the school id and session from the school login preferences and the class and section from the
 * parent login preferences, then posts them with the category. The response listener turns
 * download_center_array entries into DownloadCenterList rows for a new adapter, and errors become
 * toasts chosen by Volley error type. The callbacks write to the views set in onCreateView, so the
 * request is queued after they exist.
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
import com.tordafen.tordafen.adapter.DownloadCenterRecyclerAdapter;
import com.tordafen.tordafen.model.DownloadCenterList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files of one download-centre category for the selected child's class, each with a download or
 * open button (DownloadCenterRecyclerAdapter). download_center_type and context are set by the
 * two-argument constructor; download_center_type is also kept in the saved instance state and
 * restored from it. Back returns to DownloadCenterTypeFragment.
 */
@SuppressLint("ValidFragment")
public class DownloadCenterFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Recreated in each onCreateView and filled only by the response listener.
     */
    List<DownloadCenterList> downloadCenterLists;
    TextView tv_empty;

    /**
     * The category comes from the constructor or from the saved state. It is both the screen title
     * and a request field.
     */
    String download_center_type;
    Context context;

    /**
     * Form field names of the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_DOWNLOAD_CENTER_TYPE = "download_center_type";

    /**
     * Each entry needs all four string keys. The first missing key throws JSONException, which is
     * caught below, and no adapter is set for that response.
     */
    private static final String KEY_DOWNLOAD_CENTER_ARRAY = "download_center_array";
    private static final String KEY_FILE_TITLE = "file_title";
    private static final String KEY_FILE_TYPE = "file_type";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_FILE_DATE = "file_date";

    /**
     * School login preference file and keys. Absent values fall back to "Not Available".
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    // Selected child's class and section
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";

    /**
     * The framework uses this constructor when it re-creates the fragment, and the category then
     * comes only from the saved state.
     */
    public DownloadCenterFragment() {}

    /**
     * Keeps the category to request. context is stored as given.
     */
    @SuppressLint("ValidFragment")
    public DownloadCenterFragment(String download_center_type, Context context) {
        this.download_center_type = download_center_type;
        this.context = context;
    }

    /**
     * Stores the category so onCreateView can read it back after re-creation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_DOWNLOAD_CENTER_TYPE, download_center_type);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_center, container, false);
        // Restores the category only when none was passed in, so a constructor value is never
        // overwritten.
        if (download_center_type == null && savedInstanceState != null) {
            download_center_type = savedInstanceState.getString(KEY_DOWNLOAD_CENTER_TYPE);
        }
        // If the category is null both here and in the saved state, the fixed title is shown and
        // the request sends an empty type.
        if (getActivity() != null) {
            // The category name is the title, as the exam name is in ExamScheduleDetailFragment.
            getActivity().setTitle(download_center_type != null ? download_center_type : "Download Center");
        }

        downloadCenterLists = new ArrayList<>();

        tv_empty = view.findViewById(R.id.tv_download_center_empty);

        recyclerView = view.findViewById(R.id.recyclerDownloadCenter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Called once the list and views exist, because the callbacks use them.
        getDownloadCenterData();

        // Back key returns to the category list
        view.setFocusableInTouchMode(true);
        // Takes focus so this view's key listener receives the Back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release navigates. The return value consumes both the press and the
                // release of Back.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.main_container, "DownloadCenterTypeFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    public void getDownloadCenterData() {
        if (getActivity() != null) {
            SharedPreferences schoolPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing value is posted as the literal "Not Available".
            final String schoolId = schoolPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String sessionId = schoolPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences parentPreferences = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classId = parentPreferences.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionId = parentPreferences.getString(SECTION_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.DOWNLOAD_CENTER_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If download_center_array is absent, this throws. The catch leaves the
                        // list empty, so the empty-state text is then set.
                        JSONArray jsonArray = jsonObject.getJSONArray(KEY_DOWNLOAD_CENTER_ARRAY);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject fileObject = jsonArray.getJSONObject(i);
                            DownloadCenterList downloadCenterList = new DownloadCenterList(
                                    fileObject.getString(KEY_FILE_TITLE),
                                    fileObject.getString(KEY_FILE_TYPE),
                                    fileObject.getString(KEY_FILE_PATH),
                                    fileObject.getString(KEY_FILE_DATE)
                            );
                            downloadCenterLists.add(downloadCenterList);
                        }

                        // The adapter casts its context to Activity to ask for the storage
                        // permissions, so the hosting activity is passed.
                        adapter = new DownloadCenterRecyclerAdapter(getActivity(), downloadCenterLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after a successful parse and after a caught failure. For example, an
                    // empty array gives an adapter with no rows and also sets this text.
                    if (downloadCenterLists.isEmpty()) {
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
                    // The first match wins. NoConnectionError is tested before NetworkError
                    // because it extends NetworkError in Volley. Other types, such as ParseError,
                    // show nothing.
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
                    params.put(KEY_CLASS_ID, classId);
                    params.put(KEY_SECTION_ID, sectionId);
                    params.put(KEY_SESSION_ID, sessionId);
                    // Volley rejects a null value, so a no-argument instance sends an empty type.
                    params.put(KEY_DOWNLOAD_CENTER_TYPE, download_center_type == null ? "" : download_center_type);
                    return params;
                }
            };

            // Added to the queue held by StringRequestSingleton, which is obtained with this
            // fragment's context.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

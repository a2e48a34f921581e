/*
 * Fetches and shows the files of one download-center category for the student's class and section.
 * The category reaches the fragment through the two-argument constructor, is written to the saved
 * state in onSaveInstanceState and is read back in onCreateView when the system has recreated the
 * fragment with the no-argument constructor. getDownloadCenterData posts the school, session,
 * class, section and category through the shared Volley queue, turns each element of the reply
 * into a DownloadCenterList and attaches a DownloadCenterRecyclerAdapter. When no category is
 * known, no request is sent and the empty message is shown. The back key switches to the category
 * list fragment.
 */
package com.tordafen.tordafen.student_fragment;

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
 * Lists the files of one download-center category for the student's class; each row downloads the
 * file or opens the copy already downloaded. The category comes from the two-argument constructor
 * and is restored from the saved instance state when the fragment is recreated; a new no-argument
 * instance (as Utils.switchContent builds) has nothing to load.
 */
@SuppressLint("ValidFragment")
public class StudentDownloadCenterFragment extends Fragment {

    /**
     * Set in onCreateView and read later by the response callback, which attaches the adapter to
     * it.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Created fresh in onCreateView, so each new view starts empty; the response callback appends
     * to it and checks it for emptiness.
     */
    List<DownloadCenterList> downloadCenterLists;
    /**
     * Shows the empty message either when the reply has no files or when there is no category to
     * ask for.
     */
    TextView tv_file_empty;

    /**
     * Category name sent to the server and used as the screen title; null for an instance built
     * with the no-argument constructor until restored from saved state.
     */
    String download_center_type;
    Context context;

    /**
     * Preference files and keys the ids are read from; a missing key makes the literal "Not
     * Available" be posted for that field.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";

    /**
     * Form field names of the POST body; the category key is also the key under which the category
     * is saved in the instance state.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_DOWNLOAD_CENTER_TYPE = "download_center_type";

    /**
     * Key of the JSON array in the reply, followed by the four keys read, in constructor order,
     * from each element.
     */
    private static final String KEY_DOWNLOAD_CENTER_ARRAY = "download_center_array";
    private static final String KEY_FILE_TITLE = "file_title";
    private static final String KEY_FILE_TYPE = "file_type";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_FILE_DATE = "file_date";

    /**
     * Used by the framework when it recreates the fragment; the category then comes only from the
     * saved instance state.
     */
    public StudentDownloadCenterFragment() {
    }

    /**
     * Lint flags fragments with non-default constructors because the framework does not call them
     * on recreation; onSaveInstanceState and onCreateView cover that case for the category.
     */
    @SuppressLint("ValidFragment")
    public StudentDownloadCenterFragment(String download_center_type, Context context) {
        this.download_center_type = download_center_type;
        this.context = context;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the category lets a recreated instance, which has no constructor arguments, know
        // which files to load.
        outState.putString(KEY_DOWNLOAD_CENTER_TYPE, download_center_type);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_student_download_center, container, false);
        // Only fills a missing category, so a value passed to the constructor is never overwritten
        // by saved state.
        if (download_center_type == null && savedInstanceState != null) {
            download_center_type = savedInstanceState.getString(KEY_DOWNLOAD_CENTER_TYPE);
        }

        if (getActivity() != null) {
            // The title falls back to a fixed label when no category is known.
            getActivity().setTitle(download_center_type != null ? download_center_type : "Download Center");
        }

        downloadCenterLists = new ArrayList<>();

        tv_file_empty = (TextView) view.findViewById(R.id.tv_student_download_center_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerStudentDownloadCenter);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // Must come after the list, empty-text view and RecyclerView are set up, since both the
        // callback and the no-category branch use them.
        getDownloadCenterData();

        // Back key returns to the category list
        view.setFocusableInTouchMode(true);
        // A view only receives key events while it has focus, so it is made focusable in touch
        // mode and given focus before the listener can see the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switches only on ACTION_UP, so one press of back switches once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.student_main_container, Utils.STUDENT_DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Consuming both the down and up events of back keeps the activity's own back
                // handling from running; other keys return false.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts the school, class, section, session and category name, and fills the list from
     * "download_center_array". Without a category no request is sent, since Volley rejects a null
     * parameter value.
     */
    public void getDownloadCenterData() {

        // Both an attached activity, for SharedPreferences, and a category, for the request body,
        // are needed before anything is sent.
        if (getActivity() != null && download_center_type != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String session_id = schoolSharedPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences studentSharedPref = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String class_id = studentSharedPref.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String section_id = studentSharedPref.getString(SECTION_ID_SHARED_PREF, "Not Available");

            // Volley delivers both callbacks on the main thread, so they can touch the views
            // directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.DOWNLOAD_CENTER_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        // A missing array, a missing field in an element or an unparseable body
                        // jumps to the catch and ends parsing at that point.
                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_DOWNLOAD_CENTER_ARRAY);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            DownloadCenterList downloadCenterList = new DownloadCenterList(
                                    object.getString(KEY_FILE_TITLE),
                                    object.getString(KEY_FILE_TYPE),
                                    object.getString(KEY_FILE_PATH),
                                    object.getString(KEY_FILE_DATE));

                            downloadCenterLists.add(downloadCenterList);
                        }

                        // The adapter asks for storage permissions through an Activity, so it
                        // gets the activity as its context.
                        adapter = new DownloadCenterRecyclerAdapter(getActivity(), downloadCenterLists);
                        // The adapter is attached once, after the whole array has been read into
                        // the list.
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // Runs after the try, so it also covers a reply that yields no rows, such as
                    // an empty array or one that fails before the first element.
                    if (downloadCenterLists.isEmpty()) {
                        tv_file_empty.setText(R.string.student_no_download_center_file);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A reply can arrive after the fragment is detached; getContext is then null
                    // and no toast is shown.
                    if (getContext() == null) {
                        return;
                    }
                    // In Volley NoConnectionError extends NetworkError, so it must be tested
                    // before the NetworkError branch; error types not listed, such as ParseError,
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
                    // Volley calls getParams when it builds the form body; the ids are the finals
                    // captured at request creation, and the category is read from the field at
                    // that moment.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_CLASS_ID, class_id);
                    params.put(KEY_SECTION_ID, section_id);
                    params.put(KEY_SESSION_ID, session_id);
                    params.put(KEY_DOWNLOAD_CENTER_TYPE, download_center_type);
                    return params;
                }
            };

            // getContext is non-null here because the activity was checked above; the singleton
            // keeps only the application context.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        } else if (download_center_type == null) {
            // Reached only without a category; when the activity is missing but a category is set,
            // nothing happens.
            tv_file_empty.setText(R.string.student_no_download_center_file);
        }
    }

}

/*
 * Fetches the school's download-center categories and lists them. onCreateView builds an empty
 * list and the RecyclerView, then calls getDownloadCenterType. That method posts only the school
 * id from the "schoolLogin" preferences through the shared Volley queue and turns each element of
 * the reply into a DownloadCenterType, then attaches a StudentDownloadCenterTypeRecyclerAdapter.
 * The back key switches to the student main fragment instead of the default back handling.
 */
package com.tordafen.tordafen.student_fragment;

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
import com.tordafen.tordafen.model.DownloadCenterType;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_adapter.StudentDownloadCenterTypeRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the download-center categories of the school (notes, syllabus, ...). A tap on a category
 * opens StudentDownloadCenterFragment with that category's files.
 */
public class StudentDownloadCenterTypeFragment extends Fragment {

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
    List<DownloadCenterType> downloadCenterTypes;
    TextView tv_type_empty;

    /**
     * A missing school id key makes the literal "Not Available" be posted instead.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    private static final String KEY_SCHOOL_ID = "school_id";

    /**
     * Key of the JSON array in the reply; each element holds one category name under the second
     * key.
     */
    private static final String KEY_DOWNLOAD_CENTER_TYPE_ARRAY = "download_center_type_array";
    private static final String KEY_DOWNLOAD_CENTER_TYPE = "download_center_type";

    /**
     * The framework instantiates fragments through a public no-argument constructor when it
     * recreates them.
     */
    public StudentDownloadCenterTypeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_student_download_center_type, container, false);

        // getActivity is null while the fragment is detached, so the title is only set when
        // attached.
        if (getActivity() != null) {
            getActivity().setTitle("Download Center");
        }

        downloadCenterTypes = new ArrayList<>();

        tv_type_empty = (TextView) view.findViewById(R.id.tv_student_download_center_type_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerStudentDownloadCenterType);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // Must come after the list, empty-text view and RecyclerView are set up, since the
        // response callback uses all three.
        getDownloadCenterType();

        // Back key returns to the student main screen
        view.setFocusableInTouchMode(true);
        // A view only receives key events while it has focus, so it is made focusable in touch
        // mode and given focus before the listener can see the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switches only on ACTION_UP, so one press of back switches once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.student_main_container, Utils.STUDENT_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Consuming both the down and up events of back keeps the activity's own back
                // handling from running; other keys return false.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts school_id and fills the list from "download_center_type_array".
     */
    public void getDownloadCenterType() {

        // Without an activity there is no access to SharedPreferences, so no request is sent.
        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            // Volley delivers both callbacks on the main thread, so they can touch the views
            // directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.DOWNLOAD_CENTER_TYPE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        // A missing array, a missing field in an element or an unparseable body
                        // jumps to the catch and ends parsing at that point.
                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_DOWNLOAD_CENTER_TYPE_ARRAY);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            DownloadCenterType type = new DownloadCenterType(object.getString(KEY_DOWNLOAD_CENTER_TYPE));

                            downloadCenterTypes.add(type);
                        }

                        // The adapter casts its context to FragmentActivity to switch screens.
                        adapter = new StudentDownloadCenterTypeRecyclerAdapter(getActivity(), downloadCenterTypes);
                        // The adapter is attached once, after the whole array has been read into
                        // the list.
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // Runs after the try, so it also covers a reply that yields no rows, such as
                    // an empty array or one that fails before the first element.
                    if (downloadCenterTypes.isEmpty()) {
                        tv_type_empty.setText(R.string.student_no_download_center_type);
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
                    // Volley calls getParams when it builds the form body, using the school id
                    // captured when the request was created.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    return params;
                }
            };

            // getContext is non-null here because the activity was checked above; the singleton
            // keeps only the application context.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

}

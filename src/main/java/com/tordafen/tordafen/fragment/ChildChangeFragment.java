/*
 * Fetches the logged-in parent's children from the server and lists them in a RecyclerView, or
 * shows a no-record message when none can be read. onCreateView prepares an empty list and the
 * list view, then calls getChildren. getChildren reads the school and parent ids from preferences
 * and posts them with Volley. Each entry of the reply is parsed into a ChildList, and only then is
 * the adapter created and attached, so the list stays blank until the reply arrives. After that,
 * taps on a row are handled entirely by the adapter built here.
 */
package com.tordafen.tordafen.fragment;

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
import com.tordafen.tordafen.adapter.ChildListRecyclerAdapter;
import com.tordafen.tordafen.model.ChildList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the parent's children with the selected one highlighted. Tapping a child makes it the
 * selected student: ChildListRecyclerAdapter writes its ids into parentLogin, which every other
 * parent screen reads. Back returns to MainFragment.
 */
public class ChildChangeFragment extends Fragment {

    /**
     * Stays without an adapter until the reply callback sets one.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Filled by the reply callback and handed to the adapter as the list it shows.
     */
    List<ChildList> childLists;
    TextView tv_empty;

    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String PARENT_ID_SHARED_PREF = "parentId";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Request field names; here the parent id is sent under parent_id.
     */
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_SCHOOL_ID = "school_id";

    /**
     * Reply keys: the array, then each child's seven fields, all read as strings.
     */
    private static final String KEY_CHILDREN_ARRAY = "erp_get_students_result";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_STUDENT_IMAGE = "student_image";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_STUDENT_SESSION_ID = "student_session_id";

    public ChildChangeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_child_change, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Change Child");
        }

        // A new list for each view creation, so a recreated view does not show children twice.
        childLists = new ArrayList<>();

        tv_empty = view.findViewById(R.id.tv_child_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerChildList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Tells the RecyclerView that its own size does not depend on how many children arrive.
        recyclerView.setHasFixedSize(true);

        // Called after the RecyclerView is set up, because the reply callback attaches the adapter
        // to it.
        getChildren();

        // Back key returns to the main screen
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returning true for both the down and the up event of Back consumes it, so the
                // activity's own back handling never runs here.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    public void getChildren() {

        // A detached fragment sends nothing, because the preferences are reached through the
        // activity.
        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            SharedPreferences parentSharedPref = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String parent_id = parentSharedPref.getString(PARENT_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_CHILDREN_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // A missing array throws to the outer catch, so no adapter is set and the
                        // no-record message is shown.
                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_CHILDREN_ARRAY);

                        // The inner catch skips only the bad entry. For example, three entries
                        // where the second lacks section_id give two rows.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject object = jsonArray.getJSONObject(i);

                                // Same order as the ChildList constructor: id, name, image, then the
                                // four ids written into parentLogin on selection.
                                ChildList childList = new ChildList(
                                        object.getString(KEY_STUDENT_ID),
                                        object.getString(KEY_STUDENT_NAME),
                                        object.getString(KEY_STUDENT_IMAGE),
                                        object.getString(KEY_CLASS_ID),
                                        object.getString(KEY_SECTION_ID),
                                        object.getString(KEY_SESSION_ID),
                                        object.getString(KEY_STUDENT_SESSION_ID));

                                childLists.add(childList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter writes the selection into this activity's preferences and
                        // toasts with this context.
                        adapter = new ChildListRecyclerAdapter(getActivity(), childLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached after both success and parse failure, so a malformed reply also
                    // shows the no-record message. The error listener never reaches this check.
                    if (childLists.isEmpty()) {
                        tv_empty.setText(R.string.no_record_found);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The reply can arrive after the fragment has been detached; without a context
                    // no toast can be shown.
                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError is tested before NetworkError, its Volley parent, so it
                    // keeps its own message. Any error type not listed here shows nothing.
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
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Posts only the two ids; the server decides which children belong to the
                    // parent.
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_PARENT_ID, parent_id);
                    return params;
                }
            };

            // Queued asynchronously, so the RecyclerView stays empty until the reply arrives.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

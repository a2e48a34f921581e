/*
 * Lists the logged-in teacher's leave applications. onCreateView sets up the recycler and calls
 * getLeaveList. getLeaveList posts the school id from the schoolLogin preferences and the teacher
 * id from teacherLogin. It turns each entry of the reply into a TeacherLeaveList of seven text
 * fields and shows them through a new adapter. The apply bar and the Back key switch to other
 * fragments through Utils.
 */
package com.tordafen.tordafen.teacher_fragment;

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
import android.widget.LinearLayout;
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
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherLeaveListRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherLeaveList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the logged-in teacher's leave applications with their status. The apply bar opens
 * TeacherLeaveApplyFragment.
 */
public class TeacherLeaveAppFragment extends Fragment {

    /**
     * Reply array name and the two posted field names.
     */
    private static final String JSON_LEAVE_APP_ARRAY = "teacher_leave_app_array";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";

    /**
     * Two preference files: the teacher id comes from teacherLogin and the school id from
     * schoolLogin.
     */
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    /**
     * Keys read from each reply entry, listed in the order they are passed to TeacherLeaveList.
     */
    private static final String KEY_LEAVE_TYPE_NAME = "leave_type_name";
    private static final String KEY_LEAVE_FROM = "leave_from";
    private static final String KEY_LEAVE_TO = "leave_to";
    private static final String KEY_ADMIN_REMARKS = "admin_remarks";
    private static final String KEY_LEAVE_STATUS = "leave_status";
    private static final String KEY_LEAVE_DATE = "leave_date";
    private static final String KEY_LEAVE_DAYS = "leave_days";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Entries of the reply; a new list is made for each view in onCreateView, and getLeaveList
     * appends to it.
     */
    List<TeacherLeaveList> leaveLists;
    LinearLayout leave_onClick;
    /**
     * Shows the no-record message when the reply yields no entries.
     */
    TextView tv_empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_leave_app, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Leave Application");
        }

        // Created before getLeaveList runs, so its reply has a list to append to.
        leaveLists = new ArrayList<>();

        leave_onClick = (LinearLayout) view.findViewById(R.id.ll_teacher_leave_apply);
        tv_empty = (TextView) view.findViewById(R.id.tv_teacher_leave_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeacherLeaveApp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Loads at once; nothing is picked first, so one request per view fills the list.
        getLeaveList();

        leave_onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form with a left slide; the form returns here by tag after a
                // successful apply or on Back.
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherLeaveApplyFragment(), getActivity(),
                        Utils.TEACHER_LEAVE_APPLY_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // Focus lets the root view receive the Back key. True is returned for both events of Back
        // so the default handling is skipped, and the switch happens only on ACTION_UP.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts school_id and teacher_id and lists the leave applications of the reply.
     */
    public void getLeaveList() {

        // Without an activity there are no preferences to read, so nothing is requested.
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences prefs = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);

            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            // Missing ids are posted as "Not Available".
            final String str_teacher_id = prefs.getString(TEACHER_ID_SHARED_PREF, "Not Available");

            StringRequest leaveList = new StringRequest(Request.Method.POST, Config.TEACHER_LEAVE_APP_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Any failure, such as a missing key in one entry, skips setting the
                            // adapter for this reply; entries parsed before the failure stay in
                            // leaveLists but are not drawn.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray(JSON_LEAVE_APP_ARRAY);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);

                                    TeacherLeaveList leaveList = new TeacherLeaveList(
                                            json.getString(KEY_LEAVE_TYPE_NAME),
                                            json.getString(KEY_LEAVE_FROM),
                                            json.getString(KEY_LEAVE_TO),
                                            json.getString(KEY_ADMIN_REMARKS),
                                            json.getString(KEY_LEAVE_STATUS),
                                            json.getString(KEY_LEAVE_DATE),
                                            json.getString(KEY_LEAVE_DAYS)
                                    );
                                    leaveLists.add(leaveList);
                                }
                                // The adapter is built after every entry has been added, so it
                                // receives the full list at once.
                                adapter = new TeacherLeaveListRecyclerAdapter(getContext(), leaveLists);
                                recyclerView.setAdapter(adapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This check runs after the try, so the message also shows when
                            // parsing fails before any entry is added.
                            if (leaveLists.isEmpty()) {
                                tv_empty.setText(R.string.no_record_found);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getContext() == null) {
                        return;
                    }
                    // In Volley, NoConnectionError extends NetworkError, so its check comes first;
                    // other error types show no toast.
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
                    // Both values are the finals read when the request was built.
                    Map<String, String> map = new HashMap<>();
                    map.put(KEY_SCHOOL_ID, str_school_id);
                    map.put(KEY_TEACHER_ID, str_teacher_id);
                    return map;
                }
            };

            StringRequestSingleton.getInstance(getContext()).addToRequestque(leaveList);
        }
    }

}

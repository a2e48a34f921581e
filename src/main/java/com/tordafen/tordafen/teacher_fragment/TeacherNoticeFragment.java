/*
 * Shows the logged-in teacher's notices. When the view is created, it reads the school and teacher
 * ids from two preference files and posts them with Volley through the shared request queue. Each
 * element of the reply's notice array becomes a TeacherNoticeList, and the whole list goes to
 * TeacherNoticeRecyclerAdapter. noticeLists is created once per view and filled only by the
 * response callback, and tv_empty gets the no-record text when the list is still empty after
 * parsing. A key listener on the root view sends the back key to the teacher home fragment instead
 * of letting the activity handle it.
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
import com.tordafen.tordafen.teacher_adapter.TeacherNoticeRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherNoticeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Staff notice board of the logged-in teacher. Unread notices get their own background, and a
 * tapped notice opens in TeacherNoticeDialog, which marks it read on the server.
 */
public class TeacherNoticeFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Filled only by the response callback of getNotice and passed to the adapter as the same list
     * object.
     */
    List<TeacherNoticeList> noticeLists;
    TextView tv_empty;

    /**
     * Preference files and keys the login ids are read from; nothing in this class writes them.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    /**
     * Form parameter names of the POST body built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";

    /**
     * Field names of the JSON reply: the notices sit in one array, and each element must carry all
     * five fields, since getString throws on a missing one.
     */
    private static final String KEY_NOTICE_ARRAY = "erp_teacher_notice_array";
    private static final String KEY_NOTICE_TITLE = "notice_title";
    private static final String KEY_NOTICE_CONTENT = "notice_content";
    private static final String KEY_NOTICE_DATE = "notice_date";
    private static final String KEY_NOTICE_ID = "notice_id";
    private static final String KEY_READ_STATUS = "read_status";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_notice, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Notice Board");
        }

        noticeLists = new ArrayList<>();

        tv_empty = (TextView) view.findViewById(R.id.tv_teacher_notice_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeacherNotice);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // relaying out itself when rows change.
        recyclerView.setHasFixedSize(true);

        // Called after the views are looked up, because the callbacks write to recyclerView and
        // tv_empty.
        getNotice();

        // Back key returns to the teacher home screen
        view.setFocusableInTouchMode(true);
        // The root view must hold focus for its key listener to receive the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switching only on ACTION_UP makes one press switch once. Returning true for both
                // the down and up events of the back key keeps the activity from also handling it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Posts school_id and teacher_id and lists the notices of the reply. read_status must be a
     * number (1 = read), because the adapter parses it.
     */
    public void getNotice() {

        // Skips the request entirely when the fragment is not attached, since reading the
        // preferences needs an activity.
        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing id is not treated as an error here: the fallback text is posted in its
            // place.
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            SharedPreferences teacherSharedPref = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String teacher_id = teacherSharedPref.getString(TEACHER_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHER_NOTICE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // A missing array or field lands in the catch. Entries added before the
                    // failing one stay in noticeLists, but the adapter is then not set.
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_NOTICE_ARRAY);

                        // A reply with three array elements gives three list entries, in reply
                        // order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            TeacherNoticeList teacherNoticeList = new TeacherNoticeList(
                                    object.getString(KEY_NOTICE_TITLE),
                                    object.getString(KEY_NOTICE_CONTENT),
                                    object.getString(KEY_NOTICE_DATE),
                                    object.getString(KEY_NOTICE_ID),
                                    object.getString(KEY_READ_STATUS));

                            noticeLists.add(teacherNoticeList);
                        }

                        adapter = new TeacherNoticeRecyclerAdapter(getContext(), noticeLists);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs whether parsing succeeded or not, so an empty array and an unreadable
                    // reply both show the no-record text.
                    if (noticeLists.isEmpty()) {
                        tv_empty.setText(R.string.no_record_found);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The callback can arrive after the fragment has left its activity; returning
                    // early avoids making a toast with no context.
                    if (getContext() == null) {
                        return;
                    }
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it must be
                    // tested first or it would get the server message. Error types not listed
                    // here, such as a parse error, show no toast.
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
                    // Volley calls this when it builds the form-encoded POST body. The ids are the
                    // final values captured when getNotice ran.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_TEACHER_ID, teacher_id);
                    return params;
                }
            };

            // Queued asynchronously, so getNotice returns before either callback runs.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

}

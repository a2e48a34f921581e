/*
 * Fetches the logged-in student's notices and shows them in a vertical list, or a text line when
 * there are none. onCreateView sets the title only when the fragment has no parent, finds the
 * views and calls getNotice. getNotice reads the school id and student id from two
 * shared-preferences files and queues a Volley POST. The success callback turns each JSON item
 * into a NoticeList, including its id and read status, then always attaches a new adapter and
 * checks for emptiness. The error callback maps Volley error types to toasts, and Back swaps in
 * the student main fragment.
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
import com.tordafen.tordafen.model.NoticeList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_adapter.StudentNoticeRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notices sent to the logged-in student. A tap on a row opens StudentNoticeDialog, which
 * shows the whole notice and tells the server it has been read. Shown on its own in the student
 * main container and as the second page of StudentProfileContainerFragment.
 */
public class StudentNoticeFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rebuilt empty in each onCreateView and filled by the response callback; whether it is empty
     * decides if the no-notice text is set.
     */
    List<NoticeList> noticeLists;
    TextView tv_notice_empty;

    /**
     * Two separate login files: the school id comes from the first, the student id from the
     * second.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";

    /**
     * Names of the two POST parameters built in getParams.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_ID = "student_id";

    /**
     * JSON names read from the response: the array key, then the five fields passed to NoticeList
     * in that order.
     */
    private static final String KEY_NOTICE_ARRAY = "erp_notice_array";
    private static final String KEY_NOTICE_TITLE = "notice_title";
    private static final String KEY_NOTICE_CONTENT = "notice_content";
    private static final String KEY_NOTICE_DATE = "notice_date";
    /**
     * notice_id and read_status are kept with each row, and the adapter parses read_status as a
     * number.
     */
    private static final String KEY_NOTICE_ID = "notice_id";
    private static final String KEY_READ_STATUS = "read_status";

    public StudentNoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View noticeView = inflater.inflate(R.layout.fragment_student_notice, container, false);

        // As a page of the profile tabs the container owns the title, so only the stand-alone
        // screen sets it.
        if (getActivity() != null && getParentFragment() == null) {
            getActivity().setTitle("Notice");
        }

        // A new list for each view, so rebuilding the view, for example when a tab page is
        // recreated, does not show the notices twice.
        noticeLists = new ArrayList<>();

        tv_notice_empty = (TextView) noticeView.findViewById(R.id.tv_student_notice_empty);

        recyclerView = (RecyclerView) noticeView.findViewById(R.id.recyclerStudentNotice);
        // A single vertical column with one notice per row.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The list's size does not depend on its contents, so RecyclerView can skip a full
        // relayout when the items change.
        recyclerView.setHasFixedSize(true);

        // Called only after the empty-text view and the list are found, because the response
        // callback writes to both.
        getNotice();

        // Back key returns to the student main screen, both from the stand-alone screen and from
        // the profile tab.
        noticeView.setFocusableInTouchMode(true);
        // The key listener gets events only while this view has focus; setFocusableInTouchMode
        // above lets requestFocus succeed in touch mode.
        noticeView.requestFocus();
        noticeView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts once, on release, even though the press of Back also reaches this listener.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Utils.switchContent(R.id.student_main_container, Utils.STUDENT_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }

                // Both the press and the release of Back are consumed, so the activity's own Back
                // handling does not run while this view has focus.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return noticeView;
    }

    /**
     * Posts school_id and student_id and fills the list from "erp_notice_array". read_status must
     * be a number ("1" = read), since the adapter parses it.
     */
    public void getNotice() {

        // Without an activity the preferences cannot be read, so no request is sent.
        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            SharedPreferences studentSharedPref = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // If either login value is missing, the literal "Not Available" is posted in its
            // place.
            final String student_id = studentSharedPref.getString(STUDENT_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.STUDENT_NOTICE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        // A missing array key throws here, so no item is added, the list stays
                        // empty and the no-notice text appears.
                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_NOTICE_ARRAY);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            // getString returns read_status as text, and a missing field among the
                            // five throws, which stops the loop at that item.
                            NoticeList noticeList = new NoticeList(
                                    object.getString(KEY_NOTICE_TITLE),
                                    object.getString(KEY_NOTICE_CONTENT),
                                    object.getString(KEY_NOTICE_DATE),
                                    object.getString(KEY_NOTICE_ID),
                                    object.getString(KEY_READ_STATUS));

                            noticeLists.add(noticeList);
                        }

                    } catch (Exception e) {

                        // Parsing stops at the first failure, but the adapter below is still
                        // attached with the items added so far. For example, a bad third item out
                        // of four leaves two rows and no empty text.
                        e.printStackTrace();
                    }

                    // The adapter opens a Dialog, which needs the activity as its context.
                    adapter = new StudentNoticeRecyclerAdapter(getActivity(), noticeLists);
                    recyclerView.setAdapter(adapter);

                    // Runs for every response, including one that failed to parse, so an empty or
                    // broken reply still ends with the text shown.
                    if (noticeLists.isEmpty()) {
                        tv_notice_empty.setText(R.string.student_no_notice);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The response can arrive after the fragment has detached, and then there is
                    // no context for a Toast.
                    if (getContext() == null) {
                        return;
                    }
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it must be
                    // tested first to get its own message; any other error type, such as a parse
                    // error, shows nothing.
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
                    // Volley calls getParams when it builds the POST body, and both values were
                    // fixed when the request was created.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_STUDENT_ID, student_id);
                    return params;
                }
            };

            // Sends the request through the shared queue; Volley later runs one of the listeners
            // above on the main thread.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

}

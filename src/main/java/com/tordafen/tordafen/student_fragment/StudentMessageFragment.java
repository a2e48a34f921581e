/*
 * Fetches the logged-in student's messages and shows them in a vertical list, or a text line when
 * there are none. onCreateView sets the title, finds the views and calls getMessage. getMessage
 * reads the school id and the student id from two shared-preferences files and queues a Volley
 * POST. The success callback turns each item of the JSON array into a MessageList, then always
 * attaches a new adapter and decides on the empty text. The error callback maps Volley error types
 * to toasts, and Back swaps in the student main fragment.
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
import com.tordafen.tordafen.model.MessageList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_adapter.StudentMessageRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the messages sent to the logged-in student. A tap on a row opens StudentMessageDialog
 * with the whole message.
 */
public class StudentMessageFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rebuilt empty in each onCreateView and filled by the response callback; whether it is empty
     * decides if the no-message text is set.
     */
    List<MessageList> messageLists;
    TextView tv_message_empty;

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
     * JSON names read from the response: the array key, then the three fields passed to
     * MessageList in that order.
     */
    private static final String KEY_MESSAGE_ARRAY = "erp_message_array";
    private static final String KEY_MESSAGE_TITLE = "message_title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_DATE = "message_date";

    public StudentMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View messageView = inflater.inflate(R.layout.fragment_student_message, container, false);

        if (getActivity() != null) {

            getActivity().setTitle("Messages");
        }

        // A new list for each view, so reloading after the view is rebuilt does not show the
        // messages twice.
        messageLists = new ArrayList<>();

        tv_message_empty = (TextView) messageView.findViewById(R.id.tv_student_message_empty);

        recyclerView = (RecyclerView) messageView.findViewById(R.id.recyclerStudentMessage);
        // A single vertical column with one message per row.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The list's size does not depend on its contents, so RecyclerView can skip a full
        // relayout when the items change.
        recyclerView.setHasFixedSize(true);

        // Called only after the empty-text view and the list are found, because the response
        // callback writes to both.
        getMessage();

        // Back key returns to the student main screen
        messageView.setFocusableInTouchMode(true);
        // The key listener gets events only while this view has focus; setFocusableInTouchMode
        // above lets requestFocus succeed in touch mode.
        messageView.requestFocus();
        messageView.setOnKeyListener(new View.OnKeyListener() {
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

        return messageView;
    }

    /**
     * Posts school_id and student_id (from the student login) to the same script the parent
     * message list uses, and fills the list from "erp_message_array".
     */
    public void getMessage() {

        // Without an activity the preferences cannot be read, so no request is sent.
        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            SharedPreferences studentSharedPref = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // If either login value is missing, the literal "Not Available" is posted in its
            // place.
            final String student_id = studentSharedPref.getString(STUDENT_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.MESSAGE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject jsonResponse = new JSONObject(response);

                        // A missing array key throws here, so no item is added and the list ends
                        // up empty, which shows the no-message text.
                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_MESSAGE_ARRAY);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            // getString throws if any of the three fields is absent, which stops
                            // the loop at that item.
                            MessageList messageList = new MessageList(
                                    object.getString(KEY_MESSAGE_TITLE),
                                    object.getString(KEY_MESSAGE),
                                    object.getString(KEY_MESSAGE_DATE));

                            messageLists.add(messageList);
                        }

                    } catch (Exception e) {

                        // Parsing stops at the first failure, but the adapter below is still
                        // attached with the items added so far. For example, three items where the
                        // second lacks "message" give a one-row list and no empty text.
                        e.printStackTrace();
                    }

                    // The adapter opens a Dialog, which needs the activity as its context.
                    adapter = new StudentMessageRecyclerAdapter(getActivity(), messageLists);
                    recyclerView.setAdapter(adapter);

                    // Runs for every response, including one that failed to parse, so an empty or
                    // broken reply still ends with the text shown.
                    if (messageLists.isEmpty()) {
                        tv_message_empty.setText(R.string.student_no_message);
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

/*
 * Lists the teacher's messages fetched from the server and links to the screen for sending a new
 * one. onCreateView sets up a vertical RecyclerView, starts getMessage, and wires the send-message
 * row and a back-key handler that returns to the dashboard fragment. getMessage POSTs the stored
 * school and teacher ids, turns each element of the response array into a MessageList entry
 * appended to messageLists, and only after the whole array is read attaches a
 * MessageRecyclerAdapter over that list.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.content.Context;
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
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.adapter.MessageRecyclerAdapter;
import com.tordafen.tordafen.model.MessageList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherMessageFragment extends Fragment {
    private RecyclerView.Adapter adapter;
    /**
     * Filled only by getMessage's response and handed to the adapter; a new list is made each time
     * the view is created.
     */
    List<MessageList> messageLists;
    private RecyclerView recyclerView;
    LinearLayout send_message_layout;

    // Variables used to get data SchoolSharedPreferences ..............
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    // Variables used to get data TeacherSharedPreferences ..............
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    private static final String KEY_MESSAGE_ARRAY = "erp_message_array";
    private static final String KEY_MESSAGE_TITLE = "message_title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_DATE = "message_date";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_message, container, false);

        if (getActivity() != null)
            getActivity().setTitle("Message");

        // A fresh list for each new view means a re-created screen starts empty instead of
        // appending the same messages a second time.
        messageLists = new ArrayList<>();

        send_message_layout = view.findViewById(R.id.ll_teacher_send_message);
        recyclerView = view.findViewById(R.id.recyclerTeacherMessage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView its size does not depend on adapter contents, which lets it skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);

        // Starts the asynchronous fetch; the list stays empty until the response sets the adapter.
        getMessage();

        send_message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageFragment(), getActivity(),
                        "TeacherSendMessageFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        /*Handle the BACK key in a Fragment*/
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only ACTION_UP triggers navigation, so one press returns once; the dashboard is
                // found again by the "TeacherMainFragment" tag it was given when the dashboard
                // cards were wired.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, "TeacherMainFragment", getActivity(),
                            Utils.AnimationType.SLIDE_RIGHT);
                }
                // Consuming both BACK events keeps the activity's own back handling from also
                // running.
                return i == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    public void getMessage() {
        if (getActivity() != null) {
            // Both ids fall back to "Not Available" when no login value is stored, and that text
            // is sent unchanged.
            final String schoolId = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String teacherId = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(TEACHER_ID_SHARED_PREF, "Not Available");

            //We start the requst
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://api.portal.example/erp_api/bwsapi/erp_teacher_message.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //converting the string to json object
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without erp_message_array throws here and is caught,
                                // so no adapter is set and the list stays empty.
                                JSONArray jsonArray = jsonObject.getJSONArray(KEY_MESSAGE_ARRAY);

                                //traversing through all the object
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element must have message_title, message and
                                    // message_date; one missing key aborts the whole loop before
                                    // the adapter is attached. For example, an array of three
                                    // complete objects yields three rows in array order.
                                    JSONObject j = jsonArray.getJSONObject(i);

                                    //building the message from the json object
                                    MessageList messageList = new MessageList(j.getString(KEY_MESSAGE_TITLE), j.getString(KEY_MESSAGE),
                                            j.getString(KEY_MESSAGE_DATE));

                                    //adding the message to the message list
                                    messageLists.add(messageList);
                                }

                                //creating adapter object and setting it to recyclerview
                                adapter = new MessageRecyclerAdapter(getContext(), getActivity(), messageLists);
                                recyclerView.setAdapter(adapter);
                            } catch (Exception e) {
                                // Parsing errors are only printed; the user sees an empty list
                                // with no toast.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A null context means the fragment is detached, so no toast is shown.
                            if (getContext() == null) {
                                return;
                            }
                            // NoConnectionError is checked before NetworkError because it is a
                            // subclass of it in Volley; error types not listed show nothing.
                            if (volleyError instanceof NoConnectionError) {
                                Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();

                            } else if (volleyError instanceof AuthFailureError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof ServerError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof NetworkError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (volleyError instanceof TimeoutError) {
                                Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    //Adding parameters to request
                    Map<String, String> params = new HashMap<>();
                    // Sent as form fields in the POST body; the ids are the values read when the
                    // request was built.
                    params.put(KEY_SCHOOL_ID, schoolId);
                    params.put(KEY_TEACHER_ID, teacherId);
                    return params;
                }
            };

            // Queued on the shared request queue from the singleton, which delivers the response
            // on the main thread where the adapter is set.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

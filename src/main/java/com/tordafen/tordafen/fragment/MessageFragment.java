/*
 * Lists the messages for the logged-in student in a vertical list fetched by a POST request.
 * onCreateView sets the title, makes an empty list and the RecyclerView, then calls getMessage.
 * getMessage reads the school id and the student id from two preference files and queues a Volley
 * request. The response listener turns each array element into a MessageList and installs a
 * MessageRecyclerAdapter. The back key swaps in the main screen.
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

public class MessageFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * A fresh list is made in each onCreateView and is filled only by the response listener.
     */
    List<MessageList> messageLists;


    /**
     * Two preference files are used: schoolLogin holds the school id and parentLogin holds the
     * student id. Each missing value is sent as the literal "Not Available".
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_ID = "student_id";

    /**
     * Response array name and the three fields read from each element. All three must exist, or
     * getString throws and the parse stops.
     */
    private static final String KEY_MESSAGE_ARRAY = "erp_message_array";
    private static final String KEY_MESSAGE_TITLE = "message_title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_DATE = "message_date";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View messageView = inflater.inflate(R.layout.fragment_message, container, false);

        if (getActivity() != null) {

            getActivity().setTitle("Messages");
        }

        messageLists = new ArrayList<>();

        recyclerView = (RecyclerView)messageView.findViewById(R.id.recyclerMessage);
        // Vertical list with one message per row.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // The request starts while the view is still being set up; the list stays empty until the
        // response arrives.
        getMessage();

        // Back key returns to the main screen
        messageView.setFocusableInTouchMode(true);
        messageView.requestFocus();
        messageView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP triggers the swap, so one press replaces the screen once.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

                    Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }

                // Returning true for both back events consumes them, so the activity's default
                // back behaviour does not run.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return messageView;
    }

    public void getMessage() {

        if (getActivity() != null) {

            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            SharedPreferences parentSharedPref = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // The student id comes from the parent login preferences, not the school ones.
            final String student_id = parentSharedPref.getString(STUDENT_ID_SHARED_PREF,"Not Available");


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/erp_api/bwsapi/erp_message.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try{

                        JSONObject jsonResponse = new JSONObject(response);

                        JSONArray jsonArray = jsonResponse.getJSONArray(KEY_MESSAGE_ARRAY);

                        // Elements are appended in array order, and the adapter is created only
                        // after all of them have parsed.
                        for (int i=0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            MessageList messageList = new MessageList(
                                    object.getString(KEY_MESSAGE_TITLE),
                                    object.getString(KEY_MESSAGE),
                                    object.getString(KEY_MESSAGE_DATE));

                            messageLists.add(messageList);
                        }

                        // The adapter receives both the context and the hosting activity.
                        adapter = new MessageRecyclerAdapter(getContext(),getActivity(), messageLists);
                        recyclerView.setAdapter(adapter);

                    }catch (Exception e){

                        // Any parse failure, including one missing field in a single element, is
                        // only logged. No adapter is set, so the list stays empty and the user
                        // sees no message.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error may arrive after the fragment has detached; returning early keeps
                    // Toast from getting a null context.
                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError must come before NetworkError, since Volley's
                    // NoConnectionError extends NetworkError. Error types not listed here show no
                    // toast.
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
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this while building the POST body. Both ids were captured when
                    // getMessage ran, so later preference changes do not affect this request.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_STUDENT_ID, student_id);
                    return params;
                }
            };

            // Added to the shared request queue; getMessage returns immediately and the listeners
            // run later.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }

    }

}

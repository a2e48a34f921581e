/*
 * Shows the exam schedules of one class and section. onCreateView starts two independent requests
 * that fill the class and section spinners, using the school id from the schoolLogin preferences.
 * Each spinner's selection listener maps its position back to an id in the matching JSON array and
 * calls getExamList. getExamList sends a request only once both ids are known, then replaces the
 * recycler's adapter with the parsed exams and sets the empty text. Spinner positions must stay
 * aligned with jsonArray_class and jsonArray_section, and examRequestNo ties each reply to its
 * request so only the newest pick is drawn.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import com.tordafen.tordafen.teacher_adapter.TeacherExamListRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherExamList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exam schedules of one class and section picked from spinners. The exams reload whenever the
 * pick changes, and tapping an exam opens TeacherExamScheduleDataActivity for that class and
 * section.
 */
public class TeacherExamListFragment extends Fragment {

    /**
     * Preference file and keys holding the logged-in school's id and session; a missing value is
     * read as "Not Available" and posted as such.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Form field names posted to the server; class_id and section_id are also the keys read from
     * the class and section replies.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Keys of the class and section replies: each array entry carries the name shown in the
     * spinner and the id that is posted back.
     */
    private static final String JSON_CLASS_ARRAY = "class_array";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String JSON_SECTION_ARRAY = "section_array";
    private static final String KEY_SECTION_NAME = "section_name";

    /**
     * Keys of the exam schedule reply: an array of objects, each with an exam id and name.
     */
    private static final String KEY_EXAM_LIST_ARRAY = "erp_exam_schedule";
    private static final String KEY_EXAM_ID = "exam_id";
    private static final String KEY_EXAM_NAME = "exam_name";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    TextView tv_exam_empty;
    Spinner sp_class, sp_section;

    /**
     * Ids of the current picks: null until the matching spinner first selects an item, and "" when
     * getId cannot map the position.
     */
    String str_class_id, str_section_id;

    /**
     * Each server array and the names taken from it are kept at the same indexes, so spinner
     * position i names entry i of the JSON array.
     */
    private JSONArray jsonArray_class;
    private ArrayList<String> array_class;
    private JSONArray jsonArray_section;
    private ArrayList<String> array_section;

    /**
     * Counts exam list requests, so a reply for an older class/section pick is dropped.
     */
    private int examRequestNo = 0;

    /**
     * Builds the view, wires the spinners and starts loading the class and section lists; the exam
     * list loads later, from the spinner listeners.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_exam_list, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Exam Schedules");
        }

        array_class = new ArrayList<>();
        array_section = new ArrayList<>();

        sp_class = (Spinner) view.findViewById(R.id.sp_teacher_exam_class);
        sp_section = (Spinner) view.findViewById(R.id.sp_teacher_exam_section);
        tv_exam_empty = (TextView) view.findViewById(R.id.tv_teacher_exam_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeacherExamList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView's size does not depend on its items, which lets it skip a full relayout
        // when the adapter changes.
        recyclerView.setHasFixedSize(true);

        // The two lists load in parallel and may reply in either order, and whichever spinner gets
        // its adapter second supplies the last missing id. Example: classes arrive first, so
        // position 0 sets str_class_id and getExamList returns early because str_section_id is
        // still null; when sections arrive, position 0 sets str_section_id and the first exam
        // request goes out.
        getClassData();

        getSectionData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports position 0 as selected when it first gets a non-empty adapter,
                // so this runs once without a tap.
                str_class_id = getId(jsonArray_class, position, KEY_CLASS_ID);
                getExamList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the class spinner; a change to either pick starts a new request
                // that supersedes any request still in flight.
                str_section_id = getId(jsonArray_section, position, KEY_SECTION_ID);
                getExamList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The root view must hold focus for its key listener to receive the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_UP only, so one press switches once, to the fragment tagged
                // TEACHER_MAIN_FRAGMENT_TAG.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returns true for both the down and up events of Back, so the default Back
                // handling does not also run.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Loads the exams of the picked class and section. Does nothing until both are picked.
     */
    public void getExamList() {

        // An empty id comes from getId failing and null comes from a spinner that has not selected
        // yet; both mean not picked. The activity is needed for the preferences and for the
        // reply's adapter.
        if (getActivity() == null || str_class_id == null || str_class_id.equals("")
                || str_section_id == null || str_section_id.equals("")) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // The "Not Available" fallback is posted unchanged if these keys were never stored.
        final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
        final String sessionId = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

        // Snapshots of the picks. getParams runs later, when Volley performs the request, and the
        // reply hands these same ids to the adapter, so a newer pick cannot change what this
        // request asked for.
        final String classId = str_class_id;
        final String sectionId = str_section_id;
        // Pre-increment gives each request a number one above the last, and the reply compares it
        // with the counter at arrival. Example: picking class A sends request 1, then picking
        // section B sends request 2; if request 1's reply arrives after that, 1 != 2 and it is
        // dropped, so only the list for A and B is drawn.
        final int requestNo = ++examRequestNo;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.EXAM_SCHEDULE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Replies are also dropped once the fragment has no activity, since the
                        // adapter below needs one.
                        if (requestNo != examRequestNo || getActivity() == null) {
                            return;
                        }

                        List<TeacherExamList> examLists = new ArrayList<>();

                        // On a parse failure the exams read before it are kept: if entry 3 lacks
                        // exam_name, entries 1 and 2 are still shown.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray examArray = jsonObject.getJSONArray(KEY_EXAM_LIST_ARRAY);
                            for (int i = 0; i < examArray.length(); i++) {
                                JSONObject jsonObject1 = examArray.getJSONObject(i);
                                examLists.add(new TeacherExamList(jsonObject1.getString(KEY_EXAM_NAME), jsonObject1.getString(KEY_EXAM_ID)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Every accepted reply gets a new adapter, even an empty one, so results
                        // from an earlier pick do not linger.
                        adapter = new TeacherExamListRecyclerAdapter(getContext(), getActivity(), examLists, classId, sectionId);
                        recyclerView.setAdapter(adapter);

                        // Clearing the text on a non-empty result removes the message left by an
                        // earlier empty pick.
                        if (examLists.isEmpty()) {
                            tv_exam_empty.setText(R.string.no_exam_schedule);
                        } else {
                            tv_exam_empty.setText("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors can arrive after the fragment has left its activity; with no
                        // context no toast can be shown.
                        if (getContext() == null) {
                            return;
                        }
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it is
                        // tested first to get its own message. Error types that match none of
                        // these branches show nothing.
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
                return params;
            }
        };

        // Added to the shared request queue; by Volley's default, replies and errors are delivered
        // on the main thread.
        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }

    /**
     * Fills sp_class with the school's classes. Spinner positions index jsonArray_class.
     */
    public void getClassData() {

        // Without an activity there are no preferences or spinner context, so nothing is
        // requested.
        if (getActivity() != null) {
            final String str_school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_CLASS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The field is replaced by the reply's array while the names are
                                // appended to array_class; the spinner's adapter reads that list,
                                // so position i is entry i of jsonArray_class.
                                jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                                for (int i = 0; i < jsonArray_class.length(); i++) {
                                    array_class.add(jsonArray_class.getJSONObject(i).getString(KEY_CLASS_NAME));
                                }
                                // Setting a non-empty adapter selects position 0 and so runs the
                                // class listener.
                                sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty list disables the spinner; with no selection, str_class_id
                            // stays null and getExamList keeps returning early.
                            if (array_class.isEmpty()) {
                                sp_class.setClickable(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getContext() == null) {
                                return;
                            }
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
                    // Only the school id is posted for the class list.
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Fills sp_section with the school's sections. Spinner positions index jsonArray_section.
     */
    public void getSectionData() {

        if (getActivity() != null) {
            final String str_school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_SECTION_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Same alignment as for classes: spinner position i names entry i
                                // of jsonArray_section.
                                jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                                for (int i = 0; i < jsonArray_section.length(); i++) {
                                    array_section.add(jsonArray_section.getJSONObject(i).getString(KEY_SECTION_NAME));
                                }
                                sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With no sections, str_section_id stays null and no exam request is
                            // sent.
                            if (array_section.isEmpty()) {
                                sp_section.setClickable(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getContext() == null) {
                                return;
                            }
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
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Maps a spinner position to the id under the given key in the same entry of the array.
     * Returns "" if the array has not arrived yet or the entry has no such key.
     */
    private String getId(JSONArray jsonArray, int position, String key) {
        String id = "";
        try {
            // A null array, because the reply has not arrived, throws NullPointerException, and a
            // position past its end throws JSONException; both are caught, and getExamList treats
            // the resulting "" as no pick.
            id = jsonArray.getJSONObject(position).getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}

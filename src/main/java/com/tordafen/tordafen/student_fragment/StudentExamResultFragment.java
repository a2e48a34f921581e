/*
 * Shows the logged-in student's list of exams whose results can be viewed. When the view is
 * created, it reads school and student IDs from two preference files, posts them with Volley
 * through a shared request queue, and turns each element of the reply's array into an
 * ExamResultList. Those items back a StudentExamResultRecyclerAdapter. A parse failure puts a
 * server-not-responding text in the empty label, while a well-formed reply with no items shows a
 * no-result message. The back key swaps the container to the student main screen.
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
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.model.ExamResultList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_adapter.StudentExamResultRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentExamResultFragment extends Fragment {


    /**
     * Preference file and keys for the school login; the session ID posted to the server is read
     * from here.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";

    /**
     * Preference file and keys for the logged-in student's class and section.
     */
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String CLASS_ID_SHARED_PREF = "classId";
    private static final String SECTION_ID_SHARED_PREF = "sectionId";
    private static final String SESSION_ID_SHARED_PREF = "sessionId";

    /**
     * Name of the JSON array in the server reply; each element becomes one ExamResultList.
     */
    private static final String KEY_EXAM_LIST_ARRAY = "erp_exam_schedule";

    /**
     * Form field names posted with the request; getParams fills them from the values read out of
     * preferences.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Keys read from each array element; if either is absent, getString throws and parsing stops.
     */
    private static final String KEY_EXAM_ID = "exam_id";
    private static final String KEY_EXAM_NAME = "exam_name";




    private RecyclerView recyclerView;
    /**
     * Assigned only after a reply parses without error, so the RecyclerView is empty until then.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Filled by the response callback; a new empty list is made on each onCreateView.
     */
    private List<ExamResultList> examLists;

    /**
     * Empty-state label, which shows either the parse-failure text or the no-result text.
     */
    TextView tv_exam_empty;

    public StudentExamResultFragment() {
        // Required empty public constructor
    }



    /**
     * Inflates the layout, wires the list, starts the fetch and installs the back-key handler. The
     * view is returned before the asynchronous reply arrives.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_student_exam_result, container, false);


        // getActivity is null when the fragment is not attached; the title is skipped in that
        // case.
        if (getActivity() != null) {
            getActivity().setTitle("Exam Result");
        }

        // Must exist before getExamList runs, because the response callback appends to it.
        examLists = new ArrayList<>();

        tv_exam_empty = (TextView) view.findViewById(R.id.tv_student_exam_result_empty);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerStudentExamResult);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip a
        // relayout.
        recyclerView.setHasFixedSize(true);

        // Called only after recyclerView and tv_exam_empty are assigned, since both callbacks use
        // them.
        getExamList();

        // The root view must hold focus to receive key events through the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switches content on ACTION_UP only, so one press causes one switch.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.student_main_container, "StudentMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);

                }
                // Consumes both the down and the up event of the back key, so the activity's
                // default back handling does not also run.
                return keyCode == KeyEvent.KEYCODE_BACK;

            }
        });



        return view;
    }




    /**
     * Reads the stored IDs and queues a POST, with results handled later on the callbacks. Does
     * nothing when detached. A preference that was never stored is sent as the text "Not
     * Available".
     */
    public void getExamList() {

        if (getActivity() != null) {
            SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String schoolId = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String sessionId = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences sharedPreferences1 = this.getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String classId = sharedPreferences1.getString(CLASS_ID_SHARED_PREF, "Not Available");
            final String sectionId = sharedPreferences1.getString(SECTION_ID_SHARED_PREF, "Not Available");

            // Volley delivers both listeners on the main thread, so they can update views
            // directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://erp.example/erp_api/schoolapi/erp_exam_schedule.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // Bad JSON, a missing array or a missing key jumps to the catch.
                                // Items added before the failure stay in the list, but no adapter
                                // is set.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray studentArray = jsonObject.getJSONArray(KEY_EXAM_LIST_ARRAY);
                                for (int i = 0; i < studentArray.length(); i++) {
                                    JSONObject jsonObject1 = studentArray.getJSONObject(i);
                                    ExamResultList item = new ExamResultList(jsonObject1.getString(KEY_EXAM_NAME), jsonObject1.getString(KEY_EXAM_ID));

                                    examLists.add(item);

                                }

                                // Builds the adapter over the accumulated list only after the
                                // whole array has been read.
                                adapter = new StudentExamResultRecyclerAdapter(getContext(), examLists);
                                recyclerView.setAdapter(adapter);


                            }catch (Exception e){

                                // On a parse failure, shows the server text and returns, so the
                                // no-result check below is skipped.
                                e.printStackTrace();
                                tv_exam_empty.setText(R.string.server_not_responding);
                                // Without this return, a failure before the first item would
                                // overwrite the server text with the no-result message.
                                return;
                            }

                            // Reached only when parsing succeeded. For example, an empty array
                            // gives zero items and shows the no-result message.
                            if(examLists.isEmpty()){
                                tv_exam_empty.setText(R.string.no_exam_result);
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The fragment may be detached by the time the reply arrives; without
                            // a context no toast can be made.
                            if(getContext() == null){
                                return;
                            }

                            // NoConnectionError is a subclass of Volley's NetworkError, so it is
                            // tested first to get the connection message. Errors that match none
                            // of these types show nothing.
                            if(error instanceof NoConnectionError){
                                Toast.makeText(getContext(),R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            }else if(error instanceof AuthFailureError){
                                Toast.makeText(getContext(),R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if(error instanceof ServerError){
                                Toast.makeText(getContext(),R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if(error instanceof NetworkError){
                                Toast.makeText(getContext(),R.string.server_not_responding, Toast.LENGTH_SHORT).show();

                            }else if(error instanceof TimeoutError){
                                Toast.makeText(getContext(),R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();

                            }


                        }
                    }){
                // Volley calls this to build the POST form body from the final locals captured in
                // getExamList.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put(KEY_SCHOOL_ID,schoolId);
                    params.put(KEY_CLASS_ID,classId);
                    params.put(KEY_SECTION_ID,sectionId);
                    params.put(KEY_SESSION_ID,sessionId);

                    return params;
                }
            };

            // getContext is non-null here because getActivity was checked above.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);

        }
    }

}

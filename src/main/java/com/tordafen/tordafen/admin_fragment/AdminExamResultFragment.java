/*
 * Lets an administrator pick a class, section and exam from three spinners, then opens an
 * exam-result screen for that choice. When the view is created, it sends three independent POST
 * requests, each carrying the school id kept in shared preferences. Each response fills a list of
 * names for its spinner and keeps the parsed JSON array for later lookups. A spinner selection
 * turns a position back into an id through the matching array and stores it in a field. The
 * continue button checks those fields and passes them on as intent extras, while the back key
 * swaps this fragment for the admin main fragment.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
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
import com.tordafen.tordafen.admin_activity.AdminExamResultActivity;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps three parallel pairs of data: a spinner's name list and the JSON array it was read from
 * share positions, so spinner position i maps to array object i.
 */
public class AdminExamResultFragment extends Fragment {
    //Shared Preference Key
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * The school id is read from this key in the "schoolLogin" preferences file; when the key is
     * absent, the literal "Not Available" is posted instead.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    //Json Key and Array
    private static final String JSON_CLASS_ARRAY = "class_array";
    /**
     * Each response is parsed as an object holding its list under one of these names, for example
     * {"class_array":[...]}.
     */
    private static final String JSON_SECTION_ARRAY = "section_array";
    private static final String JSON_EXAM_ARRAY = "erp_exam_array";

    //Json key class values
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Every array element is read for an id and a display name; the name is shown in the spinner
     * and the id is looked up by position when an item is selected.
     */
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String KEY_EXAM_ID = "exam_id";
    private static final String KEY_EXAM_NAME = "exam_name";

    //View Objects
    Spinner sp_class,sp_section,sp_exam;
    Button btn_continue;

    //ArrayList Objects
    private ArrayList<String> array_class;
    /**
     * Names are kept in server order; the lists are created fresh in each onCreateView and only
     * appended to, so they stay empty when a request fails.
     */
    private ArrayList<String> array_section;
    private ArrayList<String> array_exam;

    //JsonArray Objects
    private JSONArray jsonArray_class;
    /**
     * These stay null until the matching response parses; the id lookups catch the resulting
     * exception and return an empty string.
     */
    private JSONArray jsonArray_section;
    private JSONArray jsonArray_exam;

    //Selected values
    String str_class_id,str_section_id,str_exam_id,str_exam_name;

    /**
     * Builds the screen, queues the three loads and wires the listeners; Volley delivers responses
     * later on the main thread, after this method has returned, so the listeners below are already
     * attached when the data arrives.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_admin_exam_result, container, false);
        if(getActivity()!=null){
            getActivity().setTitle("Exam Result");
        }

        // The lists must exist before the requests are queued, because the response handlers add
        // to them and the error handlers hand them to adapters.
        array_class=new ArrayList<>();
        array_section=new ArrayList<>();
        array_exam=new ArrayList<>();

        //Spinner Objects
        sp_class=(Spinner) view.findViewById(R.id.sp_admin_exam_result_class);
        sp_section=(Spinner) view.findViewById(R.id.sp_admin_exam_result_section);
        sp_exam=(Spinner) view.findViewById(R.id.sp_admin_exam_result_exam);

        //Button Object
        btn_continue=(Button) view.findViewById(R.id.btn_admin_exam_result);

        //Get spinner data class,section,exam
        getClassData();
        // The three loads are independent, so their responses can arrive in any order and a
        // failure in one leaves the others unaffected.
        getSectionData();
        getExamData();

        //Spinner Selection Event
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no parsed array or an out-of-range position, the lookup yields "", which
                // the continue button treats as no selection. Example: class_array
                // [{"class_id":"7","class_name":"Ten"},{"class_id":"9","class_name":"Eleven"}]
                // shows Ten and Eleven, and picking position 1 stores "9".
                str_class_id=getClassId(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-id mapping as for classes, through the section array.
                str_section_id=getSectionId(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_exam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The name comes from the adapter item rather than the JSON, so it matches the
                // text shown in the spinner; it is passed along as the exam_name extra.
                str_exam_name=parent.getItemAtPosition(position).toString().trim();
                // The id and the name are set together in this one callback, so a non-empty exam
                // id implies that a name was also recorded.
                str_exam_id=getExamId(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmpty covers both null (no selection event yet) and "" (a failed lookup), so
                // the next screen only starts with three non-empty ids.
                if(TextUtils.isEmpty(str_class_id) || TextUtils.isEmpty(str_section_id) || TextUtils.isEmpty(str_exam_id)){
                    Toast.makeText(getContext(), "Please select class, section and exam", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The receiving activity gets these four values under the literal keys used here.
                Intent intent = new Intent(getContext(), AdminExamResultActivity.class);
                intent.putExtra("class_id", str_class_id);
                intent.putExtra("section_id", str_section_id);
                intent.putExtra("exam_id", str_exam_id);
                intent.putExtra("exam_name", str_exam_name);
                // Started through the host activity; the fragment stays in place underneath.
                getActivity().startActivity(intent);


            }
        });

        //Focus the screen and get key event
        view.setFocusableInTouchMode(true);
        // Focus in touch mode lets the root view receive key events, which the back handling below
        // depends on.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Navigation runs on release of BACK. Every key-up event is consumed, and on
                // key-down only BACK is consumed, so the host activity does not run its own back
                // handling while this view has focus.
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        // Replaces the contents of the admin main container with the admin main
                        // fragment, animated as a slide to the right.
                        Utils.switchContent(R.id.admin_main_container,"AdminMainFragment",getActivity(),Utils.AnimationType.SLIDE_RIGHT);
                    }
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    //Get student class from webservice using StringRequest
    public void getClassData(){
        // The load is skipped when the fragment is not attached, because both the preferences and
        // the request queue need a context.
        if(getActivity()!=null){
            //Shared Preference Object
            SharedPreferences sharedPreferences=getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);

            //school id getting from shared preference
            final String str_school_id=sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            //Using StringRequest get the value from server
            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                    "https://portal.example/erp_api/bwsapi/erp_class.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The fragment can be detached before the response arrives; returning
                            // early keeps a null activity out of the adapter constructor.
                            if(getActivity()==null){
                                return;
                            }
                            // Any parse failure, such as a missing array key or name field, is
                            // caught and printed. Names added before the failure stay in the list
                            // and still line up with the array, and the adapter is then not set.
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                jsonArray_class=jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                                for(int i=0; i<jsonArray_class.length(); i++){
                                    JSONObject jsonObject2=jsonArray_class.getJSONObject(i);
                                    //Add to arraylist
                                    array_class.add(jsonObject2.getString(KEY_CLASS_NAME));
                                }
                                // Once an adapter with items is attached, the spinner selects its
                                // first entry and reports position 0 to the selection listener,
                                // which fills str_class_id without user action.
                                sp_class.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            //Set enable false if ArrayList is empty
                            if(array_class.isEmpty()){
                                // With no classes, the spinner stops responding to taps, the class
                                // id stays unset, and the continue button refuses to proceed.
                                sp_class.setClickable(false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if(getActivity()==null){
                                return;
                            }

                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // has to be tested first to get its own message. AuthFailureError,
                            // ServerError and NetworkError share one message, and other error
                            // types, such as parse errors, show no toast.
                            if(volleyError instanceof NoConnectionError){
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
                            // An adapter is still attached on failure, usually over an empty list,
                            // so the spinner shows no entries instead of having no adapter.
                            sp_class.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String,String>();
                    // Volley form-encodes this map into the POST body; the school id is the only
                    // parameter sent to each of the three endpoints.
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };

            //Adding request to the queue
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    //Returns the class id at the given spinner position from the loaded class array
    public String getClassId(int position){
        // Starts as "" so that every failure path returns an empty string rather than null.
        String str_class_id="";

        try{
            // This throws NullPointerException if the class response has not been parsed yet, and
            // JSONException for a position outside the array; both are caught below.
            JSONObject jsonObject=jsonArray_class.getJSONObject(position);
            // get the class id from the json object
            str_class_id=jsonObject.getString(KEY_CLASS_ID);
        }catch(Exception e){
            e.printStackTrace();
        }


        // Returns the id string exactly as the server sent it, for example "9" for position 1 in
        // the class example above.
        return str_class_id;

    }

    //Get section from webservice using StringRequest
    public void getSectionData(){
        // Follows the same flow as the class load, using the section endpoint, list, array and
        // spinner.
        if(getActivity()!=null){
            //Shared Preference Object
            SharedPreferences sharedPreferences=getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);

            //school id getting from shared preference
            final String str_school_id=sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            //Using StringRequest get the value from server
            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                    "https://portal.example/erp_api/bwsapi/erp_section.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Guards against a detached fragment, as in the class handler.
                            if(getActivity()==null){
                                return;
                            }
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                jsonArray_section=jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                                for(int i=0; i<jsonArray_section.length(); i++){
                                    JSONObject jsonObject2=jsonArray_section.getJSONObject(i);
                                    //Add to arraylist
                                    array_section.add(jsonObject2.getString(KEY_SECTION_NAME));
                                }
                                // Attaching the adapter reports position 0 to the section
                                // listener, which fills str_section_id automatically.
                                sp_section.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            //Set enable false if Arraylist is empty
                            if(array_section.isEmpty()){
                                // With no sections, the spinner is made unclickable and the
                                // section id stays unset, which blocks the continue button.
                                sp_section.setClickable(false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if(getActivity()==null){
                                return;
                            }
                            // Toasts are chosen in the same order as for classes, so a missing
                            // connection is reported separately from other network failures.
                            if(volleyError instanceof NoConnectionError){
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
                            // An adapter is still attached on failure, over whatever names were
                            // collected, usually none.
                            sp_section.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String,String>();
                    // Posts the same school id parameter as the other two loads.
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };

            //Adding request to the queue
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    //Returns the section id at the given spinner position from the loaded section array
    public String getSectionId(int position){
        // An empty default keeps a failed lookup distinguishable from a real id.
        String str_section_id="";
        try{

            // Fails the same ways as the class lookup: a null array before the response, or an
            // index beyond its length.
            JSONObject jsonObject=jsonArray_section.getJSONObject(position);
            // get the section id from the json object
            str_section_id=jsonObject.getString(KEY_SECTION_ID);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Returns "" on any failure, which the continue button rejects.
        return str_section_id;
    }

    //Get exam from webservice using StringRequest
    public void getExamData(){
        // Follows the same flow again for exams; the exam spinner also supplies the exam name
        // passed to the next screen.
        if(getActivity()!=null){
            //Shared Preference Object
            SharedPreferences sharedPreferences=getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);

            //school id getting from shared preference
            final String str_school_id=sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            //Using StringRequest get the value from server
            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                    "https://portal.example/erp_api/bwsapi/erp_exam.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Same detach guard as in the other two handlers.
                            if(getActivity()==null){
                                return;
                            }
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                // The exam list is read from its own array key and holds the exam
                                // id and name for each element.
                                jsonArray_exam=jsonObject.getJSONArray(JSON_EXAM_ARRAY);
                                for(int i=0; i<jsonArray_exam.length(); i++){
                                    JSONObject jsonObject2=jsonArray_exam.getJSONObject(i);
                                    //Add to arraylist
                                    array_exam.add(jsonObject2.getString(KEY_EXAM_NAME));
                                }
                                // Attaching the adapter selects the first exam, setting both
                                // str_exam_name and str_exam_id through the listener.
                                sp_exam.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_exam));
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            // With no exams, the spinner is unclickable, so the exam id and name
                            // stay null and the continue button shows its prompt.
                            if(array_exam.isEmpty()){
                                sp_exam.setClickable(false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if(getActivity()==null){
                                return;
                            }
                            // The same error-to-message mapping as in the class and section loads.
                            if(volleyError instanceof NoConnectionError){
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
                            // Keeps the spinner backed by an adapter even when no exams were
                            // loaded.
                            sp_exam.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_exam));

                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String,String>();
                    // Sends the school id read when this load started.
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    return params;
                }
            };

            //Adding request to the queue
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }


    //Returns the exam id at the given spinner position from the loaded exam array
    public String getExamId(int position){
        // Starts empty so that a missing array or a bad position returns "" rather than null.
        String str_exam_id="";
        try{
            // The position is expected to line up with array_exam, since both were filled in the
            // same loop order.
            JSONObject jsonObject=jsonArray_exam.getJSONObject(position);
            // get the exam id from the json object
            str_exam_id=jsonObject.getString(KEY_EXAM_ID);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The returned id is sent unchanged as the exam_id extra.
        return str_exam_id;
    }

}

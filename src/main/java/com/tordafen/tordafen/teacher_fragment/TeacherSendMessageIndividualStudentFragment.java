/*
 * Lets a teacher pick a class and a section and type a title and message for one student, then
 * hands all of it to TeacherSendMessageIndividualStudentActivity. When the view is created, two
 * POST requests send the stored school id and fill the class and section spinners with names from
 * the replies. The parsed JSON arrays are kept, so a spinner position can be mapped back to an id:
 * names are added in array order, so index i in a spinner matches object i in its array. The
 * selection listeners store the chosen name and id, and the send button reads them. Back returns
 * to TeacherSendMessageFragment.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_activity.TeacherSendMessageIndividualStudentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherSendMessageIndividualStudentFragment extends Fragment {

    EditText et_title, et_message;
    ProgressDialog progressDialog;
    Spinner sp_class, sp_section;
    Button btn_send;
    /**
     * The class and section names and ids are set only by the spinner selection listeners. They
     * stay null until a selection callback runs, and the send handler passes on whatever they
     * hold.
     */
    String str_title,str_message,str_class_id,str_section_id,str_class_name,str_section_name;
    /**
     * These are the spinner labels, filled by the response handlers. Index i holds the name from
     * object i of the matching JSON array.
     */
    private ArrayList<String> array_class;
    private ArrayList<String> array_section;
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String JSON_CLASS_ARRAY = "class_array";
    /**
     * This is null until a class response has been parsed. getClassId reads from it by spinner
     * position.
     */
    private JSONArray jsonArray_class;
    private static final String JSON_SECTION_ARRAY = "section_array";
    private JSONArray jsonArray_section;

    public TeacherSendMessageIndividualStudentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_teacher_send_message_individual_student, container, false);
        if(getActivity() != null){
            getActivity().setTitle("Individual Student");
        }

        array_class = new ArrayList<>();
        array_section = new ArrayList<>();

        et_title = (EditText) view.findViewById(R.id.et_teacher_message_individual_student_title);
        et_message = (EditText) view.findViewById(R.id.et_teacher_message_individual_student_content);
        sp_class = (Spinner) view.findViewById(R.id.sp_teacher_message_individual_student_class);
        sp_section = (Spinner) view.findViewById(R.id.sp_teacher_message_individual_student_section);
        btn_send = (Button) view.findViewById(R.id.btn_teacher_message_individual_student_continue);

        // Both requests run asynchronously and may finish in either order, and both spinners stay
        // empty until their replies arrive. Volley delivers its callbacks on the main thread after
        // this method returns, so the listeners set below are already attached when the adapters
        // are set.
        getClassData();

        getSectionData();

        sp_class.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        str_class_name = parent.getItemAtPosition(position).toString();
                        // The position indexes jsonArray_class directly. For example, picking the
                        // third name (position 2) reads class_id from the third object in
                        // class_array.
                        str_class_id = getClassId(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        sp_section.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        str_section_name = parent.getItemAtPosition(position).toString();
                        // Like the class spinner, this looks up section_id from jsonArray_section
                        // at the same position.
                        str_section_id = getSectionId(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        btn_send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The emptiness check and the extras both use the trimmed text.
                if(!et_title.getText().toString().trim().equals("") && !et_message.getText().toString().trim().equals("")){
                    str_title = et_title.getText().toString().trim();
                    str_message = et_message.getText().toString().trim();
                    // The class and section extras are the values the listeners last stored, not a
                    // fresh read of the spinners.
                    Intent intent = new Intent(getContext(),TeacherSendMessageIndividualStudentActivity.class);
                    intent.putExtra("class_id",str_class_id);
                    intent.putExtra("section_id",str_section_id);
                    intent.putExtra("title",str_title);
                    intent.putExtra("message",str_message);
                    intent.putExtra("class_name",str_class_name);
                    intent.putExtra("section_name",str_section_name);
                    getActivity().startActivity(intent);
                }else{
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The root view must be focusable in touch mode and hold focus for its OnKeyListener to
        // receive the Back key. Without focus, the key event goes to another view.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // The switch happens only on ACTION_UP, so one press switches once. The
                // ACTION_DOWN event is still consumed by the return below.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, "TeacherSendMessageFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Only Back is consumed; other keys pass on to their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * This posts the school id and turns class_array into spinner labels. The array is kept for id
     * lookup. It does nothing if the fragment has no activity yet.
     */
    public void getClassData(){
        if(getActivity() != null){
            // If no school id was saved, the literal "Not Available" is sent as school_id.
            final String str_school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF,"Not Available");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_class.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The fragment may have been detached by the time the reply arrives.
                            // Returning early avoids using a null context for the adapter.
                            if (getContext() == null) {
                                return;
                            }
                            // Any failure is caught: a reply that is not JSON, a missing
                            // class_array, or an entry without class_name. Names added before the
                            // failure stay in array_class, but the adapter is not set when the
                            // failure comes first.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                                for(int i=0;i<jsonArray_class.length();i++){
                                    JSONObject obj = jsonArray_class.getJSONObject(i);
                                    array_class.add(obj.getString(KEY_CLASS_NAME));
                                }
                                sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs after both success and failure. If no names were loaded,
                            // the spinner is made non-clickable.
                            if(array_class.isEmpty()){
                                sp_class.setClickable(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if(getActivity() == null){
                                return;
                            }
                            // The order matters because NoConnectionError is a subclass of
                            // NetworkError in Volley. Checking NetworkError first would show the
                            // server message for a missing connection. Error types not listed
                            // here, such as ParseError, show no toast.
                            if (volleyError instanceof NoConnectionError) {
                                Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof AuthFailureError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof ServerError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof NetworkError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof TimeoutError) {
                                Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                            // The adapter is set even on error, using whatever array_class holds.
                            // On a first load that list is empty.
                            sp_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                        }
                    }){
                // The school id travels as a form field named school_id. It is read once, before
                // the request is built, and captured as a final local.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID,str_school_id);
                    return params;
                }
            };
            // The request goes onto the app-wide queue held by StringRequestSingleton, which sends
            // it and calls the listeners above.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * This returns "" instead of throwing in three cases: jsonArray_class is still null, the
     * position is outside the array, or the object has no class_id. In each case the exception is
     * caught and the empty string is kept.
     */
    public String getClassId(int position){
        String class_id = "";
        try{
            JSONObject jsonObject = jsonArray_class.getJSONObject(position);
            class_id = jsonObject.getString(KEY_CLASS_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return class_id;
    }

    /**
     * This mirrors getClassData for sections. It posts the same school id, reads section_array
     * into array_section, and keeps jsonArray_section for getSectionId.
     */
    public void getSectionData(){
        if(getActivity() != null){
            final String str_school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF,"Not Available");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/erp_api/bwsapi/erp_section.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On success, jsonArray_section is replaced by the new array. The
                                // names are appended to array_section without clearing it first.
                                jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                                for(int i=0;i<jsonArray_section.length();i++){
                                    JSONObject obj = jsonArray_section.getJSONObject(i);
                                    array_section.add(obj.getString(KEY_SECTION_NAME));
                                }
                                sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(array_section.isEmpty()){
                                sp_section.setClickable(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // This checks getContext() where the class error handler checks
                            // getActivity(). Both are null once the fragment is detached, so
                            // either check stops the toasts and the adapter update.
                            if (getContext() == null) {
                                return;
                            }
                            if (volleyError instanceof NoConnectionError) {
                                Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof AuthFailureError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof ServerError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof NetworkError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }else if (volleyError instanceof TimeoutError) {
                                Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                            // As on the class side, the section adapter is set even after an
                            // error, so the spinner shows whatever names are already loaded.
                            sp_section.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                        }
                    }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID,str_school_id);
                    return params;
                }
            };
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * This returns "" when jsonArray_section is null, the position is out of range, or section_id
     * is missing. For example, position 0 reads section_id from the first object in section_array.
     */
    public String getSectionId(int position){
        String section_id = "";
        try{
            JSONObject jsonObject = jsonArray_section.getJSONObject(position);
            section_id = jsonObject.getString(KEY_SECTION_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return section_id;
    }
}

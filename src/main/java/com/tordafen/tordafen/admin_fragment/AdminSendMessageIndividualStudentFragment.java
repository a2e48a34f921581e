/*
 * Collects a title and message for one student and forwards them, with a chosen class and section,
 * to TeacherSendMessageIndividualStudentActivity. On creation it fires two independent POST
 * requests through the shared Volley queue, one for classes and one for sections, each sending the
 * school id stored in the "schoolLogin" preferences. Each response is kept whole as a JSONArray
 * while its names fill a parallel list that backs a spinner, so one spinner position indexes both.
 * The spinner listeners turn the selected position back into an id through getClassId or
 * getSectionId, and the send button reads the latest selection from those fields.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class AdminSendMessageIndividualStudentFragment extends Fragment {

    /**
     * Display names in server order, parallel to jsonArray_class and jsonArray_section; they are
     * recreated in onCreateView, so a rebuilt view does not append to old entries.
     */
    private ArrayList<String> array_class, array_section;
    /**
     * JSON keys read from the two responses, plus the form field name used for the school id.
     */
    private static final String JSON_CLASS_ARRAY = "class_array", JSON_SECTION_ARRAY = "section_array",
            KEY_CLASS_ID = "class_id", KEY_CLASS_NAME = "class_name", KEY_SCHOOL_ID = "school_id",
            KEY_SECTION_ID = "section_id", KEY_SECTION_NAME = "section_name";
    /**
     * Preferences file and key the school id is read from; if the key is missing, the literal "Not
     * Available" is sent as the school id instead.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    EditText et_title, et_message;
    Spinner sp_class, sp_section;
    Button btn_send;
    /**
     * Latest spinner selection and trimmed form text; the ids and names stay null until the
     * matching spinner reports a selection, and a null value is still passed on as an extra.
     */
    String str_title, str_message, str_class_id, str_section_id,
            str_class_name, str_section_name;
    /**
     * Full server arrays kept so a spinner position can be mapped back to an id; each stays null
     * until its response has parsed.
     */
    private JSONArray jsonArray_class, jsonArray_section;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_send_message_individual_student, container, false);
        if (getActivity() != null)
            getActivity().setTitle("Individual Student");

        array_class = new ArrayList<>();
        array_section = new ArrayList<>();

        et_title = (EditText) view.findViewById(R.id.et_admin_message_individual_student_title);
        et_message = (EditText) view.findViewById(R.id.et_admin_message_individual_student_content);
        sp_class = (Spinner) view.findViewById(R.id.sp_admin_message_individual_student_class);
        sp_section = (Spinner) view.findViewById(R.id.sp_admin_message_individual_student_section);
        btn_send = (Button) view.findViewById(R.id.btn_admin_message_individual_student_continue);

        // Both requests start at once and may complete in either order; each fills only its own
        // spinner, so neither depends on the other.
        getClassData();
        getSectionData();

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting an adapter with items makes the spinner select position 0 and call this
                // listener, so the first class is chosen without any tap.
                str_class_id = getClassId(i);

                str_class_name = adapterView.getItemAtPosition(i).toString();

                str_class_id = getClassId(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Name and id come from the same position, which match because array_section and
                // jsonArray_section were filled in the same loop.
                str_section_name = adapterView.getItemAtPosition(i).toString();

                str_section_id = getSectionId(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before the check, so input of only spaces counts as
                // empty and shows the fill-all-fields toast; a title of "  Exam " is accepted and
                // sent as "Exam".
                if (!et_title.getText().toString().trim().equals("") &&
                        !et_message.getText().toString().trim().equals("")) {
                    str_title = et_title.getText().toString().trim();
                    str_message = et_message.getText().toString().trim();

                    // Class and section may still be null here if their lists never loaded; the
                    // extras are set either way.
                    Intent sendMessage = new Intent(getContext(), TeacherSendMessageIndividualStudentActivity.class);
                    sendMessage.putExtra("class_id", str_class_id);
                    sendMessage.putExtra("section_id", str_section_id);
                    sendMessage.putExtra("title", str_title);
                    sendMessage.putExtra("message", str_message);
                    sendMessage.putExtra("class_name", str_class_name);
                    sendMessage.putExtra("section_name", str_section_name);
                    getActivity().startActivity(sendMessage);
                } else
                    Toast.makeText(getContext(), R.string.please_fill_all_the_fields, Toast.LENGTH_SHORT).show();
            }
        });

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back is handled on release only, returning to the message menu fragment tagged
                // "AdminSendMessageFragment".
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container, "AdminSendMessageFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Only Back is consumed; other keys pass on to the system.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Requests the school's classes and fills sp_class; it does nothing when the fragment is not
     * attached, since the preferences are read through the activity.
     */
    public void getClassData() {
        if (getActivity() != null) {
            SharedPreferences schoolLogin = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = schoolLogin.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/erp_api/bwsapi/erp_class.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Volley calls back after the request finishes, possibly after the fragment
                    // has left its activity; in that case the result is dropped.
                    if (getContext() == null) {
                        return;
                    }
                    //If we are getting success from server
                    try {
                        // Expects an object whose class_array holds objects with class_name and
                        // class_id; a missing key or bad JSON jumps to the catch, which logs it
                        // before setAdapter is reached.
                        JSONObject jsonObject = new JSONObject(s);
                        jsonArray_class = jsonObject.getJSONArray(JSON_CLASS_ARRAY);
                        for (int i = 0; i < jsonArray_class.length(); i++) {
                            JSONObject obj = jsonArray_class.getJSONObject(i);
                            array_class.add(obj.getString(KEY_CLASS_NAME));
                        }
                        sp_class.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With no classes the spinner is made unclickable, which covers both an empty
                    // array and a failed parse that added nothing.
                    if (array_class.isEmpty()) {
                        sp_class.setClickable(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null)
                        return;
                    // In Volley NoConnectionError is a subclass of NetworkError, so it must be
                    // tested first or the generic server message would be shown; error types not
                    // listed here, such as ParseError, show no toast.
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

                    // array_class is filled only by a successful response, so after a failure the
                    // spinner gets an empty adapter.
                    sp_class.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_class));
                }
            }) {
                // Sent as a form-encoded POST body holding the single school_id field.
                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new HashMap<>();

                    //Adding parameters
                    params.put(KEY_SCHOOL_ID, str_school_id);

                    //returning parameters
                    return params;
                }
            };

            //Adding the string request to the queue
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Maps a spinner position to the class id at the same index of jsonArray_class. If the array
     * is still null or the position is out of range, the exception is logged and an empty string
     * is returned; for example, position 2 with a two-element array yields "".
     */
    public String getClassId(int position) {
        String str_class_id = "";
        try {
            JSONObject jsonObject = jsonArray_class.getJSONObject(position);
            str_class_id = jsonObject.getString(KEY_CLASS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str_class_id;
    }

    /**
     * Same flow as getClassData against the section endpoint, filling array_section and
     * sp_section.
     */
    public void getSectionData() {
        if (getActivity() != null) {
            SharedPreferences schoolLogin = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = schoolLogin.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/erp_api/bwsapi/erp_section.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (getContext() == null) {
                        return;
                    }
                    //If we are getting success from server
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Sections come as one list for the whole school, not narrowed to the
                        // selected class, because the request sends only school_id.
                        jsonArray_section = jsonObject.getJSONArray(JSON_SECTION_ARRAY);
                        for (int i = 0; i < jsonArray_section.length(); i++) {
                            JSONObject obj = jsonArray_section.getJSONObject(i);
                            array_section.add(obj.getString(KEY_SECTION_NAME));
                        }
                        sp_section.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (array_section.isEmpty()) {
                        sp_section.setClickable(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null)
                        return;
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

                    sp_section.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_section));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new HashMap<>();

                    //Adding parameters
                    params.put(KEY_SCHOOL_ID, str_school_id);

                    //returning parameters
                    return params;
                }
            };

            //Adding the string request to the queue
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Counterpart of getClassId for sections, returning the same empty string when
     * jsonArray_section is null or the position does not exist.
     */
    public String getSectionId(int position) {
        String str_section_id = "";

        try {
            JSONObject jsonObject = jsonArray_section.getJSONObject(position);
            str_section_id = jsonObject.getString(KEY_SECTION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str_section_id;
    }

}

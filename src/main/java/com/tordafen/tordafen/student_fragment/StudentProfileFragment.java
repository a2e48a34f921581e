/*
 * Shows the signed-in student's profile screen. onCreateView inflates the layout, binds every text
 * view and the photo view to fields, and then calls getProfileData. getProfileData reads the
 * school session, school id, school URL and student id from two preference files. It posts those
 * ids through the shared Volley queue and, when the reply arrives, copies each JSON field into its
 * view and loads the photo with Glide. Failures become short toasts, and the back key hands
 * control to Utils.switchContent with the "StudentMainFragment" tag, the student main container
 * and a right slide.
 */
package com.tordafen.tordafen.student_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentProfileFragment extends Fragment {

    /**
     * Preference file that holds the student id. It is separate from the school file declared
     * further down.
     */
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    /**
     * Name of the JSON array in the server reply that holds the profile objects; getJSONArray
     * throws if it is absent.
     */
    private static final String KEY_PROFILE_ARRAY = "erp_student_profile";

    //TextView
    TextView tv_student_name, tv_admission_no, tv_admission_date, tv_roll, tv_class, tv_section,
            tv_rte, tv_dob, tv_category, tv_mobile, tv_cast, tv_religion, tv_email, tv_current_add,
            tv_permanent_add, tv_father_name, tv_father_phone, tv_father_occupation, tv_mother_name,
            tv_mother_phone, tv_mother_occupation, tv_guardian_name, tv_guardian_phone,
            tv_guardian_email, tv_guardian_relation, tv_guardian_occupation, tv_guardian_address,
            tv_previous_school, tv_national_id, tv_local_id, tv_bank_ac, tv_bank_name, tv_ifsc;

    //ImageView
    ImageView iv_student_photo;

    //key for json
    private static final String KEY_STUDENT_NAME = "student_name";
    /**
     * Keys read from each profile object. getString throws when a key is missing, so a missing key
     * stops the copying at that field and the catch block shows the server toast.
     */
    private static final String KEY_STUDENT_PHOTO = "student_photo";
    private static final String KEY_ADMISSION_NO = "admission_no";
    private static final String KEY_ADMISSION_DATE = "admission_date";
    private static final String KEY_ROLL_NO = "roll_no";
    private static final String KEY_CLASS = "student_class";
    private static final String KEY_SECTION = "student_section";
    private static final String KEY_RTE = "student_rte";
    private static final String KEY_DOB = "student_dob";
    private static final String KEY_CATEGORY = "student_category";
    private static final String KEY_MOBILE_NO = "student_phone";
    private static final String KEY_CAST = "student_cast";
    private static final String KEY_RELIGION = "student_religion";
    private static final String KEY_EMAIL = "student_email";
    private static final String KEY_CURRENT_ADD = "current_address";
    private static final String KEY_PERMANENT_ADD = "permanent_address";
    private static final String KEY_FATHER_NAME = "father_name";
    private static final String KEY_FATHER_PHONE = "father_phone";
    private static final String KEY_FATHER_OCCUPATION = "father_occupation";
    private static final String KEY_MOTHER_NAME = "mother_name";
    private static final String KEY_MOTHER_PHONE = "mother_phone";
    private static final String KEY_MOTHER_OCCUPATION = "mother_occupation";
    private static final String KEY_GUARDIAN_NAME = "guardian_name";
    private static final String KEY_GUARDIAN_PHONE = "guardian_phone";
    private static final String KEY_GUARDIAN_EMAIL = "guardian_email";
    private static final String KEY_GUARDIAN_RELATION = "guardian_relation";
    private static final String KEY_GUARDIAN_OCCUPATION = "guardian_occupation";
    private static final String KEY_GUARDIAN_ADD = "guardian_address";
    private static final String KEY_PREVIOUS_SCHOOL = "previous_school";
    private static final String KEY_NATIONAL_ID = "national_id";
    private static final String KEY_LOCAL_ID = "local_id";
    private static final String KEY_BANK_AC = "bank_ac";
    private static final String KEY_BANK_NAME = "bank_name";
    private static final String KEY_BANK_IFSC = "bank_ifsc";

    //SHARED
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * Keys looked up inside the "schoolLogin" preference file.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    /**
     * Names of the POST parameters sent to the profile endpoint, filled in by getParams.
     */
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_ID = "student_id";
    /**
     * Key for the stored session id, which is sent under "session_id".
     */
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    /**
     * Key for the stored school base URL, which is used as the prefix of the photo URL.
     */
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflater is passed false for attaching, because the fragment machinery adds the
        // returned view to the container itself.
        final View view = inflater.inflate(R.layout.fragment_student_profile, container, false);

        //TextView
        iv_student_photo = (ImageView) view.findViewById(R.id.iv_student_image_student);
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name_student);
        tv_admission_no = (TextView) view.findViewById(R.id.tv_student_ad_no_data_student);
        tv_admission_date = (TextView) view.findViewById(R.id.tv_student_ad_date_data_student);
        tv_roll = (TextView) view.findViewById(R.id.tv_student_roll_data_student);
        tv_class = (TextView) view.findViewById(R.id.tv_student_class_data_student);
        tv_section = (TextView) view.findViewById(R.id.tv_student_section_data_student);
        tv_rte = (TextView) view.findViewById(R.id.tv_student_rte_data_student);
        tv_dob = (TextView) view.findViewById(R.id.tv_student_dob_data_student);
        tv_category = (TextView) view.findViewById(R.id.tv_student_category_data_student);
        tv_mobile = (TextView) view.findViewById(R.id.tv_student_mobile_no_data_student);
        tv_cast = (TextView) view.findViewById(R.id.tv_student_cast_data_student);
        tv_religion = (TextView) view.findViewById(R.id.tv_student_religion_data_student);
        tv_email = (TextView) view.findViewById(R.id.tv_student_email_data_student);
        tv_current_add = (TextView) view.findViewById(R.id.tv_student_current_add_data_student);
        tv_permanent_add = (TextView) view.findViewById(R.id.tv_student_permanent_add_data_student);
        tv_father_name = (TextView) view.findViewById(R.id.tv_student_father_name_data_student);
        tv_father_phone = (TextView) view.findViewById(R.id.tv_student_father_phone_data_student);
        tv_father_occupation = (TextView) view.findViewById(R.id.tv_student_father_occupation_data_student);
        tv_mother_name = (TextView) view.findViewById(R.id.tv_student_mother_name_data_student);
        tv_mother_phone = (TextView) view.findViewById(R.id.tv_student_mother_phone_data_student);
        tv_mother_occupation = (TextView) view.findViewById(R.id.tv_student_mother_occupation_data_student);
        tv_guardian_name = (TextView) view.findViewById(R.id.tv_student_guardian_name_data_student);
        tv_guardian_phone = (TextView) view.findViewById(R.id.tv_student_guardian_phone_data_student);
        tv_guardian_email = (TextView) view.findViewById(R.id.tv_student_guardian_email_data_student);
        tv_guardian_relation = (TextView) view.findViewById(R.id.tv_student_guardian_relation_data_student);
        tv_guardian_occupation = (TextView) view.findViewById(R.id.tv_student_guardian_occupation_data_student);
        tv_guardian_address = (TextView) view.findViewById(R.id.tv_student_guardian_add_data_student);
        tv_previous_school = (TextView) view.findViewById(R.id.tv_student_previous_school_data_student);
        tv_national_id = (TextView) view.findViewById(R.id.tv_student_national_id_data_student);
        tv_local_id = (TextView) view.findViewById(R.id.tv_student_local_id_data_student);
        tv_bank_ac = (TextView) view.findViewById(R.id.tv_student_bank_ac_data_student);
        tv_bank_name = (TextView) view.findViewById(R.id.tv_student_bank_name_data_student);
        tv_ifsc = (TextView) view.findViewById(R.id.tv_student_ifsc_data_student);

        // The request is asynchronous, so the screen first shows the layout's defaults and is
        // filled in when the reply arrives.
        getProfileData();

        // Focusable-in-touch-mode plus requestFocus lets the root view receive key events, so the
        // back-key listener below actually fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one back press switch content once, not once for
                // the down event and again for the up event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.student_main_container, "StudentMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returns true for both the down and up events of the back key, so the activity's
                // default back handling never runs here; other keys are not consumed.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }


    /**
     * Posts the stored ids to the profile endpoint and fills the views from the reply, or shows a
     * toast on failure.
     */
    public void getProfileData() {
        // getActivity is null when the fragment is not attached; in that case no preferences are
        // read and no request is sent.
        if (getActivity() != null) {
            //get session id and school id from preference
            SharedPreferences schoolProfileSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing preference is not an error here: the literal "Not Available" is sent as
            // the parameter value, or used as the photo URL prefix.
            final String str_session_id = schoolProfileSharedPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
            final String str_school_id = schoolProfileSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String str_school_url = schoolProfileSharedPref.getString(SCHOOL_URL_SHARED_PREF, "Not Available");
            //get student id from preference
            SharedPreferences studentSharedProfilePref = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // The student id lives in a different preference file from the school values, so both
            // files must have been written beforehand.
            final String str_student_id = studentSharedProfilePref.getString(STUDENT_ID_SHARED_PREF, "Not Available");

            //profile data
            StringRequest studentprofilePostRequest = new StringRequest(Request.Method.POST, "https://api.example/erp_api/bwsapi/erp_student_profile.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The reply can arrive after the fragment is detached; returning early avoids
                    // a null context for Glide and a null activity for setTitle.
                    if (getContext() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // A reply that is not JSON, or that lacks this array, throws here and goes
                        // straight to the catch block.
                        JSONArray result_array = jsonObj.getJSONArray(KEY_PROFILE_ARRAY);
                        // Every element writes into the same views, so with several entries the
                        // last one wins; an empty array leaves the views unchanged and shows no
                        // message.
                        for (int i = 0; i < result_array.length(); i++) {
                            JSONObject jsonObjInside = result_array.getJSONObject(i);
                            tv_student_name.setText(jsonObjInside.getString(KEY_STUDENT_NAME));
                            // The activity title is set to the student's name, the same value
                            // shown in the name view.
                            getActivity().setTitle(jsonObjInside.getString(KEY_STUDENT_NAME));

                            // The photo URL is a plain concatenation of the stored school URL and
                            // the photo value. No separator is added, so the stored prefix and the
                            // server path must fit together as given.
                            Glide.with(getContext()).load(str_school_url + jsonObjInside.getString(KEY_STUDENT_PHOTO)).into(iv_student_photo);
                            tv_admission_no.setText(jsonObjInside.getString(KEY_ADMISSION_NO));
                            tv_admission_date.setText(jsonObjInside.getString(KEY_ADMISSION_DATE));
                            tv_roll.setText(jsonObjInside.getString(KEY_ROLL_NO));
                            tv_class.setText(jsonObjInside.getString(KEY_CLASS));
                            tv_section.setText(jsonObjInside.getString(KEY_SECTION));

                            // The remaining fields follow a fixed pattern, one getString per view.
                            // Adding a field needs a key constant, a view field, a findViewById
                            // call and a line here.
                            tv_rte.setText(jsonObjInside.getString(KEY_RTE));
                            tv_dob.setText(jsonObjInside.getString(KEY_DOB));
                            tv_category.setText(jsonObjInside.getString(KEY_CATEGORY));
                            tv_mobile.setText(jsonObjInside.getString(KEY_MOBILE_NO));
                            tv_cast.setText(jsonObjInside.getString(KEY_CAST));

                            tv_religion.setText(jsonObjInside.getString(KEY_RELIGION));
                            tv_email.setText(jsonObjInside.getString(KEY_EMAIL));
                            tv_current_add.setText(jsonObjInside.getString(KEY_CURRENT_ADD));
                            tv_permanent_add.setText(jsonObjInside.getString(KEY_PERMANENT_ADD));
                            tv_father_name.setText(jsonObjInside.getString(KEY_FATHER_NAME));

                            tv_father_phone.setText(jsonObjInside.getString(KEY_FATHER_PHONE));
                            tv_father_occupation.setText(jsonObjInside.getString(KEY_FATHER_OCCUPATION));
                            tv_mother_name.setText(jsonObjInside.getString(KEY_MOTHER_NAME));
                            tv_mother_phone.setText(jsonObjInside.getString(KEY_MOTHER_PHONE));
                            tv_mother_occupation.setText(jsonObjInside.getString(KEY_MOTHER_OCCUPATION));

                            tv_guardian_name.setText(jsonObjInside.getString(KEY_GUARDIAN_NAME));
                            tv_guardian_phone.setText(jsonObjInside.getString(KEY_GUARDIAN_PHONE));
                            tv_guardian_email.setText(jsonObjInside.getString(KEY_GUARDIAN_EMAIL));
                            tv_guardian_relation.setText(jsonObjInside.getString(KEY_GUARDIAN_RELATION));
                            tv_guardian_occupation.setText(jsonObjInside.getString(KEY_GUARDIAN_OCCUPATION));

                            tv_guardian_address.setText(jsonObjInside.getString(KEY_GUARDIAN_ADD));
                            tv_previous_school.setText(jsonObjInside.getString(KEY_PREVIOUS_SCHOOL));
                            tv_national_id.setText(jsonObjInside.getString(KEY_NATIONAL_ID));
                            tv_local_id.setText(jsonObjInside.getString(KEY_LOCAL_ID));
                            tv_bank_ac.setText(jsonObjInside.getString(KEY_BANK_AC));

                            tv_bank_name.setText(jsonObjInside.getString(KEY_BANK_NAME));
                            tv_ifsc.setText(jsonObjInside.getString(KEY_BANK_IFSC));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The context is checked again because the catch block can run in any
                        // state; the early return above is outside the try.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                    // tested before NetworkError to get its own connection message.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        // Auth, server and generic network failures all show the same "server not
                        // responding" text.
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError) {
                        // Any VolleyError not matched by these branches, such as a parse error,
                        // shows no toast at all.
                        Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_STUDENT_ID, str_student_id);
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_SESSION_ID, str_session_id);
                    return params;
                }
            };
            // The request goes onto the app-wide queue from the singleton. Volley delivers the
            // response or the error callback later on the main thread.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(studentprofilePostRequest);
        }
    }
}

/*
 * Shows the logged-in parent's student profile by posting the stored school, session and student
 * ids to the profile endpoint and copying the returned fields into the screen's views.
 * onCreateView binds every view first and then starts the request, so the Volley callbacks can
 * write straight into the fields. The listeners run later and check that the fragment still has a
 * context before touching the UI. Parse failures and network errors become short toasts rather
 * than crashes. A back-key listener on the root view swaps this screen for the main fragment,
 * sliding right.
 */
package com.tordafen.tordafen.fragment;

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

public class ProfileFragment extends Fragment {
    /**
     * View references are bound once in onCreateView and written only from the response listener,
     * so they hold whatever the last parsed record set.
     */
    ImageView iv_student_photo;
    TextView tv_student_name, tv_admission_no, tv_admission_date, tv_roll, tv_class,tv_section,tv_rte,tv_dob,tv_category,tv_mobile;
    TextView tv_cast, tv_religion, tv_email, tv_current_add, tv_permanent_add, tv_father_name,tv_father_phone,tv_father_occupation,tv_mother_name,tv_mother_phone;
    TextView tv_mother_occupation,tv_guardian_name,tv_guardian_phone, tv_guardian_email, tv_guardian_relation,tv_guardian_occupation,tv_guardian_address;
    TextView tv_previous_school,tv_national_id,tv_local_id,tv_bank_ac,tv_bank_name,tv_ifsc;

    /**
     * Two preference files are read: the school file holds the school id, session id and base URL,
     * and the parent file holds the selected student id.
     */
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";

    /**
     * The response is expected to be a JSON object whose array under this key holds the profile
     * records.
     */
    private static final String KEY_PROFILE_ARRAY = "erp_student_profile";

    /**
     * These names must match the field names in each record exactly, because getString throws on a
     * missing name and aborts the rest of the fill.
     */
    private static final String KEY_STUDENT_NAME="student_name";
    private static final String KEY_ADMISSION_NO="admission_no";
    private static final String KEY_ADMISSION_DATE="admission_date";
    private static final String KEY_ROLL_NO="roll_no";
    private static final String KEY_CLASS="student_class";
    private static final String KEY_SECTION="student_section";
    private static final String KEY_RTE="student_rte";
    private static final String KEY_DOB="student_dob";
    private static final String KEY_CATEGORY="student_category";
    private static final String KEY_MOBILE_NO="student_phone";
    private static final String KEY_CAST="student_cast";
    private static final String KEY_RELIGION="student_religion";
    private static final String KEY_EMAIL="student_email";
    private static final String KEY_CURRENT_ADD="current_address";
    private static final String KEY_PERMANENT_ADD="permanent_address";
    private static final String KEY_FATHER_NAME="father_name";
    private static final String KEY_FATHER_PHONE="father_phone";
    private static final String KEY_FATHER_OCCUPATION="father_occupation";
    private static final String KEY_MOTHER_NAME="mother_name";
    private static final String KEY_MOTHER_PHONE="mother_phone";
    private static final String KEY_MOTHER_OCCUPATION="mother_occupation";
    private static final String KEY_GUARDIAN_NAME="guardian_name";
    private static final String KEY_GUARDIAN_PHONE="guardian_phone";
    private static final String KEY_GUARDIAN_EMAIL="guardian_email";
    private static final String KEY_GUARDIAN_RELATION="guardian_relation";
    private static final String KEY_GUARDIAN_OCCUPATION="guardian_occupation";
    private static final String KEY_GUARDIAN_ADD="guardian_address";
    private static final String KEY_PREVIOUS_SCHOOL="previous_school";
    private static final String KEY_NATIONAL_ID="national_id";
    private static final String KEY_LOCAL_ID="local_id";
    private static final String KEY_BANK_AC="bank_ac";
    private static final String KEY_BANK_NAME="bank_name";
    private static final String KEY_BANK_IFSC="bank_ifsc";
    private static final String KEY_STUDENT_PHOTO="student_photo";
    /**
     * These three names are the POST form parameter names, sent in getParams.
     */
    private static final String KEY_SCHOOL_ID="school_id";
    private static final String KEY_SESSION_ID="session_id";
    private static final String KEY_STUDENT_ID="student_id";

    @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view =  inflater.inflate(R.layout.fragment_profile, container, false);
            iv_student_photo=view.findViewById(R.id.iv_student_image);
            tv_student_name=view.findViewById(R.id.tv_student_name);
            tv_admission_no =view.findViewById(R.id.tv_student_ad_no_data);
            tv_admission_date =view.findViewById(R.id.tv_student_ad_date_data);
            tv_roll=view.findViewById(R.id.tv_student_roll_data);
            tv_class=view.findViewById(R.id.tv_student_class_data);
            tv_section=view.findViewById(R.id.tv_student_section_data);
            tv_rte =view.findViewById(R.id.tv_student_rte_data);
            tv_dob =view.findViewById(R.id.tv_student_dob_data);
            tv_category =view.findViewById(R.id.tv_student_category_data);
            tv_mobile =view.findViewById(R.id.tv_student_mobile_no_data);
            tv_cast=view.findViewById(R.id.tv_student_cast_data);
            tv_religion=view.findViewById(R.id.tv_student_religion_data);
            tv_email=view.findViewById(R.id.tv_student_email_data);
            tv_current_add=view.findViewById(R.id.tv_student_current_add_data);
            tv_permanent_add=view.findViewById(R.id.tv_student_permanent_add_data);
            tv_father_name=view.findViewById(R.id.tv_student_father_name_data);
            tv_father_phone=view.findViewById(R.id.tv_student_father_phone_data);
            tv_father_occupation=view.findViewById(R.id.tv_student_father_occupation_data);
            tv_mother_name=view.findViewById(R.id.tv_student_mother_name_data);
            tv_mother_phone=view.findViewById(R.id.tv_student_mother_phone_data);
            tv_mother_occupation=view.findViewById(R.id.tv_student_mother_occupation_data);
            tv_guardian_name=view.findViewById(R.id.tv_student_guardian_name_data);
            tv_guardian_phone=view.findViewById(R.id.tv_student_guardian_phone_data);
            tv_guardian_email=view.findViewById(R.id.tv_student_guardian_email_data);
            tv_guardian_relation=view.findViewById(R.id.tv_student_guardian_relation_data);
            tv_guardian_occupation=view.findViewById(R.id.tv_student_guardian_occupation_data);
            tv_guardian_address=view.findViewById(R.id.tv_student_guardian_add_data);
            tv_previous_school=view.findViewById(R.id.tv_student_previous_school_data);
            tv_national_id=view.findViewById(R.id.tv_student_national_id_data);
            tv_local_id=view.findViewById(R.id.tv_student_local_id_data);
            tv_bank_ac=view.findViewById(R.id.tv_student_bank_ac_data);
            tv_bank_name=view.findViewById(R.id.tv_student_bank_name_data);
            tv_ifsc=view.findViewById(R.id.tv_student_ifsc_data);

            getProfileData(); // reads the ids saved in Shared Pref. and sends them with the request

            // The root view has to be focusable in touch mode and hold focus, or it would not
            // receive the key events the listener below depends on.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of the back key switches screens, so one press triggers a
                    // single switch rather than one for the down event and one for the up event.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                    // Returning true for both the down and up back events consumes them, so the
                    // activity's own back handling never runs while this view has focus.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

        return view;
    }

    /**
     * Reads the stored ids, builds a POST request whose listeners fill the views or show an error
     * toast, and queues it on the shared request queue. If the fragment has no activity yet,
     * nothing is sent and the views stay empty.
     */
    public void getProfileData() {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing preference is not rejected: the literal default text is sent to the server
            // in its place, so an unset id shows up as a server-side failure or an empty result.
            final String str_school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String str_session_id = sharedPreferences.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");
            final String str_school_url=sharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

            // The student id comes from a different preference file than the school values, so
            // both files must have been written before this screen is opened.
            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_student_id = sharedPreferences1.getString(STUDENT_ID_SHARED_PREF, "Not Available");

            // The request is a plain form POST; the body comes from getParams below and the reply
            // is handled as a raw string.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal-api.example/erp_api/bwsapi/erp_student_profile.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has been detached, and
                            // getContext then returns null; returning early avoids touching views
                            // and Glide with no context.
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getJSONArray throws if the key is missing or not an array, which
                                // lands in the catch below and shows the server-not-responding
                                // toast.
                                JSONArray jsonArray = jsonObject.getJSONArray(KEY_PROFILE_ARRAY);

                                // Every record overwrites the same views, so with several records
                                // the last one is what stays on screen; an empty array leaves the
                                // views blank with no message.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    tv_student_name.setText(obj.getString(KEY_STUDENT_NAME));
                                    // The activity title is set to the student's name as well as
                                    // the name view.
                                    getActivity().setTitle(obj.getString(KEY_STUDENT_NAME));
                                    // The base URL from preferences and the relative photo path
                                    // are concatenated with no separator added, so any slash
                                    // between them must already be in one of the two strings.
                                    Glide.with(getContext()).load(str_school_url + obj.getString(KEY_STUDENT_PHOTO)).into(iv_student_photo);
                                    // Fields are set one by one; if a later key is missing, the
                                    // earlier views keep their new text and the remaining ones
                                    // keep their old text.
                                    tv_admission_no.setText(obj.getString(KEY_ADMISSION_NO));
                                    tv_admission_date.setText(obj.getString(KEY_ADMISSION_DATE));
                                    tv_roll.setText(obj.getString(KEY_ROLL_NO));
                                    tv_class.setText(obj.getString(KEY_CLASS));
                                    tv_section.setText(obj.getString(KEY_SECTION));
                                    tv_rte.setText(obj.getString(KEY_RTE));
                                    tv_dob.setText(obj.getString(KEY_DOB));
                                    tv_category.setText(obj.getString(KEY_CATEGORY));
                                    tv_mobile.setText(obj.getString(KEY_MOBILE_NO));
                                    tv_cast.setText(obj.getString(KEY_CAST));
                                    tv_religion.setText(obj.getString(KEY_RELIGION));
                                    tv_email.setText(obj.getString(KEY_EMAIL));
                                    tv_current_add.setText(obj.getString(KEY_CURRENT_ADD));
                                    tv_permanent_add.setText(obj.getString(KEY_PERMANENT_ADD));
                                    tv_father_name.setText(obj.getString(KEY_FATHER_NAME));
                                    tv_father_phone.setText(obj.getString(KEY_FATHER_PHONE));
                                    tv_father_occupation.setText(obj.getString(KEY_FATHER_OCCUPATION));
                                    tv_mother_name.setText(obj.getString(KEY_MOTHER_NAME));
                                    tv_mother_phone.setText(obj.getString(KEY_MOTHER_PHONE));
                                    tv_mother_occupation.setText(obj.getString(KEY_MOTHER_OCCUPATION));
                                    tv_guardian_name.setText(obj.getString(KEY_GUARDIAN_NAME));
                                    tv_guardian_phone.setText(obj.getString(KEY_GUARDIAN_PHONE));
                                    tv_guardian_email.setText(obj.getString(KEY_GUARDIAN_EMAIL));
                                    tv_guardian_relation.setText(obj.getString(KEY_GUARDIAN_RELATION));
                                    tv_guardian_occupation.setText(obj.getString(KEY_GUARDIAN_OCCUPATION));
                                    tv_guardian_address.setText(obj.getString(KEY_GUARDIAN_ADD));
                                    tv_previous_school.setText(obj.getString(KEY_PREVIOUS_SCHOOL));
                                    tv_national_id.setText(obj.getString(KEY_NATIONAL_ID));
                                    tv_local_id.setText(obj.getString(KEY_LOCAL_ID));
                                    tv_bank_ac.setText(obj.getString(KEY_BANK_AC));
                                    tv_bank_name.setText(obj.getString(KEY_BANK_NAME));
                                    tv_ifsc.setText(obj.getString(KEY_BANK_IFSC));
                                }

                            } catch (Exception e) {
                                // Any exception here, mostly JSON parse or missing-key errors, is
                                // logged and turned into the generic server toast; the context is
                                // checked again because the toast needs one.
                                e.printStackTrace();
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getContext() == null) {
                                return;
                            }

                            // In Volley NoConnectionError is a subclass of NetworkError, so it has
                            // to be tested before the NetworkError branch to get the
                            // internet-connection message instead of the generic one.
                            if (error instanceof NoConnectionError) {
                                Toast.makeText(getContext(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError) {
                                // Error types not listed, such as a parse error raised by Volley,
                                // fall through every branch and show no toast.
                                Toast.makeText(getContext(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }) {

                // Volley calls this when it builds the POST body and form-encodes the returned
                // map; the values are the final locals captured when the request was built.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    //Adding parameters to request
                    params.put(KEY_STUDENT_ID, str_student_id);
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_SESSION_ID, str_session_id);

                    //returning parameter
                    return params;
                }
            };

            //Adding the string request to the queue
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

/*
 * Fills the teacher profile screen from two independent POST requests sent when the view is
 * created. One returns a profile record: its fields go into the text views, and its photo name is
 * loaded into iv_photo with Glide. The other returns the class, section and subject rows the
 * teacher teaches in the stored session and feeds them to TeacherSubjectsRecyclerAdapter. Both
 * requests read the school and teacher ids from the same preference files and share one Volley
 * queue, so their replies may arrive in either order; each reply writes only to its own views. The
 * back key returns to the teacher home fragment.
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
import com.bumptech.glide.Glide;
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_adapter.TeacherSubjectsRecyclerAdapter;
import com.tordafen.tordafen.teacher_model.TeacherSubjectsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in teacher's own profile (photo and details) and the classes, sections and subjects
 * the teacher teaches this session.
 */
public class TeacherProfileFragment extends Fragment {

    /**
     * Names of the two reply arrays: the profile reply is read only at index 0, the subjects reply
     * at every index.
     */
    private static final String KEY_PROFILE_ARRAY = "erp_teacher_profile";
    private static final String KEY_SUBJECTS_ARRAY = "erp_teacher_subjects_array";

    //TextView
    TextView tv_name, tv_designation, tv_qualification, tv_gender, tv_dob, tv_phone, tv_email,
            tv_joining_date, tv_address, tv_subjects_empty;

    //ImageView
    ImageView iv_photo;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Holds the subject rows; filled only by the subjects callback and passed to the adapter as
     * the same list object.
     */
    List<TeacherSubjectsList> subjectsLists;

    //key for json
    private static final String KEY_TEACHER_NAME = "teacher_name";
    /**
     * Profile field names. Each is read with getString, so a reply missing one throws at that
     * field.
     */
    private static final String KEY_TEACHER_PHOTO = "teacher_photo";
    private static final String KEY_DESIGNATION = "teacher_designation";
    private static final String KEY_QUALIFICATION = "teacher_qualification";
    private static final String KEY_GENDER = "teacher_gender";
    private static final String KEY_DOB = "teacher_dob";
    private static final String KEY_PHONE = "teacher_phone";
    private static final String KEY_EMAIL = "teacher_email";
    private static final String KEY_JOINING_DATE = "teacher_joining_date";
    private static final String KEY_ADDRESS = "teacher_address";
    /**
     * Field names inside each element of the subjects array.
     */
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_SECTION_NAME = "section_name";
    private static final String KEY_SUBJECT_NAME = "subject_name";

    //SHARED
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    /**
     * Besides the school id, the school preference file supplies the session id, posted only by
     * getSubjectsData, and the base URL the photo path is built on.
     */
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_SESSION_SHARED_PREF = "schoolSession";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";
    /**
     * Form parameter names shared by both POST bodies.
     */
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_SESSION_ID = "session_id";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_profile, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Profile");
        }

        // Created before either request is queued, since the subjects callback appends to it.
        subjectsLists = new ArrayList<>();

        iv_photo = (ImageView) view.findViewById(R.id.iv_teacher_profile_photo);
        tv_name = (TextView) view.findViewById(R.id.tv_teacher_profile_name);
        tv_designation = (TextView) view.findViewById(R.id.tv_teacher_profile_designation_data);
        tv_qualification = (TextView) view.findViewById(R.id.tv_teacher_profile_qualification_data);
        tv_gender = (TextView) view.findViewById(R.id.tv_teacher_profile_gender_data);
        tv_dob = (TextView) view.findViewById(R.id.tv_teacher_profile_dob_data);
        tv_phone = (TextView) view.findViewById(R.id.tv_teacher_profile_phone_data);
        tv_email = (TextView) view.findViewById(R.id.tv_teacher_profile_email_data);
        tv_joining_date = (TextView) view.findViewById(R.id.tv_teacher_profile_joining_date_data);
        tv_address = (TextView) view.findViewById(R.id.tv_teacher_profile_address_data);
        tv_subjects_empty = (TextView) view.findViewById(R.id.tv_teacher_subjects_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeacherSubjects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The list sits inside the page's ScrollView, which does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        // The two loads are queued back to back and neither waits for the other. Both start only
        // after every view field is assigned, because their callbacks write to those fields.
        getProfileData();

        getSubjectsData();

        view.setFocusableInTouchMode(true);
        // The root view must hold focus for its key listener to receive the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Switching only on ACTION_UP makes one press switch once. Returning true for both
                // the down and up events of the back key stops the activity from also handling it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.teacher_main_container, Utils.TEACHER_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Loads the profile. The photo is a file name under the school's staff image folder.
     */
    public void getProfileData() {
        // Nothing is requested when the fragment is not attached, since the preferences need an
        // activity.
        if (getActivity() != null) {
            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            // When no base URL is stored, the fallback text becomes the start of the photo URL.
            final String str_school_url = schoolSharedPref.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

            SharedPreferences teacherSharedPref = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_teacher_id = teacherSharedPref.getString(TEACHER_ID_SHARED_PREF, "Not Available");

            StringRequest profileRequest = new StringRequest(Request.Method.POST, Config.TEACHER_PROFILE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray result_array = jsonObj.getJSONArray(KEY_PROFILE_ARRAY);
                        // Only the first record is used. An empty array makes this throw, and the
                        // catch leaves every field at its layout default.
                        JSONObject jsonObjInside = result_array.getJSONObject(0);

                        // Fields are set in order, so a missing field stops the run there: the
                        // fields before it keep their new text and the ones after it stay unset.
                        tv_name.setText(jsonObjInside.getString(KEY_TEACHER_NAME));
                        // The reply can arrive after the fragment has left its activity. The
                        // title, first set to Profile, is replaced here by the teacher's name, and
                        // Glide is given the activity to load the photo.
                        if (getActivity() != null) {
                            getActivity().setTitle(jsonObjInside.getString(KEY_TEACHER_NAME));
                            // The URL is a plain join of the stored base URL, the staff image path
                            // constant and the returned file name, with no separator added, so any
                            // slash must already be in the first two parts.
                            Glide.with(getActivity()).load(str_school_url + Config.STAFF_IMAGE_URL + jsonObjInside.getString(KEY_TEACHER_PHOTO)).into(iv_photo);
                        }
                        tv_designation.setText(jsonObjInside.getString(KEY_DESIGNATION));
                        tv_qualification.setText(jsonObjInside.getString(KEY_QUALIFICATION));
                        tv_gender.setText(jsonObjInside.getString(KEY_GENDER));
                        tv_dob.setText(jsonObjInside.getString(KEY_DOB));
                        tv_phone.setText(jsonObjInside.getString(KEY_PHONE));
                        tv_email.setText(jsonObjInside.getString(KEY_EMAIL));
                        tv_joining_date.setText(jsonObjInside.getString(KEY_JOINING_DATE));
                        tv_address.setText(jsonObjInside.getString(KEY_ADDRESS));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops before making a toast when the fragment no longer has a context.
                    if (getContext() == null) {
                        return;
                    }
                    // Tested before NetworkError, its Volley superclass, so a missing connection
                    // gets its own message; error types not listed here show no toast.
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
                    // Volley calls this to build the form-encoded POST body from the ids captured
                    // when getProfileData ran.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_TEACHER_ID, str_teacher_id);
                    return params;
                }
            };
            // Queued asynchronously, so the method returns before the profile fields are filled.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(profileRequest);
        }
    }

    /**
     * Loads the classes, sections and subjects the teacher teaches in the current session.
     */
    public void getSubjectsData() {
        // Nothing is requested when the fragment is not attached.
        if (getActivity() != null) {
            SharedPreferences schoolSharedPref = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_school_id = schoolSharedPref.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            // The session id limits the reply to what the teacher teaches in the stored session;
            // when none is stored, the fallback text is posted.
            final String str_session_id = schoolSharedPref.getString(SCHOOL_SESSION_SHARED_PREF, "Not Available");

            SharedPreferences teacherSharedPref = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String str_teacher_id = teacherSharedPref.getString(TEACHER_ID_SHARED_PREF, "Not Available");

            StringRequest subjectsRequest = new StringRequest(Request.Method.POST, Config.TEACHER_SUBJECTS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A parse failure keeps the rows appended before it.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray(KEY_SUBJECTS_ARRAY);

                        // A reply with two elements, each with class, section and subject names,
                        // yields two rows in reply order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            subjectsLists.add(new TeacherSubjectsList(json.getString(KEY_CLASS_NAME),
                                    json.getString(KEY_SECTION_NAME), json.getString(KEY_SUBJECT_NAME)));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Set after the try block, so the list is attached even when parsing failed
                    // partway, and it shows whatever rows were read.
                    adapter = new TeacherSubjectsRecyclerAdapter(getContext(), subjectsLists);
                    recyclerView.setAdapter(adapter);

                    // An empty array and an unreadable reply both leave the list empty, which
                    // shows the no-record text.
                    if (subjectsLists.isEmpty()) {
                        tv_subjects_empty.setText(R.string.no_record_found);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The reply may come after the fragment has left its activity, so no toast is
                    // made without a context.
                    if (getContext() == null) {
                        return;
                    }
                    // NoConnectionError must be tested before NetworkError, its superclass, to get
                    // the connection message.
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
                    // Unlike the profile request, this body also carries the session id.
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, str_school_id);
                    params.put(KEY_TEACHER_ID, str_teacher_id);
                    params.put(KEY_SESSION_ID, str_session_id);
                    return params;
                }
            };
            // Queued on the same shared queue as the profile request, with no ordering between
            // their replies.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(subjectsRequest);
        }
    }

}

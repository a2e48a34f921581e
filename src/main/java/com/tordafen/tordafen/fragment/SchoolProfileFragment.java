/*
 * Shows the school's profile by posting the stored school id to the school profile endpoint and
 * filling the name, address, phone, registration number, email and logo views from the reply. The
 * profile string passed to the constructor records which kind of user opened the screen, and it is
 * saved in the instance state so it survives recreation. The back-key handler uses it to return to
 * the matching main fragment. Network and parse failures become short toasts, and callbacks
 * arriving after detachment are ignored.
 */
package com.tordafen.tordafen.fragment;

import android.annotation.SuppressLint;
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

/**
 * Lint is silenced here because the class has a constructor with arguments besides the empty one,
 * which the framework does not use when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class SchoolProfileFragment extends Fragment {
    ImageView iv_school_logo;
    TextView tv_school_name, tv_school_address, tv_school_phone,tv_school_reg_no,tv_school_email;

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    private static final String KEY_SCHOOL_PROFILE_ARRAY="erp_school_profile";

    private static final String KEY_SCHOOL_NAME="school_name";
    private static final String KEY_SCHOOL_PHONE="school_phone";
    private static final String KEY_SCHOOL_EMAIL="school_email";
    private static final String KEY_SCHOOL_ADDRESS="school_address";
    private static final String KEY_SCHOOL_REG_NO="school_reg_no";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_SCHOOL_LOGO="school_logo";
    private static final String KEY_PROFILE="profile";

    /**
     * Expected to be "parent", "teacher" or "student"; any other value, including null, makes the
     * back key do nothing apart from being consumed.
     */
    String profile;

    /**
     * Used by the framework on recreation; profile is then null until onCreateView restores it
     * from the saved state.
     */
    public SchoolProfileFragment() {
    }

    @SuppressLint("ValidFragment")
    public SchoolProfileFragment(String profile) {
        this.profile=profile;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing profile here is what lets a recreated instance, built with the empty
        // constructor, recover which main screen back should return to.
        outState.putString(KEY_PROFILE, profile);
    }

    @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view =  inflater.inflate(R.layout.fragment_school_profile, container, false);
            // A value passed to the constructor takes priority; the saved copy is used only when
            // the field is empty, as after recreation.
            if (profile == null && savedInstanceState != null) {
                profile = savedInstanceState.getString(KEY_PROFILE);
            }
            if(getActivity()!=null)
            getActivity().setTitle("School Profile");
            iv_school_logo = view.findViewById(R.id.iv_school_image);
            tv_school_name = view.findViewById(R.id.tv_school_name);
            tv_school_address = view.findViewById(R.id.tv_school_address_data);
            tv_school_phone = view.findViewById(R.id.tv_school_phone_data);
            tv_school_reg_no = view.findViewById(R.id.tv_school_reg_no_data);
            tv_school_email = view.findViewById(R.id.tv_school_email_data);

            // Called after the views are bound because the response listener writes into them.
            getSchoolProfile();

            // Focus on the root view is required for the key listener to receive the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        // The checks are independent ifs, but since profile holds at most one
                        // value, at most one switch happens per release; each role has its own
                        // container id and target fragment tag.
                        if ("parent".equals(profile)) {
                            Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                        }
                        if ("teacher".equals(profile)) {
                            Utils.switchContent(R.id.teacher_main_container, "TeacherMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                        }
                        if ("student".equals(profile)) {
                            Utils.switchContent(R.id.student_main_container, "StudentMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                        }

                    }
                    // Both back key events are consumed whatever the profile value, so the
                    // activity never handles back from this screen.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        return view;
    }


    /**
     * Sends only the school id; with no activity attached nothing is queued.
     */
    public void getSchoolProfile(){
        if(getActivity()!=null){
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // If the id was never saved, the default text is posted in its place instead of
            // stopping the request.
            final String str_school_id=sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String str_school_url=sharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal-api.example/erp_api/bwsapi/erp_school_profile.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Guards against a reply arriving after the fragment was detached,
                            // when views and Glide must not be touched.
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray(KEY_SCHOOL_PROFILE_ARRAY);

                                // Each record overwrites the same views, so the last one wins; an
                                // empty array leaves the screen blank without a message.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    tv_school_name.setText(obj.getString(KEY_SCHOOL_NAME));
                                    // The logo URL is the stored base URL, a fixed logo folder and
                                    // the file name from the reply, joined as plain strings.
                                    Glide.with(getContext()).load(str_school_url+"uploads/school_content/logo/"+ obj.getString(KEY_SCHOOL_LOGO)).into(iv_school_logo);
                                    tv_school_reg_no.setText(obj.getString(KEY_SCHOOL_REG_NO));
                                    tv_school_phone.setText(obj.getString(KEY_SCHOOL_PHONE));
                                    tv_school_email.setText(obj.getString(KEY_SCHOOL_EMAIL));
                                    tv_school_address.setText(obj.getString(KEY_SCHOOL_ADDRESS));

                                }

                            }catch (Exception e) {
                                e.printStackTrace();
                                // Missing keys or invalid JSON end up here; views set before the
                                // failure keep their new values.
                                if (getContext() != null) Toast.makeText(getContext(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (getContext() == null) return;
                            // NoConnectionError is tested before NetworkError because it is a
                            // subclass of it in Volley; unlisted error types produce no toast.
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

                        // Volley form-encodes this map as the POST body; only the school id is
                        // sent.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            //Adding parameters to request
                            params.put(KEY_SCHOOL_ID, str_school_id);
                            //returning parameter
                            return params;
                        }
                    };

            //Adding the string request to the queue
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);

        }
    }
}

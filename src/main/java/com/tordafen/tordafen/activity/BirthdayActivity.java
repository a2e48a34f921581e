package com.tordafen.tordafen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.tordafen.tordafen.admin_activity.AdminActivity;
import com.tordafen.tordafen.adapter.BirthdayPagerAdapter;
import com.tordafen.tordafen.driver_activity.DriverActivity;
import com.tordafen.tordafen.model.BirthdayList;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_activity.StudentActivity;
import com.tordafen.tordafen.teacher_activity.TeacherActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First screen after login. It shows today's birthdays of the school in a pager over the
 * birthday background and then opens the home screen of the role named by the "user" extra
 * (parent, teacher, student, admin or driver). With no birthday today, or when the list cannot be
 * loaded, it goes on at once; otherwise the Continue button goes on.
 */
public class BirthdayActivity extends AppCompatActivity {

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_BIRTHDAY_ARRAY = "erp_birthday_list_array";
    private static final String KEY_STUDENT_NAME = "student_name";
    private static final String KEY_STUDENT_IMAGE = "student_image";
    private static final String KEY_STUDENT_CLASS = "student_class";
    private static final String KEY_STUDENT_SECTION = "student_section";

    /**
     * Role given by LoginActivity: "parent", "teacher", "admin", "student" or "driver".
     */
    String user;

    ViewPager viewPager;
    LinearLayout layout;
    ProgressBar progressBar;
    Button btn_continue;
    private List<BirthdayList> birthdayLists;

    /**
     * Set once the home screen has been started, so a late reply or a second tap cannot start it
     * twice.
     */
    private boolean wentHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        user = getIntent().getStringExtra("user");

        ImageView background = findViewById(R.id.iv_birthday_background);
        viewPager = findViewById(R.id.vp_birthday);
        layout = findViewById(R.id.ll_birthday_layout);
        progressBar = findViewById(R.id.progressBar_birthday);
        btn_continue = findViewById(R.id.btn_birthday_continue);

        Glide.with(BirthdayActivity.this).load(Config.BIRTHDAY_BACKGROUND_URL).into(background);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        birthdayLists = new ArrayList<>();
        getBirthdayList();
    }

    /**
     * Posts the school id to the birthday script. A non-empty list is shown in the pager; an
     * empty list, an unreadable reply or a failed request goes straight on to the home screen.
     */
    public void getBirthdayList() {
        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.BIRTHDAY_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_BIRTHDAY_ARRAY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                BirthdayList birthdayList = new BirthdayList(
                                        jo.getString(KEY_STUDENT_NAME),
                                        jo.getString(KEY_STUDENT_IMAGE),
                                        jo.getString(KEY_STUDENT_CLASS),
                                        jo.getString(KEY_STUDENT_SECTION));
                                birthdayLists.add(birthdayList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            birthdayLists.clear();
                        }

                        if (birthdayLists.isEmpty()) {
                            // No birthday today: nothing to show
                            goHome();
                        } else {
                            viewPager.setAdapter(new BirthdayPagerAdapter(BirthdayActivity.this, birthdayLists));
                            progressBar.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(BirthdayActivity.this, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(BirthdayActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(BirthdayActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(BirthdayActivity.this, R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(BirthdayActivity.this, R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        // The birthdays are optional: the user still reaches the home screen
                        goHome();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                return params;
            }
        };

        StringRequestSingleton.getInstance(BirthdayActivity.this).addToRequestque(stringRequest);
    }

    /**
     * Opens the home screen of the logged-in role and finishes, so Back from the home screen
     * leaves the app instead of returning here.
     */
    public void goHome() {
        if (wentHome || isFinishing()) {
            return;
        }
        wentHome = true;

        Intent intent;
        if ("parent".equals(user)) {
            intent = new Intent(BirthdayActivity.this, MainActivity.class);
        } else if ("teacher".equals(user)) {
            intent = new Intent(BirthdayActivity.this, TeacherActivity.class);
        } else if ("student".equals(user)) {
            intent = new Intent(BirthdayActivity.this, StudentActivity.class);
        } else if ("admin".equals(user)) {
            intent = new Intent(BirthdayActivity.this, AdminActivity.class);
        } else if ("driver".equals(user)) {
            intent = new Intent(BirthdayActivity.this, DriverActivity.class);
        } else {
            // Unknown role: back to the login screen
            intent = new Intent(BirthdayActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}

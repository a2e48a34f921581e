package com.tordafen.tordafen.student_fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.tordafen.tordafen.fragment.SchoolProfileFragment;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.student_activity.StudentDailyReviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class StudentMainFragment extends Fragment {

    CardView notice, attendance, class_work, class_schedule, download_center,
            exam_list, media_center, messages, exam_result, view_profile, review_ratings, school_profile;
    String message_count = "0";
    TextView tv_message_count;
    RelativeLayout message_count_layout;

    private boolean doubleBackToExitPressedOnce;
    private Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable() {

        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };


    public StudentMainFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_main, container, false);
        if(getActivity() != null) {
            getActivity().setTitle("Greenfield Academy");
        }

        notice = (CardView) view.findViewById(R.id.student_notice);
        attendance = (CardView) view.findViewById(R.id.student_attendance);
        class_work = (CardView) view.findViewById(R.id.student_class_work_parent);
        class_schedule = (CardView) view.findViewById(R.id.student_class_schedule);
        download_center = (CardView) view.findViewById(R.id.student_download_center);
        exam_list = (CardView) view.findViewById(R.id.student_exam_list);
        media_center = (CardView) view.findViewById(R.id.student_media_center);
        messages = (CardView) view.findViewById(R.id.student_messages);
        exam_result = (CardView) view.findViewById(R.id.student_exam_result);
        view_profile = (CardView) view.findViewById(R.id.student_view_profile);
        review_ratings = (CardView) view.findViewById(R.id.student_review_ratings);
        school_profile = (CardView) view.findViewById(R.id.student_school_profile);
        tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
        message_count_layout = (RelativeLayout)view.findViewById(R.id.message_count_layout);

        getMessageCount();

        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentProfileContainerFragment(),
                        getActivity(), "StudentProfileContainerFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentNoticeFragment(),
                        getActivity(), "StudentNoticeFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        exam_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentExamListFragment(),
                        getActivity(), "StudentExamListFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        exam_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentExamResultFragment(),
                        getActivity(), "StudentExamResultFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        class_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentClassWorkSubjectFragment(),
                        getActivity(), "StudentClassWorkSubjectFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        download_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentDownloadCenterTypeFragment(),
                        getActivity(), "StudentDownloadCenterTypeFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        class_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentClassScheduleFragment(),
                        getActivity(), "StudentClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentAttendanceFragment(),
                        getActivity(), "StudentAttendanceFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sharedPreferences_main_count = getActivity().getSharedPreferences(COUNT_SHARED_PREF_NAME, MODE_PRIVATE);
                String old_count = sharedPreferences_main_count.getString("messageCount", "0");
                int old = Integer.parseInt(old_count);
                int current = Integer.parseInt(message_count);

                if(!(message_count.equals("0"))) {
                    SharedPreferences.Editor main_edt_count = sharedPreferences_main_count.edit();
                    main_edt_count.putString("messageCount", String.valueOf(current+old));
                    main_edt_count.apply();
                }

                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentMessageFragment(),
                        getActivity(), "StudentMessageFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        media_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new StudentMediaCenterFragment(),
                        getActivity(), "StudentMediaCenterFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        review_ratings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), StudentDailyReviewActivity.class);
                startActivity(intent);
            }
        });

        school_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.student_main_container, new SchoolProfileFragment("student"),
                        getActivity(), "SchoolProfileFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });


        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int keyCodeBack = KeyEvent.KEYCODE_BACK;
                    if(keyCode == keyCodeBack) {

                        if(doubleBackToExitPressedOnce) {

                            if (mHandler != null) {
                                mHandler.removeCallbacks(mRunnable);
                            }
                            getActivity().finish();
                            return true;
                        }

                        doubleBackToExitPressedOnce = true;
                        Toast.makeText(getActivity(), R.string.please_click_back_again_to_exit, Toast.LENGTH_SHORT).show();

                        mHandler.postDelayed(mRunnable, 2000L);
                        return true;
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    //Message api
    private static final String STUDENT_SHARED_PREF_NAME = "studentLogin";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String KEY_MESSAGE_COUNT = "message_count";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_MESSAGE_COUNT_ARRAY = "erp_message_count_array";
    private static final String KEY_TOTAL_MESSAGE_COUNT = "total_message_count";
    private static final String MESSAGE_COUNT_SHARED_PREF = "messageCount";
    private static final String COUNT_SHARED_PREF_NAME = "myMainCount";

    public void getMessageCount() {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        SharedPreferences sharedPreferences_main_count = getActivity().getSharedPreferences(COUNT_SHARED_PREF_NAME, MODE_PRIVATE);
        final String message_count_send = sharedPreferences_main_count.getString(MESSAGE_COUNT_SHARED_PREF, "0");

        SharedPreferences sharedPreferences_student = getActivity().getSharedPreferences(STUDENT_SHARED_PREF_NAME, MODE_PRIVATE);
        final String student_id = sharedPreferences_student.getString(STUDENT_ID_SHARED_PREF, "Not Available");


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/message_count.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_MESSAGE_COUNT_ARRAY);
                            JSONObject jo = jsonArray.getJSONObject(0);
                            message_count =  jo.getString(KEY_TOTAL_MESSAGE_COUNT);

                            if(message_count.equals("0")) {
                                message_count_layout.setVisibility(View.GONE);
                            } else {
                                tv_message_count.setText(message_count);
                                message_count_layout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) {
                    return;
                }
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), R.string.server_not_responding, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getActivity(), R.string.slow_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_SCHOOL_ID, school_id);
                params.put(KEY_STUDENT_ID, student_id);
                params.put(KEY_MESSAGE_COUNT, message_count_send);
                return params;
            }
        };

        StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
    }


}

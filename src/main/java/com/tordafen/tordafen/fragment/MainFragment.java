package com.tordafen.tordafen.fragment;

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
import com.tordafen.tordafen.Config;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.activity.FeesContainerActivity;
import com.tordafen.tordafen.activity.GeneralReviewActivity;
import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Parent home: one tile per parent screen (profile, child switch, notices, messages with the
 * unread badge, attendance, timetable, exam schedule and result, class work, download centre,
 * albums, fees and review). Every screen shows the child selected in the parentLogin
 * preferences. Pressing Back twice within two seconds leaves the app.
 */
public class MainFragment extends Fragment {

    CardView view_profile, switch_child, notice, messages, attendance, class_schedule, exam_list,
            exam_result, class_work, download_center, media_center, fees, review_ratings;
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

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        if (getActivity() != null) {
            SharedPreferences schoolSharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
            getActivity().setTitle(schoolSharedPreferences.getString(SCHOOL_NAME_SHARED_PREF, ""));
        }

        view_profile = (CardView) view.findViewById(R.id.parent_view_profile);
        switch_child = (CardView) view.findViewById(R.id.parent_switch_child);
        notice = (CardView) view.findViewById(R.id.parent_notice);
        messages = (CardView) view.findViewById(R.id.parent_messages);
        attendance = (CardView) view.findViewById(R.id.parent_attendance);
        class_schedule = (CardView) view.findViewById(R.id.parent_class_schedule);
        exam_list = (CardView) view.findViewById(R.id.parent_exam_list);
        exam_result = (CardView) view.findViewById(R.id.parent_exam_result);
        class_work = (CardView) view.findViewById(R.id.parent_class_work);
        download_center = (CardView) view.findViewById(R.id.parent_download_center);
        media_center = (CardView) view.findViewById(R.id.parent_media_center);
        fees = (CardView) view.findViewById(R.id.parent_fees);
        review_ratings = (CardView) view.findViewById(R.id.parent_review_ratings);
        tv_message_count = (TextView) view.findViewById(R.id.tv_parent_message_count);
        message_count_layout = (RelativeLayout) view.findViewById(R.id.parent_message_count_layout);

        getMessageCount();

        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new ProfileContainerFragment(),
                        getActivity(), Utils.PROFILE_CONTAINER_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        switch_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new ChildChangeFragment(),
                        getActivity(), Utils.CHILD_CHANGE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new NoticeFragment(),
                        getActivity(), Utils.NOTICE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shown unread count is added to the stored count, which the next count
                // request sends, so messages already seen are not counted again.
                SharedPreferences sharedPreferences_main_count = getActivity().getSharedPreferences(COUNT_SHARED_PREF_NAME, MODE_PRIVATE);
                String old_count = sharedPreferences_main_count.getString(MESSAGE_COUNT_SHARED_PREF, "0");
                try {
                    int old = Integer.parseInt(old_count);
                    int current = Integer.parseInt(message_count);

                    if (!(message_count.equals("0"))) {
                        SharedPreferences.Editor main_edt_count = sharedPreferences_main_count.edit();
                        main_edt_count.putString(MESSAGE_COUNT_SHARED_PREF, String.valueOf(current + old));
                        main_edt_count.apply();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                Utils.switchFragmentWithAnimation(R.id.main_container, new MessageFragment(),
                        getActivity(), Utils.MESSAGE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new AttendanceFragment(),
                        getActivity(), Utils.ATTENDANCE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        class_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new ClassScheduleFragment(),
                        getActivity(), Utils.CLASS_SCHEDULE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        exam_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new ExamListFragment(),
                        getActivity(), Utils.EXAM_LIST_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        exam_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new ExamResultFragment(),
                        getActivity(), Utils.EXAM_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        class_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new ClassWorkSubjectFragment(),
                        getActivity(), Utils.CLASS_WORK_SUBJECT_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        download_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new DownloadCenterTypeFragment(),
                        getActivity(), Utils.DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        media_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.main_container, new MediaCenterFragment(),
                        getActivity(), Utils.MEDIA_CENTER_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), FeesContainerActivity.class);
                startActivity(intent);
            }
        });

        review_ratings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GeneralReviewActivity.class);
                startActivity(intent);
            }
        });

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (doubleBackToExitPressedOnce) {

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

    //Message count api
    private static final String PARENT_SHARED_PREF_NAME = "parentLogin";
    private static final String STUDENT_ID_SHARED_PREF = "studentId";
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";
    private static final String KEY_MESSAGE_COUNT = "message_count";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final String KEY_MESSAGE_COUNT_ARRAY = "erp_message_count_array";
    private static final String KEY_TOTAL_MESSAGE_COUNT = "total_message_count";
    private static final String MESSAGE_COUNT_SHARED_PREF = "messageCount";
    private static final String COUNT_SHARED_PREF_NAME = "myMainCount";

    /**
     * Posts the school, the selected child and the count already seen; shows the badge when the
     * reply's total_message_count is not "0".
     */
    public void getMessageCount() {

        if (getActivity() == null) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        final String school_id = sharedPreferences.getString(SCHOOL_ID_SHARED_PREF, "Not Available");

        SharedPreferences sharedPreferences_main_count = getActivity().getSharedPreferences(COUNT_SHARED_PREF_NAME, MODE_PRIVATE);
        final String message_count_send = sharedPreferences_main_count.getString(MESSAGE_COUNT_SHARED_PREF, "0");

        SharedPreferences sharedPreferences_parent = getActivity().getSharedPreferences(PARENT_SHARED_PREF_NAME, MODE_PRIVATE);
        final String student_id = sharedPreferences_parent.getString(STUDENT_ID_SHARED_PREF, "Not Available");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.MESSAGE_COUNT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(KEY_MESSAGE_COUNT_ARRAY);
                            JSONObject jo = jsonArray.getJSONObject(0);
                            message_count = jo.getString(KEY_TOTAL_MESSAGE_COUNT);

                            if (message_count.equals("0")) {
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

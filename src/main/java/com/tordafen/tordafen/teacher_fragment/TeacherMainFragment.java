/*
 * Shows the teacher's home dashboard: a grid of cards that each open another screen, plus a badge
 * with the number of new messages reported by the server. onCreateView binds the views, starts
 * getMessageCount, wires a click listener on every card and installs a back-key handler.
 * getMessageCount and getQueryCount each read the school and teacher ids from the login
 * preferences and a running count from the count preferences, POST them through the shared request
 * queue, and show the first total in the response in a badge. Tapping the message card adds the
 * last fetched count to the stored running count before opening the message list, so the next
 * request sends the larger total. The back handler and mRunnable share doubleBackToExitPressedOnce
 * so that two back presses within two seconds are needed to finish the activity.
 */
package com.tordafen.tordafen.teacher_fragment;

import android.content.Context;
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
import com.tordafen.tordafen.singleton.AttendanceSingleton;
import com.tordafen.tordafen.singleton.StringRequestSingleton;
import com.tordafen.tordafen.teacher_activity.ClassWorkActivity;
import com.tordafen.tordafen.teacher_activity.UploadContentTabActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherMainFragment extends Fragment {
    CardView teacher_message;
    CardView class_schedule;
    CardView upload;
    CardView leave_app;
    CardView view_profile;
    CardView attendance;
    CardView notice_board;
    CardView staff_excuses;
    CardView exam_list;
    CardView class_work;
    RelativeLayout message_count_layout;
    RelativeLayout query_layout;

    TextView tv_message_count;
    TextView tv_query_count;
    /**
     * Set by the first back press and cleared by mRunnable two seconds later; a second press while
     * it is still true finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce;

    /**
     * Last total_message_count text from the server; it stays "0" until a response arrives, so
     * tapping the message card before then adds nothing to the stored count.
     */
    String message_count = "0";
    String query_count = "0";
    /**
     * Only filled on exit, with the map held by AttendanceSingleton, so that the shared attendance
     * data can be cleared before the activity finishes.
     */
    private ConcurrentHashMap<Integer, String> attendance_array;

    /**
     * Preference file holding the running message and query counts that are sent back to the
     * server with each count request.
     */
    private static final String TEACHER_COUNT_SHARED_PREF_NAME = "myTeacherCount";
    private static final String MESSAGE_COUNT_SHARED_PREF = "messageCount";
    private static final String QUERY_COUNT_SHARED_PREF = "queryCount";
    private static final String KEY_MESSAGE_COUNT = "message_count";
    private static final String KEY_QUERY_COUNT = "query_count";
    private static final String KEY_MESSAGE_COUNT_ARRAY = "erp_message_count_array";
    private static final String KEY_QUERY_COUNT_ARRAY = "erp_query_count_array";
    private static final String KEY_TOTAL_MESSAGE_COUNT = "total_message_count";
    private static final String KEY_TOTAL_QUERY_COUNT = "total_query_count";

    // Variables used to get data SchoolSharedPreferences ..............
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_ID_SHARED_PREF = "schoolId";

    // Variables used to get data TeacherSharedPreferences ..............
    private static final String TEACHER_SHARED_PREF_NAME = "teacherLogin";
    private static final String TEACHER_ID_SHARED_PREF = "teacherId";

    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_TEACHER_ID = "teacher_id";
    /**
     * Created with the fragment on the constructing thread's looper; it delays mRunnable after the
     * first back press, and that pending post is removed when the user exits.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_teacher_main, container, false);

        if (getActivity() != null)
            getActivity().setTitle("Maple Grove Academy");

        view_profile = view.findViewById(R.id.teacher_profile);
        attendance = view.findViewById(R.id.teacher_attendance);
        teacher_message = view.findViewById(R.id.teacher_message);
        class_schedule = view.findViewById(R.id.teacher_class_schedule);
        class_work = view.findViewById(R.id.class_work);
        upload = view.findViewById(R.id.upload_content);
        leave_app = view.findViewById(R.id.leave_app);
        notice_board = view.findViewById(R.id.notice_board);
        staff_excuses = view.findViewById(R.id.teacher_excuses);
        exam_list = view.findViewById(R.id.teacher_exam_list);
        tv_message_count = view.findViewById(R.id.tv_message_count_teacher);
        message_count_layout = view.findViewById(R.id.message_count_layout_teacher);

        // fetching the new message count from the server
        getMessageCount();

        // class_work and upload start separate activities; every other card replaces the content
        // of teacher_main_container with a new fragment instance, passing the class name as its
        // tag.
        class_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ClassWorkActivity.class);
                startActivity(intent);
            }
        });

        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherProfileFragment(), getActivity(),
                        "TeacherProfileFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UploadContentTabActivity.class);
                startActivity(intent);

                // overridePendingTransition must come right after startActivity to apply to the
                // transition that call starts.
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        leave_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherLeaveAppFragment(),getActivity(),
                        "TeacherLeaveAppFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        staff_excuses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherStaffExcusesFragment(),getActivity(),
                        "TeacherStaffExcusesFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        notice_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherNoticeFragment(),getActivity(),
                        "TeacherNoticeFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherAttendanceFragment(),getActivity(),
                        "TeacherAttendanceFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        class_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleDayFragment(), getActivity(),
                        "TeacherClassScheduleDayFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        teacher_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Folds the fetched count into the stored one before leaving: stored "3" plus
                // fetched "2" is saved as "5", while a fetched "0" leaves the preference
                // untouched. message_count must hold an integer string, because it is parsed even
                // when it is "0".
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(TEACHER_COUNT_SHARED_PREF_NAME, Context.MODE_PRIVATE);
                int messaageShared = Integer.parseInt(sharedPreferences.getString(MESSAGE_COUNT_SHARED_PREF, "0"));
                int message = Integer.parseInt(message_count);

                if (!message_count.equals("0")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(MESSAGE_COUNT_SHARED_PREF, String.valueOf(message + messaageShared));
                    editor.apply();
                }

                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherMessageFragment(),getActivity(),
                        "TeacherMessageFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        exam_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherExamListFragment(), getActivity(),
                        "TeacherExamListFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        /*Handle the BACK key in a Fragment*/
        view.setFocusableInTouchMode(true);
        // The root view must hold focus for its key listener to receive the BACK key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only ACTION_UP is acted on, so one physical press counts once rather than once
                // for down and again for up.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {

                    if (doubleBackToExitPressedOnce) {
                        if (mHandler != null) {
                            // Drops the pending reset so it cannot run after the activity has been
                            // finished.
                            mHandler.removeCallbacks(mRunnable);
                        }
                        // The singleton map outlives this screen, so the attendance entries are
                        // cleared before the activity finishes.
                        attendance_array = AttendanceSingleton.getInstance().getArray();
                        attendance_array.clear();

                        getActivity().finish();
                        return true;
                    }

                    doubleBackToExitPressedOnce = true;

                    Toast.makeText(getActivity(), R.string.please_click_back_again_to_exit, Toast.LENGTH_SHORT).show();

                    // Opens the two-second window; once mRunnable runs, the next press starts the
                    // sequence again with a fresh toast.
                    mHandler.postDelayed(mRunnable, 2000);
                }
                // Consumes both the down and the up event of BACK so the activity's own back
                // handling never runs; every other key is passed on.
                return i == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * As a field initializer it is built when the fragment is constructed, so it already exists
     * before any key event can post or remove it.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };

    /**
     * Asks the server for the number of new messages for this teacher and updates the badge on the
     * message card. It does nothing when the fragment is not attached, since both the preferences
     * and the request queue need the activity's context.
     */
    public void getMessageCount() {
        if (getActivity() != null) {
            // Both ids fall back to "Not Available" when the login preferences hold no value, and
            // that text is then sent as-is.
            final String school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String teacher_id = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(TEACHER_ID_SHARED_PREF, "Not Available");
            // The running count saved by the message card's click is sent back as message_count.
            final String message_count_send = getActivity().getSharedPreferences(TEACHER_COUNT_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(MESSAGE_COUNT_SHARED_PREF, "0");

            //We start the requst
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://api.portal.example/erp_api/bwsapi/erp_teacher_message_count.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //converting the string to json object
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray(KEY_MESSAGE_COUNT_ARRAY);
                                // Only the first element is read; an empty array throws here and
                                // the exception is caught below, leaving the badge as it was.
                                JSONObject j = jsonArray.getJSONObject(0);

                                message_count = j.getString(KEY_TOTAL_MESSAGE_COUNT);

                                // Compares the text exactly: "0" hides the badge, and any other
                                // value is shown as the badge number.
                                if (message_count.equals("0")) {
                                    message_count_layout.setVisibility(View.GONE);
                                } else {
                                    tv_message_count.setText(message_count);
                                    message_count_layout.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // Any parsing failure, such as a missing key or non-JSON text, is
                                // only printed, and message_count and the badge keep their
                                // previous state.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A null context means the fragment has been detached, so no toast is
                            // shown.
                            if (getContext() == null) {
                                return;
                            }
                            // NoConnectionError is a subclass of NetworkError in Volley, so it
                            // must be tested first to get its own message. Error types not listed
                            // here, such as a parse error, show nothing.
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
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    //Adding parameters to request
                    Map<String, String> params = new HashMap<>();
                    // Volley sends this map as form fields in the POST body; the values were
                    // captured when the request was built, so later preference changes do not
                    // affect this request.
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_TEACHER_ID, teacher_id);
                    params.put(KEY_MESSAGE_COUNT, message_count_send);
                    return params;
                }
            };

            // The request goes through one shared queue obtained from the singleton rather than a
            // queue created here.
            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Same flow as getMessageCount, using the query count preference, the query count endpoint and
     * the query response keys, and writing the result to query_count, tv_query_count and
     * query_layout.
     */
    public void getQueryCount() {
        if (getActivity() != null) {
            final String school_id = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCHOOL_ID_SHARED_PREF, "Not Available");
            final String teacher_id = getActivity().getSharedPreferences(TEACHER_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(TEACHER_ID_SHARED_PREF, "Not Available");
            // Sends the stored running query count; it stays "0" until something writes
            // QUERY_COUNT_SHARED_PREF.
            final String query_count_send = getActivity().getSharedPreferences(TEACHER_COUNT_SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(QUERY_COUNT_SHARED_PREF, "0");

            //We start the requst
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://api.portal.example/erp_api/bwsapi/erp_teacher_query_count.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //converting the string to json object
                                JSONObject jsonObject = new JSONObject(response);
                                // Reads erp_query_count_array and then the first element's
                                // total_query_count; an empty array or a missing key is caught and
                                // only printed.
                                JSONArray jsonArray = jsonObject.getJSONArray(KEY_QUERY_COUNT_ARRAY);
                                JSONObject j = jsonArray.getJSONObject(0);

                                query_count = j.getString(KEY_TOTAL_QUERY_COUNT);

                                // Exactly "0" hides the query badge; any other value is shown.
                                if (query_count.equals("0")) {
                                    query_layout.setVisibility(View.GONE);
                                } else {
                                    tv_query_count.setText(query_count);
                                    query_layout.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (getContext() == null) {
                                return;
                            }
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
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    //Adding parameters to request
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_SCHOOL_ID, school_id);
                    params.put(KEY_TEACHER_ID, teacher_id);
                    params.put(KEY_QUERY_COUNT, query_count_send);
                    return params;
                }
            };

            StringRequestSingleton.getInstance(getContext()).addToRequestque(stringRequest);
        }
    }
}

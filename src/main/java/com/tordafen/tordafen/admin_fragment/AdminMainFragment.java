/*
 * Builds the admin home: fifteen cards, titled with the school name read from the login
 * preferences. Eleven cards put a fragment into admin_main_container under that fragment's class
 * name. Four cards start an activity. Back runs a two-step exit. The first release arms a flag and
 * posts a reset 2000 ms later. A second release before the reset clears both attendance singletons
 * and finishes the activity. The Runnable field is the only path that clears the flag. The Handler
 * is shared by the key listener and onDestroyView, so either can cancel a pending reset.
 */
package com.tordafen.tordafen.admin_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_activity.AdminClassWorkActivity;
import com.tordafen.tordafen.admin_activity.AdminFeesActivity;
import com.tordafen.tordafen.admin_activity.AdminMediaCenterActivity;
import com.tordafen.tordafen.admin_activity.AdminReviewActivity;
import com.tordafen.tordafen.singleton.StaffAttendanceSingleton;
import com.tordafen.tordafen.singleton.StudentAttendanceSingleton;

/**
 * Admin home tiles. Fragment tiles open their screen in admin_main_container (each of those
 * screens goes Back to "AdminMainFragment"); fees, media center, reviews and class work report
 * are activities of their own. Back twice within two seconds closes the admin home.
 */
public class AdminMainFragment extends Fragment {
    /**
     * The file and key under which the school name is read. The same "schoolLogin" file also
     * supplies the school id and session in the other screens.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_NAME_SHARED_PREF = "schoolName";

    CardView attendance, student_attendance, staff_attendance, class_schedule, exam_schedule, exam_result, leave, fees, transaction_report,
            send_message, send_notice, sms_log, media_center, review, class_work;
    /**
     * True from the first Back release until either the second release or the reset runs.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Posting to this handler runs the reset on the thread that built the fragment, the same
     * thread that delivers key events, so the flag is only touched from one thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_main, container, false);

        // The toolbar shows the school's name, stored at login.
        if (getActivity() != null) {
            String school_name = getActivity().getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE)
                    .getString(SCHOOL_NAME_SHARED_PREF, "");
            // A missing preference gives the default "", so an unset school name shows as "Admin".
            getActivity().setTitle(school_name.equals("") ? "Admin" : school_name);
        }

        // The card ids come from fragment_admin_main. A missing id makes the setOnClickListener
        // calls below fail.
        attendance = view.findViewById(R.id.cv_admin_main_attendance);
        student_attendance = view.findViewById(R.id.cv_admin_main_student_attendance);
        staff_attendance = view.findViewById(R.id.cv_admin_main_staff_attendance);
        class_schedule = view.findViewById(R.id.cv_admin_main_class_schedule);
        exam_schedule = view.findViewById(R.id.cv_admin_main_exam_schedule);
        exam_result = view.findViewById(R.id.cv_admin_main_exam_result);
        leave = view.findViewById(R.id.cv_admin_main_leave);
        fees = view.findViewById(R.id.cv_admin_main_fees);
        transaction_report = view.findViewById(R.id.cv_admin_main_transaction_report);
        send_message = view.findViewById(R.id.cv_admin_main_send_message);
        send_notice = view.findViewById(R.id.cv_admin_main_send_notice);
        sms_log = view.findViewById(R.id.cv_admin_main_sms_log);
        media_center = view.findViewById(R.id.cv_admin_main_media_center);
        review = view.findViewById(R.id.cv_admin_main_review);
        class_work = view.findViewById(R.id.cv_admin_main_class_work);

        // Each tag repeats the class name, the value the Utils tag constants hold.
        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attendance reports; a new fragment is created on every tap.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminAttendanceFragment(), getActivity(),
                        "AdminAttendanceFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // Taking attendance (marking present/absent) is apart from the attendance reports above.
        student_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminStudentAttendanceFragment(), getActivity(),
                        "AdminStudentAttendanceFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        staff_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminStaffAttendanceFragment(), getActivity(),
                        "AdminStaffAttendanceFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        class_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminClassScheduleFragment(), getActivity(),
                        "AdminClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        exam_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminExamScheduleFragment(), getActivity(),
                        "AdminExamScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        exam_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminExamResultFragment(), getActivity(),
                        "AdminExamResultFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminLeaveFragment(), getActivity(),
                        "AdminLeaveFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdminFeesActivity hosts AdminFeesFragment in its own admin_fees_container.
                Intent intent = new Intent(getActivity(), AdminFeesActivity.class);
                startActivity(intent);
            }
        });

        transaction_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminTransactionReportFragment(), getActivity(),
                        "AdminTransactionReportFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageFragment(), getActivity(),
                        "AdminSendMessageFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        send_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendNoticeFragment(), getActivity(),
                        "AdminSendNoticeFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        sms_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSmsLogFragment(), getActivity(),
                        "AdminSmsLogFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        media_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Media center runs as a separate activity, not in admin_main_container.
                Intent intent = new Intent(getActivity(), AdminMediaCenterActivity.class);
                startActivity(intent);
            }
        });

        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AdminReviewActivity.class);
                startActivity(intent);
            }
        });

        class_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AdminClassWorkActivity.class);
                startActivity(intent);
            }
        });

        /*Handle the BACK key in a Fragment*/
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Back delivers both a down and an up event. Only the up event counts as a press,
                // so one press is never counted twice.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {

                    // Example: a press at 0 ms arms the flag and schedules the reset for 2000 ms.
                    // A press at 1500 ms finds the flag set and exits. A press at 2500 ms finds it
                    // cleared and simply arms it again.
                    if (doubleBackToExitPressedOnce) {
                        if (mHandler != null) {
                            // The pending reset is cancelled before leaving, so it does not run
                            // after the exit.
                            mHandler.removeCallbacks(mRunnable);
                        }
                        // The take-attendance screens keep their marks in these process-wide
                        // maps; leaving the admin home drops them, as the teacher home does.
                        StaffAttendanceSingleton.getInstance().getArray().clear();
                        StudentAttendanceSingleton.getInstance().getArray().clear();

                        if (getActivity() != null) {
                            // Finishing the hosting activity closes the admin home and every
                            // screen inside its container.
                            getActivity().finish();
                        }
                        return true;
                    }

                    // First press: arm the exit, then tell the user to press again.
                    doubleBackToExitPressedOnce = true;

                    Toast.makeText(getActivity(), R.string.please_click_back_again_to_exit, Toast.LENGTH_SHORT).show();

                    // The 2000 ms delay sets how long the second press may take.
                    mHandler.postDelayed(mRunnable, 2000);
                }
                // Back is consumed whether the press arms the exit or performs it, so the
                // activity's own Back handling never runs from this screen.
                return i == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Kept as a field so the same instance can be posted and later removed from the handler.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a queued reset together with the view, so none runs once the view is gone.
        mHandler.removeCallbacks(mRunnable);
    }
}

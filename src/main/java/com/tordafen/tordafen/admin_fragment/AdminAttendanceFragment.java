package com.tordafen.tordafen.admin_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;

/**
 * Attendance report menu of the admin home: one card opens the student reports, the other the
 * staff reports. Back returns to the admin home.
 */
public class AdminAttendanceFragment extends Fragment {

    CardView cv_student, cv_staff;

    public AdminAttendanceFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_attendance, container, false);

        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_attendance_report);
        }

        cv_student = view.findViewById(R.id.cv_admin_attendance_student);
        cv_staff = view.findViewById(R.id.cv_admin_attendance_staff);

        cv_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The student menu's back handler switches to "AdminAttendanceFragment", so the tag
                // used here must stay the Utils one.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminAttendanceStudentFragment(), getActivity(),
                        Utils.ADMIN_ATTENDANCE_STUDENT_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminAttendanceStaffFragment(), getActivity(),
                        Utils.ADMIN_ATTENDANCE_STAFF_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            Utils.ADMIN_MAIN_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Back key events are consumed, so the default back handling never runs alongside
                // the manual switch.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}

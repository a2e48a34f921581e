/*
 * Builds a two-card menu screen whose cards each open a new report screen in the admin container,
 * sliding left, under a Utils tag. A key listener on the root view catches Back and switches the
 * container to the fragment tagged ADMIN_ATTENDANCE_FRAGMENT_TAG, sliding right.
 */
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
 * Student attendance report menu: a class's attendance on one date, or one student's attendance
 * over a month. Back returns to the attendance report menu.
 */
public class AdminAttendanceStudentFragment extends Fragment {

    /**
     * Set in onCreateView and valid only for the view created there.
     */
    CardView cv_by_date, cv_by_month;

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public AdminAttendanceStudentFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_attendance_student, container, false);

        // The title is skipped when getActivity() returns null, i.e. when detached.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_student_attendance_report);
        }

        cv_by_date = view.findViewById(R.id.cv_admin_attendance_student_by_date);
        cv_by_month = view.findViewById(R.id.cv_admin_attendance_student_by_month);

        cv_by_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh instance per tap; its tag is how Utils and other screens find it
                // afterwards.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminAttendanceDateFragment(), getActivity(),
                        Utils.ADMIN_ATTENDANCE_DATE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_by_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdminAttendanceMonthShowFragment's back handler returns to this tag.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminAttendanceMonthFragment(), getActivity(),
                        Utils.ADMIN_ATTENDANCE_MONTH_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // Focus is needed so the key listener below receives Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back triggers the switch, so a single press acts once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            Utils.ADMIN_ATTENDANCE_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returning true for every Back event stops the activity's default back behaviour;
                // any other key returns false.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}

/*
 * Builds a two-card menu screen; each card swaps the admin container's content for a fresh report
 * screen, sliding left and tagged through Utils. Back is caught by a key listener on the root
 * view, which switches the container to the fragment tagged ADMIN_ATTENDANCE_FRAGMENT_TAG, sliding
 * right.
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
 * Staff attendance report menu: the staff of one type on a date, or one staff member over a
 * month. Back returns to the attendance report menu.
 */
public class AdminAttendanceStaffFragment extends Fragment {

    /**
     * Bound in onCreateView and used only while that view exists.
     */
    CardView cv_by_date, cv_by_month;

    /**
     * Android needs a public no-argument constructor to recreate the fragment after a
     * configuration change or process restart.
     */
    public AdminAttendanceStaffFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_attendance_staff, container, false);

        // getActivity() is null while the fragment is detached, so the title is set only when
        // attached.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.adminatt_staff_attendance_report);
        }

        cv_by_date = view.findViewById(R.id.cv_admin_attendance_staff_by_date);
        cv_by_month = view.findViewById(R.id.cv_admin_attendance_staff_by_month);

        cv_by_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new fragment instance; the tag passed here is what later
                // lookups by tag use.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminAttendanceStaffDateFragment(), getActivity(),
                        Utils.ADMIN_ATTENDANCE_STAFF_DATE_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_by_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdminAttendanceStaffMonthFragment's back handler returns to
                // "AdminAttendanceStaffFragment".
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminAttendanceStaffMonthFragment(), getActivity(),
                        Utils.ADMIN_ATTENDANCE_STAFF_MONTH_FRAGMENT_TAG, Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // Focus is needed so the key listener below receives Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one Back press switch once, not on both the down
                // and the up event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.switchContent(R.id.admin_main_container,
                            Utils.ADMIN_ATTENDANCE_FRAGMENT_TAG, getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Both the down and up events of Back are consumed, so the activity's own back
                // handling never runs; other keys fall through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}

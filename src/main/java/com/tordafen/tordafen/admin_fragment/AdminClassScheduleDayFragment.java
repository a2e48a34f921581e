/*
 * Shows seven weekday cards, each of which opens AdminClassScheduleByTeacherFragment for its day
 * with a left slide into admin_main_container. Back goes to the fragment tagged
 * "AdminClassScheduleFragment" with a right slide.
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
 * AdminClassScheduleFragment opens this screen under the tag "AdminClassScheduleDayFragment". The
 * teacher schedule screen's Back handler returns to that same tag, so the two strings must stay in
 * step.
 */
public class AdminClassScheduleDayFragment extends Fragment {

    /**
     * One card per weekday, each bound to its own click listener below.
     */
    CardView cv_sunday, cv_monday, cv_tuesday, cv_wednesday, cv_thursday, cv_friday, cv_saturday;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_class_schedule_day, container, false);

        if (getActivity()!=null){
            getActivity().setTitle("Class Schedule");
        }

        // These ids must exist in fragment_admin_class_schedule_day. Otherwise findViewById gives
        // null and the listener calls below throw.
        cv_sunday = view.findViewById(R.id.cv_admin_sunday);
        cv_monday = view.findViewById(R.id.cv_admin_monday);
        cv_tuesday = view.findViewById(R.id.cv_admin_tuesday);
        cv_wednesday = view.findViewById(R.id.cv_admin_wednesday);
        cv_thursday = view.findViewById(R.id.cv_admin_thursday);
        cv_friday = view.findViewById(R.id.cv_admin_friday);
        cv_saturday = view.findViewById(R.id.cv_admin_saturday);

        // The day string passed here becomes the teacher screen's title and also its day_name
        // request field. Changing its spelling therefore changes what the schedule request sends.
        cv_sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new instance tagged "AdminClassScheduleByTeacherFragment". The
                // day is fixed by the constructor and survives recreation through the saved
                // instance state.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByTeacherFragment("Sunday", getContext()), getActivity(),
                        "AdminClassScheduleByTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByTeacherFragment("Monday", getContext()), getActivity(),
                        "AdminClassScheduleByTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByTeacherFragment("Tuesday", getContext()), getActivity(),
                        "AdminClassScheduleByTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByTeacherFragment("Wednesday", getContext()), getActivity(),
                        "AdminClassScheduleByTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByTeacherFragment("Thursday", getContext()), getActivity(),
                        "AdminClassScheduleByTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByTeacherFragment("Friday", getContext()), getActivity(),
                        "AdminClassScheduleByTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // The set of days offered is exactly these seven cards. Each passes its English day name
        // in the same way as Sunday.
        cv_saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByTeacherFragment("Saturday", getContext()), getActivity(),
                        "AdminClassScheduleByTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // Focus in touch mode lets the root view hold focus, so its key listener receives the Back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Navigation happens only on key release. Returning true for the back key keeps the
                // system back handling from also running.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Utils.switchContent(R.id.admin_main_container,
                            "AdminClassScheduleFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        } );

        return view;
    }
}

/*
 * Shows seven day cards, Sunday through Saturday. Tapping a card replaces the teacher container's
 * content with a TeacherClassScheduleFragment built for that day name, sliding left. The hardware
 * back key returns to TeacherMainFragment, sliding right. The fragment keeps no state beyond the
 * card views bound in onCreateView.
 */
package com.tordafen.tordafen.teacher_fragment;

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

public class TeacherClassScheduleDayFragment extends Fragment
{
    /**
     * Bound again on each onCreateView. Each card gets its own listener, and the listeners differ
     * only in the day string they pass.
     */
    CardView cv_sunday, cv_monday, cv_tuesday, cv_wednesday, cv_thursday, cv_friday, cv_saturday;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_teacher_class_schedule_day, container, false);

        // getActivity() is null while the fragment is detached, so the title is set only while it
        // is attached.
        if(getActivity() != null)
            getActivity().setTitle("Class Schedule");

        cv_sunday = (CardView) view.findViewById(R.id.cv_teacher_sunday);
        cv_monday = (CardView) view.findViewById(R.id.cv_teacher_monday);
        cv_tuesday = (CardView) view.findViewById(R.id.cv_teacher_tuesday);
        cv_wednesday = (CardView) view.findViewById(R.id.cv_teacher_wednesday);
        cv_thursday = (CardView) view.findViewById(R.id.cv_teacher_thursday);
        cv_friday = (CardView) view.findViewById(R.id.cv_teacher_friday);
        cv_saturday = (CardView) view.findViewById(R.id.cv_teacher_saturday);

        cv_sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new fragment uses this day string as its screen title and sends it unchanged
                // as the day_name parameter of its schedule request. The tag
                // "TeacherClassScheduleFragment" is passed along with the animation type.
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleFragment("Sunday", getContext()),
                        getActivity(), "TeacherClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleFragment("Monday", getContext()),
                        getActivity(), "TeacherClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleFragment("Tuesday", getContext()),
                        getActivity(), "TeacherClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleFragment("Wednesday", getContext()),
                        getActivity(), "TeacherClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleFragment("Thursday", getContext()),
                        getActivity(), "TeacherClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleFragment("Friday", getContext()),
                        getActivity(), "TeacherClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherClassScheduleFragment("Saturday", getContext()),
                        getActivity(), "TeacherClassScheduleFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });



        // The root view must be focusable in touch mode and hold focus for its OnKeyListener to
        // receive the back key. Without this, the press would go to the activity's default
        // handling.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Switching only on ACTION_UP runs the navigation once per press.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // handle back button
                    Utils.switchContent(R.id.teacher_main_container, "TeacherMainFragment",
                            getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }

                // The back key's down and up events both return true, so the whole press is
                // consumed here. Other keys return false.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        } );
        return view;
    }
}

/*
 * Offers the student one card per weekday and opens that day's schedule. Each card's click
 * listener builds a new StudentClassScheduleDataFragment with the context and the day's English
 * name. It then swaps that fragment into student_main_container with a left slide, under the tag
 * "StudentClassScheduleDataFragment". A key listener on the root view sends back presses to the
 * "StudentMainFragment" tag.
 */
package com.tordafen.tordafen.student_fragment;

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
 * Keeps no state beyond the card references; the chosen day travels only through the data
 * fragment's constructor.
 */
public class StudentClassScheduleFragment extends Fragment {
    /**
     * These are package-private, are assigned in onCreateView and are used only to attach the
     * click listeners.
     */
    CardView cv_sunday,cv_monday,cv_tuesday,cv_wednesday,cv_thursday,cv_friday,cv_saturday;

    /**
     * The framework uses this public no-argument constructor to recreate the fragment.
     */
    public StudentClassScheduleFragment() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_student_class_schedule,container,false);
        if (getActivity()!=null){
            // Fixed title. The data fragment replaces it with the day name, and this line sets it
            // back whenever this view is rebuilt.
            getActivity().setTitle("Class Schedule");
        }
        // Lookups go through the view just inflated, so these ids must exist in
        // fragment_student_class_schedule. A missing one gives null, and the setOnClickListener
        // call below then throws.
        cv_sunday=view.findViewById(R.id.cv_sunday_student);
        cv_monday=view.findViewById(R.id.cv_monday_student);
        cv_tuesday=view.findViewById(R.id.cv_tuesday_student);
        cv_wednesday=view.findViewById(R.id.cv_wednesday_student);
        cv_thursday=view.findViewById(R.id.cv_thursday_student);
        cv_friday=view.findViewById(R.id.cv_friday_student);
        cv_saturday=view.findViewById(R.id.cv_saturday_student);

        cv_sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string passed here becomes the data fragment's title and its posted
                // day_name, so tapping Sunday sends day_name=Sunday.
                StudentClassScheduleDataFragment studentClassScheduleDataFragment=new StudentClassScheduleDataFragment(getContext(),"Sunday");
                // Every click builds a new instance, so each visit runs a new request instead of
                // reusing earlier rows.
                Utils.switchFragmentWithAnimation(R.id.student_main_container, studentClassScheduleDataFragment,getActivity(),"StudentClassScheduleDataFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentClassScheduleDataFragment studentClassScheduleDataFragment=new StudentClassScheduleDataFragment(getContext(),"Monday");
                Utils.switchFragmentWithAnimation(R.id.student_main_container, studentClassScheduleDataFragment,getActivity(),"StudentClassScheduleDataFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the other cards; only the day string differs, and it must match
                // the name the server expects.
                StudentClassScheduleDataFragment studentClassScheduleDataFragment=new StudentClassScheduleDataFragment(getContext(),"Tuesday");
                Utils.switchFragmentWithAnimation(R.id.student_main_container, studentClassScheduleDataFragment,getActivity(),"StudentClassScheduleDataFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentClassScheduleDataFragment studentClassScheduleDataFragment=new StudentClassScheduleDataFragment(getContext(),"Wednesday");
                Utils.switchFragmentWithAnimation(R.id.student_main_container, studentClassScheduleDataFragment,getActivity(),"StudentClassScheduleDataFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seven listeners differ only in the card they are attached to and the day
                // string they pass.
                StudentClassScheduleDataFragment studentClassScheduleDataFragment=new StudentClassScheduleDataFragment(getContext(),"Thursday");
                Utils.switchFragmentWithAnimation(R.id.student_main_container, studentClassScheduleDataFragment,getActivity(),"StudentClassScheduleDataFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentClassScheduleDataFragment studentClassScheduleDataFragment=new StudentClassScheduleDataFragment(getContext(),"Friday");
                Utils.switchFragmentWithAnimation(R.id.student_main_container, studentClassScheduleDataFragment,getActivity(),"StudentClassScheduleDataFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentClassScheduleDataFragment studentClassScheduleDataFragment=new StudentClassScheduleDataFragment(getContext(),"Saturday");
                Utils.switchFragmentWithAnimation(R.id.student_main_container, studentClassScheduleDataFragment,getActivity(),"StudentClassScheduleDataFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // The root view must be focusable and focused, or the key listener never sees the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.student_main_container,"StudentMainFragment",getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                // Returning true consumes the back key events, so back is handled only here. On key
                // release it switches to the "StudentMainFragment" tag with a right slide.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}

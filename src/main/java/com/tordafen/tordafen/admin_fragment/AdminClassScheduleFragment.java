/*
 * Entry screen for class schedules with two cards, using a left slide into admin_main_container.
 * "By teacher" opens the day picker and "by class" opens AdminClassScheduleByClassFragment, each
 * tagged with its class name.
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

public class AdminClassScheduleFragment extends Fragment {

    CardView by_teacher, by_class;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_class_schedule, container, false);

        // Same title as the day picker; it is set each time the view is built.
        if (getActivity()!=null){
            getActivity().setTitle("Class Schedule");
        }

        by_teacher = view.findViewById(R.id.admin_class_schedule_by_teacher);
        by_class = view.findViewById(R.id.admin_class_schedule_by_class);

        by_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "AdminClassScheduleDayFragment" is the one the teacher schedule screen's
                // Back handler asks Utils.switchContent for, so the two must change together.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleDayFragment(), getActivity(),
                        "AdminClassScheduleDayFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        by_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container,
                        new AdminClassScheduleByClassFragment(), getActivity(),
                        "AdminClassScheduleByClassFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // The root view takes focus so the key listener below receives Back presses.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Back returns to the fragment tagged "AdminMainFragment"; only Back key events
                // are consumed here.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Utils.switchContent(R.id.admin_main_container,
                            "AdminMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        } );

        return view;
    }
}

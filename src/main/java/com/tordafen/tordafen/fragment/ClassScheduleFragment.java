package com.tordafen.tordafen.fragment;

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
import com.tordafen.tordafen.dialog.ClassScheduleDialog;

/**
 * Menu of seven weekday cards for the parent. Each card opens a ClassScheduleDialog with the
 * selected child's timetable for that day; Back returns to MainFragment.
 */
public class ClassScheduleFragment extends Fragment {
    CardView cv_sunday, cv_monday, cv_tuesday, cv_wednesday, cv_thursday, cv_friday, cv_saturday;

    public ClassScheduleFragment() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_schedule, container, false);
        if (getActivity() != null) {
            getActivity().setTitle("Class Schedule");
        }
        cv_sunday = view.findViewById(R.id.cv_sunday);
        cv_monday = view.findViewById(R.id.cv_monday);
        cv_tuesday = view.findViewById(R.id.cv_tuesday);
        cv_wednesday = view.findViewById(R.id.cv_wednesday);
        cv_thursday = view.findViewById(R.id.cv_thursday);
        cv_friday = view.findViewById(R.id.cv_friday);
        cv_saturday = view.findViewById(R.id.cv_saturday);

        // The day string passed here becomes both the dialog's title and the day_name parameter,
        // sent verbatim in the schedule request. Changing its spelling changes what is sent.
        cv_sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassSchedule("Sunday");
            }
        });

        cv_monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassSchedule("Monday");
            }
        });

        cv_tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassSchedule("Tuesday");
            }
        });

        cv_wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassSchedule("Wednesday");
            }
        });

        cv_thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassSchedule("Thursday");
            }
        });

        cv_friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassSchedule("Friday");
            }
        });

        cv_saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassSchedule("Saturday");
            }
        });

        // Focus on the root view is what lets the key listener below receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.main_container, "MainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * Shows the day's timetable in a dialog. The dialog reads the selected child's class and
     * section from parentLogin itself. Nothing happens while the fragment is detached, because a
     * dialog needs the activity's window.
     */
    private void showClassSchedule(String day_name) {
        if (getActivity() != null) {
            ClassScheduleDialog classScheduleDialog = new ClassScheduleDialog(getActivity(), day_name);
            classScheduleDialog.show();
        }
    }
}

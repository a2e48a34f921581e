/*
 * Shows the teacher's message menu: eight cards, each leading to a message-composer fragment for
 * one group of recipients. A permission flag is read once from the "smsStatusShared" preferences
 * when the view is created, and every card checks it the same way. A flag of 0 shows a
 * no-permission toast, and a flag of 1 slides in the matching fragment inside
 * teacher_main_container, tagged with its class name. The back key switches to the fragment tagged
 * "TeacherMessageFragment".
 */
package com.tordafen.tordafen.teacher_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class TeacherSendMessageFragment extends Fragment {

    /**
     * Preference file and key that hold the send permission; the read below defaults to "0", so a
     * missing value is treated as no permission.
     */
    private static final String SMS_STATUS_SHARED_PREF_NAME = "smsStatusShared";

    private static final String SEND_SMS_STATUS_PREF = "smsStatus";

    CardView cv_individual_student, cv_all, cv_all_student, cv_class_wise, cv_section_wise, cv_all_staff, cv_all_teacher, cv_individual_teacher;

    /**
     * Inflates the menu, reads the permission flag once, and gives every card the same two-way
     * check; a flag changed while this screen is showing is not seen until the view is created
     * again.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_send_message, container, false);

        if (getActivity() != null) {
            getActivity().setTitle("Send Message");
        }

        SharedPreferences smsSharedPreferences = getActivity().getSharedPreferences(SMS_STATUS_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Declared final so the anonymous click listeners below can capture it.
        final String str_sms_status = smsSharedPreferences.getString(SEND_SMS_STATUS_PREF, "0");

        cv_all = (CardView) view.findViewById(R.id.cv_message_all);
        cv_all_student = (CardView) view.findViewById(R.id.cv_message_all_student);
        cv_class_wise = (CardView) view.findViewById(R.id.cv_message_class_wise);
        cv_section_wise = (CardView) view.findViewById(R.id.cv_message_section_wise);
        cv_individual_student = (CardView) view.findViewById(R.id.cv_message_individual_student);

        cv_all_teacher = (CardView) view.findViewById(R.id.cv_message_all_teacher);
        cv_all_staff = (CardView) view.findViewById(R.id.cv_message_all_staff);
        cv_individual_teacher = (CardView) view.findViewById(R.id.cv_message_individual_teacher);

        cv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is parsed again on each tap. A numeric value other than 0 or 1 matches
                // neither branch, so the tap does nothing, and a non-numeric value makes parseInt
                // throw NumberFormatException.
                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // The tag passed is the target class's simple name; all eight cards follow
                    // this pattern and slide left.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageAllFragment(), getActivity(), "TeacherSendMessageAllFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        cv_all_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // Same check as above; opens the composer for all students.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageAllStudentFragment(), getActivity(), "TeacherSendMessageAllStudentFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        cv_class_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // Opens the class-wise composer, whose own back key and successful send switch
                    // back to the tag "TeacherSendMessageFragment".
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageClassWiseFragment(), getActivity(), "TeacherSendMessageClassWiseFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        cv_section_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // Same check; opens the section-wise composer.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageSectionWiseFragment(), getActivity(), "TeacherSendMessageSectionWiseFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        cv_individual_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // Same check; opens the composer for a single student.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageIndividualStudentFragment(), getActivity(), "TeacherSendMessageIndividualStudentFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        cv_all_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // Same check; opens the composer for all teachers.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageAllTeacherFragment(), getActivity(), "TeacherSendMessageAllTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        cv_all_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // Same check; opens the composer for all staff.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageAllStaffFragment(), getActivity(), "TeacherSendMessageAllStaffFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        cv_individual_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(str_sms_status) == 0) {
                    Toast.makeText(getActivity(), R.string.you_dont_have_permission_to_send_message, Toast.LENGTH_LONG).show();
                }

                if (Integer.parseInt(str_sms_status) == 1) {
                    // Same check; opens the composer for a single teacher.
                    Utils.switchFragmentWithAnimation(R.id.teacher_main_container, new TeacherSendMessageIndividualTeacherFragment(), getActivity(), "TeacherSendMessageIndividualTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
                }
            }
        });

        // The root view takes focus so it receives key events. Returning true for every back-key
        // event stops the default back handling, and the switch to "TeacherMessageFragment"
        // happens only on ACTION_UP, so each press navigates once.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.switchContent(R.id.teacher_main_container, "TeacherMessageFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }
}

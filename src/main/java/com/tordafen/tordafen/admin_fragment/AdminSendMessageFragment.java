/*
 * Shows the admin's message menu, where each of eight cards replaces the content of
 * admin_main_container with a fresh screen for one audience: everyone, all students, a class, a
 * section, one student, all teachers, all staff or one teacher. Each tap builds a new fragment
 * instance and passes it to Utils.switchFragmentWithAnimation with the hosting activity, a tag
 * equal to the fragment's class name and a slide-left animation. The root view takes focus and
 * handles Back itself, switching the container to the fragment tagged "AdminMainFragment" with a
 * slide-right animation. The card references set in onCreateView are the only state kept.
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

public class AdminSendMessageFragment extends Fragment {

    /**
     * Card views from the inflated layout, one per audience; they are assigned in onCreateView and
     * used only to attach the click listeners below.
     */
    CardView cv_all, cv_all_student, cv_class_wise, cv_section_wise, cv_individual_student, cv_all_teacher,
            cv_all_staff, cv_individual_teacher;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the title is set only while the fragment is attached to an activity.
        View view = inflater.inflate(R.layout.fragment_admin_send_message, container, false);
        if (getActivity() != null)
            getActivity().setTitle("Send Message");

        cv_all = (CardView) view.findViewById(R.id.admin_message_all);
        cv_all_student = (CardView) view.findViewById(R.id.admin_message_all_student);
        cv_class_wise = (CardView) view.findViewById(R.id.admin_message_class_wise);
        cv_section_wise = (CardView) view.findViewById(R.id.admin_message_section_wise);
        cv_individual_student = (CardView) view.findViewById(R.id.admin_message_individual_student);
        cv_all_teacher = (CardView) view.findViewById(R.id.admin_message_all_teacher);
        cv_all_staff = (CardView) view.findViewById(R.id.admin_message_all_staff);
        cv_individual_teacher = (CardView) view.findViewById(R.id.admin_message_individual_teacher);

        // Every card follows the same pattern: a new fragment instance is created on each tap, so
        // a screen opened twice starts from a fresh instance rather than reusing the earlier one.
        cv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag passed here is the target fragment's class name; the child screens' Back
                // handlers return to this menu by passing the tag "AdminSendMessageFragment" to
                // Utils.switchContent.
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageAllFragment(),
                        getActivity(), "AdminSendMessageAllFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_all_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageAllStudentFragment(),
                        getActivity(), "AdminSendMessageAllStudentFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_class_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageClassWiseFragment(),
                        getActivity(), "AdminSendMessageClassWiseFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_section_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageSectionWiseFragment(),
                        getActivity(), "AdminSendMessageSectionWiseFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_individual_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageIndividualStudentFragment(),
                        getActivity(), "AdminSendMessageIndividualStudentFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_all_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageAllTeacherFragment(),
                        getActivity(), "AdminSendMessageAllTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_all_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageAllStaffFragment(),
                        getActivity(), "AdminSendMessageAllStaffFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        cv_individual_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragmentWithAnimation(R.id.admin_main_container, new AdminSendMessageIndividualTeacherFragment(),
                        getActivity(), "AdminSendMessageIndividualTeacherFragment", Utils.AnimationType.SLIDE_LEFT);
            }
        });

        // The root view must be focusable in touch mode and hold focus, or key events such as Back
        // are not delivered to the listener set below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on ACTION_UP makes one Back press perform a single switch, even
                // though the listener sees both its down and up events.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back leads to the admin home screen tagged "AdminMainFragment", sliding
                    // right to mirror the slide-left used when a sub-screen is opened.
                    Utils.switchContent(R.id.admin_main_container, "AdminMainFragment", getActivity(), Utils.AnimationType.SLIDE_RIGHT);
                }
                // Returning true for Back consumes both its down and up events, so the activity's
                // default Back handling never runs here; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

}

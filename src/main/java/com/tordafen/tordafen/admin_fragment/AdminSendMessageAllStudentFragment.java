package com.tordafen.tordafen.admin_fragment;

/**
 * Compose screen for a group message to all students (their parents) (is_group=1, group_list="student",
 * send_type="student"). Back, and a successful send, return to AdminSendMessageFragment.
 */
public class AdminSendMessageAllStudentFragment extends AdminSendMessageAllFragment {

    public AdminSendMessageAllStudentFragment() {
        super("student", "All Student");
    }
}
